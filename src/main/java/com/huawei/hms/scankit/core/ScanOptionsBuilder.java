/*
 * Collects scan options in two parameter sets, primary and secondary, through chainable setters,
 * then on start() hands ParamSet objects built from them to an EventTracker and dispatches it.
 * setOptionFlag and setEnabled change both sets at once, while setParam changes only the set
 * picked by id. start() needs a non-null application context; otherwise it logs a warning and does
 * nothing.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * ScanOptionsBuilder
 */
public class ScanOptionsBuilder {
    private static final int PRIMARY = 0x00;
    private static final int SECONDARY = 0x01;

    public Context appContext;


    public ParamSet primaryParams;
    public ParamSet secondaryParams;
    public String tag;

    /**
     * ScanOptionsBuilder
     *
     * @param context
     */
    public ScanOptionsBuilder(Context context) {
        if (context != null) {
            // A null context leaves appContext null, which later makes start() return early.
            this.appContext = context.getApplicationContext();
        }
        primaryParams = new ParamSet();
        secondaryParams = new ParamSet();
    }

    public ScanOptionsBuilder setOptionFlag(boolean enabled) {
        Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        primaryParams.setFlag(enabled);
        secondaryParams.setFlag(enabled);
        return this;
    }

    public ScanOptionsBuilder setParam(int id, String value) {
        String s = StringDecoder.decode("").intern() + id;
        Logger2.debug(StringDecoder.decode("").intern(), s);
        // A value rejected by UrlUtils.isTrustedUrl is stored as an empty string rather than
        // refused.
        if (!UrlUtils.isTrustedUrl(value)) {
            value = "";
        }
        ParamSet paramSet;
        // An id of 0 selects the primary set and 1 the secondary; any other id logs an error and
        // changes neither set.
        switch (id) {
            case PRIMARY:
                paramSet = primaryParams;
                break;
            case SECONDARY:
                paramSet = secondaryParams;
                break;
            default:
                Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                return this;
        }
        paramSet.setValue(value);
        return this;
    }

    /**
     * setEnabled
     *
     * @param enabled
     * @return ScanOptionsBuilder
     */
    @Deprecated
    public ScanOptionsBuilder setEnabled(boolean enabled) {
        Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        primaryParams.getOptionSet().setEnabled(enabled);
        secondaryParams.getOptionSet().setEnabled(enabled);
        return this;
    }

    /**
     * start
     */
    public void start() {
        if (appContext == null) {
            final String s = StringDecoder.decode("").intern();
            Logger2.warn(StringDecoder.decode("").intern(), s);
            return;
        }
        Logger2.debug(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        EventTracker tracker = new EventTracker(StringDecoder.decode("").intern());
        // The tracker gets ParamSet objects constructed from the current sets, not the builder's
        // own fields.
        tracker.setPrimary(new ParamSet(primaryParams));
        tracker.setSecondary(new ParamSet(secondaryParams));

        ScanSession2.getInstance().attach(appContext);
        ServiceBinder.getInstance().bind(appContext);

        RequestDispatcher.INSTANCE.dispatch(tracker);
        // tag is never assigned in this class, so report receives whatever a caller wrote into the
        // public field, which may be null.
        ScanSession2.getInstance().report(tag);
    }
}
