/*
 * Command with code 7 carrying a name a, an int level b and a flag c on top of s. Callers set them
 * through a(int), a(boolean) and b(String) before c(dataMap) writes them after the part of s.
 * d(dataMap) restores them, and d(), e() and f() return them.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class n extends s
{
    private String a;
    private int b;
    private boolean c;
    
    public n() {
        super(7);
        this.b = 0;
        this.c = false;
    }
    
    public final void a(final int level) {
        this.b = level;
    }
    
    public final void a(final boolean enabled) {
        this.c = enabled;
    }
    
    public final void b(final String name) {
        this.a = name;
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
        // A missing level reads as 0, the same as the constructor's starting value.
        this.b = dataMap.b(StringDecoder.decode("").intern(), 0);
        this.c = dataMap.e(StringDecoder.decode("").intern());
    }
    
    public final int e() {
        return this.b;
    }
    
    public final boolean f() {
        return this.c;
    }
    
    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
