/*
 * Serializable holder for one string, the sound title, which stays null until set; the setter
 * accepts any value, null included.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** Further notification settings: the sound's title. */
public class AdvanceSettingEx implements Serializable {
    private String soundTitle;

    public String getSoundTitle() {
        return soundTitle;
    }

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }
}
