/*
 * Returns the current process name through Application.getProcessName; the Context argument is not
 * used.
 */
package com.vivo.push.util;

import android.app.Application;
import android.content.Context;

public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
