/*
 * Keeps the push core's persistent settings and identity values in static fields of CoreConstants
 * and mirrors them into integer-keyed rows of a SQLite table. loadFromDatabase first recovers the
 * encryption key, then scans every row, decrypting the blob-typed keys and reading the rest as
 * text. After the scan it fills gaps from CacheFile or by generating new values. Each public
 * setter updates its CoreConstants field at once and submits a DbTask to TaskScheduler that writes
 * the row later, so memory is current before the database is. A decoded placeholder string marks
 * "no value" on disk and is turned into null or zero on load.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;
import com.igexin.push.dispatch.DispatchConfig;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.push.task.PollingTimerTask;
import com.igexin.push.util.ByteUtils;
import com.igexin.push.util.CacheFile;
import com.igexin.push.util.DeviceInfo;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton obtained through getInstance. The state it manages lives in CoreConstants statics, so
 * the instance itself carries only resaveRequired.
 */
public class PushConfigStore implements CacheStore {
	public static final String LOG_TAG = "";
	/**
	 * Integer ids of rows in the key/value table. loadFromDatabase's switch and several load and
	 * save calls use the same numbers as literals, so an id must not change here alone.
	 */
	private static final int KEY_FLAGGED_VALUE_PRO = 50;
	private static final int KEY_PUSH_VALUE = 30;
	private static final int KEY_PUSH_VALUE_PRO = 31;
	private static final int KEY_SECONDARY_VALUE = 22;
	private static final int KEY_SECONDARY_VALUE_PRO = 23;
	private static final int KEY_DEVICE_TOKEN = 51;
	private static final int KEY_EXTRA_VALUE = 52;
	/**
	 * Assigned once under the class lock; volatile makes the fully built object visible to threads
	 * that read it without taking the lock.
	 */
	private static volatile PushConfigStore instance;
	private static final int KEY_TRUST_WINDOW = 1;
	private static final int KEY_ALIAS = 2;
	private static final int KEY_DEVICE_ID = 3;
	private static final int KEY_DEBUG = 4;
	private static final int KEY_RETRY_INTERVAL = 6;
	private static final int KEY_POLL_INTERVAL = 8;
	private static final int KEY_QUOTA = 11;
	private static final int KEY_REPORT_INTERVAL = 12;
	private static final int KEY_TOKEN = 13;
	private static final int KEY_LOCAL_TOKEN = 14;
	private static final int KEY_SDK_ENABLED = 15;
	private static final int KEY_CONFIG_VERSION = 16;
	private static final int KEY_DESCRIPTOR = 17;
	private static final int KEY_LIMIT = 18;
	private static final int KEY_ENDPOINT = 19;
	private static final int KEY_SESSION_ID = 20;
	private static final int KEY_SYNC_TIME = 21;
	private static final int KEY_ENCRYPTION_KEY = 25;
	private static final int KEY_LAST_TOKEN_REPORT_TIME = 32;
	private static final int KEY_DISPATCH_FLAG = 40;
	private static final int KEY_GROUP = 46;
	private static final int KEY_MAX_CONNECTIONS = 47;
	private static final int KEY_HOST = 48;
	private static final int KEY_FLAGGED_VALUE = 49;
	// when set, the next load writes all identity values back to the database
	public boolean resaveRequired;

	private PushConfigStore() {
	}

	/**
	 * Double-checked locking: the unlocked check avoids synchronizing once the instance exists,
	 * and the second check inside the lock stops two threads that both saw null from each creating
	 * one.
	 */
	public static PushConfigStore getInstance() {
		if (instance == null) {
			synchronized (PushConfigStore.class) {
				if (instance == null) {
					instance = new PushConfigStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Writes value unchanged under key through SQLiteDatabase.replace, so callers must encrypt
	 * beforehand. readBlob and loadFromDatabase decrypt these rows with CryptoUtils.decrypt and
	 * CoreConstants.encryptionKey.
	 */
	public static void saveBlob(SQLiteDatabase database, int key, byte[] value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(StringDecoder._se_v1("").intern(), Integer.valueOf(key));
		contentValues.put(StringDecoder._se_v1("").intern(), value);
		database.replace(StringDecoder._se_v1("").intern(), null, contentValues);
	}

	/**
	 * Overwrites the trust window and session id but keeps an alias that is already set. It then
	 * queues syncToRemote to persist alias, window and session, and returns whether that task was
	 * accepted.
	 */
	private boolean updateIdentity(String sessionId, String alias, long trustWindow) {
		CoreConstants.trustWindow = trustWindow;
		if (TextUtils.isEmpty(CoreConstants.alias)) {
			CoreConstants.alias = alias;
		}
		CoreConstants.sessionId = sessionId;
		return syncToRemote();
	}

	/**
	 * Needs CoreConstants.encryptionKey loaded first, since every hit is decrypted with it.
	 * Returns null when no row matches or when the query or decryption throws an Exception. Any
	 * other Throwable closes the cursor and is rethrown.
	 */
	public static byte[] readBlob(SQLiteDatabase database, int i) {
		byte[] data = null;
		String column = StringDecoder._se_v1("").intern();
		Cursor cursor = null;
		try {
			// The selection is the decoded prefix with the key number appended as text; for key
			// 20, "20" follows the prefix. No selection arguments are bound.
			cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern().concat(String.valueOf(i)), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				data = CryptoUtils.decrypt(cursor.getBlob(cursor.getColumnIndex(column)), CoreConstants.encryptionKey);
				if (cursor != null) {
					cursor.close();
				}
				return data;
			} else if (cursor != null) {
				cursor.close();
				return null;
			} else {
				return null;
			}
		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
				return null;
			}
			return null;
		} catch (Throwable throwable) {
			if (cursor != null) {
				cursor.close();
			}
			throw throwable;
		}
	}

	/**
	 * Same lookup as readBlob, but the column is returned as plain text with no decryption. It
	 * yields null on no row or on an Exception.
	 */
	public static String readString(SQLiteDatabase database, int key) {
		String string = null;
		String column = StringDecoder._se_v1("").intern();
		Cursor cursor = null;
		try {
			cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern().concat(String.valueOf(key)), null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				string = cursor.getString(cursor.getColumnIndex(column));
				if (cursor != null) {
					cursor.close();
				}
				return string;
			} else if (cursor != null) {
				cursor.close();
				return null;
			} else {
				return null;
			}
		} catch (Exception ex) {
			if (cursor != null) {
				cursor.close();
				return null;
			}
			return null;
		} catch (Throwable throwable) {
			if (cursor != null) {
				cursor.close();
			}
			throw throwable;
		}
	}

	/**
	 * Package-private text counterpart of saveBlob. Writing a null value leaves a row that
	 * loadFromDatabase skips, because both its blob and string come back null, so the in-memory
	 * field keeps whatever it held.
	 */
	static void saveString(SQLiteDatabase database, int key, String value) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(StringDecoder._se_v1("").intern(), Integer.valueOf(key));
		contentValues.put(StringDecoder._se_v1("").intern(), value);
		database.replace(StringDecoder._se_v1("").intern(), null, contentValues);
	}

