/*
 * Supplies a string resource id that ResourceLoaderUtil looks up by name, passing null to the base
 * class.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class StringIdProviderOne extends StringIdProvider {
    public StringIdProviderOne() {
        super(null);
    }

    @Override
    public int getMessageId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
