/*
 * Command with code 0 and no payload: c and d leave the map untouched, and d() returns the boolean
 * field a.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class d extends com.vivo.push.o
{
    private boolean a;
    
    @Override
    protected final void c(final a_2 dataMap) {
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
    }
    
    public final boolean d() {
        return this.a;
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
    
    /**
     * Protected, so only this package or subclasses can create it.
     */
    protected d() {
        super(0);
    }
}
