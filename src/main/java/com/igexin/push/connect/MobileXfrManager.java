package com.igexin.push.connect;

// The address probing while on MOBILE: a probe that answered joins the address list and the
// cache is saved; a failed one falls back to the normal address.
public final class MobileXfrManager extends XfrManager implements ProbeListener {
    private static volatile MobileXfrManager instance;

    private MobileXfrManager() {
        super("MOBILE", "MOBILE");
    }

    public static MobileXfrManager getInstance() {
        if (instance == null) {
            synchronized (MobileXfrManager.class) {
                if (instance == null) {
                    instance = new MobileXfrManager();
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
        return XfrConfig.ChannelType.MOBILE;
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
