/*
 * Represents one named event source. The constructor registers a ScanNodeHolder in Registry under
 * the name, and setPrimary and setSecondary fill its first and second ParamSet slots. reportEvent
 * checks the data and the slot that matches the event type before passing the event to
 * ServiceBinder. reportStatus logs a status code for the same name and forwards it.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.l;

import java.util.LinkedHashMap;

public class EventTracker {

    public ScanNodeHolder counter;

    public String name;

    public EventTracker(String name) {
        this.name = name;
        this.counter = new ScanNodeHolder(this.name);
        Registry.getInstance().register(this.name, this.counter);
    }

    /**
     * Maps an event type to a holder slot: 0 to second, 1 to first, 2 to fourth, 3 to third. Any
     * other type gives null.
     */
    private ParamSet getSource(int i) {
        if (i == 0) {
            return this.counter.getSecond();
        }
        if (i == 1) {
            return this.counter.getFirst();
        }
        if (i != 2) {
            if (i != 3) {
                return null;
            }
            return this.counter.getThird();
        }
        return this.counter.getFourth();
    }

    /**
     * Type 2 is accepted only for one decoded tracker name. Other types need a slot with a
     * non-empty value. Each failure is logged as a warning and returns false.
     */
    private boolean validateSource(int i) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (i == 2) {
            if (StringDecoder._se_v1("").intern().equals(this.name)) {
                return true;
            }
            message = StringDecoder._se_v1("").intern();
        } else {
            ParamSet source = getSource(i);
            if (source != null && !TextUtils.isEmpty(source.getValue())) {
                return true;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(i);
            message = sb.toString();
        }
        Logger2.logWarn(tag, message);
        return false;
    }

    public void reportStatus(int i) {
        String name = this.name;
        Object[] args = {name, i};
        Logger2.logFormat(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), args);
        ServiceBinder.getInstance().reportStatus(this.name, i);
    }

    public void setSecondary(ParamSet paramSet) {
        String text = StringBuilderFactory.create(StringDecoder._se_v1("").intern()).append(this.name).toString();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.logInfo(tag, text);
        if (paramSet == null) {
            // A null ParamSet clears the second slot and logs a warning.
            this.counter.setSecond(null);
            Logger2.logWarn(tag, StringDecoder._se_v1("").intern());
            return;
        }
        this.counter.setSecond(paramSet);
    }

    public void reportEvent(int i, String data, LinkedHashMap<String, String> params) {
        Object[] args = {this.name, i};
        String tag = StringDecoder._se_v1("").intern();
        Logger2.logFormat(tag, StringDecoder._se_v1("").intern(), args);
        // The event is dropped with a warning when l.a(data) returns true or validateSource fails.
        boolean rejected = l.a(data);
        String separator = StringDecoder._se_v1("").intern();
        if (rejected || !validateSource(i)) {
            String text = StringBuilderFactory.create(StringDecoder._se_v1("").intern())
                    .append(this.name).append(separator).append(i).toString();
            Logger2.logWarn(tag, text);
            return;
        }
        // When l.a(params) returns false, the event is still sent, but without its parameters.
        if (!l.a(params)) {
            String text = StringBuilderFactory.create(StringDecoder._se_v1("").intern())
                    .append(this.name).append(separator).append(i).toString();
            Logger2.logWarn(tag, text);
            params = null;
        }
        ServiceBinder.getInstance().reportEvent(this.name, i, data, params);
    }

    public void setPrimary(ParamSet paramSet) {
        String text = StringBuilderFactory.create(StringDecoder._se_v1("").intern()).append(this.name).toString();
        String tag = StringDecoder._se_v1("").intern();
        Logger2.logInfo(tag, text);
        // A null ParamSet logs a warning and clears the first slot.
        if (paramSet == null) {
            Logger2.logWarn(tag, StringDecoder._se_v1("").intern());
            this.counter.setFirst((ParamSet) null);
            return;
        }
        this.counter.setFirst(paramSet);
    }
}
