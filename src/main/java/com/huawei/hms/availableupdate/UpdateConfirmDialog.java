/*
 * Builds a confirmation alert whose text is a formatted string resource with the current message
 * inserted. The positive button calls confirm and the negative button calls cancel from the base
 * class. The message starts as a resource string and can be replaced with setMessage before the
 * dialog is created.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateConfirmDialog extends UpdateDialogBase {
    public String message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public AlertDialog createDialog() {
        int messageId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        int positiveId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        // getActivity is called twice here and must not return null, since the getString call on
        // its result is dereferenced.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getDialogThemeId());
        builder.setMessage(getActivity().getString(messageId, new Object[]{this.message}));
        builder.setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UpdateConfirmDialog.this.confirm();
            }
        });
        builder.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UpdateConfirmDialog.this.cancel();
            }
        });
        return builder.create();
    }
}
