package com.jaldara.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 持久化的设置。
 * <p>
 * 库自己的设置（ConfigConstants的各项，以及"cpu"、"path_xml"、"path_image"）有默认值，保存在
 * SharedPreferences "mzw_config_"+src中；addConfig加入的BaseConfiguration在init时把各自保存的值
 * 用putValue放进来，这些键的saveValue写回该BaseConfiguration的sp。没有归属的键也保存在库的文件中。
 * init会重新读入全部设置（先默认值，再库的文件，再各BaseConfiguration）。
 */
public class MzwConfig {

	/** 国内版 */
	public static final String SRC_MZW = "mzw";
	/** 国际版 */
	public static final String SRC_INTERNATIONAL = "international";

	private static MzwConfig instance;

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, BaseConfiguration> owners = new HashMap<String, BaseConfiguration>();
	private final List<BaseConfiguration> configurations = new ArrayList<BaseConfiguration>();
	private SharedPreferences sp;

	private MzwConfig() {
		putDefaults(null);
	}

	public static synchronized MzwConfig getInstance() {
		if (instance == null) {
			instance = new MzwConfig();
		}
		return instance;
	}

	/**
	 * 加入一组设置，init时读入。同一个类只保留最后加入的一个。
	 */
	public synchronized void addConfig(BaseConfiguration configuration) {
		for (int i = 0; i < configurations.size(); i++) {
			if (configurations.get(i).getClass() == configuration.getClass()) {
				configurations.set(i, configuration);
				return;
			}
		}
		configurations.add(configuration);
	}

	/**
	 * 读入全部设置。src为SRC_MZW或SRC_INTERNATIONAL，决定库的设置文件。
	 */
	public synchronized void init(Context context, String src) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		values.clear();
		owners.clear();
		putDefaults(app);
		sp = app.getSharedPreferences("mzw_config_" + src, Context.MODE_PRIVATE);
		values.putAll(sp.getAll());
		for (BaseConfiguration configuration : configurations) {
			configuration.init();
		}
	}

	private void putDefaults(Context context) {
		for (ConfigConstants constant : ConfigConstants.values()) {
			values.put(constant.getKey(), constant.getDefaultValue());
		}
		// 小写的CPU型号，用于按CPU类型取数据
		values.put("cpu", GeneralUtils.getCpuType().toLowerCase(Locale.US));
		if (context != null) {
			String base = CommonUtil.getBasePath(context) + File.separator + "jaldara" + File.separator + "market"
					+ File.separator + "cache" + File.separator;
			// 数据缓存和图片缓存的目录（设置中可清除）
			values.put("path_xml", base + "data");
			values.put("path_image", base + "images");
		}
	}

	/**
	 * 读入时由BaseConfiguration放入一个值；configuration为它的归属（saveValue写回其sp），可为null
	 */
	public synchronized void putValue(String key, Object value, BaseConfiguration configuration) {
		values.put(key, value);
		if (configuration != null) {
			owners.put(key, configuration);
		} else {
			owners.remove(key);
		}
	}

	/**
	 * 设置的值：Boolean、Integer或String，没有时为null
	 */
	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	/**
	 * 修改并保存一个值（init之前只修改内存中的值）
	 */
	public synchronized void saveValue(String key, Object value) {
		values.put(key, value);
		BaseConfiguration owner = owners.get(key);
		SharedPreferences target = owner != null && owner.sp != null ? owner.sp : sp;
		if (target == null) {
			return;
		}
		SharedPreferences.Editor editor = target.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}
}
