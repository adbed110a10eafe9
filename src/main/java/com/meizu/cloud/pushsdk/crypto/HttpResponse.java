/*
 * Holds an HTTP status code and the response text, which is null when no body was read. toString
 * renders both as a JSON object after a fixed prefix.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.H9fdfa14b;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
	private final int statusCode;
	private final String body;

	public HttpResponse(int statusCode, String body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(H9fdfa14b._se_v1("").intern(), statusCode);
			jsonObject.put(H9fdfa14b._se_v1("").intern(), body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return H9fdfa14b._se_v1("").intern() + jsonObject.toString();
	}
}
