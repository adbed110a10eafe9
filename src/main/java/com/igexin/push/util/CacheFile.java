/*
 * Keeps push identity data in local files and reads it back. saveState encrypts one record into
 * the cache file, and readUserId, readTimestamp and readFieldFromFile decrypt that file with
 * CoreConstants.encryptionKey and pick fields out by position. scheduleSave appends the current
 * time to a history file in the app's files directory, and readRecordHistory turns those
 * timestamps back into formatted lines. Both of those history paths hold fileLock, while
 * writeExternalFile guards the external content file with the write side of externalFileLock.
 * loadCachedJson scans a directory of records named after other installed packages and returns two
 * fields of each as JSON objects.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.base.codec.ByteCodec;
import com.igexin.base.core.crypto.CryptoUtils;
import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.file.FileStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Static-only utility: its state lives in the static fields below and in CoreConstants, so every
 * method works against shared global data.
 */
public final class CacheFile {
   private static final String appId = "";
   private static final String placeholder = "";
   private static String lastPath = "";
   /**
    * Serializes use of the history file in the files directory: saveToFilesDir writes it and
    * readRecordHistory reads it while holding this monitor.
    */
   private static final Object fileLock = new Object();
   /**
    * Only writeExternalFile takes this lock, using tryLock on the write side, so a call that finds
    * it held skips the write instead of blocking.
    */
   private static final ReentrantReadWriteLock externalFileLock = new ReentrantReadWriteLock();

   /**
    * Rewrites the cache file with one encrypted record. The file is created first if absent, and
    * if creation fails the method logs and returns without writing.
    */
   public static void saveState() {
      String separator = StringDecoder._se_v1("").intern();
      FileOutputStream fileOutputStream = null;

      try {
         File file = new File(CoreConstants.cacheFilePath);
         if (!file.exists() && !file.createNewFile()) {
            DebugLog.log((new StringBuilder(
                  StringDecoder._se_v1("").intern())).append(file.toString())
               .append(StringDecoder._se_v1("").intern())
               .toString());
            return;
         }

         // Opened without append, so each save replaces the previous record instead of adding to
         // it.
         fileOutputStream = new FileOutputStream(CoreConstants.cacheFilePath);
         String header = new StringBuilder(StringDecoder._se_v1("").intern())
            .append(CoreConstants.recordTag).toString();
         long timestamp = CoreConstants.timestamp;
         String appKey = CoreConstants.appKey;
         String userId = CoreConstants.userId;

         AppContext.Initializer.init();
         // The header and timestamp are joined with no separator, followed by appKey, userId and
         // the app info with a separator between each, and the whole text is encrypted in one
         // call.
         fileOutputStream.write(CryptoUtils.encrypt(
               (header + timestamp + separator + appKey + separator
                  + userId + separator + AppContext.getAppInfo(CoreConstants.appContext)).getBytes(),
               CoreConstants.encryptionKey));
      } catch (Exception e) {
         DebugLog.log(((new StringBuilder(
               StringDecoder._se_v1("").intern()))
            .append(e.toString())).toString());
      } finally {
         if (fileOutputStream != null) {
            try {
               fileOutputStream.close();
            } catch (IOException ignored) {
            }
         }
      }
   }

   /**
    * Writes data to path, appending when append is true and truncating otherwise. Every exception,
    * including one from a missing parent directory, is swallowed, so callers get no signal of
    * failure.
    */
   public static void writeBytes(byte[] data, String path, boolean append) {
      FileOutputStream fileOutputStream = null;

      try {
         File file = new File(path);
         fileOutputStream = new FileOutputStream(file, append);
         fileOutputStream.write(data);
      } catch (Exception e) {
      } finally {
         if (fileOutputStream != null) {
            try {
               fileOutputStream.close();
            } catch (Exception ignored) {
            }
         }
      }

   }

   /**
    * Returns true only when the flag read from FileStore is false and the SdkInitSwitch for this
    * context is also off; either one being on gives false.
    */
   public static boolean isDisabled(Context context) {
      FileStore store = FileStore.getInstance();
      boolean[] defaults = new boolean[0];
      return !store.getBoolean(StringDecoder._se_v1("").intern(), defaults)
         && !(new SdkInitSwitch(context)).isSwitchOn();
   }