	/**
	 * Must run before any blob read. It queries the key row and, when that is missing or
	 * unreadable, derives a key so that CoreConstants.encryptionKey is non-null afterwards.
	 */
	public static void loadEncryptionKey(SQLiteDatabase database) {
		String column = StringDecoder._se_v1("").intern();
		Cursor cursor = null;
		try {
			cursor = database.query(StringDecoder._se_v1("").intern(), new String[]{column}, StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				// The stored key is wrapped with a digest of the package name, the same wrapping
				// saveToDatabase and loadFromDatabase use when they write key 25.
				CoreConstants.encryptionKey = new String(CryptoUtils.decrypt(cursor.getBlob(cursor.getColumnIndex(column)),
						ByteCodec.digest(AppContext.context.getPackageName())));
			}
		} catch (Exception exception) {
			// falls back to the default key below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached when no row exists, decryption failed or the query threw. A key already present
		// in CoreConstants is kept; otherwise the digest of appId is used, or of a decoded default
		// when appId is null.
		if (CoreConstants.encryptionKey == null) {
			CoreConstants.encryptionKey = ByteCodec.digest(CoreConstants.appId == null ? StringDecoder._se_v1("").intern() : CoreConstants.appId);
		}
		DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern());
	}

	/**
	 * Loads the key and each identity value with a separate query instead of one table scan.
	 * Unlike loadFromDatabase, it neither fills gaps nor writes anything, and it leaves
	 * resaveRequired set for the next loadFromDatabase.
	 */
	private void loadSettings(SQLiteDatabase database) {
		// write everything back on the next load
		resaveRequired = true;

		// 从数据库中载入加密key
		loadEncryptionKey(database);
		// load信任时间戳
		byte[] data = readBlob(database, PushConfigStore.KEY_TRUST_WINDOW);
		String str = StringDecoder._se_v1("").intern();
		if (data != null) {
			String time = new String(data);
			try {
				// A value that fails to parse leaves trustWindow unchanged, whereas
				// loadFromDatabase resets it to 0 in that case.
				CoreConstants.trustWindow = time.equals(str) ? 0 : Long.parseLong(time);
			} catch (Exception exception) {
			}
			DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + CoreConstants.trustWindow);
		}
		// load sess_id
		byte[] sessid = readBlob(database, PushConfigStore.KEY_SESSION_ID);
		if (sessid != null) {
			String sid = new String(sessid);
			// The placeholder on disk becomes null in both the current and the last session id.
			if (sid.equals(str)) {
				sid = null;
			}
			CoreConstants.sessionId = sid;
			CoreConstants.lastSessionId = sid;
			DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + CoreConstants.lastSessionId);
		}
		// load设备id
		String devId = readString(database, PushConfigStore.KEY_DEVICE_ID);
		// An empty or missing row keeps the deviceId already in memory; only a non-empty row
		// replaces it, and the placeholder clears it.
		if (!TextUtils.isEmpty(devId)) {
			if (devId.equals(str)) {
				devId = null;
			}
			CoreConstants.deviceId = devId;
		}
		String dd = CoreConstants.deviceId;
		// load alias
		loadAlias(database);
		// load group
		loadGroup(database);
		// load host
		loadHost(database);
		// load device token
		String deviceToken = readString(database, KEY_DEVICE_TOKEN);
		if (!TextUtils.isEmpty(deviceToken)) {
			if (deviceToken.equals(str)) {
				deviceToken = null;
			}
			CoreConstants.deviceToken = deviceToken;
		}
	}

	/**
	 * Assembles a new device id into CoreConstants.deviceId and always overwrites the previous
	 * one; it does not save it, and callers persist it themselves.
	 */
	public static void buildDeviceId() {
		String auxiliary = CoreConstants.appId;
		String logPrefix = StringDecoder._se_v1("").intern();
		// An appId longer than 8 characters is used as the middle part directly. A null, empty or
		// shorter one is replaced by a generated value behind a decoded prefix.
		if (TextUtils.isEmpty(auxiliary) || auxiliary.length() <= 8) {
			String prefix = StringDecoder._se_v1("").intern();
			// Below API level 26 the cached device value from DeviceInfo is used. From 26 on, a
			// digest of random digits, the device seed and a random UUID is used instead.
			if (Build.VERSION.SDK_INT < 26) {
				auxiliary = prefix + DeviceInfo.getCachedValue3();
			} else {
				try {
					auxiliary = prefix + ByteCodec
							.digest(randomDigits() + CoreConstants.deviceSeed + UUID.randomUUID());
				} catch (Throwable e) {
					DebugLog.log(LOG_TAG + logPrefix + e.toString());
					auxiliary = prefix + randomDigits();
				}
			}
		}

		// Layout is decoded prefix, middle part, decoded separator, then the current time in
		// milliseconds.
		CoreConstants.deviceId = StringDecoder._se_v1("").intern() + auxiliary
				+ StringDecoder._se_v1("").intern() + System.currentTimeMillis();

		// Ids of 64 characters or more are cut to their first 62; a 70-character id keeps
		// characters 0 to 61, while a 63-character id stays as it is.
		if (CoreConstants.deviceId.length() >= 64) {
			try {
				CoreConstants.deviceId = CoreConstants.deviceId.substring(0, 62);
			} catch (Throwable e) {
				DebugLog.log(LOG_TAG + logPrefix + e.toString());
			}
		}
	}

	/**
	 * Reads key 2, the KEY_ALIAS row. An empty row leaves the alias untouched, and the placeholder
	 * clears it to null.
	 */
	private static void loadAlias(SQLiteDatabase database) {
		String value = readString(database, 2);
		if (TextUtils.isEmpty(value)) {
			return;
		}
		CoreConstants.alias = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
	}

	// 轮询间隔
	private boolean setReportTimeOrPoll(long interval) {
		// Acts only when the interval differs from the current one, then submits
		// SetPollIntervalTask for this store. It returns false for an unchanged value, otherwise
		// the scheduler's result.
		if (interval != CoreConstants.pollInterval) {
			CoreConstants.pollInterval = interval;
			return TaskScheduler.getInstance().submit(new SetPollIntervalTask(this), false, true);
		}
		return false;
	}

	/**
	 * Unlike the other setters, this one returns true for any change regardless of whether the
	 * scheduler accepted DbUploadCallback.
	 */
	private boolean setReportInterval(long interval) {
		if (CoreConstants.reportInterval == interval)
			return false;
		CoreConstants.reportInterval = interval;
		TaskScheduler.getInstance().submit(new DbUploadCallback(this), false, true);
		return true;
	}

	/**
	 * Has no equality check, so every call, including one with null, reassigns the field and
	 * queues a StoreTask carrying the value.
	 */
	private boolean setExtraValue(String str) {
		CoreConstants.extraValue = str;
		return TaskScheduler.getInstance().submit(new StoreTask(this, str), false, true);
	}

	private void postSync() {
		TaskScheduler.getInstance().submit(new PostSyncTask(this), false, true);
	}

	/**
	 * Same rule as loadAlias for key 46: empty keeps the current group, and the placeholder
	 * becomes null.
	 */
	private static void loadGroup(SQLiteDatabase database) {
		String value = readString(database, 46);
		if (TextUtils.isEmpty(value))
			return;
		CoreConstants.group = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
	}

	/**
	 * Queues SetVersionTask only when the version actually changes; an equal version returns false
	 * with no task submitted.
	 */
	private boolean setConfigVersion(long version) {
		if (CoreConstants.configVersion == version)
			return false;
		CoreConstants.configVersion = version;
		return TaskScheduler.getInstance().submit(new SetVersionTask(this), false, true);
	}

	/**
	 * Encrypts through ByteUtils using the platform default charset, not
	 * CoreConstants.encryptionKey. A null str throws here.
	 */
	private static byte[] encode(String str) {
		return ByteUtils.encrypt(str.getBytes());
	}

	/**
	 * Saves the cache state, then rewrites the external file only when its stored alias is missing
	 * or 5 characters or fewer. For example, "abc" is rewritten while "abcdef" is left alone.
	 */
	private static void syncCacheFile() {
		CacheFile.saveState();
		String cachedAlias = CacheFile.readExternalFile();
		if (cachedAlias == null || cachedAlias.length() <= 5) {
			CacheFile.writeExternalFile();
		}
	}

	/**
	 * Same rule as loadAlias for KEY_HOST.
	 */
	private static void loadHost(SQLiteDatabase database) {
		String value = readString(database, KEY_HOST);

		if (TextUtils.isEmpty(value)) {
			return;
		}

		CoreConstants.host = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
	}

	/**
	 * The queued task writes the field as it is when the task runs, not the argument. A later
	 * change made before the task executes is what lands in the row.
	 */
	private boolean setLastTokenReportTime(long time) {
		if (CoreConstants.lastTokenReportTime == time) {
			return false;
		}
		CoreConstants.lastTokenReportTime = time;
		// 存入数据库
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_LAST_TOKEN_REPORT_TIME, String.valueOf(CoreConstants.lastTokenReportTime));
			}
		}, false, true);
	}

	/**
	 * Null or empty endpoints are ignored and return false. Any other value is stored and queued
	 * even when it equals the current one.
	 */
	private boolean setEndpoint(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		CoreConstants.endpoint = str;
		return TaskScheduler.getInstance().submit(new SetEndpointTask(this), false, true);
	}

	/**
	 * Builds 15 characters, each a digit from 0 to 9 and with leading zeros possible, from a
	 * Random seeded by the absolute value of another Random's long.
	 */
	private static String randomDigits() {
		StringBuilder stringBuilder = new StringBuilder();
		long nextLong = new Random().nextLong();
		Random random = new Random(Math.abs(nextLong));
		for (int i = 0; i < 15; i++) {
			stringBuilder.append(random.nextInt(10));
		}
		return stringBuilder.toString();
	}

	/**
	 * Same rule as the device id step in loadSettings: empty keeps the current value, and the
	 * placeholder clears it.
	 */
	private static void loadDeviceId(SQLiteDatabase database) {
		String devId = readString(database, PushConfigStore.KEY_DEVICE_ID);
		if (!TextUtils.isEmpty(devId)) {
			if (devId.equals(StringDecoder._se_v1("").intern())) {
				devId = null;
			}
			CoreConstants.deviceId = devId;
		}
		String dida = CoreConstants.deviceId;
	}

	/**
	 * Has no equality or null check; the token is assigned and SetDeviceTokenTask is queued every
	 * time.
	 */
	private boolean setDeviceToken(String str) {
		CoreConstants.deviceToken = str;
		return TaskScheduler.getInstance().submit(new SetDeviceTokenTask(this), false, true);
	}

	/**
	 * Builds a new device id and clears the stored session.
	 */
	private static void resetSession() {
		// Order matters here: a new device id is built before SessionTask captures it, and
		// resetIdentity then clears the window and session and persists them.
		String str = CoreConstants.sessionId;
		DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + CoreConstants.sessionId);

		CoreConstants.deviceId = null;
		buildDeviceId();
		PushConfigStore store = getInstance();
		String deviceId = CoreConstants.deviceId;
		// The id is read into a local so the task gets the value built just above, not whatever
		// the field holds when the task runs.
		TaskScheduler.getInstance().submit(new SessionTask(store, deviceId), false, true);

		getInstance().resetIdentity();
		// Resets the connection attempt counter and stamps the network check with the current
		// elapsed realtime, so later elapsed-time comparisons start from this reset.
		CoreConstants.connectAttempts = 0;
		NetworkCheckTask.getInstance().lastElapsedRealtime = SystemClock.elapsedRealtime();
	}

	/**
	 * Parses the stored trust window. A parse failure keeps the previous value, and the log line
	 * is written whenever a row was found.
	 */
	private static void loadWindow(SQLiteDatabase database) {
		byte[] window = readBlob(database, PushConfigStore.KEY_TRUST_WINDOW);
		if (window != null) {
			String str = new String(window);
			try {
				CoreConstants.trustWindow = str.equals("") ? 0 : Long.parseLong(str);
			} catch (Exception exception) {
			}
			DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + CoreConstants.trustWindow);
		}
	}

	/**
	 * Expects a non-null token, since equals is called on it. Returns false when it is unchanged;
	 * otherwise it queues SetTokenTask and returns true even if the scheduler refused the task.
	 */
	private boolean setToken(String str) {
		if (str.equals(CoreConstants.token))
			return false;
		CoreConstants.token = str;
		TaskScheduler.getInstance().submit(new SetTokenTask(this), false, true);
		return true;
	}

	/**
	 * Sets both the current and last session id from key 20, with the placeholder becoming null.
	 */
	private static void loadSessionId(SQLiteDatabase database) {
		byte[] data = readBlob(database, PushConfigStore.KEY_SESSION_ID);
		if (data != null) {
			String str = new String(data);
			if (str.equals(StringDecoder._se_v1("").intern())) {
				str = null;
			}
			CoreConstants.sessionId = str;
			CoreConstants.lastSessionId = str;
			DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + str);
		}
	}

	/**
	 * Queues SessionTask for the given string without touching any CoreConstants field.
	 */
	private boolean submitSession(String str) {
		return TaskScheduler.getInstance().submit(new SessionTask(this, str), false, true);
	}

	/**
	 * Full load: key first, then one ordered scan of all rows into CoreConstants, then recovery of
	 * missing values from CacheFile or by generation, and finally a write-back when resaveRequired
	 * is set.
	 */
	@Override
	public final void loadFromDatabase(SQLiteDatabase database) {
		String str = StringDecoder._se_v1("").intern();

		// Must come before the scan, because blob rows below are decrypted with the key this sets.
		loadEncryptionKey(database);

		Cursor query = null;
		try {
			// Reads the key column and the value column for every row. Column 0 is the integer key
			// and column 1 is the value.
			query = database.query(StringDecoder._se_v1("").intern(),
					new String[] { StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").intern() },
					null, null, null, null, StringDecoder._se_v1("").intern());
			if (query != null) {
				while (query.moveToNext()) {
					int i = query.getInt(0);
					String string = null;
					byte[] blob = null;
					try {
						// These keys hold encrypted blobs; every other key holds plain text. A new
						// key must be added here if it is stored with saveBlob.
						if (i == KEY_TRUST_WINDOW || i == KEY_LOCAL_TOKEN || i == KEY_ENDPOINT || i == KEY_SESSION_ID
								|| i == KEY_ENCRYPTION_KEY || i == KEY_SECONDARY_VALUE
								|| i == KEY_SECONDARY_VALUE_PRO || i == PushConfigStore.KEY_PUSH_VALUE_PRO
								|| i == PushConfigStore.KEY_PUSH_VALUE
								|| i == KEY_FLAGGED_VALUE || i == PushConfigStore.KEY_FLAGGED_VALUE_PRO) {
							blob = query.getBlob(1);
							if (blob != null) {
								blob = CryptoUtils.decrypt(blob, CoreConstants.encryptionKey);
							}
						} else {
							string = query.getString(1);
						}
					} catch (Throwable e) {
						// A row whose value cannot be read or decrypted is logged and skipped, and
						// the scan continues with the next row.
						DebugLog.log(
								LOG_TAG + StringDecoder._se_v1("").intern() + e.toString());
						continue;
					}
					// Skips rows whose value is null so each case can dereference its blob or
					// string. A blob key always leaves string null and a text key always leaves
					// blob null.
					if (!(blob == null && string == null)) {
						switch (i) {
							// Any trust window that fails to parse becomes 0, which later triggers
							// the CacheFile fallback.
							case 1:
								String windowText = new String(blob);
								try {
									CoreConstants.trustWindow = windowText.equals(str) ? 0 : Long.parseLong(windowText);
								} catch (Exception exception) {
									CoreConstants.trustWindow = 0;
								}
								break;
							case 2:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.alias = string;
								break;
							case 3:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.deviceId = string;
								break;
							case 4:
								// Debug is on only when the text is not the placeholder and parses
								// as "true"; anything else turns it off.
								boolean equals = !string.equals(str) && Boolean.parseBoolean(string);
								CoreConstants.debugEnabled = equals;
								break;
							case 6:
								// Numeric cases other than case 1 do not catch parse errors. A
								// NumberFormatException reaches the outer catch and ends the scan,
								// so rows after it are not read.
								CoreConstants.retryInterval = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 8:
								CoreConstants.pollInterval = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 11:
								CoreConstants.quota = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 12:
								CoreConstants.reportInterval = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 13:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.token = string;
								break;
							case 14:
								// No placeholder check is made here; the local token is validated
								// after the scan at the step that regenerates it.
								CoreConstants.localToken = new String(blob);
								break;
							case 15:
								// The placeholder leaves sdkEnabled as it was instead of forcing
								// it to false.
								if (!string.equals(str)) {
									CoreConstants.sdkEnabled = Boolean.parseBoolean(string);
									boolean booleanValue = CoreConstants.debugEnabled;
									break;
								}
								break;
							case 16:
								CoreConstants.configVersion = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 17:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.descriptor = string;
								break;
							case 18:
								CoreConstants.limit = string.equals(str) ? 0 : Integer.parseInt(string);
								break;
							case 19:
								String endpointValue = new String(blob);
								if (endpointValue.equals(str)) {
									endpointValue = null;
								}
								CoreConstants.endpoint = endpointValue;
								break;
							case 20: {
								String sessionValue = new String(blob);
								if (sessionValue.equals(str)) {
									sessionValue = null;
								}
								CoreConstants.lastSessionId = sessionValue;
								CoreConstants.sessionId = sessionValue;
								break;
							}
							case 21:
								CoreConstants.syncTime = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 22:
								String secondary = new String(blob);
								if (secondary.equals(str)) {
									secondary = null;
								}
								CoreConstants.secondaryValue = secondary;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.secondaryValue);
								break;
							case 23:
								String secondaryPro = new String(blob);
								if (secondaryPro.equals(str)) {
									secondaryPro = null;
								}
								CoreConstants.secondaryValuePro = secondaryPro;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.secondaryValuePro);
								break;
							case 25:
								// The encryption key row is handled by loadEncryptionKey before
								// the scan, so it is skipped here.
								break;
							case 30:
								String push = new String(blob);
								if (push.equals(str)) {
									push = null;
								}
								CoreConstants.pushValue = push;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.pushValue);
								break;
							case 31:
								String pushPro = new String(blob);
								if (pushPro.equals(str)) {
									pushPro = null;
								}
								CoreConstants.pushValuePro = pushPro;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.pushValuePro);
								break;
							case 32:
								CoreConstants.lastTokenReportTime = string.equals(str) ? 0 : Long.parseLong(string);
								break;
							case 40: {
								// Sets the dispatch switch from the stored flag and starts polling
								// when it is on. A stored "false" does not stop polling that is
								// already running.
								boolean enabled = false;
								if (!string.equals(str) && Boolean.parseBoolean(string)) {
									enabled = true;
								}
								DispatchConfig.Settings.getInstance().enabled = enabled;
								DebugLog.log(StringDecoder._se_v1("").intern() + enabled);
								if (enabled) {
									PollingTimerTask.SingletonHolder.getInstance().startPolling();
								}
								break;
							}
							case 46:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.group = string;
								break;
							case 47:
								CoreConstants.maxConnections = string.equals(str) ? 0 : Integer.parseInt(string);
								break;
							case 48:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.host = string;
								break;
							case 49: {
								String flagged = new String(blob);
								if (flagged.equals(str)) {
									flagged = null;
								}
								CoreConstants.flaggedValue = flagged;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.flaggedValue);
								break;
							}
							case 50: {
								String flaggedPro = new String(blob);
								if (flaggedPro.equals(str)) {
									flaggedPro = null;
								}
								CoreConstants.flaggedValuePro = flaggedPro;
								DebugLog.log(LOG_TAG + StringDecoder._se_v1(
										"").intern() + CoreConstants.flaggedValuePro);
								break;
							}
							case 51:
								if (string.equals(str)) {
									string = null;
								}
								CoreConstants.deviceToken = string;
								break;
							case 52:
								// Compares in the reverse direction, so a null string here would
								// not throw.
								if (str.equals(string)) {
									string = null;
								}
								CoreConstants.extraValue = string;
								break;
						}
					}
				}

				// Closes the cursor and nulls the reference so the finally block does not close it
				// twice.
				if (query != null) {
					query.close();
					query = null;
				}
			}
		} catch (Exception e) {

		} finally {
			if (query != null) {
				query.close();
			}
		}

		// A zero trust window is recovered from the cache file; a non-zero cached value is adopted
		// and written back as key 1.
		if (CoreConstants.trustWindow == 0) {
			long cachedWindow = CacheFile.readTimestamp();
			if (cachedWindow != 0) {
				CoreConstants.trustWindow = cachedWindow;
				saveBlob(database, 1, ByteUtils.encrypt(String.valueOf(cachedWindow).getBytes()));
			}
		}
		// A missing session id is taken from the cache file when it has one, and that value is
		// saved to key 20.
		if (CoreConstants.sessionId == null) {
			String cachedSessionId = CacheFile.readUserId();
			if (cachedSessionId != null) {
				CoreConstants.lastSessionId = cachedSessionId;
				CoreConstants.sessionId = cachedSessionId;
				saveBlob(database, 20, ByteUtils.encrypt(CoreConstants.sessionId.getBytes()));
			}
		}

		/**
		 * 如果windows不为null 但是sessid为null 重生成一个新新的
		 */
		if (CoreConstants.sessionId == null && CoreConstants.trustWindow != 0) {
			// With a trust window but still no session, the last session id becomes a digest of
			// the window text, and updateSession builds the session from it. For window 12345, the
			// digest of "12345" is used.
			CoreConstants.lastSessionId = ByteCodec.digest(String.valueOf(CoreConstants.trustWindow));
			CoreConstants.updateSession(CoreConstants.trustWindow);
			saveBlob(database, 20, ByteUtils.encrypt(CoreConstants.sessionId.getBytes()));
		}

		// The session is rejected when it equals the placeholder, or when it is non-null and fails
		// the decoded pattern; the && binds before the ||.
		String session_id = CoreConstants.sessionId;
		/**
		 * 检查sessid是否合格
		 */
		if (StringDecoder._se_v1("").intern().equals(session_id) || CoreConstants.sessionId != null
				&& !CoreConstants.sessionId.matches(StringDecoder._se_v1("").intern())) {
			// A rejected session is rebuilt from the trust window when one exists. Otherwise
			// window and last session are cleared and the session is set to the placeholder.
			if (CoreConstants.trustWindow != 0) {
				getInstance().setSessionId(CoreConstants.trustWindow);
				CoreConstants.lastSessionId = CoreConstants.sessionId;
				CacheFile.saveState();
			} else {
				CoreConstants.lastSessionId = null;
				CoreConstants.sessionId = str;
				CoreConstants.trustWindow = 0;
			}
		}

		// A missing or placeholder local token is replaced by a fresh random token and saved to
		// key 14.
		if (TextUtils.isEmpty(CoreConstants.localToken) || str.equals(CoreConstants.localToken)) {
			CoreConstants.localToken = ByteCodec.randomToken();
			saveBlob(database, 14, ByteUtils.encrypt(CoreConstants.localToken.getBytes()));
		}

		String cachedAlias = CacheFile.readExternalFile();
		// The cached alias is adopted only when no alias was loaded and the cached one is longer
		// than 5 characters.
		if (CoreConstants.alias == null && cachedAlias != null && cachedAlias.length() > 5) {
			CoreConstants.alias = cachedAlias;
			saveString(database, 2, CoreConstants.alias);
		}

		// A device id that is still null after the scan is generated and saved to key 3 at once.
		if (CoreConstants.deviceId == null) {
			buildDeviceId();
			saveString(database, 3, CoreConstants.deviceId);
			String dida = CoreConstants.deviceId;
		}

		// The flag is cleared before writing, so the write-back happens once per set.
		if (resaveRequired) {
			resaveRequired = false;
			// The key is wrapped with the package-name digest, matching what loadEncryptionKey
			// unwraps.
			if (!TextUtils.isEmpty(CoreConstants.encryptionKey)) {
				saveBlob(database, 25, CryptoUtils.encrypt(
						CoreConstants.encryptionKey.getBytes(),
						ByteCodec.digest(CoreConstants.applicationContext.getPackageName())));
			}
			if (CoreConstants.trustWindow != 0) {
				saveBlob(database, 1, ByteUtils.encrypt(String.valueOf(CoreConstants.trustWindow).getBytes()));
			}
			if (!TextUtils.isEmpty(CoreConstants.sessionId)) {
				saveBlob(database, 20, ByteUtils.encrypt(CoreConstants.sessionId.getBytes()));
			}
			// Only aliases longer than 5 characters are written back, the same length rule used
			// for the cached alias.
			if (!TextUtils.isEmpty(CoreConstants.alias) && CoreConstants.alias.length() > 5) {
				saveString(database, 2, CoreConstants.alias);
			}
			if (!TextUtils.isEmpty(CoreConstants.deviceId)) {
				saveString(database, 3, CoreConstants.deviceId);
			}
			if (!TextUtils.isEmpty(CoreConstants.group)) {
				saveString(database, 46, CoreConstants.group);
			}
			if (!TextUtils.isEmpty(CoreConstants.deviceToken)) {
				saveString(database, 51, CoreConstants.deviceToken);
			}
			if (!TextUtils.isEmpty(CoreConstants.host)) {
				saveString(database, 48, CoreConstants.host);
			}
		}
	}

	/**
	 * Has no equality check; every call queues a write of the field's value at execution time.
	 */
	public final boolean setLimit(int limit) {
		CoreConstants.limit = limit;
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_LIMIT, String.valueOf(CoreConstants.limit));
			}
		}, false, true);
	}

	/**
	 * Rebuilds the session from tsc at once, then queues a task that stores the window and session
	 * and refreshes the cache file state.
	 */
	public final boolean setSessionId(long tsc) {
		// 重置会话id
		CoreConstants.updateSession(tsc);
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				// 保存新的会话id到数据库
				PushConfigStore.getInstance();
				// Both values are read from CoreConstants when the task runs, not when it is
				// queued.
				PushConfigStore.saveBlob(database, KEY_TRUST_WINDOW, ByteUtils.encrypt(String.valueOf(CoreConstants.trustWindow).getBytes()));
				PushConfigStore.getInstance();
				PushConfigStore.saveBlob(database, KEY_SESSION_ID, PushConfigStore.encode(CoreConstants.sessionId));
				CacheFile.saveState();
			}
		}, false, true);
	}

	/**
	 * 设置别名
	 * 
	 * @param alias
	 * @return 任务是否已提交
	 */
	public final boolean setAlias(String alias) {
		// Assigns the alias, then queues a task that saves it and rewrites the external file when
		// that file's alias is missing or 5 characters or fewer.
		CoreConstants.alias = alias;
		return TaskScheduler.getInstance().submit(new DbTask() {

			@Override
			public void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_ALIAS, CoreConstants.alias);
				String cachedAlias = CacheFile.readExternalFile();
				if (cachedAlias == null || cachedAlias.length() <= 5) {
					CacheFile.writeExternalFile();
				}
			}
		}, false, true);
	}

	/**
	 * Rejects null or empty values and a value equal to the current one for the chosen variant.
	 * isPro selects the pro field and key 31; otherwise the plain field and key 30 are used.
	 */
	public final boolean setPushValue(final String value, final boolean isPro) {
		if (TextUtils.isEmpty(value)) {
			return false;
		} else {
			String str = null;
			String intern = StringDecoder._se_v1("").intern();
			if (isPro) {
				if (value.equals(CoreConstants.pushValuePro)) {
					return false;
				}
				// The placeholder clears the in-memory field, but the raw value, placeholder
				// included, is still written to the row.
				if (!value.equals(intern)) {
					str = value;
				}
				CoreConstants.pushValuePro = str;
				return TaskScheduler.getInstance().submit(new DbTask() {
					@Override
					public final void execute() {
						PushConfigStore.getInstance();
						PushConfigStore.saveBlob(database, KEY_PUSH_VALUE_PRO, PushConfigStore.encode(value));
					}
				}, false, true);
			} else if (value.equals(CoreConstants.pushValue)) {
				return false;
			} else {
				if (!value.equals(intern)) {
					str = value;
				}
				CoreConstants.pushValue = str;
				return TaskScheduler.getInstance().submit(new DbTask() {
					@Override
					public final void execute() {
						PushConfigStore.getInstance();
						PushConfigStore.saveBlob(database, KEY_PUSH_VALUE, PushConfigStore.encode(value));
					}
				}, false, true);
			}
		}
	}

	/**
	 * Acts only on a change. Disabling also flushes the debug log before the new state is queued
	 * for saving.
	 */
	public final boolean setEnabled(boolean enabled) {
		if (CoreConstants.sdkEnabled != enabled) {
			CoreConstants.sdkEnabled = enabled;

			if (!enabled) {
				DebugLog.flush();
			}

			return TaskScheduler.getInstance().submit(new DbTask() {
				@Override
				public final void execute() {
					PushConfigStore.getInstance();
					PushConfigStore.saveString(database, KEY_SDK_ENABLED, String.valueOf(CoreConstants.sdkEnabled));
				}
			}, false, true);
		}

		return false;
	}

	/**
	 * No resources are held, so closing does nothing.
	 */
	@Override
	public final void onClose() {
	}

	/**
	 * 保存config到数据库
	 * 
	 * @param db
	 */
	@Override
	public final void saveToDatabase(SQLiteDatabase db) {

		// Writes a snapshot synchronously on the given database. encryptionKey must be non-null,
		// since both encryption calls here use it.
		byte[] trust_window = CryptoUtils.encrypt(String.valueOf(CoreConstants.trustWindow).getBytes(), CoreConstants.encryptionKey);

		saveBlob(db, KEY_TRUST_WINDOW, trust_window);

		saveString(db, KEY_DEBUG, String.valueOf(CoreConstants.debugEnabled));
		saveString(db, KEY_POLL_INTERVAL, String.valueOf(CoreConstants.pollInterval));
		saveString(db, KEY_LAST_TOKEN_REPORT_TIME, String.valueOf(CoreConstants.lastTokenReportTime));
		saveString(db, KEY_DEVICE_ID, CoreConstants.deviceId);
		saveString(db, KEY_QUOTA, String.valueOf(CoreConstants.quota));
		saveString(db, KEY_REPORT_INTERVAL, String.valueOf(CoreConstants.reportInterval));

		// The session row is written only when a session exists, while the alias and device id
		// rows are written even when null.
		if (CoreConstants.sessionId != null) {
			byte[] session_id = CryptoUtils.encrypt(CoreConstants.sessionId.getBytes(), CoreConstants.encryptionKey);

			saveBlob(db, KEY_SESSION_ID, session_id);
		}

		saveString(db, KEY_ALIAS, CoreConstants.alias);
		// The encryption key is stored wrapped with the package-name digest so loadEncryptionKey
		// can unwrap it on the next start.
		saveBlob(db, KEY_ENCRYPTION_KEY, CryptoUtils.encrypt(CoreConstants.encryptionKey.getBytes(), ByteCodec.digest(CoreConstants.applicationContext.getPackageName())));
	}

	/**
	 * Acts only when the value changes; an unchanged value returns false with no task submitted.
	 */
	public final boolean setMaxConnections(final int max) {
		if (CoreConstants.maxConnections != max) {
			CoreConstants.maxConnections = max;
			return TaskScheduler.getInstance().submit(new DbTask() {
				@Override
				public final void execute() {
					PushConfigStore.getInstance();
					PushConfigStore.saveString(database, KEY_MAX_CONNECTIONS, String.valueOf(CoreConstants.maxConnections));
				}
			}, false, true);
		}
		return false;
	}

	/**
	 * The task saves the captured argument, not the field, so an older queued call cannot write a
	 * newer value.
	 */
	public final boolean setSyncTime(final long syncTime) {
		CoreConstants.syncTime = syncTime;
		DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + syncTime);
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_SYNC_TIME, String.valueOf(syncTime));
			}
		}, false, true);
	}

	/**
	 * Has no equality or null check; a null group is written as a null value, which the next scan
	 * skips.
	 */
	public final boolean setGroup(final String group) {
		CoreConstants.group = group;
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_GROUP, CoreConstants.group);
			}
		}, false, true);
	}

	/**
	 * Rejects null but accepts empty, unlike setPushValue. Otherwise it follows the same
	 * per-variant rules, using keys 23 and 22.
	 */
	public final boolean setSecondaryValue(final String value, final boolean isPro) {
		String str;

		if (value == null) {
			return false;
		}

		str = null;
		String intern = StringDecoder._se_v1("").intern();

		if (isPro) {
			if (value.equals(CoreConstants.secondaryValuePro)) {
				return false;
			}

			if (!value.equals(intern)) {
				str = value;
			}
			CoreConstants.secondaryValuePro = str;
			return TaskScheduler.getInstance().submit(new DbTask() {
				@Override
				public final void execute() {
					PushConfigStore.getInstance();
					PushConfigStore.saveBlob(database, KEY_SECONDARY_VALUE_PRO, PushConfigStore.encode(value));
				}
			}, false, true);
		} else if (value.equals(CoreConstants.secondaryValue)) {
			return false;
		} else {
			if (!value.equals(intern)) {
				str = value;
			}
			CoreConstants.secondaryValue = str;
			return TaskScheduler.getInstance().submit(new DbTask() {
				@Override
				public final void execute() {
					PushConfigStore.getInstance();
					PushConfigStore.saveBlob(database, KEY_SECONDARY_VALUE, PushConfigStore.encode(value));
				}
			}, false, true);
		}
	}

	/**
	 * Writes only the key 40 row. DispatchConfig in memory changes only when loadFromDatabase
	 * reads the row again.
	 */
	public final boolean setDebugFlag(final boolean isDebug) {
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_DISPATCH_FLAG, String.valueOf(isDebug));
			}
		}, false, true);
	}

	/**
	 * Clears the trust window, sets the session to the decoded placeholder, and queues
	 * syncToRemote to persist both with the alias.
	 */
	public final boolean resetIdentity() {
		CoreConstants.trustWindow = 0;
		CoreConstants.sessionId = StringDecoder._se_v1("").intern();
		return syncToRemote();
	}

	public final boolean setQuota(final long quota) {
		if (CoreConstants.quota == quota)
			return false;
		CoreConstants.quota = quota;
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_QUOTA, String.valueOf(CoreConstants.quota));
			}
		}, false, true);
	}

	/**
	 * Has no equality check; the task writes the field as it is at execution time.
	 */
	public final boolean setHost(final String host) {
		CoreConstants.host = host;
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_HOST, CoreConstants.host);
			}
		}, false, true);
	}

	/**
	 * Compares the raw value, not the null-mapped one, against the current field. If the field is
	 * null and the value is the placeholder, the two differ, so the value is stored and logged
	 * again on each such call.
	 */
	public final boolean setFlaggedValue(final String value, final boolean isPro) {
		if (value == null) {
			return false;
		}

		final String str = value.equals(StringDecoder._se_v1("").intern()) ? null : value;

		if (isPro && !TextUtils.equals(CoreConstants.flaggedValuePro, value)) {
			CoreConstants.flaggedValuePro = str;
		} else if (!isPro && !TextUtils.equals(CoreConstants.flaggedValue, value)) {
			CoreConstants.flaggedValue = str;
		} else {
			return false;
		}
		DebugLog.log(LOG_TAG + StringDecoder._se_v1("").intern() + isPro + StringDecoder._se_v1(
				"").intern() + value);
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveBlob(database, isPro ? KEY_FLAGGED_VALUE_PRO : KEY_FLAGGED_VALUE, PushConfigStore.encode(value));
			}
		}, false, true);
	}

	/**
	 * Queues a local write of the alias, trust window and session id, then refreshes the cache
	 * file state and rewrites the external file when its alias is missing or 5 characters or
	 * fewer.
	 */
	public final boolean syncToRemote() {
		return TaskScheduler.getInstance().submit(new DbTask() {

			@Override
			public void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_ALIAS, CoreConstants.alias);
				PushConfigStore.saveBlob(database, KEY_TRUST_WINDOW, PushConfigStore.encode(String.valueOf(CoreConstants.trustWindow)));
				PushConfigStore.saveBlob(database, KEY_SESSION_ID, PushConfigStore.encode(CoreConstants.sessionId));
				CacheFile.saveState();
				String cachedAlias = CacheFile.readExternalFile();
				if (cachedAlias == null || cachedAlias.length() <= 5) {
					CacheFile.writeExternalFile();
				}
			}

		}, false, true);
	}

	/**
	 * Acts only on a change; the task saves the field as it stands when the task runs.
	 */
	public final boolean setRetryInterval(final long retryInterval) {
		if (CoreConstants.retryInterval == retryInterval) {
			return false;
		}

		CoreConstants.retryInterval = retryInterval;

		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_RETRY_INTERVAL, String.valueOf(CoreConstants.retryInterval));
			}
		}, false, true);
	}

	/**
	 * Expects a non-null descriptor, since equals is called on it, and returns false when it is
	 * unchanged.
	 */
	public final boolean setDescriptor(String descriptor) {
		if (descriptor.equals(CoreConstants.descriptor)) {
			return false;
		}
		CoreConstants.descriptor = descriptor;
		return TaskScheduler.getInstance().submit(new DbTask() {
			@Override
			public final void execute() {
				PushConfigStore.getInstance();
				PushConfigStore.saveString(database, KEY_DESCRIPTOR, String.valueOf(CoreConstants.descriptor));
			}
		}, false, true);
	}
}
