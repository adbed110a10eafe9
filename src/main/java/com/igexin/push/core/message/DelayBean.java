package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean: a delay step: the next action runs after delaySeconds
public class DelayBean extends BaseActionBean {
    public long delaySeconds;
}
