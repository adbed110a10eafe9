/*
 * Holds an image as a File, as a byte array, or as bytes with a name and optional MIME type, and
 * identifies the format from fixed header bytes. readBytes loads the whole file into data on first
 * use and returns the cached array afterwards. resolveMimeType reads through readBytes and caches
 * its answer in mimeType, so a type passed to a constructor is kept as given. sniffFormat and
 * describeFormat run the same header checks statically on a supplied array: the first returns a
 * format string or null, the second a MIME string with a default. Every constructor is private.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageSource {
    /**
     * Null for the byte-array constructors. In that case readBytes returns data as given and
     * getName returns name as given.
     */
    File file;
    String mimeType;
    String name;
    private byte[] data;

    /**
     * Checks need at least 10 bytes. Shorter data, null data or no match all fall to the last
     * decoded default. The GIF check runs first, so a header that fits two patterns takes the
     * earlier one.
     */
    private String resolveMimeType() throws IOException {
        if (this.mimeType == null) {
            byte[] data = this.readBytes();
            String imageBmpFormat = StringDecoder.decode("").intern();
            String imagePngFormat = StringDecoder.decode("").intern();
            String imageGifFormat = StringDecoder.decode("").intern();
            String imageJpegFormat = StringDecoder.decode("").intern();
            String formatType = null;
            // Magic bytes: "GIF", "PNG" after the first byte, "JFIF" at offset 6, "BM"
            if (data != null && data.length >= 10) {
                if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                    formatType = imageGifFormat;
                } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                    formatType = imagePngFormat;
                } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                    formatType = imageJpegFormat;
                } else if (data[0] == 66 && data[1] == 77) {
                    formatType = imageBmpFormat;
                }
            }

            // formatType is compared with equals against the local format strings, so a null
            // formatType matches none of them and selects the default.
            this.mimeType = imageJpegFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imageGifFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imagePngFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imageBmpFormat.equals(formatType) ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern())));
        }

        return this.mimeType;
    }

    /**
     * Uses the same checks in the same order as resolveMimeType, but returns null instead of a
     * default for short or unmatched data.
     */
    private static String sniffFormat(byte[] data) {
        // Magic bytes: "GIF", "PNG" after the first byte, "JFIF" at offset 6, "BM"
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                return StringDecoder.decode("").intern();
            }
            if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                return StringDecoder.decode("").intern();
            }
            if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                return StringDecoder.decode("").intern();
            }
            if (data[0] == 66 && data[1] == 77) {
                return StringDecoder.decode("").intern();
            }
        }

        return null;
    }

    /**
     * The file name is taken only while name is null and the file exists. A file that does not
     * exist yet leaves name null, and the next call tries again.
     */
    private String getName() {
        if (this.name == null && this.file != null && this.file.exists()) {
            this.name = this.file.getName();
        }

        return this.name;
    }

    /**
     * Copies the file one byte at a time into memory, so the whole file is held in data. If there
     * is no file, or it does not exist, the result is whatever data already holds, possibly null.
     */
    public final byte[] readBytes() throws IOException {
        if (this.data == null && this.file != null && this.file.exists()) {
            InputStream is = null;

            ByteArrayOutputStream os = null;
            try {
                is = new FileInputStream(this.file);
                os = new ByteArrayOutputStream();

                int ch;
                while ((ch = is.read()) != -1) {
                    os.write(ch);
                }

                // data is set only after a full read. An IOException propagates with data still
                // null, so a later call retries the read.
                this.data = os.toByteArray();
            } finally {
                if (os != null) {
                    os.close();
                }

                if (is != null) {
                    is.close();
                }

            }
        }

        return this.data;
    }

    /**
     * Does the same work as resolveMimeType, without instance state or caching.
     */
    private static String describeFormat(byte[] data) {
        byte[] buf = data;
        String imageBmpFormat = StringDecoder.decode("").intern();
        String imagePngFormat = StringDecoder.decode("").intern();
        String imageGifFormat = StringDecoder.decode("").intern();
        String imageJpegFormat = StringDecoder.decode("").intern();
        String formatType = null;
        if (buf != null && buf.length >= 10) {
            if (buf[0] == 71 && buf[1] == 73 && buf[2] == 70) {
                formatType = imageGifFormat;
            } else if (buf[1] == 80 && buf[2] == 78 && buf[3] == 71) {
                formatType = imagePngFormat;
            } else if (buf[6] == 74 && buf[7] == 70 && buf[8] == 73 && buf[9] == 70) {
                formatType = imageJpegFormat;
            } else if (buf[0] == 66 && buf[1] == 77) {
                formatType = imageBmpFormat;
            }
        }

        return imageJpegFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imageGifFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imagePngFormat.equals(formatType) ? StringDecoder.decode("").intern() : (imageBmpFormat.equals(formatType) ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern())));
    }

    private ImageSource(byte[] data) {
        this.data = data;
    }

    private ImageSource(String filename) {
        this(new File(filename));
    }

    /**
     * data stays null until readBytes is first called.
     */
    private ImageSource(File file) {
        this.file = file;
    }

    private ImageSource(String filename, byte[] data) {
        this.name = filename;
        this.data = data;
    }

    /**
     * A preset mimeType makes resolveMimeType skip the header checks.
     */
    private ImageSource(String filename, byte[] data, String mimeType) {
        this(filename, data);
        this.mimeType = mimeType;
    }
}
