/*
 * Holds the upload header as public strings that start empty, so unset fields stay empty;
 * subclasses supply setExtra and the JSON form.
 */
package com.huawei.hms.scankit.core;

/** The upload header's fields and the setters the request factory fills them by. */
public abstract class HeaderBuilder implements JsonSerializable {
    public String id = "";
    public String name = "";
    public String source = "";
    public String version = "";
    public String type = "";
    public String result = "";

    public abstract void setExtra(String extra);

    /**
     * Setter and field names differ: identify goes to id, appId to name, deviceId to type,
     * httpArgs to source, timestamp to version and signature to result.
     */
    public void setIdentify(String identify) {
        this.id = identify;
    }

    public void setAppId(String appId) {
        this.name = appId;
    }

    public void setRemainNum(String remainNum) {
        setExtra(remainNum);
    }

    public void setDeviceId(String deviceId) {
        this.type = deviceId;
    }

    public void setHttpArgs(String httpArgs) {
        this.source = httpArgs;
    }

    public void setTimestamp(String timestamp) {
        this.version = timestamp;
    }

    public void setSignature(String signature) {
        this.result = signature;
    }
}
