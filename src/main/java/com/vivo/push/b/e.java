/*
 * Command with code 2001 and no payload, so c and d leave the map untouched and toString returns a
 * fixed decoded string.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class e extends com.vivo.push.o
{
    public e() {
        super(2001);
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
