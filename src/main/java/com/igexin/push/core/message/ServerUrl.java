/*
 * Describes a server address with two flags. buildUrl turns it into a request URL, appending the
 * current app id and the session id when each flag is set. A fallback URL is also stored alongside
 * it.
 */
package com.igexin.push.core.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.extension.mod.BaseActionBean;

public final class ServerUrl extends BaseActionBean {
    public String baseUrl;
    public boolean appendAppId;
    public boolean appendSession;
    public String fallbackUrl;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return this.baseUrl;
    }

    private void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    private boolean isAppendAppId() {
        return this.appendAppId;
    }

    private void enableAppendAppId() {
        this.appendAppId = true;
    }

    private boolean isAppendSession() {
        return this.appendSession;
    }

    private void enableAppendSession() {
        this.appendSession = true;
    }

    private String getFallbackUrl() {
        return this.fallbackUrl;
    }

    /**
     * With neither flag set, baseUrl is returned unchanged, even if it is null. With either flag
     * set, baseUrl must be non-null because indexOf is called on it.
     */
    public final String buildUrl() {
        String url = this.baseUrl;
        String marker = StringDecoder.decode("").intern();
        if (this.appendAppId) {
            // A marker found after index 0 selects one separator. Anything else, including a
            // marker at index 0, selects the other.
            if (url.indexOf(marker) > 0) {
                url = url + StringDecoder.decode("").intern() + CoreConstants.currentAppId;
            } else {
                url = url + StringDecoder.decode("").intern() + CoreConstants.currentAppId;
            }
        }
        if (this.appendSession) {
            CoreRegistry.Holder.getInstance();
            String sessionId = CoreRegistry.getSessionId();
            // A null session id leaves the URL without a session part.
            if (sessionId != null) {
                // This check runs on the URL after any app id was added, so the session separator
                // depends on that earlier step.
                if (url.indexOf(marker) > 0) {
                    url = url + StringDecoder.decode("").intern() + sessionId;
                } else {
                    url = url + StringDecoder.decode("").intern() + sessionId;
                }
            }
        }
        return url;
    }
}
