package com.igexin.push.connect;

// told whether a probed server address answered
public interface ProbeListener {
    void onResult(XfrConfig.ProbeResult result, ServerAddress address);
}
