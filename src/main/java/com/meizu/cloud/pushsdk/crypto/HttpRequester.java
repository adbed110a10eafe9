package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9fdfa14b;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
	private static final String TAG = "";
	private static HttpRequester sInstance;
	private static final Object sLock = new Object();

	private HttpRequester(Context context) {
		try {
			System.setProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
		} catch (Exception e) {
			e.printStackTrace();
		}

		KeyManager.init(context);
	}

	public static HttpRequester getInstance(Context context) {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new HttpRequester(context);
				}
			}
		}

		return sInstance;
	}

	private Map<String, String> attachCachedData(Map<String, String> fields) {

		if (fields == null) {
			fields = new HashMap<String, String>(2);
		}

		byte[] sessionCookie = KeyManager.getInstance().getToken();
		if (sessionCookie != null && sessionCookie.length > 0) {

			String sessionCookieString = new String(sessionCookie);

			DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern());

			fields.put(H9fdfa14b._se_v1("").intern(), sessionCookieString);
		} else {

			byte[] publicKey = KeyManager.getInstance().getEncryptedKey();
			if (publicKey != null && publicKey.length > 0) {

				String key = new String(KeyManager.getInstance().getEncryptedKey());

				DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern());

				fields.put(H9fdfa14b._se_v1("").intern(), key);
			}

		}

		return fields;
	}

	private void writeGzipBody(HttpURLConnection httpConn, byte[] body) throws IOException {

		GZIPOutputStream gzipOutputStream = null;
		try {
			gzipOutputStream = new GZIPOutputStream(httpConn.getOutputStream());
			gzipOutputStream.write(body);
			gzipOutputStream.flush();
		} finally {
			if (gzipOutputStream != null) {
				try {
					gzipOutputStream.close();
				} catch (Exception e) {
				}
			}
		}

	}

	private void storeCookieHeader(URLConnection httpConn) {
		try {
			String cookieValue = httpConn.getHeaderField(H9fdfa14b._se_v1("").intern());
			DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern() + cookieValue);
			if (!TextUtils.isEmpty(cookieValue))
				KeyManager.getInstance().setToken(cookieValue);

		} catch (NullPointerException e) {
		}
	}

	private byte[] readStream(InputStream stream) throws IOException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try {
			int ch;
			while ((ch = stream.read()) != -1) {
				os.write(ch);
			}
			return os.toByteArray();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
			}
		}
	}

	private HttpResponse sendRequest(String method, Map<String, String> headers, String body) throws Exception {
		if (body == null) {
			return null;
		}

		String encryptedString = null;
		byte[] encryptedBuffer = KeyManager.getInstance().encrypt(body.getBytes());
		if (encryptedBuffer != null) {
			encryptedString = new String(Base64.encode(encryptedBuffer, Base64.NO_WRAP));
		}

		URL msgServerURL;

		try {
			msgServerURL = new URL(H9fdfa14b._se_v1("").intern());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		HttpURLConnection urlConnection = (HttpURLConnection) msgServerURL.openConnection();
		urlConnection.setRequestMethod(method);
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setConnectTimeout(30 * 1000);
		urlConnection.setReadTimeout(30 * 1000);

		urlConnection.setRequestProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
		urlConnection.setRequestProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
		urlConnection.setRequestProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
		urlConnection.setRequestProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());

		if (headers != null && headers.size() > 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
		InputStream inputStream = null;
		HttpResponse response = null;
		try {

			if (encryptedString != null) {
				writeGzipBody(urlConnection, encryptedString.getBytes());
			}

			int so = urlConnection.getResponseCode();

			DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern() + so);

			storeCookieHeader(urlConnection);

			logResponseHeader(urlConnection);

			inputStream = urlConnection.getInputStream();

			byte[] resultBuffer = null;

			if (inputStream != null) {
				resultBuffer = readStream(inputStream);
				if (resultBuffer != null) {
					String result = new String(resultBuffer);
					DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern() + result);
					try {
						JSONObject finalResult = new JSONObject(result);
						finalResult.getInt(H9fdfa14b._se_v1("").intern());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			if (resultBuffer != null) {

				response = new HttpResponse(so, new String(resultBuffer));
			} else {

				response = new HttpResponse(so, null);
			}
		} catch (Exception e) {
			DebugLogger.e(TAG, H9fdfa14b._se_v1("").intern() + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {

				}
			}
			urlConnection.disconnect();
		}

		return response;
	}

	private void logResponseHeader(URLConnection httpConn) {

		try {
			String secure = httpConn.getHeaderField(H9fdfa14b._se_v1("").intern());
			DebugLogger.d(TAG, H9fdfa14b._se_v1("").intern() + secure);
		} catch (NullPointerException e) {

		}
	}

	public HttpResponse execute(String method, Map<String, String> headers, String body) {

		Map<String, String> hs = attachCachedData(headers);

		HttpResponse response = null;
		try {
			response = sendRequest(method, hs, body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