   /**
    * Reads the whole file into memory in 1024-byte chunks. It returns null both when the path does
    * not exist and when reading throws, while an existing empty file yields a zero-length array.
    */
   public static byte[] readFile(String path) {
      byte[] result = null;
      FileInputStream fileInputStream = null;
      ByteArrayOutputStream bos = null;
      if (!(new File(path)).exists()) {
         DebugLog.log((
            (new StringBuilder(
               StringDecoder._se_v1("").intern()))
               .append(path)
         ).append(StringDecoder._se_v1("").intern())
            .toString());
         return null;
      }

      byte[] buffer = new byte[1024];

      try {
         fileInputStream = new FileInputStream(path);
         bos = new ByteArrayOutputStream();

         while (true) {
            int len = fileInputStream.read(buffer);
            if (len == -1) {
               break;
            }

            bos.write(buffer, 0, len);
         }

         result = bos.toByteArray();
      } catch (Exception e) {
         DebugLog.log(
            ((new StringBuilder(
               StringDecoder._se_v1("").intern())).append(e.toString()))
               .toString());
      } finally {
         IOUtils.close(fileInputStream);
         IOUtils.close(bos);
      }

      return result;
   }

   /**
    * Decrypts the cache file, splits it and returns its third field. The result is null when the
    * file is missing, when decryption or splitting throws, when there are fewer than three fields,
    * or when the field equals the marker checked below.
    */
   public static String readUserId() {
      String path = CoreConstants.cacheFilePath;
      String userId = null;
      String candidate = null;

      try {
         byte[] content = readFile(path);
         if (content == null) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return null;
         }

         String[] tokens = new String(CryptoUtils.decrypt(content, CoreConstants.encryptionKey))
            .split(StringDecoder._se_v1("").intern());
         // Example: a decrypted text that splits into four fields gives tokens[2]; one that splits
         // into two fields leaves candidate null.
         if (tokens.length > 2) {
            candidate = tokens[2];
         }
      } catch (Exception e) {
      }

      if (candidate != null) {
         try {
            if (!candidate.equals(StringDecoder._se_v1("").intern())) {
               userId = candidate;
            }
         } catch (Exception e) {
            userId = candidate;
         }
      }

