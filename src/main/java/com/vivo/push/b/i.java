/*
 * Command on top of s whose code is given by the caller, adding three strings a, b and c.
 * c(dataMap) writes the part of s first and then the three strings, and d(dataMap) reads them back
 * in the same order. d() returns a and e() returns c, while b is only carried through the map.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class i extends s
{
    private String a;
    private String b;
    private String c;
    
    public i(final int command) {
        super(command);
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
        super.c(dataMap);
        dataMap.a(StringDecoder.decode("").intern(), this.a);
        dataMap.a(StringDecoder.decode("").intern(), this.b);
        dataMap.a(StringDecoder.decode("").intern(), this.c);
    }
    
    public final String d() {
        return this.a;
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
        super.d(dataMap);
        this.a = dataMap.a(StringDecoder.decode("").intern());
        this.b = dataMap.a(StringDecoder.decode("").intern());
        this.c = dataMap.a(StringDecoder.decode("").intern());
    }
    
    public final String e() {
        return this.c;
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
