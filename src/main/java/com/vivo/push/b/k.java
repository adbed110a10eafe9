/*
 * Command with code 9 that adds nothing to s: c and d only call the superclass, and toString
 * returns a fixed decoded string.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class k extends s
{
    public k() {
        super(9);
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
        super.c(dataMap);
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
        super.d(dataMap);
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
