package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts the request body with AES under a key derived from the app credentials (IV first) and names the app in
 * a header; a reply marked encrypted is decrypted the same way.
 */
public class GtRASCryptoInterceptor implements Interceptor {
    public static final String HEADER_APP_ID = "X-Gtc-AppId";
    public static final String HEADER_ENCRYPTED = "X-Gtc-Encrypted";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKey key;
    private final String appId;

    public GtRASCryptoInterceptor(String appKey, String appId) {
        this.appId = appId == null ? "" : appId;
        this.key = keyFor(appKey, appId);
    }

    public static SecretKey keyFor(String appKey, String appId) {
        try {
            byte[] hash = CryptTools.digest("SHA-256", (appKey + ":" + appId).getBytes(StandardCharsets.UTF_8));
            byte[] raw = new byte[16];
            System.arraycopy(hash, 0, raw, 0, 16);
            return CryptTools.wrapperKey("AES", raw);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] seal(SecretKey key, byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = CryptTools.encrypt(TRANSFORMATION, key, new IvParameterSpec(iv), data);
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] open(SecretKey key, byte[] data) throws GeneralSecurityException {
        if (data.length < 16) {
            throw new GeneralSecurityException("short input");
        }
        byte[] body = new byte[data.length - 16];
        System.arraycopy(data, 16, body, 0, body.length);
        return CryptTools.decrypt(TRANSFORMATION, key, new IvParameterSpec(data, 0, 16), body);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().header(HEADER_APP_ID, appId);
        try {
            if (request.body() != null) {
                builder.body(new RequestBody(MediaType.parse("application/octet-stream"), seal(key, request.body().content)));
            }
            Response response = chain.proceed(builder.build());
            if (response.getBody() == null || !"1".equals(response.headers.get(HEADER_ENCRYPTED.toLowerCase()))) {
                return response;
            }
            return new Response(response.code, response.headers, open(key, response.getBody()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
