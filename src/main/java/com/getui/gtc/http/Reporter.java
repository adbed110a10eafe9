/*
 * Sends one log entry of a given type to a report server, encrypted with GtRASCryptoInterceptor,
 * and fails over between servers on network errors. Each attempt targets the server that
 * ServerManager currently holds for the tag, and a call that completes confirms that server for
 * later reports. An IOException moves on to the next server while switchServer allows it. Every
 * other error, and an IOException with no server left, propagates to the caller.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.log.AppLogger;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class Reporter {

    /**
     * log must be non-null because its bytes are encoded; type appears both in the body and in the
     * request tag.
     */
    public static void report(String log, int type) throws Exception {
        String type_error = StringDecoder.decode("").intern();
        while (true) {
            String tag = StringDecoder.decode("").intern();
            String curServer = ServerManager.getServer(tag);
            try {
                Request.Builder builder = new Request.Builder()
                        .url(String.format(StringDecoder.decode("").intern(), curServer))
                        .method(StringDecoder.decode("").intern());

                MediaType mediaType = MediaType.parse(StringDecoder.decode("").intern());
                JSONObject reqJson = new JSONObject();
                reqJson.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                reqJson.put(StringDecoder.decode("").intern(), String.valueOf(type));
                reqJson.put(StringDecoder.decode("").intern(), ClientIdManager.cid);
                // The log bytes go through IOUtils.encode and are then turned into a String with a
                // named charset before being put in the JSON.
                reqJson.put(StringDecoder.decode("").intern(),
                        new String(IOUtils.encode(log.getBytes(), 0), StringDecoder.decode("").intern()));

                RequestBody requestBody = RequestBody.create(mediaType, reqJson.toString());
                builder.body(requestBody);
                builder.cryptInterceptor(new GtRASCryptoInterceptor(ClientIdManager.appKey, ClientIdManager.appId));
                // Embedding the type in the tag gives requests of different report types distinct
                // tags.
                builder.tag(StringDecoder.decode("").intern() + type + StringDecoder.decode("").intern());

                Request request = builder.build();
                AppLogger.logDebug(type_error + type + StringDecoder.decode("").intern() + log);
                // The response is not examined: any call that returns without throwing counts as
                // delivered.
                HttpClientHolder.client.newCall(request).execute();
                // Confirming marks the server that worked, so the next report starts from it.
                ServerManager.confirmServer(tag, curServer);
                return;
            } catch (Exception e) {
                // Each failure is logged with its type before deciding whether to retry.
                AppLogger.logWarnMessage(type_error + type + StringDecoder.decode("").intern() + e.getMessage());
                if (e instanceof IOException && ServerManager.switchServer(tag, curServer)) {
                    AppLogger.logWarnMessage(
                            type_error + type + StringDecoder.decode("").intern() + curServer +
                                    StringDecoder.decode("").intern() + ServerManager.getServer(tag));
                } else {
                    throw e;
                }
            }
        }
    }

}
