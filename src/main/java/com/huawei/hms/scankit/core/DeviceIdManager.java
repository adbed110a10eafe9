/*
 * Supplies an identifier from a lazily created process-wide instance, with the value kept
 * encrypted through PreferenceHelper. getId returns the cached id, otherwise loadId reads and
 * decrypts the stored value, generating and storing a new one when nothing is stored or decryption
 * gives an empty result. The key comes from ServiceTask once and is cached in key. storeId writes
 * the ciphertext and a save time into one preference file, and refreshId adopts a new id only if
 * that write succeeds.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class DeviceIdManager {
    /**
     * getInstance checks without locking and createInstance checks again under the class lock, so
     * concurrent first calls still create a single instance.
     */
    public static DeviceIdManager instance;

    public String id;

    public String key;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            createInstance();
        }

        return instance;
    }

    // Encrypts the value and stores it together with the time it was saved.
    private boolean storeId(String value) {
        String tag = StringDecoder.decode("").intern();
        Logger2.log(tag, StringDecoder.decode("").intern());
        String encrypted = ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).encrypt(this.getKey(), value);
        // An empty ciphertext counts as failure and nothing is written, so any earlier stored
        // value stays.
        if (TextUtils.isEmpty(encrypted)) {
            Logger2.log(tag, "");
            return false;
        } else {
            Context context = AppContext.getContext();
            String prefsName = StringDecoder.decode("").intern();
            PreferenceHelper.putString(context, prefsName, StringDecoder.decode("").intern(), encrypted);
            Context timeContext = AppContext.getContext();
            // The save time, in milliseconds, goes into the same preference file as the
            // ciphertext.
            long now = System.currentTimeMillis();
            PreferenceHelper.putLong(timeContext, prefsName, StringDecoder.decode("").intern(), now);
            return true;
        }
    }

    public static synchronized void createInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }

    }

    private String loadId() {
        String stored = PreferenceHelper.getString(AppContext.getContext(), StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), "");
        ConfigHolder holder = ConfigHolder.getInstance();
        // Nothing stored: generate and store a new id, returning it even if storing fails.
        if (TextUtils.isEmpty(stored)) {
            String generated = holder.generateId(ConfigHolder.Config.DEFAULT);
            this.storeId(generated);
            return generated;
        } else {
            String decrypted = holder.getCipher(ConfigHolder.Config.DEFAULT).decrypt(this.getKey(), stored);
            // A stored value that decrypts to empty is replaced with a fresh id, stored again.
            if (TextUtils.isEmpty(decrypted)) {
                decrypted = holder.generateId(ConfigHolder.Config.DEFAULT);
                this.storeId(decrypted);
            }

            return decrypted;
        }
    }

    private String getKey() {
        // Resolved on first use and cached; an empty result is resolved again on the next call.
        if (TextUtils.isEmpty(this.key)) {
            this.key = (new ServiceTask()).resolve();
        }

        return this.key;
    }

    public void refreshId() {
        String generated = ConfigHolder.getInstance().generateId(ConfigHolder.Config.DEFAULT);
        // The in-memory id changes only once the encrypted value is stored, keeping memory and
        // storage in step.
        if (this.storeId(generated)) {
            this.id = generated;
        }

    }

    public String getId() {
        // Loads on the first call, or again whenever the cached id is empty.
        if (TextUtils.isEmpty(this.id)) {
            this.id = this.loadId();
        }

        return this.id;
    }
}
