/*
 * Appends log messages to a dated file as encrypted records. When the file cannot be created it
 * falls back from a preferred shared directory to the app's external files directory, then to its
 * internal one. Per-file state lives in static maps shared by every instance: one background
 * handler thread that serializes writes, one random secret key and one random 16-byte IV. A header
 * record carrying the IV and the key encrypted with a fixed public key is appended before entries.
 * Every write also holds an exclusive file lock.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 日志保存到文件
 */
public class FileLogDestination implements ILogDestination {
  /**
   * Keyed by the resolved File, so all instances writing the same file share one thread, key and
   * IV; entries are never removed.
   */
  private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>(); // 串行写文件
  private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<File, SecretKey>();
  private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<File, IvParameterSpec>();

  private Handler handler;
  /**
   * Per-instance copies of the map entries for the current file, refreshed on each log call and
   * read by the posted runnables when they run.
   */
  SecretKey secretKey;
  IvParameterSpec ivSpec;

  public Context context;
  public File file;
  public String fileName;

  public FileLogDestination(Context context) {
    final String separator = H9fdfa14b._se_v1("").intern();
    final String sdcard = H9fdfa14b._se_v1("").intern();
    final String suffix = H9fdfa14b._se_v1("").intern();
    final String formatDate = H9fdfa14b._se_v1("").intern();
    this.context = context.getApplicationContext();

    StringBuilder builder = new StringBuilder();
    builder.append(context.getPackageName());
    builder.append(separator);
    // The date is fixed when the instance is built; an instance created on another date gets a
    // different file and therefore fresh per-file state and header.
    builder.append(new SimpleDateFormat(formatDate, Locale.getDefault()).format(new Date()));
    builder.append(suffix);

    this.fileName = builder.toString();
    this.file = new File(GtcProvider.getSdcardPath() + sdcard, fileName);
  }

