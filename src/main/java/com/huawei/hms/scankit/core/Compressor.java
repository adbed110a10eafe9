/*
 * File, stream and connection IO helpers plus Deflater compression. readFile and readStream read
 * all bytes and decode them with a decoded charset name. writeFile encodes text the same way and
 * writes it out. The close helpers swallow and log IOExceptions, and the read and write methods
 * use them in finally blocks so resources are released on every exit path.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.Deflater;

/**
 * IO与压缩工具类
 */

public final class Compressor {

    /**
     * 读取文件
     *
     * @param file 文件
     * @return 返回文件字符
     */

    public static String readFile(File file) {

        String TAG = StringDecoder._se_v1("").intern();

        FileInputStream fs = null;

        try {

            fs = new FileInputStream(file);

            int byteCount;

            // The buffer grows on demand while tempBytes holds each chunk read.
            byte[] bytes = new byte[1024];

            byte[] tempBytes = new byte[1024];

            int currentLen = 0;

            while ((byteCount = fs.read(tempBytes)) != -1) {

                if (byteCount > 0) {

                    if (bytes.length - currentLen < byteCount) {

                        // The new capacity is twice the old length plus the chunk. For example,
                        // with 1024 bytes already held and another 1024 read, there is no room
                        // left, so the buffer grows to (1024+1024)<<1 = 4096.
                        int newlen = ((bytes.length + byteCount) << 1);

                        byte[] srcBytes = bytes;

                        bytes = new byte[newlen];

                        System.arraycopy(srcBytes, 0, bytes, 0, currentLen);

                    }

                    System.arraycopy(tempBytes, 0, bytes, currentLen, byteCount);

                    currentLen += byteCount;

                }

            }

            // An empty file returns an empty string without any charset decoding.
            if (currentLen == 0) {

                return "";

            }

            int newlen;

            if (currentLen <= 0) {

                newlen = 0;

            } else {

                newlen = currentLen;

            }

            // The copy is trimmed to exactly the bytes read, so unused buffer capacity is not
            // decoded.
            byte[] finalBytes = new byte[newlen];

            System.arraycopy(bytes, 0, finalBytes, 0, newlen);

            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it is caught below and the method returns an empty string.
            String s = new String(finalBytes, StringDecoder._se_v1("").intern());

            return s;

        } catch (FileNotFoundException e) {

            Logger2.error(TAG, StringDecoder._se_v1("").intern());

            // A missing file and an unreadable file both return an empty string, the same result
            // as an empty file.
            return "";

        } catch (IOException e) {

            Logger2.error(TAG, StringDecoder._se_v1("").intern());

            return "";

        } finally {

            // This also runs on the early returns. fs is still null if opening failed, and
            // closeQuietly accepts null.
            closeQuietly(fs);

        }

    }

    /**
     * 读取流
     *
     * @param inputStream 流
     * @return 返回流字符
     * @throws IOException io异常
     */

    public static String readStream(InputStream inputStream) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {

            byte[] bytes = new byte[1024];

            int byteCount;

            // Reads until end of stream. The caller's input stream is left open, so the caller
            // owns its closing.
            while ((byteCount = inputStream.read(bytes)) != -1) {

                outputStream.write(bytes, 0, byteCount);

            }

            // Unlike readFile, a charset or read failure here propagates to the caller.
            String s = outputStream.toString(StringDecoder._se_v1("").intern());

            return s;

        } finally {

            closeQuietly(outputStream);

        }
    }

    /**
     * 关闭流
     *
     * @param closeable 要关闭的对象
     */

    public static void closeQuietly(Closeable closeable) {

        // Null is ignored, and a failure to close is logged, not thrown.
        if (closeable != null) {

            try {

                closeable.close();

            } catch (IOException e) {

                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            }

        }

    }

    /**
     * 写入文件
     *
     * @param file    文件
     * @param content 文件内容
     */

    public static void writeFile(File file, String content) {

        String TAG = StringDecoder._se_v1("").intern();

        FileOutputStream localFileOutputStream = null;

        try {

            // Opening the stream truncates any existing file before writing.
            localFileOutputStream = new FileOutputStream(file);

            // Null content throws a NullPointerException, which is not caught. IO failures are
            // only logged, so the caller cannot tell that the write failed.
            localFileOutputStream.write(content.getBytes(StringDecoder._se_v1("").intern()));

            localFileOutputStream.flush();

        } catch (FileNotFoundException exception) {

            Logger2.error(TAG, StringDecoder._se_v1("").intern());

        } catch (IOException ex) {

            Logger2.error(TAG, StringDecoder._se_v1("").intern());

        } finally {

            closeQuietly(localFileOutputStream);

        }

    }

    /**
     * 关闭流
     *
     * @param closeable 要关闭的输出流
     */

    public static void closeOutputStream(OutputStream closeable) {

        // Same behaviour as closeQuietly, but limited to output streams.
        if (closeable != null) {

            try {

                closeable.close();

            } catch (IOException e) {

                Logger2.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

            }

        }

    }

    /**
     * 关闭连接
     *
     * @param connection url连接
     */

    public static void closeConnection(HttpURLConnection connection) {

        String TAG = StringDecoder._se_v1("").intern();

        try {

            // getInputStream can throw for an error response or a failed connection. Catching
            // Exception lets disconnect still run. A null connection is caught here but then
            // throws at disconnect.
            connection.getInputStream().close();

        } catch (Exception e) {

            Logger2.error(TAG, StringDecoder._se_v1("").intern());

        }

        connection.disconnect();

        Logger2.info(TAG, StringDecoder._se_v1("").intern());

    }

    /**
     * 将data用java.util.zip.Deflater进行压缩，并返回新的byte[]数据
     *
     * @param data 数据
     * @return 返回压缩后的byte[]数据
     */

    public static byte[] compress(byte[] data) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // 压缩类

        Deflater compresser = new Deflater();

        // finish marks the end of input, so finished eventually becomes true and the loop below
        // ends.
        compresser.setInput(data);

        compresser.finish();

        byte[] buff = new byte[1024]; // 读取的缓存字节数

        while (!compresser.finished()) {

            // Each pass takes at most 1024 compressed bytes until all output is drained. The
            // default Deflater produces zlib-wrapped output.
            int got = compresser.deflate(buff);

            bos.write(buff, 0, got);

        }

        byte[] res = bos.toByteArray();

        // Releases the Deflater's native resources. This must come after the last deflate call.
        compresser.end();

        closeOutputStream(bos);

        return res;

    }

}
