/*
 * Starts installation of a downloaded package file by handing its path and package name to
 * PackageInstallerActivity, and reports progress through events posted to ListenerHub. Each event
 * is an Intent whose extras carry a main key and a sub key. startInstall posts (3, 1) before any
 * check, then posts (4, -10003) if the file is unusable or (4, -10002) if no activity can handle
 * the install intent.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.intent.wrap.IntentWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallerLauncher {

    /**
     * The two keys are stored under separate extra names, so a listener reads them back as two
     * ints from one bundle.
     */
    public static void postEvent(int mainKey, int subKey) {
        Intent intent = new Intent();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(StringDecoder.decode("").intern(), mainKey);
        bundle1.putInt(StringDecoder.decode("").intern(), subKey);
        intent.putExtras(bundle1);

        IntentWrapper intentWrapper = IntentWrapper.wrap(intent);
        ListenerHub.getInstance().notifyComplete(intentWrapper);
    }

    public static void startInstall(Context context, String downloadFile, String packageName) {
        // The start event is posted before validation, so listeners see it even when the install
        // is rejected straight after.
        postEvent(3, 1);

        File update_file = new File(downloadFile);
        // A path that is absent, is a directory, or is zero bytes long stops here without
        // launching anything.
        if (!update_file.exists() || !update_file.isFile() || update_file.length() <= 0L) {
            a.b(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + downloadFile);
            postEvent(4, -10003);
            return;
        }

        Intent systemInstaller = new Intent(context, PackageInstallerActivity.class);
        systemInstaller.putExtra(StringDecoder.decode("").intern(), downloadFile);
        systemInstaller.putExtra(StringDecoder.decode("").intern(), packageName);

        // Starting an activity from a context that is not an Activity, such as an Application or
        // Service, requires FLAG_ACTIVITY_NEW_TASK; an Activity context gets no extra flags.
        if (!(context instanceof Activity)) {
            systemInstaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(systemInstaller);
        } catch (ActivityNotFoundException e) {
            postEvent(4, -10002);
            a.a(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
        }
    }

}
