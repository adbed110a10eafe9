package com.igexin.push.connect;

// The address probing while on WIFI: a probe that answered joins the address list and the
// cache is saved; a failed one falls back to the normal address.
public final class WifiXfrManager extends XfrManager implements ProbeListener {
    private static volatile WifiXfrManager instance;

    private WifiXfrManager() {
        super("WIFI", "WIFI");
    }

    public static WifiXfrManager getInstance() {
        if (instance == null) {
            synchronized (WifiXfrManager.class) {
                if (instance == null) {
                    instance = new WifiXfrManager();
                }
            }
        }
        return instance;
    }

    // forgets the probing state of this channel
    public static void clearState() {
        getInstance().status.reset();
    }

    @Override
    public int getChannelType() {
        return XfrConfig.ChannelType.WIFI;
    }

    @Override
    public ProbeListener getStrategy() {
        return this;
    }

    @Override
    public void onResult(XfrConfig.ProbeResult result, ServerAddress address) {
        if (result == XfrConfig.ProbeResult.SUCCESS) {
            putXfr(address);
            scheduleSave();
        } else {
            onFallback();
        }
    }
}
