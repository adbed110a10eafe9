/*
 * Turns text into a 32-character lowercase hex digest, and wraps byte arrays in an encoded body
 * framed by 16 time-derived bytes, which decrypt strips again. encryptFile streams a file through
 * CryptHelper chunk by chunk; if any step throws, it logs the error and deletes the target through
 * FileUtil2.
 */
package com.getui.gtc.util.crypt;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.codec.ByteCodec;
import com.getui.gtc.util.file.FileUtil2;
import com.getui.gtc.util.log.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CipherUtil {
  private static final boolean $assertionsOff;

  /**
   * Hashes text.getBytes() in the platform default charset with the digest named by the decoded
   * constant, then writes two hex characters for each of the first 16 hash bytes, so hex ends up
   * exactly full; any failure returns null.
   */
  public static String md5Hex(String text) {
    char[] hex = new char[32];
    byte[] bytes = text.getBytes();
    char hexDigits[] = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
      'a', 'b', 'c', 'd', 'e', 'f'
    };
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode("").intern());
      messageDigest.update(bytes);
      byte[] hash = messageDigest.digest();
      int j = 0;
      for (int i = 0;; i++) {
        if (i >= 16)
          return new String(hex); 
        byte b = hash[i];
        int k = j + 1;
        // The mask removes the sign extension of b, so byte -89 (0xA7) gives 'a' here and '7' on
        // the next line.
        hex[j] = hexDigits[b >>> 4 & 0xF];
        j = k + 1;
        hex[k] = hexDigits[b & 0xF];
      } 
    } catch (Throwable throwable) {
      return null;
    } 
  }
  
  /**
   * Each read of up to 1024 bytes is encrypted separately with the same key, so the target is the
   * concatenation of independently encrypted chunks.
   */
  public static void encryptFile(File source, File target, String key) {
    FileInputStream fileInputStream = null;
    BufferedOutputStream bufferedOutputStream = null;
    FileOutputStream fileOutputStream = null;
    try {
      fileInputStream = new FileInputStream(source);
      fileOutputStream = new FileOutputStream(target);
      bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
      byte[] buffer = new byte[1024];
      while (true) {
        int i = fileInputStream.read(buffer);
        if (i != -1) {
          // Copying trims a short final read so only the bytes actually read get encrypted.
          byte[] chunk = new byte[i];
          System.arraycopy(buffer, 0, chunk, 0, i);
          bufferedOutputStream.write(CryptHelper.encrypt(chunk, key));
          continue;
        } 
        bufferedOutputStream.flush();
        return;
      } 
    } catch (Exception exception) {
      // a partly written target is removed
      AppLogger.logError(exception);
      FileUtil2.deleteRecursive(target);
      return;
    } finally {
      IOUtils.safeClose(fileInputStream);
      IOUtils.safeClose(bufferedOutputStream);
      IOUtils.safeClose(fileOutputStream);
    }
  }
  
  // The encoded data is framed by 8 bytes before and 8 bytes after, taken from a hash of the current time.
  public static byte[] encrypt(byte[] data) {
    byte[] result = null;
    if (data == null)
      return null; 
    data = ByteCodec.encode(data);
    if (data != null) {
      String str = md5Hex(String.valueOf(System.currentTimeMillis()));
      // For 10 encoded bytes the result has 26: head at 0..7, body at 8..17, tail at 18..25.
      result = new byte[data.length + 16];
      // The static block sets $assertionsOff to true, so this check is never evaluated.
      if (!$assertionsOff && str == null)
        throw new AssertionError(); 
      byte[] head = str.substring(0, 8).getBytes();
      byte[] tail = str.substring(24, 32).getBytes();
      System.arraycopy(head, 0, result, 0, 8);
      System.arraycopy(data, 0, result, 8, data.length);
      System.arraycopy(tail, 0, result, data.length + 8, 8);
    } 
    return result;
  }
  
  // Strips the 8-byte head and tail added by encrypt before decoding.
  public static byte[] decrypt(byte[] data) {
    if (data == null || data.length < 16)
      return null; 
    // The body is everything between the two 8-byte frames; an input of exactly 16 bytes passes an
    // empty array to ByteCodec.decode.
    byte[] body = new byte[data.length - 16];
    System.arraycopy(data, 8, body, 0, data.length - 16);
    return ByteCodec.decode(body);
  }
  
  static {
    $assertionsOff = true;
  }
}
