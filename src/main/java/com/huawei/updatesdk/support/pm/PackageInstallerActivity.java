/*
 * Started with the APK path as an intent extra, the activity checks the file, starts the installer
 * for a result, posts the outcome through InstallerLauncher.postEvent and then finishes itself.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.download.InstallerLauncher;

import java.io.File;

/**
 * Hands the downloaded APK to the platform installer and reports the outcome as install status 4:
 * -10003 the file is missing, -10002 no installer, else the installer's result code.
 */
public class PackageInstallerActivity extends Activity {
    private static final int REQUEST_INSTALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(StringDecoder.decode("").intern());
        File apk = path == null ? null : new File(path);
        // A null path, a folder and an empty file all count as missing.
        if (apk == null || !apk.isFile() || apk.length() <= 0L) {
            InstallerLauncher.postEvent(4, -10003);
            finish();
            return;
        }
        Uri uri = Build.VERSION.SDK_INT >= 24 ? ApkFileProvider.uriFor(this, apk) : Uri.fromFile(apk);
        // The read grant lets the installer open the content URI, and EXTRA_RETURN_RESULT makes it
        // send its result code back to onActivityResult.
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setDataAndType(uri, ApkFileProvider.APK_TYPE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_RETURN_RESULT, true);
        try {
            startActivityForResult(install, REQUEST_INSTALL);
        } catch (ActivityNotFoundException e) {
            InstallerLauncher.postEvent(4, -10002);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode == REQUEST_INSTALL) {
            InstallerLauncher.postEvent(4, resultCode);
            finish();
        }
    }
}
