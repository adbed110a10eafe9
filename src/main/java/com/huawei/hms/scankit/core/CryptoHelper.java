package com.huawei.hms.scankit.core;

import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper implements Encryptor {

    public static final Charset charset = Charset.forName(StringDecoder._se_v1("").intern());

    /**
     * split salt from encrypted content
     *
     * @param contentWithSalt encrypted content with salt
     * @return pair:left(salt),right(encrypted content)
     */
    private Pair<byte[], byte[]> splitIvAndCipher(String contentWithSalt) {
        if (TextUtils.isEmpty(contentWithSalt) || contentWithSalt.length() < 32) {
            return new Pair<>(new byte[]{}, new byte[]{});
        }
        String ivHex = contentWithSalt.substring(0, 32);
        String contentHex = contentWithSalt.substring(32);
        return new Pair<>(HexEncoder.hexToBytes(ivHex), HexEncoder.hexToBytes(contentHex));
    }

    /**
     * encrypt with salt
     * <p> secret ivParameter转换为Hex
     * <p> iv和encrypt的内容拼接成字符串
     *
     * @param secret hex AES key
     * @param iv  salt parameter
     * @param content original content
     * @return encrypted content with salt
     */
    private String encryptToString(String secret, byte[] iv, byte[] content) {
        if (content == null || secret == null || iv == null || iv.length == 0) {
            return "";
        }

        byte[] output = encrypt(secret, iv, content);
        // convert encrypted content to HEX
        return prependIv(iv, HexEncoder.bytesToHex(output));
    }

    /**
     * join salt and encrypted content
     *
     * @param iv salt parameter
     * @param hex HEX format encrypted content
     * @return encrypted content with salt
     */
    private String prependIv(byte[] iv, String hex) {
        if (iv == null || iv.length == 0) {
            return hex;
        }
        if (hex == null) {
            hex = "";
        }
        String ivHex = HexEncoder.bytesToHex(iv);
        return ivHex + hex;
    }

    /**
     * decrypt encrypted content with salt
     * @param secret AES key
     * @param ivParameter salt parameter
     * @param originalContent byte[]: encrypted content
     * @return decrypted result string
     */
    private String decryptBytes(byte[] secret, byte[] ivParameter, byte[] originalContent) {
        if (secret.length == 0 || ivParameter.length == 0 || originalContent.length == 0) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        String resultStr;
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            SecretKeySpec key = new SecretKeySpec(secret, StringDecoder._se_v1("").intern());
            IvParameterSpec param = new IvParameterSpec(ivParameter);
            cipher.init(Cipher.DECRYPT_MODE, key, param);
            byte[] result = cipher.doFinal(originalContent);
            resultStr = new String(result, charset);
        } catch (NoSuchAlgorithmException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        } catch (InvalidKeyException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        } catch (InvalidAlgorithmParameterException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        } catch (NoSuchPaddingException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        } catch (BadPaddingException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        } catch (IllegalBlockSizeException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            resultStr = "";
        }
        return resultStr;
    }

    /**
     * encrypt content with salt
     * <p> 通过KEY--String类型创建密钥,hex字符串
     *
     * @param key AES key
     * @param iv  salt parameter
     * @param content original content
     * @return encrypted result of byte[]
     */
    private byte[] encrypt(String key, byte[] iv, byte[] content) {
        if (TextUtils.isEmpty(key) || iv == null || iv.length == 0) {
            return new byte[]{};
        }

        byte[] output;
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            byte[] keyByte = HexEncoder.hexToBytes(key);
            SecretKeySpec keyParameter = new SecretKeySpec(keyByte, StringDecoder._se_v1("").intern());
            // 向量参数
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, keyParameter, ivParameterSpec);
            output = cipher.doFinal(content);
        } catch (NoSuchAlgorithmException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        } catch (InvalidKeyException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        } catch (InvalidAlgorithmParameterException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        } catch (NoSuchPaddingException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        } catch (BadPaddingException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        } catch (IllegalBlockSizeException exception) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            output = new byte[]{};
        }
        return output;
    }

    /**
     * 解密
     * @param secret hex AES key
     * @param encryptedResult string hex encrypted
     * @return decrypted string
     */
    @Override
    public String decrypt(String secret, String encryptedResult) {
        if (TextUtils.isEmpty(encryptedResult) || TextUtils.isEmpty(secret)) {
            Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
        String decodeResult;
        byte[] keyByte = HexEncoder.hexToBytes(secret);
        Pair<byte[], byte[]> ivAndContent = splitIvAndCipher(encryptedResult);
        decodeResult = decryptBytes(keyByte, ivAndContent.first, ivAndContent.second);
        return decodeResult;
    }

    /**
     * 生成IV并加密
     * @param secret hex AES key
     * @param content original content
     * @return encrypt and encode result string
     */
    @Override
    public String encrypt(String secret, byte[] content) {
        return encryptToString(secret, HexEncoder.generateIv(), content);
    }

    /**
     * 编码和加密
     * @param secret hex AES key
     * @param content original content
     * @return encrypted result
     */
    @Override
    public String encrypt(String secret, String content) {
        try {
            return encrypt(secret, content.getBytes(StringDecoder._se_v1("").intern()));
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }
}
