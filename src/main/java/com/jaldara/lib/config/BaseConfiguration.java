package com.jaldara.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一组业务设置。init中打开自己的SharedPreferences放入sp，并用config.putValue把保存的值交给MzwConfig；
 * 这些键以后的saveValue会写回sp。
 */
public abstract class BaseConfiguration {

	protected SharedPreferences sp;
	protected Context context;
	protected MzwConfig config;

	public BaseConfiguration(Context context, MzwConfig config) {
		this.context = context;
		this.config = config;
	}

	public abstract void init();
}
