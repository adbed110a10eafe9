/*
 * Checks a byte key and encrypts a non-empty array with CryptTools, where one decoded constant
 * names the algorithm both for wrapping the key and for encrypting.
 */
package com.getui.gtc.util.crypt;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.SecretKey;

public final class CryptHelper {
  private static byte[] encryptWithKey(byte[] data, byte[] key) {
    int length = key.length;
    boolean validKey = false;
    // a key is accepted when it has 1 to 256 bytes and at most three bytes of value 14
    if (length > 0 && length <= 256) {
      int count = 0;
      // Example: key "abc" has 3 bytes and no byte of value 14, so the loop runs out and validKey
      // becomes true; a fourth byte of value 14 breaks out early and leaves it false.
      for (int i = 0;; i++) {
        if (i >= length) {
          validKey = true;
          break;
        } 
        if ((key[i] & 0xFF) == 14 && ++count > 3)
          break; 
      } 
    } 
    if (!validKey)
      throw new IllegalArgumentException(StringDecoder.decode("").intern());
    // Empty data is checked only after the key, so an invalid key is reported first.
    if (data.length <= 0)
      throw new IllegalArgumentException(StringDecoder.decode("").intern()); 
    String str = StringDecoder.decode("").intern();
    SecretKey secretKey = CryptTools.wrapperKey(str, key);
    try {
      return CryptTools.encrypt(str, secretKey, null, data);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } 
  }
  
  public static byte[] encrypt(byte[] data, String key) {
    // The string is turned into bytes in the platform default charset before validation.
    return encryptWithKey(data, key.getBytes());
  }
}
