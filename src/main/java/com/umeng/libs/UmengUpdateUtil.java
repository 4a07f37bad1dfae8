package com.umeng.libs;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * Umeng self-update check.
 */
public class UmengUpdateUtil {

    /**
     * Checks for a new version of the app in the background; a new version shows Umeng's update
     * dialog. With onlyWifi, nothing is checked off Wi-Fi. A listener left by a manual check
     * (MenuUtils) is dropped first.
     */
    public static void updateAPK(Context context, boolean onlyWifi) {
        UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
        UmengUpdateAgent.update(context);
    }
}
