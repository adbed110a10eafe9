/*
 * Sends an HttpRequest as a blocking JSON POST and turns the reply's data object into a string
 * map. execute builds the body through prepare() when none is set yet. It then reports each
 * outcome to the request's listener, or to a listener whose methods do nothing.
 */
package com.getui.gtc.request;

import android.content.Context;

import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs an {@link HttpRequest} synchronously. A reply {"code":0,"data":{k:v..}} is content (returned and given to
 * onSuccess with the reply headers); another code gives onSuccess(msg); a transport error gives onFailure.
 */
public final class HttpExecutor {
    /**
     * One client is shared by all calls.
     */
    private static final GtHttpClient CLIENT = new GtHttpClient.Builder().build();

    public static Map<String, String> execute(Context context, HttpRequest request) {
        // The no-op default lets the rest of the method call back without null checks.
        ResponseListener listener = request.listener != null ? request.listener : new ResponseListener() { };
        try {
            // The payload is only built when absent, so a body prepared earlier is sent unchanged.
            if (request.payload == null) {
                request.prepare();
            }
            Response response = CLIENT.newCall(new Request.Builder().url(request.url).method("POST")
                    .body(new RequestBody(MediaType.parse("application/json"), request.payload)).build()).execute();
            JSONObject reply = new JSONObject(response.body().string());
            // A missing code reads as -1 and takes the message path, so only an explicit 0 yields
            // content. For example, {"code":3,"msg":"x"} calls onSuccess("x") and returns null.
            if (reply.optInt("code", -1) != 0) {
                listener.onSuccess(reply.optString("msg"));
                return null;
            }
            Map<String, String> content = new HashMap<>();
            // A code-0 reply without a data object throws here, which ends in onFailure rather
            // than onSuccess.
            JSONObject data = reply.getJSONObject("data");
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String k = it.next();
                content.put(k, data.getString(k));
            }
            listener.onSuccess(response.headers, content);
            return content;
        } catch (Exception e) {
            listener.onFailure(e);
            return null;
        }
    }
}
