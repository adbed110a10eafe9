/*
 * Buffers event records in memory by type, stores them in per-type cache files as framed,
 * optionally encrypted records, and later reads those files back and uploads their messages.
 * addMessage adds records to a map that setMessageMap must supply first. sendAll drains each
 * type's list through writeMessages, which appends records and returns the unwritten tail when the
 * file stops accepting data, then clears the map. processCachedFiles moves cached files, reads
 * each one under a lock held on a sibling file, uploads the decoded strings and deletes the file.
 * encodeMessage and parseMessage mirror each other: Base64 then encrypt when encryption is on,
 * plain bytes otherwise.
 */
package com.xiaomi.pending;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.DataCipher;
import com.xiaomi.push.IntBytes;
import com.xiaomi.push.IoUtils;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.push.StringBytes;
import com.xiaomi.config.StatsManager;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.StatsRecord;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PendingMessageStore implements EventCallback {

    protected Context context;
    /**
     * Keyed by the decimal string of a record's type. It stays null until setMessageMap is called,
     * and while it is null addMessage and sendAll do nothing.
     */
    private HashMap<String, ArrayList<StatsRecord>> messageMap;

    public PendingMessageStore(Context context) {
        this.context = context;
    }

    /**
     * Turns a stored record body back into its message string, decrypting it when encryption is enabled.
     */
    private String parseMessage(byte[] data) {
        // An empty body yields null, and the reader skips null results, so only that record is
        // lost and reading goes on.
        if (data.length <= 0) {
            return null;
        }
        // The encryption flag is read on every call rather than stored with the file, so records
        // only round-trip when writing and reading see the same setting.
        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            return StringBytes.fromBytes(data);
        }
        String keyString = ReportUtils.getEventKey(this.context);
        if (TextUtils.isEmpty(keyString)) {
            return null;
        }
        byte[] key = ReportUtils.parseKey(keyString);
        if (key == null || key.length <= 0) {
            return null;
        }
        try {
            // Reverses encodeMessage in the opposite order: decrypt first, then Base64-decode with
            // flag 2 (NO_WRAP).
            return StringBytes.fromBytes(Base64.decode(DataCipher.decrypt(key, data), 2));
        } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            // Any cipher failure returns null, so the record is skipped instead of aborting the
            // file.
            Logger.log(e);
            return null;
        }
    }

    /**
     * Reads the records of a cache file; each record is a magic number, a length and a body.
     * Reading stops at the first malformed record.
     */
    private List<String> readMessagesFromFile(String str) {
        List<String> arrayList = new ArrayList<String>();
        byte[] header = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(str));
            while (true) {
                // A return of -1 here is the normal end of file. A partial read of fewer than 4
                // bytes counts as a malformed header.
                int read = fileInputStream.read(header);
                if (read == -1) {
                    break;
                }
                String sb = StringDecoder.decode("").intern();
                // The header must equal the same constant that writeMessages writes before every
                // record.
                if (read != 4 || IntBytes.toInt(header) != -573785174) {
                    Logger.warn(sb);
                    break;
                }
                int lengthRead = fileInputStream.read(lengthBytes);
                if (lengthRead == -1) {
                    break;
                }
                if (lengthRead != 4) {
                    Logger.warn(StringDecoder.decode("").intern());
                    break;
                }
                int length = IntBytes.toInt(lengthBytes);
                // Accepts lengths from 1 to 4096, the same limit writeMessages enforces. For
                // example, a length of 5000 stops reading, and every record after it in the file
                // is lost.
                if (length <= 0 || length > 4096) {
                    Logger.warn(StringDecoder.decode("").intern());
                    break;
                }
                byte[] body = new byte[length];
                // A single read call must return the whole body. A shorter read ends reading for
                // the whole file.
                if (fileInputStream.read(body) != length) {
                    Logger.warn(StringDecoder.decode("").intern());
                    break;
                }
                String parseMessage = parseMessage(body);
                if (!TextUtils.isEmpty(parseMessage)) {
                    arrayList.add(parseMessage);
                }
            }
        } catch (Exception e) {
            // Any I/O failure ends reading but keeps the messages collected so far, which are
            // still returned.
            Logger.log(e);
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return arrayList;
    }

    /**
     * Unlock and close
     */
    private static void unlockAndClose(RandomAccessFile randomAccessFile, FileLock fileLock) {
        // Releases the lock only if it is still valid, then closes the file whether or not release
        // succeeded.
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                Logger.log(e);
            }
        }
        IoUtils.closeQuietly(randomAccessFile);
    }

    /**
     * Appends the records to a cache file and returns the records that no longer fit, or null.
     */
    private StatsRecord[] writeMessages(StatsRecord[] records) {
        BufferedOutputStream bufferedOutputStream = null;
        // Every record in the array is treated as the first record's type. The caller guarantees
        // that the first element is non-null.
        StatsRecord first = records[0];
        File dir = this.context.getExternalFilesDir(StringDecoder.decode("")
                .intern());
        String prefix = String.valueOf(first.type);
        String str = null;
        if (dir != null) {
            String absolutePath = dir.getAbsolutePath() + File.separator + prefix;
            // Tries up to 100 numbered candidates and takes the first writable one. For example,
            // type 3 gives paths ending in "3" + "0" through "3" + "99" inside the external files
            // directory.
            for (int i = 0; i < 100; i++) {
                String candidate = absolutePath + i;
                if (ReportUtils.isFileWritable(this.context, candidate)) {
                    str = candidate;
                    break;
                }
            }
        }
        // With no external directory or no writable candidate, null is returned, so sendAll stops
        // and those records are not written.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;
        try {
            File lockFile = new File(str + StringDecoder.decode("")
                    .intern());
            IoUtils.createFile(lockFile);
            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("")
                    .intern());
            // Blocks until the lock on the sibling lock file is free, so other writers or readers
            // using that lock file are serialized with this one.
            fileLock = randomAccessFile.getChannel().lock();
            File dataFile = new File(str);
            // Opens in append mode, so new records follow any already cached in the file.
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dataFile, true));
            int length = records.length;
            int written = 0;
            for (int i = 0; i < length; i++) {
                StatsRecord record = records[i];
                if (record != null) {
                    byte[] encodeMessage = encodeMessage(record.toJsonString());
                    // A record that fails to encode or exceeds 4096 bytes is skipped with a
                    // warning, because the reader would reject it.
                    if (encodeMessage == null || encodeMessage.length <= 0 || encodeMessage.length > 4096) {
                        Logger.warn(StringDecoder.decode("")
                                .intern());
                    } else if (!ReportUtils.isFileWritable(this.context, str)) {
                        // Writability is checked again before each record. For example, with 10
                        // records and a failure at i = 4, records 4 through 9 are returned as a
                        // 6-element array, and sendAll writes them to the next writable candidate.
                        int remaining = records.length - i;
                        StatsRecord[] rest = new StatsRecord[remaining];
                        System.arraycopy(records, i, rest, 0, remaining);
                        return rest;
                    } else {
                        // Each record is framed as marker, length, body. Flushing after every
                        // record means records already written survive a later exception.
                        bufferedOutputStream.write(IntBytes.toBytes(-573785174));
                        bufferedOutputStream.write(IntBytes.toBytes(encodeMessage.length));
                        bufferedOutputStream.write(encodeMessage);
                        bufferedOutputStream.flush();
                        written++;
                    }
                }
            }
        } catch (Exception e) {
            // An exception ends the loop and null is returned, so sendAll does not retry the
            // remaining records.
            Logger.log(StringDecoder.decode("")
                    .intern(), e);
        } finally {
            IoUtils.closeQuietly(bufferedOutputStream);
            unlockAndClose(randomAccessFile, fileLock);
        }
        return null;
    }

    private byte[] encodeMessage(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes;
        if (!StatsManager.getInstance(context).getConfig().encryptEnabled) {
            return StringBytes.toBytes(str);
        }
        String keyString = ReportUtils.getEventKey(context);
        bytes = StringBytes.toBytes(str);
        // When encryption is on, an empty key or a text of one byte or less gives null.
        if (TextUtils.isEmpty(keyString) || bytes == null || bytes.length <= 1) {
            return null;
        }
        byte[] key = ReportUtils.parseKey(keyString);
        if (key == null) {
            return null;
        }
        try {
            // A parsed key of one byte or shorter falls through and returns null.
            if (key.length > 1) {
                return DataCipher.encrypt(key, Base64.encode(bytes, 2));
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @Override
    public final void processCachedFiles() {
        Context context = this.context;
        String source = StringDecoder.decode("")
                .intern();
        String target = StringDecoder.decode("")
                .intern();
        // Files are moved into the target directory before listing, so only the target directory
        // is scanned.
        ReportUtils.moveFiles(context, source, target);
        File[] files = ReportUtils.listFiles(this.context, target);
        if (files != null && files.length > 0) {
            FileLock fileLock = null;
            RandomAccessFile randomAccessFile = null;
            File lockFile = null;
            for (File file2 : files) {
                try {
                    if (file2 != null) {
                        // oversized files are dropped and only reported
                        if (file2.length() > 5242880L) {
                            Logger.warn(new StringBuilder(StringDecoder.decode("")
                                    .intern()).append(file2.getName())
                                    .append(StringDecoder.decode("")
                                    .intern())
                                    .append(file2.length())
                                    .toString());
                            String name = file2.getName();
                            String formatFileSize = Formatter.formatFileSize(this.context, file2.length());
                            // Instead of the oversized content, a single event carrying the file
                            // name and its human-readable size is uploaded, and then the file is
                            // deleted.
                            EventRecord event = StatsManager.getInstance(this.context)
                                    .createEvent(new StringBuilder(StringDecoder.decode("")
                                    .intern()).append(name)
                                    .append(StringDecoder.decode("")
                                    .intern())
                                    .append(formatFileSize)
                                    .toString());
                            List<String> arrayList = new ArrayList<>();
                            arrayList.add(event.toJsonString());
                            uploadMessages(arrayList);
                            file2.delete();
                        } else {
                            String absolutePath = file2.getAbsolutePath();
                            lockFile = new File(absolutePath + StringDecoder.decode("")
                                    .intern());
                            IoUtils.createFile(lockFile);
                            randomAccessFile = new RandomAccessFile(lockFile, StringDecoder.decode("")
                                    .intern());
                            // The lock is held while the file is read and its messages uploaded,
                            // so a writer blocking on the same lock file waits until this file is
                            // finished.
                            fileLock = randomAccessFile.getChannel().lock();
                            uploadMessages(readMessagesFromFile(absolutePath));
                            // The data file is deleted once uploadMessages returns without
                            // throwing. If it throws, the file is kept for a later pass.
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                    Logger.log(e);
                } finally {
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                            Logger.log(e);
                        }
                    }
                    IoUtils.closeQuietly(randomAccessFile);
                    // The lock file is removed after each data file, whether processing succeeded
                    // or failed.
                    if (lockFile != null) {
                        lockFile.delete();
                    }
                }
            }
        }
    }

    @Override
    public final void addMessage(StatsRecord statsRecord) {
        // Only event records are buffered. Other record kinds are silently ignored.
        if (!(statsRecord instanceof EventRecord)) {
            return;
        }
        if (this.messageMap == null) {
            return;
        }
        StatsRecord statsRecord2 = (EventRecord) statsRecord;
        String key = String.valueOf(statsRecord2.type);
        ArrayList<StatsRecord> arrayList = this.messageMap.get(key);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        arrayList.add(statsRecord2);
        // Putting the list back is what stores a newly created list; for an existing list it is a
        // no-op.
        this.messageMap.put(key, arrayList);
    }

    @Override
    public final void setMessageMap(HashMap<String, ArrayList<StatsRecord>> hashMap) {
        this.messageMap = hashMap;
    }

    /**
     * A public, non-final hook, so a subclass can redirect where both cached and oversized-file
     * messages are sent.
     */
    public void uploadMessages(List<String> list) {
        ReportUtils.upload(this.context, list);
    }

    @Override
    public final void sendAll() {
        if (this.messageMap == null) {
            return;
        }
        if (this.messageMap.size() > 0) {
            for (String str : this.messageMap.keySet()) {
                ArrayList<StatsRecord> arrayList = this.messageMap.get(str);
                if (arrayList != null && arrayList.size() > 0) {
                    int size = arrayList.size();
                    StatsRecord[] records = new StatsRecord[size];
                    arrayList.toArray(records);
                    // A list whose first element is null is not written; only a log entry is made
                    // for it.
                    if (size != 0 && records[0] != null) {
                        // keep writing the records that did not fit into the previous file
                        do {
                            records = writeMessages(records);
                        } while (records != null && records.length > 0 && records[0] != null);
                        continue;
                    }
                    Logger.log(StringDecoder.decode("")
                            .intern());
                }
            }
        }
        // The map is cleared after every type has been processed, including records that could not
        // be written.
        this.messageMap.clear();
    }
}
