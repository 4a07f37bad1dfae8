package com.umeng.libs;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng analytics set-up.
 */
public class UmengAgentUtil {

    /**
     * With updateOnlineConfig, the online parameters (MobclickAgent.getConfigParams) are fetched
     * again.
     */
    public static void updateUmeng(Context context, boolean updateOnlineConfig) {
        if (updateOnlineConfig) {
            MobclickAgent.updateOnlineConfig(context);
        }
    }
}
