/*
 * Copies the language settings saved in the private "mzw_language" preferences into the shared
 * MzwConfig, marking this object as the source of each value. A failure is printed and stops the
 * copy partway.
 */
package com.solsatra.market.extend.config;

import android.content.Context;

import com.jaldara.lib.config.BaseConfiguration;
import com.jaldara.lib.config.MzwConfig;

import java.util.Map;

/**
 * 语言配置
 */
public class MzwLanguageConfig extends BaseConfiguration {

    public MzwLanguageConfig(Context context, MzwConfig config) {
        super(context, config);
    }

    @Override
    public void init() {
        try {
            sp = context.getSharedPreferences("mzw_language", Context.MODE_PRIVATE);
            Map<String, Object> perferences = (Map<String, Object>) sp.getAll();
            for (Map.Entry<String, Object> entry : perferences.entrySet()) {
                config.putValue(entry.getKey(), entry.getValue(), MzwLanguageConfig.this);
            }
            /**
             * 没有已保存的配置时写入默认值
             */
            if (perferences == null || perferences.size() == 0) {
                // change_language falls back to 0 only when the preferences file holds no entries.
                // If any key is present, a missing change_language stays unset.
                config.putValue("change_language", 0, MzwLanguageConfig.this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
