/*
 * Downloads one file over HTTPS in the background, verifies it against the expected size and hash
 * in DownloadInfo, and reports progress and outcome. doInBackground registers the task with
 * TaskManager and calls saveFile, which opens the target file and hands it to download. download
 * streams the body, posts progress at most about once a second, then posts success (4), cancelled
 * (3) or failed (5), removes the task and disconnects. Results reach ProgressHandler as Messages,
 * which turns them into intents for ListenerHub and starts the installer on success.
 */
package com.huawei.updatesdk.download;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;
import com.huawei.updatesdk.a.a.a;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.intent.wrap.IntentWrapper;
import com.huawei.updatesdk.text.FileUtils;
import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.task.TaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    private DownloadInfo info = null;
    /**
     * Set by the cancel thread and read in download's finally block to choose between code 3
     * (cancelled) and 5 (failed).
     */
    private boolean cancelled = false;
    /**
     * Kept as a field so cancelDownload, on another thread, can disconnect it; the blocked read
     * then throws and ends the transfer.
     */
    private HttpsURLConnection connection = null;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the task must be
     * created on a thread that has one, such as the main thread.
     */
    private Handler handler = new ProgressHandler();
    private String fileName;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        // If the info has no file name, fileName stays null and every posted result carries a null
        // name.
        if (!TextUtils.isEmpty(info.getFileName())) {
            fileName = info.getFileName();
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        // download's finally block removes the task from TaskManager again.
        TaskManager.addTask(this);
        saveFile(info, getDownloadDir());
        return null;
    }

    public void cancelDownload() {
        // Disconnecting and the recursive delete run on a new thread, which keeps them off the
        // caller's thread. onCancelled, for example, runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    cancelled = true;
                    connection.disconnect();
                }
                // The whole download directory is deleted even if no connection was open yet.
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        }).start();

    }

    public void clearHandler() {
        // After this, postResult drops every message, so no listener is notified and no install
        // starts.
        handler = null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelDownload();
    }

    private void postResult(int downloadSize, long totalSize, String fileName, int type) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadSize(downloadSize);
        downloadInfo.setTotalSize(totalSize);
        downloadInfo.setFileName(fileName);
        // The handler is read into a local first so that a concurrent clearHandler cannot null it
        // between the check and sendMessage.
        Handler currentHandler = handler;
        if (currentHandler == null) {
            return;
        }
        currentHandler.sendMessage(currentHandler.obtainMessage(type, downloadInfo));
    }

    private void saveFile(DownloadInfo downloadInfo, String downloadDir) {
        String logErrorSave = H9fdfa14b._se_v1("").intern();
        String TAG = H9fdfa14b._se_v1("").intern();
        String filePath;
        // Returns without posting any result, so listeners hear nothing for a missing URL.
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getDownloadUrl())) {
            return;
        }

        // The same fixed name is appended in ProgressHandler, so the installer opens exactly this
        // file.
        filePath = downloadDir + H9fdfa14b._se_v1("").intern();

        FileOutputStream fileStream = null;
        File downloadFile = new File(filePath);
        try {
            // Opening the stream truncates any earlier file, which matches download counting bytes
            // from zero.
            fileStream = new FileOutputStream(downloadFile);
            boolean success = download(downloadInfo, fileStream, filePath);
            if (!success) {
                // On failure the whole directory is removed, not just this file.
                FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        } catch (FileNotFoundException e) {
            a.a(TAG, H9fdfa14b._se_v1("").intern() + e.toString());
        } catch (Exception ex) {
            a.a(TAG, H9fdfa14b._se_v1("").intern() + ex.toString());
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    a.a(TAG, logErrorSave);
                }
            }
        }
    }

    /**
     * Each stream is closed in its own try, so a failure closing the input still lets the output
     * be closed.
     */
    private void closeStreams(InputStream inputStream, OutputStream outputStream) {
        String TAG = H9fdfa14b._se_v1("").intern();
        String errorClose = H9fdfa14b._se_v1("").intern();
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                a.a(TAG, errorClose + e.toString());
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                a.a(TAG, errorClose + e.toString());
            }
        }
    }

    private boolean download(DownloadInfo downloadInfo, OutputStream outputStream, String filePath) {
        String TAG = H9fdfa14b._se_v1("").intern();
        InputStream inputStream = null;
        int downloadSize = 0;
        // Stays -1 until a 200 or 206 response arrives, so failures before that report a total of
        // -1.
        long totalSize = -1;
        boolean downloadSuccess = false;
        OutputStream servicesOutputStream = null;
        try {
            connection = ConnectionFactory.getInstance().openConnection(downloadInfo.getDownloadUrl());
            if (connection == null) {
                return false;
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any other status code skips the body entirely; downloadSuccess stays false, so the
            // finally block posts a failure.
            if (HttpURLConnection.HTTP_OK == responseCode || HttpURLConnection.HTTP_PARTIAL == responseCode) {
                // The expected size comes from DownloadInfo, not from the response headers.
                totalSize = downloadInfo.getTotalSize();
                inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
                servicesOutputStream = new BufferedOutputStream(outputStream, 8192);
                byte[] buffer = new byte[8192];
                // Starting at 0 makes the first chunk always post progress, because the elapsed
                // time is far above 1000 ms.
                long curTime = 0;
                while (true) {
                    int temp = inputStream.read(buffer);
                    if (temp == -1) {
                        break;
                    }
                    servicesOutputStream.write(buffer, 0, temp);
                    downloadSize += temp;
                    // 每秒最多通知一次进度
                    if (Math.abs(System.currentTimeMillis() - curTime) > 1000) {
                        curTime = System.currentTimeMillis();
                        // Skipped when the count exactly equals the total, because a final status
                        // message follows anyway.
                        if (downloadSize != totalSize) {
                            postResult(downloadSize, totalSize, this.fileName, 2);
                        }
                    }
                }
                // Closing here flushes the buffered output before the digest is computed, and
                // nulling the streams stops the finally block from closing them again.
                closeStreams(inputStream, servicesOutputStream);
                inputStream = null;
                servicesOutputStream = null;
                //校验数据
                if (downloadSize == totalSize && totalSize > 0
                        && !TextUtils.isEmpty(downloadInfo.getHash())
                        && downloadInfo.getHash().equalsIgnoreCase(FileUtils.getFileDigest(filePath, H9fdfa14b._se_v1("").intern()))) {
                    downloadSuccess = true;
                }
                if (downloadSuccess) {
                    postResult(downloadSize, totalSize, this.fileName, 4);
                }
            }
        } catch (Exception ex) {
            a.a(TAG, H9fdfa14b._se_v1("").intern() + ex.toString());
            return false;
        } finally {
            if (!downloadSuccess) {
                postResult(downloadSize, totalSize, this.fileName, this.cancelled ? 3 : 5);
            }
            closeStreams(inputStream, servicesOutputStream);
            // Removed here whatever the outcome.
            TaskManager.getTasks().remove(this);
            disconnectConnection();
        }
        return downloadSuccess;
    }

    private void disconnectConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Same logic as ConnectionFactory.getDownloadDir. It is static so ProgressHandler can rebuild
     * the install path.
     */
    private static String getDownloadDir() {
        String cacheDir = AppContext.getInstance().getStoragePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String downloadDir = cacheDir + H9fdfa14b._se_v1("").intern();
        File dir = new File(downloadDir);
        if (dir.exists() || dir.mkdirs()) {
            return downloadDir;
        }
        return "";
    }

    /**
     * Static nested class, so the handler holds no reference to the task.
     */
    private static class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            if (!(obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo info = (DownloadInfo) obj;
            Intent rawIntent = new Intent();
            IntentWrapper wrapper = IntentWrapper.wrap(rawIntent);
            switch (msg.what) {
                case 2:
                    long totalSize = info.getTotalSize();
                    rawIntent.putExtra(H9fdfa14b._se_v1("").intern(), totalSize);
                    long downloadSize = info.getDownloadSize();
                    rawIntent.putExtra(H9fdfa14b._se_v1("").intern(), downloadSize);
                    ListenerHub.getInstance().notifyProgress(wrapper);
                    break;
                case 4:
                    Context context = AppContext.getInstance().getContext();
                    // Built from the same directory and suffix as saveFile's filePath.
                    String installFile = getDownloadDir() + H9fdfa14b._se_v1("").intern();
                    InstallerLauncher.startInstall(context, installFile, info.getFileName());
                    // 安装后同样通知状态
                case 3:
                case 5:
                    Bundle bundle = new Bundle();
                    // Stores the status code so listeners can tell success (4), cancellation (3)
                    // and failure (5) apart.
                    bundle.putInt(H9fdfa14b._se_v1("").intern(), msg.what);
                    rawIntent.putExtras(bundle);
                    ListenerHub.getInstance().notifyPending(wrapper);
                    break;
                default:
                    break;
            }
        }
    }
}
