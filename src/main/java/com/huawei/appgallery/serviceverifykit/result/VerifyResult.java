/*
 * Holds one package's result of a service check: its name, version and four match scores. The
 * constructor stores all six values once and each getter returns its field unchanged. Nothing here
 * computes, checks or limits the values, so any meaning of the scores is set by the code that
 * builds the object.
 */
package com.huawei.appgallery.serviceverifykit.result;

/** One package that offers the wanted component and passed the checks, with its match scores. */
public class VerifyResult {
    private final String packageName;
    private final int version;
    private final int nameMatched;
    private final int keyMatched;
    private final int listMatched;
    private final int metaDataMatched;

    public VerifyResult(String packageName, int version, int nameMatched, int keyMatched, int listMatched,
        int metaDataMatched) {
        this.packageName = packageName;
        this.version = version;
        this.nameMatched = nameMatched;
        this.keyMatched = keyMatched;
        this.listMatched = listMatched;
        this.metaDataMatched = metaDataMatched;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public int getNameMatched() {
        return nameMatched;
    }

    public int getKeyMatched() {
        return keyMatched;
    }

    public int getListMatched() {
        return listMatched;
    }

    public int getMetaDataMatched() {
        return metaDataMatched;
    }
}
