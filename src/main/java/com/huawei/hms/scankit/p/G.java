package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.core.L;

/** Base of the upload body parts kept in letter fields; field {@code a} is the first of them (the signature). */
public abstract class G implements L {
    public String a = "";
}
