package com.vivo.push;

import android.os.Bundle;

/** A Bundle for the push service's bound channel, addressed from the client package to the target package. */
public final class BundleWrapper {
    public static final String KEY_SOURCE = "source";
    public static final String KEY_TARGET = "target";

    private final Bundle bundle;

    public BundleWrapper(String srcPackage, String targetPackage, Bundle bundle) {
        this.bundle = bundle;
        bundle.putString(KEY_SOURCE, srcPackage);
        bundle.putString(KEY_TARGET, targetPackage);
    }

    public Bundle getBundle() {
        return bundle;
    }
}
