package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean of "open a URL or app": the URL (a_3), two switches (b, c), the target package (d)
public class n extends BaseActionBean {
    public String a_3;
    public boolean b;
    public boolean c;
    public String d;

    // the URL to open
    public String a() {
        return a_3;
    }
}
