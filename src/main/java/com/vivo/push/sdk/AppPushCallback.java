/*
 * Implements each callback by logging what arrives at info level, packing multi-argument results
 * into one list. Only isAllowNet and onNotificationMessageArrived return values that affect the
 * client: the first says whether the active network is connected, and the second always lets the
 * client show the notification.
 */
package com.vivo.push.sdk;

import android.content.Context;
import android.net.NetworkInfo;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NetworkUtil;

import java.util.Arrays;
import java.util.List;

/** The app's callback, handed to the client at the start: logs what the client delivered. */
public final class AppPushCallback implements PushMessageCallback {
    private static final String TAG = "AppPushCallback";

    private void keep(Object item) {
        // String.valueOf gives "null" for a null item, so logging a null never throws.
        Logger2.i(TAG, String.valueOf(item));
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        keep(message);
        // the app has no notification UI of its own: the client shows it
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        // No active network gives false, so the client may not fetch images.
        return info != null && info.isConnected();
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        keep(message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        keep(message);
    }

    @Override
    public void onAliasResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        // For example, code 0, succeeded ["a"], failed [] and request "r1" log [alias, 0, [a], [],
        // r1].
        keep(Arrays.asList("alias", code, succeeded, failed, requestId));
    }

    @Override
    public void onTopicResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId) {
        // Logged the same way as alias results but tagged "topic".
        keep(Arrays.asList("topic", code, succeeded, failed, requestId));
    }

    @Override
    public void onRequestResult(Context context, String requestId, int code) {
        keep(Arrays.asList("request", code, requestId));
    }
}
