/*
 * Tracks whether the device user is unlocked, using UserManager on Android N and later and
 * treating older releases as unlocked; once true, the result is kept in the shared instance.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import apkmanager.stringen.v1.H9fdfa14b;

public class UserUnlockChecker {
    public boolean unlocked = false;
    public static UserUnlockChecker instance = new UserUnlockChecker();

    public Context context;

    public UserUnlockChecker() {
        context = AppContext.getContext();
    }

    /**
     * Re-reads the context on each call. Without a context it returns the cached flag; a missing
     * UserManager gives false without caching.
     */
    public boolean isUnlocked() {
        context = AppContext.getContext();
        if (unlocked || context == null) {
            return unlocked;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UserManager userManager = (UserManager) context.getSystemService(H9fdfa14b._se_v1("").intern());
            if (userManager == null) {
                return false;
            }
            unlocked = userManager.isUserUnlocked();
            return unlocked;
        } else {
            unlocked = true;
            return unlocked;
        }
    }
}
