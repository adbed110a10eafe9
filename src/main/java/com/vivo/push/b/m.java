/*
 * Command with code 8 carrying a list of strings on top of s. c(dataMap) writes it after the part
 * of s, d(dataMap) reads it back, and d() returns the list field itself.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

import java.util.ArrayList;

public final class m extends s
{
    private ArrayList<String> a;
    
    public m() {
        super(8);
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
        super.c(dataMap);
        dataMap.a(StringDecoder.decode("").intern(), this.a);
    }
    
    public final ArrayList<String> d() {
        return this.a;
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
        super.d(dataMap);
        this.a = dataMap.c(StringDecoder.decode("").intern());
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
