package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean: a report step: hands on to its next action
public class ReportBean extends BaseActionBean {
}
