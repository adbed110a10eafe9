/*
 * Fetches encrypted content from a URL asynchronously, decrypts it with a key given in Base64 and
 * passes the text to a callback. Failed requests are retried with a growing delay. The retry
 * counter is a static field shared by every call and is reset to zero by any response. Decryption
 * errors are logged and the callback is skipped.
 */
package com.getui.gtc.http;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.util.log.AppLogger;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class SecureFetcher {

    /**
     * Counts consecutive failed requests across all fetchSecure calls; at 3, further failures are
     * only logged.
     */
    private static int retryCount = 0;

    public interface DecryptCallback {
        void onResult(String decrypted);
    }

    public static void fetchSecure(String url, String keyB64, DecryptCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .method(StringDecoder.decode("").intern())
                .tag(StringDecoder.decode("").intern())
                .build();
        HttpClientHolder.client.newCall(request).enqueue(new Call.Callback() {
            @Override
            public void onFailure(Call call, Exception e) {
                AppLogger.logWarnMessage(StringDecoder.decode("").intern() + call.request().url());
                AppLogger.logWarn(e);
                // The delay grows linearly, sleeping 5000 ms, then 10000, then 15000, inside the
                // failure callback before the request is sent again.
                if (retryCount < 3) {
                    retryCount++;
                    try {
                        Thread.sleep(retryCount * 5000);
                    } catch (InterruptedException ex) {
                        // do nothing
                    }
                    fetchSecure(url, keyB64, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                retryCount = 0;
                byte[] content = response.getBody();
                try {
                    // The secret key and the IV both come from the same decoded key bytes, the IV
                    // being a digest of them, so keyB64 is the only secret the caller supplies.
                    byte[] keyBytes = Base64.decode(keyB64, Base64.NO_WRAP);
                    SecretKey secKey = CryptTools.wrapperKey(StringDecoder.decode("").intern(), keyBytes);
                    IvParameterSpec ivSpec = new IvParameterSpec(CryptTools.digest(StringDecoder.decode("").intern(), keyBytes));
                    byte[] decrypted = CryptTools.decrypt(StringDecoder.decode("").intern(), secKey, ivSpec, content);
                    // The decrypted bytes are decoded with the platform default charset.
                    String result = new String(decrypted);
                    AppLogger.logDebug(StringDecoder.decode("").intern() + call.request().url() + StringDecoder.decode("").intern() + result);
                    if (callback != null) {
                        callback.onResult(result);
                    }
                } catch (Throwable t) {
                    AppLogger.logWarn(t);
                }
            }
        });
    }

}
