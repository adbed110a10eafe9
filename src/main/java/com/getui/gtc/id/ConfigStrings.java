/*
 * Two constants, each built once at class load by Base64-decoding a decoded string and reading the
 * bytes in the default charset.
 */
package com.getui.gtc.id;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class ConfigStrings
{
	public static final String firstValue = new String(Base64.decode(
			StringDecoder.decode("").intern(),
			Base64.DEFAULT));
	public static final String secondValue = new String(Base64.decode(
			StringDecoder.decode("").intern(),
			Base64.DEFAULT));
}
