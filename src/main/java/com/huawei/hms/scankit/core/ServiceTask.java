package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.IOException;

public class ServiceTask {
    public String basePath = AppContext.getContext().getFilesDir().getPath();

    private String readOrCreate(String name) {
        File file = new File(getDirPath(name), StringDecoder.decode("").intern() + name);
        if (file.exists()) {
            return Compressor.readFile(file);
        }
        String generated = CryptoUtil.getInstance().generate(((CryptoUtil.Config) null).value);
        Compressor.writeFile(file, generated);
        return generated;
    }

    private void ensureFiles(String name, String content) {
        File file = new File(getDirPath(name));
        File dataFile = new File(getDirPath(name), StringDecoder.decode("").intern() + name);
        if (!file.exists() && file.mkdirs()){
            Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
        if (ensureFile(dataFile)) {
            Compressor.writeFile(dataFile, content);
        } else {
            Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    private boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
    }

    // XORs the decoded bytes of the four parts, truncated to the shortest one
    private char[] xorKey(String first, String second, String third, String fourth) {
        byte[] bytes = CryptoUtil.getInstance().getBytes(first);
        byte[] bytes2 = CryptoUtil.getInstance().getBytes(second);
        byte[] bytes3 = CryptoUtil.getInstance().getBytes(third);
        byte[] bytes4 = CryptoUtil.getInstance().getBytes(fourth);
        int length = bytes.length;
        if (length > bytes2.length) {
            length = bytes2.length;
        }
        if (length > bytes3.length) {
            length = bytes3.length;
        }
        if (length > bytes4.length) {
            length = bytes4.length;
        }
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (bytes[i] ^ bytes2[i] ^ bytes3[i] ^ bytes4[i]);
        }
        return result;
    }

    private String getDirPath(String name) {
        return basePath + StringDecoder.decode("").intern().replace(StringDecoder.decode("").intern(), name);
    }

    private boolean isExpired() {
        long savedTime = PreferenceHelper.getLong(AppContext.getContext(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), -1L);
        if (-1L == savedTime) {
            Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }
        boolean expired = true;
        // 365 days in milliseconds
        if (System.currentTimeMillis() - savedTime <= 31536000000L){
            expired = false;
        }
        return expired;
    }

    public String resolve() {
        String part1;
        String part2;
        String part3;
        String part4;
        boolean isExpired = isExpired();
        String name1 = StringDecoder.decode("").intern();
        String name2 = StringDecoder.decode("").intern();
        String name3 = StringDecoder.decode("").intern();
        String name4 = StringDecoder.decode("").intern();
        if (isExpired){
            // regenerate and store all parts, then remember when this happened
            Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            part1 = CryptoUtil.getInstance().generate(((CryptoUtil.Config) null).value);
            ensureFiles(name4, part1);
            part2 = CryptoUtil.getInstance().generate(((CryptoUtil.Config) null).value);
            ensureFiles(name3, part2);
            part3 = CryptoUtil.getInstance().generate(((CryptoUtil.Config) null).value);
            ensureFiles(name2, part3);
            part4 = CryptoUtil.getInstance().generate(((CryptoUtil.Config) null).value);
            ensureFiles(name1, part4);
            Context context = AppContext.getContext();
            long currentTimeMillis = System.currentTimeMillis();
            PreferenceHelper.putLong(context, StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), currentTimeMillis);
        } else {
            part1 = readOrCreate(name4);
            part2 = readOrCreate(name3);
            part3 = readOrCreate(name2);
            part4 = readOrCreate(name1);
        }
        char[] key = xorKey(part1, part2, part3, StringDecoder.decode("").intern());
        byte[] salt = CryptoUtil.getInstance().getBytes(part4);
        return CryptoUtil.getInstance().combine(key, salt);
    }
}
