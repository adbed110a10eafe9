/*
 * Command carrying a list of strings on top of BaseCommand's fields, with the enabled flag
 * choosing code 2002 or 2003; c(dataMap) and d(dataMap) let the base class handle its part first,
 * then write or read the list.
 */
package com.vivo.push.b;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.a_2;

import java.util.ArrayList;

public final class a extends com.vivo.push.command2.BaseCommand
{
    private ArrayList<String> a;
    
    /**
     * items is kept as the same list reference and is not copied.
     */
    public a(final boolean enabled, final String packageName, final ArrayList<String> items) {
        super(enabled ? 2002 : 2003, packageName);
        this.a = items;
    }
    
    @Override
    public final void c(final a_2 dataMap) {
        super.c(dataMap);
        dataMap.a(StringDecoder.decode("").intern(), this.a);
    }
    
    @Override
    public final void d(final a_2 dataMap) {
        super.d(dataMap);
        this.a = dataMap.c(StringDecoder.decode("").intern());
    }
    
    @Override
    public final String toString() {
        return new StringBuilder(StringDecoder.decode("").intern()).append(this.b()).toString();
    }
}