  @Override
  public void log(final int priority, final String tag, final String message) {
    // Runs only when the current file is missing or unwritable, for example after deletion, so
    // fallback and header rewriting happen on demand.
    if (!file.exists() || !file.canWrite()) {
      // step 1: 在优先配置的目录创建文件
      try {
        file.getParentFile().mkdirs();
        file.createNewFile();
      } catch (Throwable e) {
        // ignore
      }

      // step 2: 如果创建失败，尝试换在外部存储路径创建文件
      if (!file.exists() || !file.canWrite()) {
        file = new File(context.getExternalFilesDir(null), fileName);
        try {
          file.createNewFile();
        } catch (Throwable e) {
          // ignore
        }
      }
      // step 3: 如果创建失败，尝试换在内部存储路径创建文件
      if (!file.exists() || !file.canWrite()) {
        file = new File(context.getFilesDir(), fileName);
        try {
          file.createNewFile();
        } catch (Throwable e) {
          e.printStackTrace();
          return; // 三个位置都无法创建文件，只好返回
        }
      }

      // An existing handler means the key and IV are already cached, so the block below would skip
      // the header; writing it here makes a recreated file also begin with one.
      handler = handlers.get(file);

      if (handler != null) {
        writeKeyHeader(file);
      }
    }

    handler = handlers.get(file);
    secretKey = secretKeys.get(file);
    ivSpec = ivSpecs.get(file);
    // Checked again under the class lock so concurrent first calls create exactly one thread, key
    // and IV per file before the header is queued.
    if (handler == null || secretKey == null || ivSpec == null) {
      synchronized (FileLogDestination.class) {
        handler = handlers.get(file);
        if (handler == null) { // create new handler
          HandlerThread thread =
              new HandlerThread(H9fdfa14b._se_v1("").intern());
          thread.start();
          handler = new Handler(thread.getLooper());
          handlers.put(file, handler);
        }

        secretKey = secretKeys.get(file);
        if (secretKey == null) {
          try {
            secretKey = CryptTools.generateKey(H9fdfa14b._se_v1("").intern(), 128);
            secretKeys.put(file, secretKey);
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
          }
        }

        ivSpec = ivSpecs.get(file);
        if( ivSpec == null){
          // These 16 random bytes are the IV for every entry of this file and are stored
          // unencrypted in its header.
          byte[] randomBytes = new SecureRandom().generateSeed(16);
          ivSpec = new IvParameterSpec(randomBytes);
          ivSpecs.put(file, ivSpec);
        }

      }
      writeKeyHeader(file);
    }

    final File file = this.file; // keep this file because it may change in another thread
    handler.post(new Runnable() {
      public void run() {
        FileLock fl = null;
        RandomAccessFile raf = null;
        DataOutputStream dos = null;

        try {
          raf = new RandomAccessFile(file,
              H9fdfa14b._se_v1("").intern());
          // The channel lock is exclusive, so it also holds off other processes; the append stream
          // opened below writes while it is held.
          fl = raf.getChannel().lock();

          if (fl != null && fl.isValid()) {
            dos = new DataOutputStream(new FileOutputStream(file, true)); // 追加写方式

            byte[] digest = CryptTools.digest(H9fdfa14b._se_v1("").intern(), secretKey.getEncoded());
            byte[] bytes = CryptTools.encrypt(H9fdfa14b._se_v1("").intern(), secretKey, ivSpec, message.getBytes());
            int length = bytes.length;

            // Entry layout: byte 112, the digest of the key bytes, a big-endian 4-byte ciphertext
            // length, then the ciphertext.
            dos.write(112);
            dos.write(digest);
            dos.writeInt(length);
            dos.write(bytes);

          }
        } catch (Throwable e) {
          // On any failure the plain message goes to standard output so it is not silently
          // dropped.
          System.out.println(H9fdfa14b._se_v1("").intern() + message);
          e.printStackTrace();
        } finally {
          // The stream is flushed and closed before the lock is released, so every byte is written
          // while the lock is held.
          if (dos != null) {
            try {
              dos.flush();
              dos.close();
            } catch (IOException e2) {
              // ignore
            }
          }

          if (fl != null && fl.isValid()) {
            try {
              fl.release();
            } catch (IOException e1) {
              // ignore
            }
          }

          if (raf != null) {
            try {
              raf.close();
            } catch (IOException e2) {
              // ignore
            }
          }
        }

      }
    });
  }

  /**
   * Posted to the same handler as entries, so it lands in the file before any entry posted after
   * it.
   */
  private void writeKeyHeader(final File file) {
    handler.post(new Runnable() {
      public void run() {
        FileLock fl = null;
        RandomAccessFile raf = null;
        DataOutputStream dos = null;

        try {
          raf = new RandomAccessFile(file,
              H9fdfa14b._se_v1("").intern());
          fl = raf.getChannel().lock();

          if (fl != null && fl.isValid()) {
            dos = new DataOutputStream(new FileOutputStream(file, true)); // 追加写方式

            PublicKey publicKey = CryptTools.parsePublicKey(
                H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern());
            byte[] bytes = CryptTools.encrypt(H9fdfa14b._se_v1("").intern(),
                publicKey, secretKey.getEncoded());
            int length = bytes.length;

            // Header layout: byte 0, which sets it apart from entries starting with 112, then the
            // 16 IV bytes, a 4-byte length, and the secret key encrypted with the public key
            // parsed above.
            dos.write(0);
            dos.write(ivSpec.getIV());
            dos.writeInt(length);
            dos.write(bytes);
          }
        } catch (Throwable e) {
          System.out.println(H9fdfa14b._se_v1("").intern());
          e.printStackTrace();
        } finally {
          if (dos != null) {
            try {
              dos.flush();
              dos.close();
            } catch (IOException e2) {
              // ignore
            }
          }

          if (fl != null && fl.isValid()) {
            try {
              fl.release();
            } catch (IOException e1) {
              // ignore
            }
          }

          if (raf != null) {
            try {
              raf.close();
            } catch (IOException e2) {
              // ignore
            }
          }
        }
      }
    });
  }
}
