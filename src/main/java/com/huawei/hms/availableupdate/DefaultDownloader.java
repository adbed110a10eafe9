/*
 * Downloads an update package for a given package name into a local file, resuming from a saved
 * byte position when the stored record matches the request's URL, size and hash. download checks
 * the request, external storage, target directory and free space, then calls doDownload.
 * doDownload chooses between reusing a finished file, resuming or restarting, and streams the HTTP
 * body through the stream from createOutputStream, which saves and reports progress. Every outcome
 * reaches the listener as a numeric status through notifyListener; cancel clears the listener
 * before stopping the HTTP client.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class DefaultDownloader implements Downloader {
    public final Context context;
    public final DownloadConnection httpClient = new HttpDownloader();
    public final UpdateCache downloadState = new UpdateCache();
    /**
     * Set by download and passed with every status, so early failures report null or the file from
     * an earlier call.
     */
    public File targetFile;
    public DownloadListener listener;

    public DefaultDownloader(Context context) {
        // Keeps only the application context, so the downloader holds no reference to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Clearing the listener first drops every later report from the running download,
        // including the cancellation status.
        setListener(null);
        httpClient.cancel();
    }

    @Override
    public void download(DownloadListener listener, DownloadRequest request) {
        Checker.checkNonNull(listener, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        setListener(listener);
        // Invalid requests and blank package names report 2201, storage or file location problems
        // 2204, and lack of space 2203.
        if (request == null || !request.isValid()) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (!StringDecoder._se_v1("").intern().equals(externalStorageState)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        String packageName = request.packageName;
        if (TextUtils.isEmpty(packageName)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        targetFile = UpdateProvider.getLocalFile(context, packageName + StringDecoder._se_v1("").intern());
        if (targetFile == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2204, 0, 0);
            return;
        }
        File parentFile = targetFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory accepts that
        // case.
        if (parentFile == null || !(parentFile.mkdirs() || parentFile.isDirectory())) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2201, 0, 0);
            return;
        }

        // Require three times the download size as free space
        if (parentFile.getUsableSpace() < 3L * request.size) {
            // For a request size of 50,000,000 bytes, at least 150,000,000 usable bytes are
            // needed.
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            notifyListener(2203, 0, 0);
            return;
        }

        try {
            doDownload(request);
        } catch (DownloadCancelledException ignored) {
            HMSLog.w(tag, StringDecoder._se_v1("").intern());
            notifyListener(2101, 0, 0);
        }
    }

    public void doDownload(DownloadRequest request) throws DownloadCancelledException {
        RandomAccessFileOutputStream fileOutputStream = null;
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        try {
            String packageName = request.packageName;
            if (TextUtils.isEmpty(packageName)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                notifyListener(2201, 0, 0);
                return;
            }
            // getAttempts supplies the saved position used for seeking and as the byte counter
            // start, while getVersionCode is the value it is compared against.
            downloadState.load(getContext(), packageName);
            if (downloadState.matches(request.url, request.size, request.hash)) {
                // An equal saved position means the earlier download finished: a passing hash
                // reports 2000 with no network traffic, otherwise the record is reset and the file
                // is rewritten from zero.
                if (downloadState.getAttempts() == downloadState.getVersionCode()) {
                    if (FileUtil.verifyHash(request.hash, targetFile)) {
                        notifyListener(2000, 0, 0);
                        return;
                    }
                    downloadState.initialize(request.url, request.size, request.hash);
                    fileOutputStream = createOutputStream(targetFile, request.size, packageName);
                } else {
                    fileOutputStream = createOutputStream(targetFile, request.size, packageName);
                    // A matching but unfinished record resumes at the saved position, where the
                    // stream's counter also starts.
                    fileOutputStream.seek(downloadState.getAttempts());
                }
            } else {
                // A different URL, size or hash discards the old record and starts from zero.
                downloadState.initialize(request.url, request.size, request.hash);
                fileOutputStream = createOutputStream(targetFile, request.size, packageName);
            }
            int download = httpClient.download(request.url, fileOutputStream, downloadState.getAttempts(), downloadState.getVersionCode(), context);
            // Only 200 or 206 count as a received body, and the file must still pass the hash
            // check to report 2000 rather than 2202.
            if (download != 200 && download != 206) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + download);
                notifyListener(2201, 0, 0);
            } else if (FileUtil.verifyHash(request.hash, targetFile)) {
                notifyListener(2000, 0, 0);
            } else {
                notifyListener(2202, 0, 0);
            }
        } catch (IOException e) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            notifyListener(2201, 0, 0);
        } finally {
            // Runs on every path, including early returns and cancellation; closeQuietly gets null
            // when no stream was created.
            httpClient.close();
            IOUtils.closeQuietly((OutputStream) fileOutputStream);
        }
    }

    public final RandomAccessFileOutputStream createOutputStream(File file, final int total, final String packageName) throws IOException {
        return new RandomAccessFileOutputStream(file, total) {
            // Counting from the resume position makes progress cover the whole file, not just this
            // session.
            public int written = downloadState.getAttempts();
            public long lastReport = 0;

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                super.write(buffer, offset, length);
                written += length;
                // No progress is reported beyond 200 MB
                if (written > 209715200) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Throttles reports to about one per second; Math.abs also lets a report through
                // when the clock jumps back more than a second.
                if (Math.abs(currentTimeMillis - lastReport) > 1000) {
                    lastReport = currentTimeMillis;
                    reportProgress(written);
                }
                // Reports the write that reaches total even inside the throttle window, which can
                // repeat the same count.
                if (written == total) {
                    reportProgress(written);
                }
            }

            public final void reportProgress(int i) {
                // The count is persisted before notifying, so a later download can resume from it.
                downloadState.saveAttempts(getContext(), i, packageName);
                DefaultDownloader.this.notifyListener(2100, i, total);
            }
        };
    }

    /**
     * Shares the lock with setListener, so once setListener(null) returns no later status is
     * delivered.
     */
    public final synchronized void notifyListener(int i, int i2, int i3) {
        DownloadListener downloadListener = listener;
        if (downloadListener != null) {
            downloadListener.onDownloadStatus(i, i2, i3, targetFile);
        }
    }

    public final synchronized void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public Context getContext() {
        return context;
    }
}
