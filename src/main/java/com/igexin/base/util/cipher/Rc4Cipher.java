package com.igexin.base.util.cipher;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {

    /**
     * Swap the two elements in array at indexes i1 and i2.
     * @param arr array to operate on
     * @param i1 first index
     * @param i2 second index
     */
    private static void swap(int[] arr, int i1, int i2) {
        int tmp = arr[i1];
        arr[i1] = arr[i2];
        arr[i2] = tmp;
    }

    /**
     * Test whether or not an encryption key is acceptable.
     * @param key     The raw encryption key
     * @return whether or not the key is valid
     */
    public static boolean isValidKey(byte[] key) {
        int keyLength = key.length;
        if (keyLength <= 0 || keyLength > 256) {
            return false;
        }
        int weakCount = 0;
        for (byte ch : key) {
            if ((ch & 0xff) == 0xe) {
                weakCount++;
                if (weakCount > 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * RC4 data crypt
     * @param data The data buffer
     * @param key The key byte array
     * @return encrypted or decrypted data buffer
     */
    public static byte[] crypt(byte[] data, byte[] key) {
    	if (!isValidKey(key)) {
    		throw new IllegalArgumentException(StringDecoder.decode("").intern());
		}
    	if (data.length <= 0) {
    		throw new IllegalArgumentException(StringDecoder.decode("").intern());
		}
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        int i = 0;
        int j = 0;
        for (i = 0; i < 256; i++) {
            j = (j + state[i] + (key[i % key.length] & 0xff)) % 256;
            swap(state, i, j);
        }

        int dataLen = data.length;
        byte[] result = new byte[dataLen];
        i = 0;
        j = 0;
        for (int n = 0; n < dataLen; n++) {
            i++;
            i %= 256;
            j += state[i];
            j %= 256;
            swap(state, i, j);
            result[n] = (byte) (data[n] ^ state[(state[i] + state[j]) % 256]);
        }

        return result;
    }
}
