/*
 * Requests a configuration value from a server and fails over between servers on network errors,
 * with a background variant that hands the value to a callback. fetchConfig builds a JSON body
 * whose data object holds the previous value when present, both package names, a fixed entry and
 * up to three cached dimension values. It posts the body encrypted through the shared
 * HttpClientHolder client. A nonzero result code becomes an exception carrying the server message;
 * otherwise the value is read back under the same data and value keys used in the request.
 * fetchConfigAsync runs this on the ScheduleQueue and only logs failures.
 */
package com.getui.gtc.http;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.util.log.AppLogger;
import com.getui.gtc.internal.config.DimConfigApplier;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {

    /**
     * Receives the value fetched by fetchConfigAsync; it is not called when the fetch fails.
     */
    public interface ConfigCallback {
        void onResult(String str);
    }

    /**
     * Makes one server attempt per pass of the loop, reading the current server for the tag each
     * time. Only an IOException for which ServerManager.switchServer returns true leads to another
     * pass. Any other failure, such as a nonzero result code or unparsable JSON, is rethrown to
     * the caller.
     */
    static String fetchConfig(String previousValue) throws Exception {
        // dataKey both nests the outgoing data and locates the reply's data object, so the two
        // sides must use the same key.
        String dataKey = StringDecoder.decode("").intern();
        while (true) {
            String tag = StringDecoder.decode("").intern();
            String curServer = ServerManager.getServer(tag);
            try {
                JSONObject requestJson = new JSONObject();
                requestJson.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                JSONObject appInfo = new JSONObject();
                requestJson.put(dataKey, appInfo);
                // valueKey names both the field that carries the previous value and the field read
                // from the reply.
                String valueKey = StringDecoder.decode("").intern();
                // A null or empty previous value is left out, so a first request carries no such
                // field.
                if (!TextUtils.isEmpty(previousValue)) {
                    appInfo.put(valueKey, previousValue);
                }

                DimConfigApplier.InstanceHolder.getInstance();
                // Each dimension lookup may fall back to an expired cached value, and an empty
                // result adds no field.
                DimRequest firstDimRequest = new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String firstDimValue = (String) DimManager.getInstance().get(firstDimRequest);
                if (!TextUtils.isEmpty(firstDimValue)) {
                    appInfo.put(StringDecoder.decode("").intern(), firstDimValue);
                }

                appInfo.put(StringDecoder.decode("").intern(), ClientIdManager.appPackageName);
                appInfo.put(StringDecoder.decode("").intern(), GtcProvider.context().getPackageName());
                appInfo.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());

                DimConfigApplier.InstanceHolder.getInstance();
                DimRequest secondDimRequest = new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String secondDimValue = (String) DimManager.getInstance().get(secondDimRequest);
                if (!TextUtils.isEmpty(secondDimValue)) {
                    appInfo.put(StringDecoder.decode("").intern(), secondDimValue);
                }

                DimConfigApplier.InstanceHolder.getInstance();
                DimRequest thirdDimRequest = new DimRequest.Builder().key(StringDecoder.decode("").intern()).useExpiredCacheForReserve(true).build();
                String thirdDimValue = (String) DimManager.getInstance().get(thirdDimRequest);
                if (!TextUtils.isEmpty(thirdDimValue)) {
                    appInfo.put(StringDecoder.decode("").intern(), thirdDimValue);
                }

                String jsonStr = requestJson.toString();
                // The URL comes from substituting the current server into a format string, and the
                // body is encrypted by a PtRASCryptoInterceptor keyed with the app key and id.
                Request request = new Request.Builder().url(String.format(StringDecoder.decode("").intern(), curServer))
                        .method(StringDecoder.decode("").intern())
                        .body(RequestBody.create(MediaType.parse(StringDecoder.decode("").intern()), jsonStr))
                        .cryptInterceptor(new PtRASCryptoInterceptor(ClientIdManager.appKey, ClientIdManager.appId))
                        .tag(StringDecoder.decode("").intern())
                        .build();
                // execute() is synchronous, so the caller's thread blocks, and a failed connection
                // surfaces as the IOException that drives failover.
                String resultStr = HttpClientHolder.client.newCall(request).execute().body().string();
                JSONObject jsonRoot = new JSONObject(resultStr);
                int code = jsonRoot.getInt(StringDecoder.decode("").intern());
                String msg = jsonRoot.getString(StringDecoder.decode("").intern());
                // Only code 0 is success: for example, code 1 with message "x" throws
                // Exception("x"), which is not an IOException and so ends the loop without
                // switching servers.
                if (code != 0) {
                    throw new Exception(msg);
                }
                return jsonRoot.getJSONObject(dataKey).getString(valueKey);
            } catch (Throwable e) {
                // The error propagates unless it is an IOException and another server was actually
                // switched in.
                if (!(e instanceof IOException) || !ServerManager.switchServer(tag, curServer)) {
                    throw e;
                } else {
                    AppLogger.logErrorMessage(StringDecoder.decode("").intern() + curServer +
                            StringDecoder.decode("").intern() + ServerManager.getServer(tag));
                }
            }
        }
    }

    public static void fetchConfigAsync(String previousValue, ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(() -> {
            try {
                String config = fetchConfig(previousValue);
                // A null callback is allowed; the fetch still runs and its result is dropped.
                if (callback != null) {
                    callback.onResult(config);
                }
            } catch (Throwable t) {
                // Every failure, including running out of servers, ends here as a log line only.
                AppLogger.logErrorMessage(StringDecoder.decode("").intern() + t.getMessage());
            }
        });
    }

}
