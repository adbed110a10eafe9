package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;

/** A dialog state of the update bridge: confirming leaves the state, cancelling stays in it and ends the bridge. */
public abstract class UpdateDialogBase {
    private UpdateBridgeBase bridge;
    private AlertDialog dialog;

    public abstract AlertDialog createDialog();

    public Activity getActivity() {
        return bridge == null ? null : bridge.getActivity();
    }

    public int getDialogTheme() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    public int getDialogThemeId() {
        return getDialogTheme();
    }

    /** The user accepted: the bridge leaves this state. */
    public void confirm() {
        if (bridge != null) {
            bridge.onStateExited(this);
        }
    }

    /** The user declined: the bridge handles it in this state. */
    public void cancel() {
        if (bridge != null) {
            bridge.onStateEntered(this);
        }
    }

    /** Shows the dialog over the bridge's activity; IllegalStateException when there is none. */
    public void show(UpdateBridgeBase owner) {
        this.bridge = owner;
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            throw new IllegalStateException("no activity to show the dialog in");
        }
        dialog = createDialog();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> cancel());
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
