/*
 * Copies the download settings saved in the private "mzw_download" preferences into the shared
 * MzwConfig, marking this object as the source of each value. Any failure is printed and keeps
 * whatever was copied so far.
 */
package com.solsatra.market.extend.config;

import android.content.Context;

import com.jaldara.lib.config.BaseConfiguration;
import com.jaldara.lib.config.MzwConfig;

import java.util.Map;

/**
 * 下载相关的配置
 * 
 * <p>
 * Tip: 可以根据业务增加相应的配置
 */
public class MzwDownloadConfig extends BaseConfiguration {

    public MzwDownloadConfig(Context context, MzwConfig config) {
        super(context, config);
    }

    @Override
    public void init() {
        try {
            sp = context.getSharedPreferences("mzw_download", Context.MODE_PRIVATE);
            Map<String, Object> perferences = (Map<String, Object>) sp.getAll();
            for (Map.Entry<String, Object> entry : perferences.entrySet()) {
                config.putValue(entry.getKey(), entry.getValue(), MzwDownloadConfig.this);
            }
            /**
             * 没有已保存的配置时写入默认值
             */
            if (perferences == null || perferences.size() == 0) {
                // The default is written only when nothing at all is saved, so a file that holds
                // other keys but not checkInstall gets no default.
                config.putValue("checkInstall", false, MzwDownloadConfig.this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
