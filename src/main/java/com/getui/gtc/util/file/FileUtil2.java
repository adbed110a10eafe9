/*
 * Hashes a file's contents into a hex string and deletes files either recursively or by name
 * prefix, logging failures through AppLogger instead of throwing. deleteRecursive removes a whole
 * tree, while deleteByPrefix walks a tree and removes only matching files, leaving every directory
 * in place.
 */
package com.getui.gtc.util.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.AppLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil2 {
  /**
   * result is the decoded default returned when the algorithm is unavailable or reading fails; on
   * success the hex built from the digest is returned instead.
   */
  public static String fileMd5(String path) {
    String result = StringDecoder.decode("").intern();
    File file = new File(path);
    try {
      MessageDigest messageDigest;
      try {
        messageDigest = MessageDigest.getInstance(StringDecoder.decode("").intern());
      } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
        AppLogger.logFileError(noSuchAlgorithmException);
        return result;
      } 
      if (messageDigest != null) {
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] buffer = new byte[10240];
        while (true) {
          int i = fileInputStream.read(buffer);
          // A read of 0 or -1 ends hashing; a full 10240-byte read is hashed as is, and a shorter
          // one is copied so leftover bytes from an earlier read are not hashed.
          if (i > 0) {
            if (i < 10240) {
              byte[] chunk = new byte[i];
              System.arraycopy(buffer, 0, chunk, 0, i);
              messageDigest.update(chunk);
              continue;
            } 
            messageDigest.update(buffer);
            continue;
          } 
          byte[] hash = messageDigest.digest();
          String hex = (new StringBuilder()).toString();
          for (int j = 0;; j++) {
            // str holds hex from before this round's append, so once j reaches hash.length it
            // contains every byte's formatted text.
            String str = hex;
            if (j < hash.length) {
              hex = (new StringBuilder(String.valueOf(hex))).append(String.format(StringDecoder.decode("").intern(), new Object[] { Byte.valueOf(hash[j]) })).toString();
              continue;
            } 
            fileInputStream.close();
            return str;
          } 
        } 
      } 
    } catch (Exception exception) {
      AppLogger.logFileError(exception);
    } 
    return result;
  }
  
  public static void deleteRecursive(File file) {
    try {
      if (file.isFile()) {
        file.delete();
        return;
      } 
      if (file.isDirectory()) {
        File[] children = file.listFiles();
        // Children are deleted first because File.delete does not remove a non-empty directory; a
        // path that is neither file nor directory is left untouched.
        if (children != null && children.length != 0) {
          for (int i = 0; i < children.length; i++)
            deleteRecursive(children[i]); 
          file.delete();
          return;
        } 
        file.delete();
      } 
      return;
    } catch (Throwable throwable) {
      AppLogger.logError(throwable);
      return;
    } 
  }
  
  public static void deleteByPrefix(String dirPath, final String prefix) {
    File file = new File(dirPath);
    if (!file.isDirectory())
      return; 
    // directories are always listed so that their matching files are found too
    File[] children = file.listFiles(new FileFilter() {
          public final boolean accept(File candidate) {
            if (candidate.isDirectory())
              return true; 
            String name = candidate.getName();
            return name.startsWith(prefix);
          }
        });
    if (children != null && children.length > 0) {
      int j = children.length;
      int i = 0;
      while (i < j) {
        File child = children[i];
        // Example with prefix "log": dir/log1 and dir/sub/log2 are deleted, while dir/other and
        // the directory dir/sub are kept.
        if (child.isDirectory()) {
          deleteByPrefix(child.getAbsolutePath(), prefix);
        } else {
          child.delete();
        } 
        i++;
      } 
    } 
  }
}
