package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean: removes the listed ext ids
public class ExtIdsBean extends BaseActionBean {
    public int[] extIds;
}
