/*
 * Runs the update step from a bridge activity. On creation it either shows a confirmation dialog
 * or starts an update intent, and the activity result is then judged by whether packageName is
 * installed at versionCode. The fields inherited from the base class decide each branch:
 * updateBean, message, status, packageName, versionCode, useDelegate and bridgeDelegate. When
 * useDelegate is set and a bridgeDelegate exists, activity results and key events are forwarded to
 * it instead. Every outcome ends in finishBridgeActivity or fallBack, carrying a result code and
 * the current status.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.PackageManagerHelper;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateActivityDelegate extends UpdateBridgeBase {
    @Override
    public int getRequestCode() {
        // launchUpdateIntent and onBridgeActivityResult both read this value, so only the result
        // of the launch made here is accepted.
        return 2005;
    }

    @Override
    public void onBridgeActivityCreate(final Activity activity) {
        super.onBridgeActivityCreate(activity);
        // Without an update bean nothing is launched and status never becomes 5, so any later
        // activity result is rejected.
        if (updateBean == null) {
            return;
        }
        // Status 5 lets onBridgeActivityResult accept a result, and it is passed along with every
        // finish or fallback call.
        status = 5;

        // The dialog is shown only when the bean asks for confirmation and a message exists.
        // Otherwise the intent is launched at once, and if that fails canFallBack(false) chooses
        // between finishing with code 8 and falling back.
        if (updateBean.isNeedConfirm() && !TextUtils.isEmpty(message)) {
            switchState(UpdateConfirmDialog.class);
        }else {
            if (!launchUpdateIntent()) {
                if (!canFallBack(false)) {
                    finishBridgeActivity(8, status);
                } else{
                    fallBack(8, status);
                }
            }
        }
    }

    @Override
    public void onBridgeActivityDestroy() {
        super.onBridgeActivityDestroy();
    }

    @Override
    public boolean onBridgeActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (useDelegate && bridgeDelegate != null) {
            return bridgeDelegate.onBridgeActivityResult(requestCode, resultCode, data);
        }
        // The call returns false for results with another request code, or for results that arrive
        // before status was set to 5, so the caller can handle them.
        if (status != 5 || requestCode != getRequestCode()) {
            return false;
        }

        // The result code from the launched screen is ignored; success is decided only by the
        // installed version of packageName.
        if (isPackageUpToDate(packageName, versionCode)) {
            finishBridgeActivity(0, status);
        } else {
            finishBridgeActivity(8, status);
        }
        return true;
    }

    @Override
    public void onBridgeConfigurationChanged() {
        super.onBridgeConfigurationChanged();
    }

    @Override
    public void onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        if (useDelegate && bridgeDelegate != null) {
            bridgeDelegate.onKeyUp(keyCode, keyEvent);
            return;
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            Activity activity = getActivity();
            // Checking isFinishing means the activity is not finished a second time when the back
            // key arrives during shutdown.
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_CANCELED, null);
                activity.finish();
            }
        }
    }

    /**
     * The intent is changed only when two or more activities can handle it. In that case it is
     * pinned to the first match in resolver order whose package is listed, not the first one in
     * the list. For example, for matches [X, P2, P1] where P1 and P2 are preferred, P2 is chosen.
     */
    public final void preferStorePackage(final Intent intent) {
        // getActivity() is not null-checked here, so callers must check it first;
        // launchUpdateIntent does.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> results = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (results == null || results.isEmpty() || results.size() == 1) {
            return;
        }

        List<String> preferPackages = new ArrayList<String>();
        preferPackages.add(StringDecoder._se_v1("").intern());
        preferPackages.add(StringDecoder._se_v1("").intern());
        preferPackages.add(StringDecoder._se_v1("").intern());
        for (ResolveInfo resolveInfo : results) {
            if (preferPackages.contains(resolveInfo.activityInfo.packageName)) {
                intent.setPackage(resolveInfo.activityInfo.packageName);
                break;
            }
        }
    }

    @Override
    public void switchState(final Class<? extends UpdateDialogBase> nextStateClass) {
        // The dialog currently shown is dismissed first, so at most one dialog from this delegate
        // is visible.
        dismissDialog();

        try {
            UpdateDialogBase nextState = nextStateClass.newInstance();
            if (!TextUtils.isEmpty(message) && nextState instanceof UpdateConfirmDialog) {
                // This overwrites the shared message field, so later reads see the resource text
                // instead of the original message.
                message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
                ((UpdateConfirmDialog) nextState).setMessage(message);
            }
            nextState.show(this);
            // currentState is set only after show succeeds. If it fails, the old dialog is already
            // dismissed and only a log entry is made.
            this.currentState = nextState;
        } catch (InstantiationException | IllegalAccessException | IllegalStateException e) {
            String message = StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), message);
        }
    }

    @Override
    public void onStateEntered(final UpdateDialogBase state) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        if (state instanceof UpdateConfirmDialog) {
            // Entering the confirmation dialog finishes the activity with code 13 through
            // showUpdatePage.
            showUpdatePage();
        }

    }

    @Override
    public void onStateExited(final UpdateDialogBase state) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

        if (state instanceof UpdateConfirmDialog) {
            // Leaving the confirmation dialog retries the same launch-or-fallback sequence that
            // onBridgeActivityCreate uses.
            state.dismiss();

            if (!launchUpdateIntent()) {
                if (!canFallBack(false)) {
                    finishBridgeActivity(8, status);
                } else{
                    fallBack(8, status);
                }
            }
        }
    }

    /**
     * Returns true once an activity start call has been made without error. It returns false when
     * the activity is gone or finishing, when packageName is empty, or when no activity handles
     * the intent.
     */
    public final boolean launchUpdateIntent() {
        String tag = StringDecoder._se_v1("").intern();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("").intern());
            intent.putExtra(StringDecoder._se_v1("").intern(), packageName);
            // On TV devices a store with version code 1 is started as a new task without waiting for a result.
            if (SystemUtils.isTVDevice()) {
                PackageManagerHelper packageManagerHelper = new PackageManagerHelper(activity);
                int oldVersionCode = packageManagerHelper.getPackageVersionCode(StringDecoder._se_v1("").intern());
                HMSLog.i(tag, StringDecoder._se_v1("").intern() + oldVersionCode);
                if (oldVersionCode == 1) {
                    HMSLog.i(tag, StringDecoder._se_v1("").intern());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    preferStorePackage(intent);
                    activity.startActivity(intent);
                    return true;
                }
            }
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            preferStorePackage(intent);
            // The result comes back to onBridgeActivityResult, keyed by getRequestCode().
            activity.startActivityForResult(intent, getRequestCode());
            return true;
        } catch (ActivityNotFoundException e) {
            // Returning false lets the caller finish with code 8 or fall back.
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
        }
        return false;
    }

    public void showUpdatePage() {
        finishBridgeActivity(13, status);
    }
}
