/*
 * Reads the device CPU type from MzwConfig and resolves a numeric tag id per CPU family,
 * preferring the remote Umeng config value and falling back to fixed defaults.
 */
package com.solsatra.market.ui.index;

import android.content.Context;

import com.jaldara.lib.config.MzwConfig;
import com.umeng.analytics.MobclickAgent;

public class IndexLoadConfig {

    public static final String CPU_PAR_NAME_TEGRA = "properties_cpu_type_tegra";
    public static final String CPU_PAR_NAME_MSM = "properties_cpu_type_msm";
    public static final String CPU_PAR_NAME_Z2 = "properties_cpu_type_z2";
    public static final String CPU_PAR_NAME_Z3 = "properties_cpu_type_z3";
    public static final String CPU_PAR_NAME_Z1 = "properties_cpu_type_z1";

    Context context;
    MzwConfig config;

    public IndexLoadConfig(Context context) {
        this.context = context;
        config = MzwConfig.getInstance();
    }

    public String getCpuType() {
        return (String) config.getValue("cpu");
    }

    /**
     * 判断该cpu类型提供的数据
     *
     * @param proCpuType 根据需求提供的判断cpu类型的字符串
     * @return 是在cpu数据返回true;否则false
     */
    public boolean isCpuType(String proCpuType) {
        String cpuType = getCpuType();
        final int len = proCpuType.length();
        // A CPU string shorter than the prefix gives false; otherwise only the prefix is
        // lowercased, so "tegra3" matches "tegra" but "Tegra3" does not.
        return cpuType.length() >= len ? cpuType.startsWith(proCpuType.toLowerCase()) : false;
    }

    /**
     * 根据类型key获取渠道号
     *
     * @param proCpuType 根据需求提供的判断cpu类型的字符串
     * @return 返回渠道号
     */
    public int getConfigParams(String proCpuType) {
        int i;
        i = -1;
        // A null or non-numeric remote value throws NumberFormatException and leaves i at -1, and
        // a remote value of -1 is treated the same; both fall back to the default, so an
        // unparsable value for CPU_PAR_NAME_TEGRA yields 10000.
        try {
            i = Integer.parseInt(MobclickAgent.getConfigParams(context, proCpuType));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (i == -1) {// 当友盟没有返回配置，根据我们要求的类型定默认的渠道号
            i = getDefaultValue(proCpuType);
        }
        return i;
    }

    /**
     * Only the tegra and msm keys have defaults; any other key, the z1 to z3 ones included,
     * returns -1.
     */
    public int getDefaultValue(String proCpuType) {
        if (proCpuType.equals(CPU_PAR_NAME_TEGRA)) {
            return 10000;
        }
        if (proCpuType.equals(CPU_PAR_NAME_MSM)) {
            return 10001;
        }
        return -1;
    }
}
