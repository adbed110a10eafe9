package com.igexin.push.core.request;

import com.igexin.push.extension.mod.BaseActionBean;

// told when a notification image was saved (or not)
public interface ImageDownloadCallback {
    void onSuccess(BaseActionBean action);

    void onFailure();
}
