/*
 * Holds the text pieces of a notification (title, body, subtitle, summary and a label), each with
 * a private getter and setter.
 */
package com.igexin.push.core.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class NotificationTexts extends BaseActionBean {
    /**
     * title, body and subtitle start as empty strings, so they are non-null on a fresh instance.
     * label starts null, and the constructor sets summary.
     */
    public String title = "";
    public String body = "";
    public String subtitle = "";

    public String summary;
    private String label;

    public NotificationTexts() {
        this.summary = StringDecoder.decode("").intern();
    }

    private String getLabel() {
        return this.label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private String getSummary() {
        return this.summary;
    }

    private void setSummary(String summary) {
        this.summary = summary;
    }

    private String getTitle() {
        return this.title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getSubtitle() {
        return this.subtitle;
    }

    private void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String getBody() {
        return this.body;
    }

    private void setBody(String body) {
        this.body = body;
    }
}
