package com.huawei.hms.availableupdate;

/** String resource ids of an update dialog; ids a subclass does not give come from the next provider. */
public class UpdateStringProvider {
    private final UpdateStringProvider next;

    public UpdateStringProvider(UpdateStringProvider next) {
        this.next = next;
    }

    public int getTitleId() {
        return next == null ? 0 : next.getTitleId();
    }

    public int getMessageId() {
        return next == null ? 0 : next.getMessageId();
    }

    public int getButtonId() {
        return next == null ? 0 : next.getButtonId();
    }
}
