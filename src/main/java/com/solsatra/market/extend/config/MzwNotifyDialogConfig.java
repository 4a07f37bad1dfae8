/*
 * Copies the saved choices for the download screen prompts from the private "mzw_notify_dialog"
 * preferences into the shared MzwConfig, marking this object as the source of each value. When
 * nothing is saved, both checkboxes start as true.
 */
package com.solsatra.market.extend.config;

import android.content.Context;

import com.jaldara.lib.config.BaseConfiguration;
import com.jaldara.lib.config.MzwConfig;

import java.util.Map;

/**
 * 下载界面提示框选项记录
 */
public class MzwNotifyDialogConfig extends BaseConfiguration {

    public MzwNotifyDialogConfig(Context context, MzwConfig config) {
        super(context, config);
    }

    @Override
    public void init() {
        try {
            sp = context.getSharedPreferences("mzw_notify_dialog", Context.MODE_PRIVATE);
            Map<String, Object> perferences = (Map<String, Object>) sp.getAll();
            for (Map.Entry<String, Object> entry : perferences.entrySet()) {
                config.putValue(entry.getKey(), entry.getValue(), MzwNotifyDialogConfig.this);
            }
            /**
             * 没有已保存的配置时写入默认值
             */
            if (perferences == null || perferences.size() == 0) {
                // Both defaults go in together, and only when the file is empty. A file that holds
                // only one of the two keys leaves the other unset.
                config.putValue("gprs_checkbox", true, MzwNotifyDialogConfig.this);
                config.putValue("googleplay_checkbox", true, MzwNotifyDialogConfig.this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
