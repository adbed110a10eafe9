package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {
    public RandomAccessFile file;

    public RandomAccessFileOutputStream(File file, int length) throws IOException {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            this.file = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            this.file.setLength((long) length);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, message);
            throw e;
        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, message);
            throw e;
        }
    }

    public void seek(long position) throws IOException {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.seek(position);
        }
    }

    @Override
    public void close() throws IOException {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile != null) {
            randomAccessFile.write(buffer, offset, count);
        }
    }
}
