/*
 * Command with code 12 carrying two ints, a and b, on top of s; both start at -1 and are written
 * and read after the part of s.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class j extends s
{
    private int a;
    private int b;
    
    public j() {
        super(12);
        this.a = -1;
        this.b = -1;
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
        super.c(dataMap);
        dataMap.a(StringDecoder.decode("").intern(), this.a);
        dataMap.a(StringDecoder.decode("").intern(), this.b);
    }
    
    public final int d() {
        return this.a;
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
        super.d(dataMap);
        // The current value serves as the default, so a missing key leaves the field unchanged: a
        // fresh j read from a map without these keys still reports -1 from d() and e().
        this.a = dataMap.b(StringDecoder.decode("").intern(), this.a);
        this.b = dataMap.b(StringDecoder.decode("").intern(), this.b);
    }
    
    public final int e() {
        return this.b;
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
