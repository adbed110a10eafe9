package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean of "cancel a task": the task id (a) and whether all notifications go (b)
public class o extends BaseActionBean {
    public String a;
    public boolean b;
}
