package com.igexin.push.core.message;

import com.igexin.push.extension.mod.BaseActionBean;

// action bean: goes on by whether a package is installed
public class PackageCheckBean extends BaseActionBean {
    public String packageName;
    public String installedActionId;
    public String notInstalledActionId;
}