      // String.valueOf turns a null result into the text null for the log line only; the method
      // still returns a real null.
      String id = String.valueOf(userId);
      DebugLog.log(StringDecoder._se_v1("").intern()
         .concat(id));
      return userId;
   }

   /**
    * Returns null when the directory does not exist or when anything outside the per-file read
    * throws, and an empty list when no file qualifies. A file qualifies when its name contains the
    * decoded marker at an index above zero and differs from four excluded names.
    */
   public static List<JSONObject> loadCachedJson(String cacheDir) {
      List<JSONObject> result = new ArrayList<>();

      try {
         File dir = new File(cacheDir);
         if (!dir.exists()) {
            return null;
         }

         File[] files = dir.listFiles();
         if (files != null) {
            for (int i = 0; i < files.length; ++i) {
               File file = files[i];
               if (file != null
                  && file.isFile()
                  && file.getName()
                  .indexOf(StringDecoder._se_v1("").intern())
                  > 0
                  && !file.getName()
                  .equals(StringDecoder._se_v1("").intern())
                  && !file.getName()
                  .equals(StringDecoder._se_v1("").intern())
                  && !file.getName()
                  .equals(StringDecoder._se_v1("").intern())
                  && !file.getName()
                  .equals(StringDecoder._se_v1("").intern())
               ) {
                  file.getName();
                  // The package name is the file name minus its last three characters; for
                  // example, a 15-character name gives its first 12 characters.
                  String pkg = file.getName().substring(0, file.getName().length() - 3);
                  // Records are read only for packages that are installed and are not this app, so
                  // the app's own record is never returned.
                  if (isPackageInstalled(pkg) && !CoreConstants.appContext.getPackageName().equals(pkg)) {
                     byte[] buffer = new byte[1024];
                     byte[] fileBytes;
                     FileInputStream fis = null;
                     ByteArrayOutputStream bos = null;

                     try {
                        fis = new FileInputStream(file);
                        bos = new ByteArrayOutputStream();

                        while (true) {
                           int len = fis.read(buffer);
                           if (len == -1) {
                              break;
                           }

                           bos.write(buffer, 0, len);
                        }

                        fileBytes = bos.toByteArray();
                     } catch (Exception e) {
                        DebugLog.log(((new StringBuilder(
                           StringDecoder._se_v1("").intern())).append(pkg)).append(StringDecoder._se_v1("").intern())
                           .append(e.toString())
                           .toString());
                        fileBytes = null;
                     } finally {
                        if (fis != null) {
                           // An IOException from these closes reaches the outer catch, which makes
                           // the whole method return null.
                           fis.close();
                        }

                        if (bos != null) {
                           bos.close();
                        }
                     }

                     if (fileBytes != null) {
                        // Each record is decrypted with this app's encryptionKey. A record that
                        // splits into fewer than three fields is skipped without logging.
                        String entry = new String(CryptoUtils.decrypt(fileBytes,
                           CoreConstants.encryptionKey));
                        String[] fields = entry.split(StringDecoder._se_v1("").intern());
                        if (fields.length > 2) {
                           try {
                              // The object holds field 2 and field 1 of the record under two
                              // decoded keys; if a put throws, only this record is dropped.
                              JSONObject record = new JSONObject();
                              record.put(StringDecoder._se_v1("").intern(), fields[2]);
                              record.put(StringDecoder._se_v1("").intern(),
                                 fields[1]);
                              result.add(record);
                           } catch (Exception e) {
                           }
                        }
                     } else {
                        DebugLog.log(((new StringBuilder(
                           StringDecoder._se_v1("").intern())).append(pkg)
                        ).append(StringDecoder._se_v1("").intern())
                           .toString());
                     }
                  }
               }
            }
         }

         return result;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Only logs when timestamp recording is off in PushConfig2. Otherwise a call less than 1000 ms
    * after the last accepted one is dropped. Example: lastSaveTime 5000 and now 5800 gives 800, so
    * nothing is saved, while now 6000 is accepted.
    */
   public static void scheduleSave(Context context) {
      if (!PushConfig2.timestampRecordEnabled) {
         Object[] arguments = new Object[0];
         DebugLog.log(StringDecoder._se_v1("").intern(),
            arguments);
      } else {
         long now = System.currentTimeMillis();
         if (now - CoreConstants.lastSaveTime < 1000L) {
            Object[] arguments = new Object[0];
            DebugLog.log(StringDecoder._se_v1("").intern(),
               arguments);
         } else {
            // lastSaveTime is set before the write runs, so the throttle counts from when a save
            // is scheduled, not from when it finishes.
            CoreConstants.lastSaveTime = now;
            // Once the scheduler has started, the write goes through TaskScheduler. Before that, a
            // plain thread is started so the write still runs off the calling thread.
            if (CoreConstants.schedulerStarted.get()) {
               TaskScheduler.getInstance().schedule(
                  new PushTask() {
                     @Override
                     public final void execute() {
                        // The captured time is written as its decimal string, which
                        // readRecordHistory later parses back with Long.parseLong.
                        CacheFile.saveToFilesDir(context, String.valueOf(now));
                     }
                  },
                  false, true);
            } else {
               Thread thread = new Thread(new Runnable() {
                  @Override
                  public final void run() {
                     CacheFile.saveToFilesDir(context, String.valueOf(now));
                  }
               });
               thread.start();
            }

         }
      }
   }

   /**
    * A null context or record leaves the file untouched. The path is the files directory plus a
    * decoded name, built the same way in readRecordHistory.
    */
   private static void saveToFilesDir(Context context, String record) {
      if (context != null && record != null) {
         String filesDir = context.getFilesDir().getPath()
            + StringDecoder._se_v1("").intern();
         synchronized (fileLock) {
            // An empty record truncates the file, anything else is appended
            if (record.length() == 0) {
               writeBytes(record.getBytes(), filesDir, false);
            } else {
               // Each accepted timestamp is appended with a decoded suffix, so the file grows into
               // a sequence of timestamps in call order.
               writeBytes(
                  (record + StringDecoder._se_v1("").intern()).getBytes(),
                  filesDir, true);
            }

         }
      }
   }

   /**
    * Reads the external content file as text in a decoded charset. It returns null when readFile
    * yields null, and also null when the conversion throws, because content is assigned only after
    * it succeeds. This read takes no lock.
    */
   public static String readExternalFile() {
      String prefix = StringDecoder._se_v1("").intern();
      String content = null;

      try {
         DebugLog.log(new StringBuilder(prefix)
            .append(CoreConstants.contentFilePath)
            .toString());
         byte[] data = readFile(CoreConstants.contentFilePath);
         if (data == null) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return null;
         }

         content = new String(data,
            StringDecoder._se_v1("").intern());
         DebugLog.log(StringDecoder._se_v1("").intern()
            .concat(content));
      } catch (Exception e) {
         DebugLog.log((new StringBuilder(prefix)).append(e.toString()).toString());
      }

      return content;
   }

   /**
    * String concatenation means a null external directory becomes the text null in the returned
    * path rather than throwing.
    */
   public static String getExternalDir(Context context) {
      return context.getExternalFilesDir(StringDecoder._se_v1("").intern())
         + StringDecoder._se_v1("").intern();
   }

   /**
    * The file path is cacheKey between a decoded prefix and suffix. Candidate keys are tried in
    * order, and the first decryption whose text matches a decoded pattern is split. Its fourth
    * field is returned; fewer than four fields gives null.
    */
   public static String readCachedValue(String cacheKey) {
      String value;

      try {
         byte[] data = readFile(StringDecoder._se_v1("")
            .intern() + cacheKey + StringDecoder._se_v1("").intern());
         if (data == null) {
            return null;
         }

         ArrayList<String> keys = new ArrayList<>();
         String cachedUserId = ByteCodec.encode(StringDecoder._se_v1("")
            .intern());
         String defaultKey = ByteCodec.encode("");
         // The alternate key goes first only when alternateKey is non-empty and either the encoded
         // constant equals the current encryptionKey or the current key equals the encoded empty
         // string.
         if (cachedUserId != null
            && (cachedUserId.equals(CoreConstants.encryptionKey)
            || CoreConstants.encryptionKey.equals(defaultKey))
            && !TextUtils.isEmpty(CoreConstants.alternateKey)) {
            keys.add(ByteCodec.encode(CoreConstants.alternateKey));
         }

         // After that, the current key, the encoded empty string, another encoded constant and
         // cachedUserId are tried in that order.
         keys.add(CoreConstants.encryptionKey);
         keys.add(defaultKey);
         keys.add(
            ByteCodec.encode(StringDecoder._se_v1("").intern()));
         keys.add(cachedUserId);
         // A seed from DeviceInfo.getCachedValue3 is tried last, and only when it is non-empty.
         String keySeed = DeviceInfo.getCachedValue3();
         if (!TextUtils.isEmpty(keySeed)) {
            keys.add(ByteCodec.encode(keySeed));
         }

         String regex = StringDecoder._se_v1("").intern();
         String[] matched = null;
         Iterator<String> keyIt = keys.iterator();

         // Try each candidate key until the decrypted text has the expected format
         while (keyIt.hasNext()) {
            String key = keyIt.next();
            // If decrypt throws for a key, the outer catch returns null and no later key is tried.
            String decoded = new String(CryptoUtils.decrypt(data, key));
            if (Pattern.matches(regex, decoded)) {
               matched = decoded.split(StringDecoder._se_v1("").intern());
               break;
            }
         }

         if (matched == null || matched.length <= 3) {
            return null;
         }

         value = matched[3];
      } catch (Exception e) {
         return null;
      }

      // A fourth field equal to the decoded marker is reported as null.
      if (value != null) {
         try {
            if (value.equals(StringDecoder._se_v1("").intern())) {
               return null;
            }
         } catch (Exception e) {
         }
      }

      return value;
   }

   /**
    * Decrypts the cache file and skips a fixed-length prefix: 7 characters when the text contains
    * a decoded marker, 20 otherwise. Any failure, including a text that is too short or a field
    * that is not a number, leaves the result at 0.
    */
   public static long readTimestamp() {
      String path = CoreConstants.cacheFilePath;
      long rawTimestamp = 0L;

      try {
         byte[] data = readFile(path);
         if (data == null) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return 0L;
         }

         String line = new String(CryptoUtils.decrypt(data, CoreConstants.encryptionKey));
         String timeString;
         if (line.contains(StringDecoder._se_v1("").intern())) {
            timeString = line.substring(7);
         } else {
            timeString = line.substring(20);
         }

         int sep = timeString.indexOf(StringDecoder._se_v1("").intern());
         // Parses the digits up to the first separator, or the whole remainder when there is none.
         // Example: a remainder of 12345 followed by the separator and more text gives 12345.
         long parsed = Long.parseLong(sep >= 0 ? timeString.substring(0, sep) : timeString);
         if (parsed != 0L) {
            rawTimestamp = parsed;
         }
      } catch (Exception e) {
         DebugLog.log(((new StringBuilder(StringDecoder._se_v1("").intern())).append(e.toString()))
            .toString());
      }

      String msg = String.valueOf(rawTimestamp);
      DebugLog.log(StringDecoder._se_v1("").intern()
         .concat(msg));
      return rawTimestamp;
   }

   /**
    * Formats the current time with a decoded pattern in the default locale, then joins it with
    * userId, appKey, a decoded constant and zoneId, using the same separator between each part.
    */
   private static String buildRecord(String zoneId) {
      Locale locale = Locale.getDefault();
      String pattern = StringDecoder._se_v1("").intern();
      String date = new SimpleDateFormat(pattern, locale).format(new Date());
      String separator = StringDecoder._se_v1("").intern();
      return date
         + separator
         + CoreConstants.userId
         + separator
         + CoreConstants.appKey
         + separator
         + StringDecoder._se_v1("").intern()
         + separator
         + zoneId;
   }

   /**
    * Replaces the content file with fileContent encoded in a decoded charset. A null fileContent
    * skips everything, including the log line.
    */
   public static void writeExternalFile() {
      String charsetName = StringDecoder._se_v1("").intern();
      if (CoreConstants.fileContent == null) {
         return;
      }

      DebugLog.log(
         new StringBuilder(
            StringDecoder._se_v1("").intern())
            .append(CoreConstants.contentFilePath).toString());
      FileOutputStream fileOutputStream = null;
      ReentrantReadWriteLock.WriteLock writeLock = externalFileLock.writeLock();

      try {
         // tryLock does not wait, so a thread that finds the write lock held returns without
         // writing.
         if (writeLock.tryLock()) {
            File file = new File(CoreConstants.contentFilePath);
            // If the file cannot be created, the method logs and returns, and the finally block
            // still closes and unlocks.
            if (!file.exists() && !file.createNewFile()) {
               DebugLog.log(
                  ((new StringBuilder(
                     StringDecoder._se_v1("").intern())).append(file.toString())
                  ).append(
                        StringDecoder._se_v1("").intern())
                     .toString());
               return;
            }

            fileOutputStream = new FileOutputStream(CoreConstants.contentFilePath);

            byte[] bytes = CoreConstants.fileContent.getBytes(charsetName);
            new String(bytes, charsetName);
            fileOutputStream.write(bytes);
         }
      } catch (Exception e) {
         DebugLog.log(
            new StringBuilder(
               StringDecoder._se_v1("").intern())
               .append(e.toString())
               .toString());
      } finally {
         if (fileOutputStream != null) {
            try {
               fileOutputStream.close();
            } catch (IOException ignored) {
            }
         }

         // The check is needed because tryLock may have failed, and unlocking a write lock that
         // this thread does not hold throws IllegalMonitorStateException.
         if (writeLock.isHeldByCurrentThread()) {
            writeLock.unlock();
         }
      }
   }

   /**
    * Any exception from getPackageInfo, such as NameNotFoundException for an absent package,
    * counts as not installed; flags 0 asks for no extra data.
    */
   private static boolean isPackageInstalled(String packageName) {
      try {
         CoreConstants.appContext.getPackageManager().getPackageInfo(packageName, 0);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Passes cacheKey straight through as the file path to read.
    */
   private static String readRecordField(String cacheKey) {
      return readFieldFromFile(cacheKey);
   }

   /**
    * XORs each byte of userId, in the default charset, with the matching byte of xorMask, then
    * Base64-encodes the result with default flags and stores it in FileStore under a decoded key.
    * Example: byte 0x41 with mask 0x0F gives 0x4E. xorMask must be at least as long as those
    * bytes, or the loop throws.
    */
   public static void storeEncodedKey() {
      byte[] keyBytes = CoreConstants.userId.getBytes();
      byte[] encoded = new byte[keyBytes.length];

      // Mask each byte before it is stored
      for (int i = 0; i < keyBytes.length; ++i) {
         encoded[i] = (byte) (keyBytes[i] ^ CoreConstants.xorMask[i]);
      }

      FileStore store = FileStore.getInstance();
      String encodedValue = Base64.encodeToString(encoded, 0);
      store.put(StringDecoder._se_v1("").intern(),
         encodedValue);
   }

   /**
    * Returns the second field of the decrypted file at cacheKey. A missing file or a field equal
    * to the decoded marker gives null. A decryption failure or fewer than three fields leaves the
    * initial empty string.
    */
   private static String readFieldFromFile(String cacheKey) {
      String value = "";

      try {
         byte[] data = readFile(cacheKey);
         if (data == null) {
            DebugLog.log(StringDecoder._se_v1("").intern());
            return null;
         }

         String content = new String(CryptoUtils.decrypt(data,
            CoreConstants.encryptionKey));
         String[] fields = content.split(StringDecoder._se_v1("").intern());
         if (fields.length > 2) {
            value = fields[1];
            if (value != null && value.equals(StringDecoder._se_v1("").intern())) {
               value = null;
            }
         }
      } catch (Exception e) {
      }

      String debugVal = String.valueOf(value);
      DebugLog.log(StringDecoder._se_v1("").intern()
         .concat(debugVal));
      return value;
   }

   /**
    * An empty record makes saveToFilesDir truncate the history file to zero length; nothing
    * happens if appContext is null.
    */
   public static void clearStoredState() {
      saveToFilesDir(CoreConstants.appContext, "");
   }

   /**
    * Only the read holds fileLock; parsing happens after it is released. If the text ends with a
    * decoded suffix, one trailing character is dropped before it is split into timestamp tokens.
    */
   public static String readRecordHistory() {
      String historyPath = CoreConstants.appContext.getFilesDir().getPath()
         + StringDecoder._se_v1("").intern();

      try {
         byte[] histData;
         synchronized (fileLock) {
            histData = readFile(historyPath);
         }

         if (histData == null) {
            return null;
         }

         String histStr = new String(histData);
         // An empty file, as left by clearStoredState, gives null.
         if (TextUtils.isEmpty(histStr)) {
            return null;
         }

         String trimmed;
         if (histStr.endsWith(StringDecoder._se_v1("").intern())) {
            trimmed = histStr.substring(0, histStr.length() - 1);
         } else {
            trimmed = histStr;
         }

         String[] tokens = trimmed.split(StringDecoder._se_v1("").intern());

         // Reset a history that has grown large and stale
         if (tokens.length > 300 && System.currentTimeMillis() - Long.parseLong(tokens[0]) > 604800000L) {
            clearStoredState();
            return null;
         }

         StringBuilder sb = new StringBuilder();

         for (String token : tokens) {
            // Each line is the current formatted time, userId, appKey and decoded constants,
            // followed by the token formatted with a decoded pattern. A token that is not a number
            // throws and is handled by the catch below.
            Date rawDate = new Date(Long.parseLong(token));
            String formattedRaw = new SimpleDateFormat(
               StringDecoder._se_v1("").intern(), Locale.getDefault())
               .format(rawDate);
            String header = (new SimpleDateFormat(
               StringDecoder._se_v1("").intern(), Locale.getDefault())
               .format(new Date())) + StringDecoder._se_v1("").intern() + CoreConstants.userId + StringDecoder._se_v1("").intern() + CoreConstants.appKey + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + formattedRaw;
            sb.append(header).append(StringDecoder._se_v1("").intern());
         }

         // Drops the final character of the built text; an empty builder is left as is.
         if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
         }

         return sb.toString();
      } catch (Throwable e) {
         DebugLog.log(((new StringBuilder(StringDecoder._se_v1("").intern()))
            .append(e.toString()))
            .toString());
         // Any failure, including a bad token, clears the history, so the next call starts from an
         // empty file.
         clearStoredState();
         return null;
      }
   }

   /**
    * Creates a file at a decoded path if it is absent, then deletes it. The method returns true
    * whenever neither call throws, whatever their boolean results, and false when one of them
    * throws.
    */
   public static boolean canWriteFile() {
      try {
         File testFile = new File(StringDecoder._se_v1("").intern());
         if (!testFile.exists()) {
            testFile.createNewFile();
         }

         testFile.delete();
         return true;
      } catch (Throwable e) {
         return false;
      }
   }
}
