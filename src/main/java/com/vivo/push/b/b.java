/*
 * Command with four string fields, using code 2006 or 2007 depending on the enabled flag.
 * c(dataMap) writes the base fields, then a, a fixed 323, c, b and d, and d(dataMap) reads the
 * four strings back by their keys. d() and e() clear c and b, so the next c(dataMap) passes null
 * for them.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public final class b extends com.vivo.push.command2.BaseCommand
{
    private String a;
    private String b;
    private String c;
    private String d;
    private boolean e;
    
    public b(final boolean enabled, final String packageName) {
        super(enabled ? 2006 : 2007, packageName);
        this.e = false;
    }
    
    @Override
    public final void c(final a_2 dataMap) {
        super.c(dataMap);
        dataMap.a(StringDecoder.decode("").intern(), this.a);
        // The constant is written whatever the object's state and has no matching field, so
        // d(dataMap) does not read it back.
        dataMap.a(StringDecoder.decode("").intern(), 323L);
        dataMap.a(StringDecoder.decode("").intern(), this.c);
        dataMap.a(StringDecoder.decode("").intern(), this.b);
        dataMap.a(StringDecoder.decode("").intern(), this.d);
    }
    
    public final void d() {
        this.c = null;
    }
    
    @Override
    public final void d(final a_2 dataMap) {
        super.d(dataMap);
        this.a = dataMap.a(StringDecoder.decode("").intern());
        this.c = dataMap.a(StringDecoder.decode("").intern());
        this.b = dataMap.a(StringDecoder.decode("").intern());
        this.d = dataMap.a(StringDecoder.decode("").intern());
    }
    
    public final void e() {
        this.b = null;
    }
    
    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder.decode("").intern()).append(this.b()).toString();
    }
}
