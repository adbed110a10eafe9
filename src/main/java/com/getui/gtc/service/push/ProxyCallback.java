/*
 * Callback receiving one boolean result through onResult.
 */
package com.getui.gtc.service.push;

public interface ProxyCallback {
    void onResult(boolean loaded);
}
