/*
 * Wraps another Downloader so that downloads run on one shared background thread while every
 * listener callback is posted to the main looper. download hands the work to the executor, which
 * calls the delegate with a listener built by mainThreadCallback. cancel goes straight to the
 * delegate on the caller's thread.
 */
package com.huawei.hms.availableupdate;

import android.os.Handler;
import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MainThreadCallbackProxy implements Downloader {
    /**
     * Static and single-threaded, so downloads queued from any number of proxies run one after
     * another in the order they were submitted.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    public final Downloader delegate;

    public MainThreadCallbackProxy(Downloader downloader) {
        Checker.checkNonNull(downloader, StringDecoder._se_v1("").intern());
        this.delegate = downloader;
    }

    // Runs the download on a background thread and reports back on the main thread.
    @Override
    public void download(final DownloadListener downloadListener, final DownloadRequest downloadRequest) {
        MainThreadCallbackProxy.EXECUTOR.execute(new Runnable() {
            public void run() {
                getDelegate(MainThreadCallbackProxy.this).download(wrapCallback(downloadListener), downloadRequest);
            }
        });
    }

    @Override
    public void cancel() {
        this.delegate.cancel();
    }

    public static Downloader getDelegate(MainThreadCallbackProxy proxy) {
        return proxy.delegate;
    }

    public static DownloadListener wrapCallback(DownloadListener downloadListener) {
        return mainThreadCallback(downloadListener);
    }

    /**
     * The arguments of each call are captured in final parameters, so the posted runnable passes
     * them on unchanged.
     */
    public static DownloadListener mainThreadCallback(final DownloadListener downloadListener) {
        return new DownloadListener() {
            @Override
            public void onDownloadStatus(final int status, final int received, final int total, final File file) {
                // Each callback is posted through a new Handler on the main looper, so the wrapped
                // listener never runs on the download thread, and callbacks arrive in the order
                // they were posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        downloadListener.onDownloadStatus(status, received, total, file);
                    }
                });
            }

            @Override
            public void onCheckResult(final int status, final DownloadRequest downloadRequest) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        downloadListener.onCheckResult(status, downloadRequest);
                    }
                });
            }
        };
    }
}
