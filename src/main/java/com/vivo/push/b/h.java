/*
 * Command with code 2013 carrying one string a, written and read under a single key. The
 * one-argument constructor calls the no-argument one, so both keep the code.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class h extends com.vivo.push.o
{
    private String a;
    
    public h() {
        super(2013);
    }
    
    public h(final String topic) {
        this();
        this.a = topic;
    }
    
    @Override
    protected final void c(final a_2 dataMap) {
        dataMap.a(StringDecoder.decode("").intern(), this.a);
    }
    
    @Override
    protected final void d(final a_2 dataMap) {
        this.a = dataMap.a(StringDecoder.decode("").intern());
    }
}
