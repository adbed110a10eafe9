package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hms.utils.PackageManagerHelper;

/**
 * Runs an update flow inside a host activity: reads the {@link UpdateBean} from the activity's intent, holds the
 * dialog state and ends the activity with a result code and status.
 */
public abstract class UpdateBridgeBase {
    /** Intent extra of the host activity holding the {@link UpdateBean}. */
    public static final String EXTRA_UPDATE_BEAN = "intent.extra.update.bean";
    /** Result extras: the bridge's result code and the status it ended in. */
    public static final String EXTRA_RESULT = "intent.extra.RESULT";
    public static final String EXTRA_STATUS = "intent.extra.STATUS";

    protected UpdateBean updateBean;
    protected int status;
    protected String message;
    protected boolean useDelegate;
    protected UpdateBridgeBase bridgeDelegate;
    protected String packageName;
    protected int versionCode;
    protected UpdateDialogBase currentState;

    private Activity activity;

    public abstract int getRequestCode();

    /** Takes the activity (only one at a time, see {@link ActivityGuard}) and the request in its intent. */
    public void onBridgeActivityCreate(Activity bridgeActivity) {
        if (!ActivityGuard.INSTANCE.register(bridgeActivity)) {
            return;
        }
        this.activity = bridgeActivity;
        Intent intent = bridgeActivity.getIntent();
        Object bean = intent == null ? null : intent.getSerializableExtra(EXTRA_UPDATE_BEAN);
        if (bean instanceof UpdateBean) {
            updateBean = (UpdateBean) bean;
            packageName = updateBean.getPackageName();
            versionCode = updateBean.getVersionCode();
            message = updateBean.getMessage();
        }
    }

    public void onBridgeActivityDestroy() {
        dismissDialog();
        ActivityGuard.INSTANCE.unregister(activity);
        activity = null;
    }

    public abstract boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    /** Shows the current dialog again after a configuration change. */
    public void onBridgeConfigurationChanged() {
        if (currentState != null) {
            currentState.dismiss();
            currentState.show(this);
        }
    }

    public abstract void onKeyUp(int keyCode, KeyEvent keyEvent);

    public abstract void switchState(Class<? extends UpdateDialogBase> nextStateClass);

    public abstract void onStateEntered(UpdateDialogBase state);

    public abstract void onStateExited(UpdateDialogBase state);

    /** Ends the host activity with the result code and status in its result intent. */
    public void finishBridgeActivity(int resultCode, int finalStatus) {
        Activity current = getActivity();
        if (current == null || current.isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, resultCode);
        data.putExtra(EXTRA_STATUS, finalStatus);
        current.setResult(Activity.RESULT_OK, data);
        current.finish();
    }

    /** True when another bridge can take over this request. */
    public boolean canFallBack(boolean afterDialog) {
        return bridgeDelegate != null;
    }

    /** No other bridge is set, so this ends with the code and status. */
    public void fallBack(int resultCode, int finalStatus) {
        finishBridgeActivity(resultCode, finalStatus);
    }

    /** True when the package is installed at the version or newer. */
    public boolean isPackageUpToDate(String pkg, int minVersionCode) {
        Activity current = getActivity();
        if (current == null || pkg == null) {
            return false;
        }
        int installed = new PackageManagerHelper(current).getPackageVersionCode(pkg);
        return installed > 0 && installed >= minVersionCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public void dismissDialog() {
        if (currentState != null) {
            currentState.dismiss();
            currentState = null;
        }
    }
}
