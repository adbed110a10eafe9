/*
 * Holds one id in memory and keeps it encrypted in shared preferences, using the device id from
 * DeviceIdManager as input to the default cipher. getId loads and decrypts the stored value lazily
 * whenever the cached id is empty, and setId replaces and re-saves it. Both methods hold the same
 * lock, so a load cannot interleave with a save.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

public class DeviceIdStore {

    public static DeviceIdStore INSTANCE = new DeviceIdStore();

    public String id;

    public final Object lock = new Object();

    private String loadId() {
        String deviceId = DeviceIdManager.getInstance().getId();

        String loadedId = PreferenceHelper.getString(
                AppContext.getContext(), H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern(), "");

        return ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).decrypt(deviceId, loadedId);
    }

    private void saveId() {
        String deviceId = DeviceIdManager.getInstance().getId();
        String encryptedId = ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).encrypt(deviceId, id);
        PreferenceHelper.putString(AppContext.getContext(),
                H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), encryptedId);
    }

    public String getId() {
        synchronized (lock) {
            // An empty id also triggers a reload, so a value set to empty is reloaded from storage
            // on the next read.
            if (TextUtils.isEmpty(id)) {
                id = loadId();
            }

            return id;
        }
    }

    public void setId(String id) {
        synchronized (lock) {
            this.id = id;
            saveId();
        }
    }
}
