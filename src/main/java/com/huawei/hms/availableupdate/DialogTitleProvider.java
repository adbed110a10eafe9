/*
 * Supplies a dialog title by looking up a string resource id by key, passing null to the parent
 * constructor.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class DialogTitleProvider extends StringIdProvider {
    public DialogTitleProvider() {
        super(null);
    }

    @Override
    public int getTitleResId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
