/*
 * Each getter resolves a string resource by name through ResourceLoaderUtil at call time, so the
 * id comes from the runtime resource table and is looked up again on every call.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

/**
 * Overrides all three UpdateStringProvider getters, so code holding the base type receives these
 * ids.
 */
public class UpdateStringProviderC extends UpdateStringProvider {
    // Supplies the string resource ids for one variant of the update dialog.
    public UpdateStringProviderC() {
        super(null);
    }

    @Override
    public int getTitleId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getMessageId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }

    @Override
    public int getButtonId() {
        return ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
    }
}
