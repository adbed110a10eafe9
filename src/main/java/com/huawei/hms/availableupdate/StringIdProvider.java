package com.huawei.hms.availableupdate;

/** String resource ids of a dialog; ids a subclass does not give come from the next provider. */
public class StringIdProvider {
    private final StringIdProvider next;

    public StringIdProvider(StringIdProvider next) {
        this.next = next;
    }

    public int getTitleResId() {
        return next == null ? 0 : next.getTitleResId();
    }

    public int getMessageId() {
        return next == null ? 0 : next.getMessageId();
    }
}
