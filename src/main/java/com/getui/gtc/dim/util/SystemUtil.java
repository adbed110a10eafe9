/*
 * Gathers device and data helpers: network and permission checks, a tagged byte encoding for
 * objects, a prefix lookup, reflective TelephonyManager calls, file byte copies, a foreground
 * check and shell-command output reading. Many methods catch Throwable, log it through LogHelper
 * and return a default instead of throwing. toBytes and fromBytes form a pair: toBytes puts a type
 * byte in front of the data and fromBytes dispatches on it, with ParcelableList carrying lists of
 * Parcelables.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.io.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SystemUtil {
    public static boolean isNetworkAvailable(Context context) {
		boolean v = false;

		try {
			// A null manager makes the next call throw; that is caught and the method returns
			// false.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H9fdfa14b._se_v1("").intern());
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				v = true;
			}
		}
		catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		return v;
	}

	public static boolean isWifiConnected(Context context) {
		boolean connected = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H9fdfa14b._se_v1("").intern());
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Type 1 is ConnectivityManager.TYPE_WIFI.
			if (ni != null && ni.getType() == 1) {
				connected = true;
			}
		} catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		return connected;
	}

	public static boolean isMobileNetwork(Context context) {
		boolean mobile = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(H9fdfa14b._se_v1("").intern());
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Type 0 is ConnectivityManager.TYPE_MOBILE.
			if (ni != null && ni.getType() == 0) {
				mobile = true;
			}
		} catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		return mobile;
	}

	public static boolean hasPermission(Context context, String permission) {
		// Starts as true, so a failing check reports the permission as granted.
		boolean granted = true;

		try {
			int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
			// 0 is PackageManager.PERMISSION_GRANTED.
			granted = result == 0;
		} catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		return granted;
	}

	/**
	 * Throws if the permission is not granted; if the check itself fails, {@code granted} decides.
	 */
	public static void requirePermission(Context context, String permission, boolean granted) {
		try {
			int result = context.getPackageManager().checkPermission(permission, context.getPackageName());
			// The caller's value is overwritten whenever the check runs, so it only decides the
			// outcome when checkPermission throws.
			granted = result == 0;
		} catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		if (!granted) {
			throw new IllegalStateException(H9fdfa14b._se_v1("").intern() + permission + H9fdfa14b._se_v1("").intern());
		}
	}

	/**
	 * The lowest byte comes first: 0x0100A8C0 yields 192, 168, 0, 1 joined by the separator; & 255
	 * strips the sign bits that >> copies down.
	 */
	public static String intToIpAddress(int ip) {
		String separator = H9fdfa14b._se_v1("").intern();
		StringBuilder builder = new StringBuilder();
		return builder.append(ip & 255).append(separator).append(ip >> 8 & 255).append(separator).append(ip >> 16 & 255).append(separator).append(ip >> 24 & 255).toString();
	}

	/**
	 * Encodes an object as a type byte (0 = Java serialization, 1 = Parcel) followed by its data.
	 */
	public static byte[] toBytes(Object object) throws Exception {
		// A lone Parcelable comes first; a list is wrapped only if its first element is
		// Parcelable, so an empty list, or one holding Serializables, falls through to Java
		// serialization.
		if (object instanceof Parcelable) {
			return parcelableToBytes((Parcelable) object);
		} else {
			if (object instanceof List) {
				List list = (List) object;
				if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
					Parcelable wrapped = new ParcelableList(list);
					return parcelableToBytes(wrapped);
				}
			}

			if (object instanceof Serializable) {
				return serializeToBytes((Serializable) object);
			} else {
				StringBuilder builder = new StringBuilder();
				// A null object also ends here, and object.getClass() then throws
				// NullPointerException.
				throw new IllegalArgumentException(builder.append(H9fdfa14b._se_v1("").intern()).append(object.getClass().getName()).toString());
			}
		}
	}

	public static Object fromBytes(byte[] bytes) throws Exception {
		// An empty array throws ArrayIndexOutOfBoundsException here.
		byte type = bytes[0];
		byte[] payload = new byte[bytes.length - 1];
		System.arraycopy(bytes, 1, payload, 0, bytes.length - 1);
		Object result;
		switch (type) {
			case 0:
				// A corrupt serialized payload yields null rather than an exception.
				result = deserializeJava(payload);
				break;
			case 1:
				Object parcelable = unpackParcelable(payload);
				if (parcelable instanceof ParcelableList) {
					// Unwraps the list, so callers get back the List they passed to toBytes.
					return ((ParcelableList) parcelable).items;
				}

				result = parcelable;
				break;
			default:
				throw new RuntimeException(H9fdfa14b._se_v1("").intern());
		}

		return result;
	}

	/**
	 * Returns the value of the first map entry whose key starts value; HashMap order is
	 * unspecified, so when two keys both match, which one wins is not fixed. Empty input, no match
	 * or an error gives the fallback.
	 */
	public static String resolvePrefix(String value) {
		String fallback = H9fdfa14b._se_v1("").intern();

		try {
			if (TextUtils.isEmpty(value)) {
				return fallback;
			} else {
				Iterator iterator = SystemUtil.prefixMap.entrySet().iterator();

				Map.Entry entry;
				do {
					if (!iterator.hasNext()) {
						return fallback;
					}

					entry = (Map.Entry) iterator.next();
				} while (!value.startsWith((String) entry.getKey()));

				return (String) entry.getValue();
			}
		} catch (Throwable e) {
			LogHelper.logWarning(e);
			return fallback;
		}
	}

	/**
	 * Reads data written by parcelableToBytes after its tag byte has been stripped.
	 */
	private static Object unpackParcelable(byte[] bytes) {
		Parcel parcel = null;

		Object result;
		try {
			parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			// unmarshall leaves the position at the end, so it must be rewound before reading.
			parcel.setDataPosition(0);
			// The app's class loader resolves the class named in the data; read errors propagate
			// after the finally block recycles the Parcel.
			result = parcel.readParcelable(GtcProvider.context().getClassLoader());
		} finally {
			if (parcel != null) {
				parcel.recycle();
			}

		}
		return result;
	}

	/**
	 * Calls a TelephonyManager method by name with one int argument; a missing service or a
	 * negative index returns null without calling anything.
	 */
	public static Object invokeTelephonyMethod(int index, String methodName, Context context) {
		Object result = null;

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(H9fdfa14b._se_v1("").intern());
			if (tm != null && index >= 0) {
				Class tmClass = tm.getClass();
				Class[] paramTypes = getMethodParameterTypes(methodName);
				// index is boxed to Integer; if the found parameter types do not take exactly one
				// int, invoke throws and null is returned.
				result = tmClass.getMethod(methodName, paramTypes).invoke(tm, index);
			}
		} catch (Throwable e) {
			LogHelper.logWarning(e);
		}

		return result;
	}

	/**
	 * Scans the declared methods for the name and stops at the first overload that has parameters;
	 * otherwise the last match's empty array is kept, and null is returned if nothing matches.
	 */
	private static Class[] getMethodParameterTypes(String name) {
		Class[] pvt = null;

		try {
			Method[] methods = TelephonyManager.class.getDeclaredMethods();

			for (int i = 0; i < methods.length; ++i) {
				if (name.equals(methods[i].getName())) {
					pvt = methods[i].getParameterTypes();
					if (pvt.length > 0) {
						break;
					}
				}
			}
		} catch (Throwable th) {
			LogHelper.logWarning(th);
		}

		return pvt;
	}

	/**
	 * Any failure, including a bad stream header, is logged and gives null; both streams are
	 * closed either way.
	 */
	private static Object deserializeJava(byte[] bytes) {
		Object result = null;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		ObjectInputStream objectStream = null;

		try {
			objectStream = new ObjectInputStream(byteStream);
			result = objectStream.readObject();
		} catch (Throwable e) {
			LogHelper.logWarning(e);
			result = null;
		} finally {
			try {
				byteStream.close();
			} catch (Throwable ignored) {
			}

			if (objectStream != null) {
				try {
					objectStream.close();
				} catch (Throwable ignored) {
				}
			}

		}

		return result;
	}

	/**
	 * Exceptions propagate after both streams are closed; the 521-byte buffer only sets the chunk
	 * size.
	 */
	public static byte[] readFileBytes(File file) throws Exception {
		FileInputStream in = null;
		ByteArrayOutputStream out = null;

		byte[] result;
		try {
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[521];

			int read;
			while (true) {
				if ((read = in.read(buffer)) == -1) {
					out.flush();
					result = out.toByteArray();
					break;
				}

				out.write(buffer, 0, read);
			}
		} finally {
			IOUtils.safeClose(in);
			IOUtils.safeClose(out);
		}

		return result;
	}

	/**
	 * Only a null array gives false; I/O failures throw instead, and an existing file is
	 * overwritten, not appended.
	 */
	public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {
		boolean written;
		if (bytes == null) {
			written = false;
		} else {
			ByteArrayInputStream in = null;
			FileOutputStream out = null;

			try {
				in = new ByteArrayInputStream(bytes);
				out = new FileOutputStream(file);
				byte[] buffer = new byte[521];

				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				out.flush();
			} finally {
				IOUtils.safeClose(in);
				IOUtils.safeClose(out);
			}

			written = true;
		}

		return written;
	}

	private static byte[] parcelableToBytes(Parcelable parcelable) {
		Parcel parcel = null;

		byte[] result;
		try {
			parcel = Parcel.obtain();
			// writeParcelable writes the class name before the data, which readParcelable in
			// unpackParcelable needs.
			parcel.writeParcelable(parcelable, 0);
			byte[] marshalled = parcel.marshall();
			result = new byte[marshalled.length + 1];
			// Tag 1 marks Parcel data for fromBytes.
			result[0] = 1;
			System.arraycopy(marshalled, 0, result, 1, marshalled.length);
		} finally {
			if (parcel != null) {
				parcel.recycle();
			}

		}

		return result;
	}

	private static byte[] serializeToBytes(Serializable serializable) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream objectStream = null;

		byte[] result;
		try {
			objectStream = new ObjectOutputStream(byteStream);
			objectStream.writeObject(serializable);
			byte[] serialized = byteStream.toByteArray();
			result = new byte[serialized.length + 1];
			// Tag 0 marks Java serialization for fromBytes.
			result[0] = 0;
			System.arraycopy(serialized, 0, result, 1, serialized.length);
		} finally {
			try {
				byteStream.close();
			} catch (Throwable ignored) {
			}

			if (objectStream != null) {
				try {
					objectStream.close();
				} catch (Throwable ignored) {
				}
			}

		}

		return result;
	}

	public static PackageInfo getPackageInfo2(Context context, String packageName) {
		PackageInfo info = null;

		try {
			// 132 is GET_META_DATA (128) | GET_SERVICES (4); a missing package or any error
			// returns null.
			info = context.getPackageManager().getPackageInfo(packageName, 132);
		} catch (Throwable e) {
			LogHelper.logWarning(e);
			info = null;
		}

		return info;
	}

	public static boolean isAppInForeground(Context ctx) {
		try {
			// A null manager or a null process list gives false.
			ActivityManager am = (ActivityManager) ctx.getSystemService(H9fdfa14b._se_v1("").intern());
			if (am != null) {
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				if (processes == null) {
					return false;
				}
				Iterator iterator = processes.iterator();

				while (iterator.hasNext()) {
					ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
					// Only a process whose name equals the package name counts, so other processes
					// of the app are ignored.
					if (processInfo.processName.equals(ctx.getPackageName())) {
						// 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
						if (processInfo.importance == 100) {
							return true;
						}
					}
				}
			}
		} catch (Throwable th) {
			LogHelper.logError(th);
		}
		return false;
	}

	/**
	 * Runs a fixed shell command and scans its output; a row must contain one of two markers and
	 * not a third, and must split into at least six fields. Field 0 is matched against ip
	 * case-insensitively, and field 4, with some characters removed, is returned. No match or any
	 * error gives an empty string.
	 */
	public static String getMacByIp(String ip) {

		if (TextUtils.isEmpty(ip) || H9fdfa14b._se_v1("").intern().equalsIgnoreCase(ip)) {
			return "";
		}

		BufferedReader reader = null;
		Process exec = null;
		int line = 0;

		try {
			String cmd = H9fdfa14b._se_v1("").intern();
			exec = Runtime.getRuntime().exec(cmd);
			reader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			while (true) {
				String str = reader.readLine();
				if (str == null) {
					break;
				}

				try {
					if ((str.contains(H9fdfa14b._se_v1("").intern())
							|| str.contains(H9fdfa14b._se_v1("").intern())) &&
							!str.contains(H9fdfa14b._se_v1("").intern())) {
						String[] strArr = str.split(H9fdfa14b._se_v1("").intern());
						if (strArr.length < 6) {
							continue;
						}
						// at most 257 matching rows are examined
						if (line <= 256) {
							line++;
							String mac = strArr[4].replaceAll(H9fdfa14b._se_v1("").intern(), "");
							if (ip.equalsIgnoreCase(strArr[0])) {
								return mac;
							}
						} else {
							break;
						}
					} else {
						continue;
					}
				} catch (Throwable throwable) {
					LogHelper.logWarning(throwable);
				}
			}
		} catch (Throwable throwable) {
			LogHelper.logWarning(throwable);
		} finally {
			// Runs on every exit, including the early return, so the reader is closed and the
			// process destroyed.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogHelper.logWarning(e);
				}
			}
			if (exec != null) {
				try {
					exec.destroy();
				} catch (Throwable th) {
					LogHelper.logWarning(th);
				}
			}
		}
		return "";
	}

	public static String execCommand(String cmd, String defRs) {
		// The command is two fixed strings followed by cmd.
		StringBuilder sb = new StringBuilder(H9fdfa14b._se_v1("").intern());
		sb.append(H9fdfa14b._se_v1("").intern());
		sb.append(cmd);
		try {
			Process exec = Runtime.getRuntime().exec(sb.toString());
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
			String str = "";
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					return str;
				}
				// Lines are joined with no separator; no output gives an empty string, and defRs
				// is returned only when an Exception is thrown.
				str = str + readLine;
			}
		} catch (Exception unused) {
			return defRs;
		}
	}

	// prefix -> value lookup used by resolvePrefix
	private static final Map<String, String> prefixMap = new HashMap<String, String>() {
		{
			String firstKey = H9fdfa14b._se_v1("").intern();
			String firstValue = H9fdfa14b._se_v1("").intern();
			put(firstKey, firstValue);
			put(H9fdfa14b._se_v1("").intern(), firstValue);
			put(H9fdfa14b._se_v1("").intern(), firstValue);
			put(H9fdfa14b._se_v1("").intern(), firstValue);
			String secondKey = H9fdfa14b._se_v1("").intern();
			String secondValue = H9fdfa14b._se_v1("").intern();
			put(secondKey, secondValue);
			put(H9fdfa14b._se_v1("").intern(), secondValue);
			put(H9fdfa14b._se_v1("").intern(), secondValue);
			String thirdKey = H9fdfa14b._se_v1("").intern();
			String thirdValue = H9fdfa14b._se_v1("").intern();
			put(thirdKey, thirdValue);
			put(H9fdfa14b._se_v1("").intern(), thirdValue);
			put(H9fdfa14b._se_v1("").intern(), thirdValue);
			put(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
			put(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
		}
	};
}
