/*
 * Shows a dialog that cannot be cancelled, holding a progress bar and a percentage label. The
 * value stored by setProgress is applied when createDialog inflates the layout, and updateProgress
 * refreshes both views afterwards. The back key is consumed, so this dialog cannot be left by
 * pressing back.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.ResourceLoaderUtil;

import java.text.NumberFormat;

public class UpdateProgressDialog extends UpdateDialogBase {
    /**
     * The value is on a 0–100 scale, because updateProgress divides it by 100 before formatting it
     * as a percent.
     */
    public int progress = 0;

    public ProgressBar progressBar;

    public TextView progressText;

    public DialogInterface.OnKeyListener keyListener = new BackKeyListener();

    /**
     * This only stores the value; it shows up when the dialog is created. Call updateProgress to
     * change a dialog that is already shown.
     */
    public void setProgress(final int progress) {
        this.progress = progress;
    }

    @Override
    public AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogTheme());

        View content = View.inflate(getActivity(), ResourceLoaderUtil.getLayoutId(StringDecoder._se_v1("").intern()), null);
        builder.setView(content);
        builder.setCancelable(false);
        builder.setOnKeyListener(keyListener);

        // Both views stay null until createDialog runs, and updateProgress skips any update while
        // either one is null.
        progressBar = content.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        progressText = content.findViewById(ResourceLoaderUtil.getIdId(StringDecoder._se_v1("").intern()));
        updateProgress(progress);
        return builder.create();
    }

    public static class BackKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Returns true (consumed) only for the first back-key event, where the repeat count is
            // 0. Repeats and all other keys return false and get default handling.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    }

    public void updateProgress(final int progress) {
        Activity activity = getActivity();
        // When the activity is gone or finishing, the call logs a warning and leaves the views
        // untouched.
        if (activity == null || activity.isFinishing()) {
            HMSLog.w("", StringDecoder._se_v1("").intern());
            return;
        }
        if (progressText != null && progressBar != null) {
            progressBar.setProgress(progress);
            // For example, progress 45 becomes 0.45, which the locale's percent format shows as a
            // whole percentage such as 45%.
            String formattedProgress = NumberFormat.getPercentInstance().format((float) progress / 100);
            progressText.setText(formattedProgress);
        }
    }
}
