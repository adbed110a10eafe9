/*
 * Base command holding an alias a, a package name b and a cached int d that a(Context) works out.
 * a(Context) computes d once from the package name, or from a() when the name is empty, by calling
 * t.b, and sets it to 2 when f is set. c(dataMap) and d(dataMap) write and read these fields. e is
 * a separate status code set by a(int) and read by f().
 */
package com.vivo.push.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

public class c extends com.vivo.push.o
{
    private int e;
    private String f;
    private long c;
    private int d;
    private String a;
    private String b;
    
    public c(final int command, final String packageName) {
        super(command);
        // -1 marks c and d as not yet known. d(dataMap) reads missing values as 0 instead, so a
        // command rebuilt from a map without the d key skips the lookup in a(Context).
        this.c = -1L;
        this.d = -1;
        this.a = null;
        this.b = packageName;
    }
    
    public final int a(final Context context) {
        if (this.d == -1) {
            String packageName = this.b;
            if (TextUtils.isEmpty(packageName)) {
                final String tag = StringDecoder.decode("").intern();
                com.vivo.push.util.Logger2.d(tag, StringDecoder.decode("").intern());
                packageName = this.a();
                if (TextUtils.isEmpty(packageName)) {
                    com.vivo.push.util.Logger2.d(tag, StringDecoder.decode("").intern());
                    // Returns without caching anything, so a later call tries again once a package
                    // name is available.
                    return -1;
                }
            }
            this.d = com.vivo.push.util.t.b(context, packageName);
            if (!TextUtils.isEmpty(this.f)) {
                // Example: if t.b gives 1 and f is "x", d becomes 2. Because d is then cached, a
                // later g() does not change it.
                this.d = 2;
            }
        }
        return this.d;
    }
    
    public final void a(final int statusCode) {
        this.e = statusCode;
    }
    
    public final void b(final String alias) {
        this.a = alias;
    }
    
    @Override
    protected void c(final a_2 dataMap) {
        dataMap.a(StringDecoder.decode("").intern(), this.a);
        dataMap.a(StringDecoder.decode("").intern(), this.b);
        dataMap.a(StringDecoder.decode("").intern(), 323L);
        dataMap.a(StringDecoder.decode("").intern(), this.d);
        if (!TextUtils.isEmpty(this.f)) {
            dataMap.a(StringDecoder.decode("").intern(), this.f);
        }
    }
    
    @Override
    protected void d(final a_2 dataMap) {
        this.a = dataMap.a(StringDecoder.decode("").intern());
        this.b = dataMap.a(StringDecoder.decode("").intern());
        this.c = dataMap.b(StringDecoder.decode("").intern(), 0L);
        this.d = dataMap.b(StringDecoder.decode("").intern(), 0);
        this.f = dataMap.a(StringDecoder.decode("").intern());
    }
    
    public final int f() {
        return this.e;
    }
    
    public final void g() {
        this.f = null;
    }
    
    public final String h() {
        return this.a;
    }
    
    @Override
    public String toString() {
        return StringDecoder.decode("").intern();
    }
}
