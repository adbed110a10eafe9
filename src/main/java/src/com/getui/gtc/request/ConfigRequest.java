/*
 * Builds and runs HTTP requests that fetch configuration maps from a server chosen by
 * ServerManager. fetchConfig targets the URL from SdkInfo, or one formatted from the current
 * server when that URL is empty, and hands a non-null response map to the caller's ResultListener.
 * fetchFromServer uses fixed module and version values plus the client ids held by
 * ClientIdManager. On an IOException it asks ServerManager to switch servers and calls itself
 * again; on a map response it confirms the server it used. Both methods return whatever
 * HttpExecutor.execute returns for the prepared request.
 */
package com.getui.gtc.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.log.AppLogger;

import java.io.IOException;
import java.util.Map;

public final class ConfigRequest {

    /**
     * Receives only the response content map; headers are not passed on.
     */
    public interface ResultListener {
        void onResult(Map<String, String> result);
    }

    /**
     * psUrl 为空时使用当前服务器地址发起请求
     *
     * @param sdkInfo          sdk module信息
     * @param resultListener   结果回调
     */
    public static Map<String, String> fetchConfig(SdkInfo sdkInfo, ResultListener resultListener) {
        String server = ServerManager.getServer(H9fdfa14b._se_v1("").intern());
         HttpRequest request = new HttpRequest.Builder()
                .url(TextUtils.isEmpty(sdkInfo.getPsUrl()) ?
                        String.format(H9fdfa14b._se_v1("").intern(), server) :
                        sdkInfo.getPsUrl())
                .moduleName(sdkInfo.getModuleName())
                .cid(sdkInfo.getCid())
                .version(sdkInfo.getVersion())
                .appId(sdkInfo.getAppid())
                .build()
                .setListener(new ResponseListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // ignored
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, Map<String, String> content) {
                        // A null content map ends handling without calling the listener.
                        if (content == null) {
                            return;
                        }
                        if (resultListener != null) {
                            resultListener.onResult(content);
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // A plain-text response is only logged, never passed to resultListener.
                        AppLogger.logWarnMessage(H9fdfa14b._se_v1("").intern() + msg);
                    }
                })
                .prepare();

        return HttpExecutor.execute(GtcProvider.context(), request);
    }

    public static Map<String, String> fetchFromServer(final ResponseListener listener) {
        // Captured as a final local so both callbacks refer to the server this attempt used, even
        // if ServerManager's current server changes later.
        final String server = ServerManager.getServer(H9fdfa14b._se_v1("").intern());
        HttpRequest request = new HttpRequest.Builder()
                .moduleName(H9fdfa14b._se_v1("").intern())
                .url(String.format(H9fdfa14b._se_v1("").intern(), server))
                .appId(ClientIdManager.appPackageName)
                .cid(ClientIdManager.cid)
                .version(H9fdfa14b._se_v1("").intern())
                .build()
                .setListener(new ResponseListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only an IOException leads to switching and retrying; any other exception
                        // is dropped without notifying the listener.
                        if (e instanceof IOException) {
                            String serverKey = H9fdfa14b._se_v1("").intern();
                            // retry once the next server is available
                            if (ServerManager.switchServer(serverKey, server)) {
                                AppLogger.logWarnMessage(new StringBuilder(H9fdfa14b._se_v1("").intern())
                                        .append(server).append(H9fdfa14b._se_v1("").intern())
                                        .append(ServerManager.getServer(serverKey))
                                        .toString());
                                // The retry repeats only while switchServer returns true. Its
                                // return value is discarded, and its outcome reaches the same
                                // listener through the new request's callbacks.
                                fetchFromServer(listener);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The raw text is logged before being forwarded, and the server is not
                        // confirmed on this path.
                        AppLogger.logWarnMessage(H9fdfa14b._se_v1("").intern() + data);
                        if (listener != null) {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, Map<String, String> content) {
                        // Marks this attempt's server as working before passing headers and
                        // content to the listener.
                        ServerManager.confirmServer(H9fdfa14b._se_v1("").intern(), server);
                        if (listener != null) {
                            listener.onSuccess(headers, content);
                        }
                    }
                }).prepare();

        return HttpExecutor.execute(GtcProvider.context(), request);
    }
}
