package com.jaldara.lib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.Locale;

/**
 * 界面跳转、输入法、语言、目录等常用方法。
 */
public class CommonUtil {

	/**
	 * 可选的界面语言，下标即"change_language"设置的值：0跟随系统，1简体中文，2英文，3韩文，4繁体中文
	 */
	public static final Locale[] LANGUAGE_CATEGORY = new Locale[] { Locale.getDefault(),
			Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.KOREAN, Locale.TRADITIONAL_CHINESE };

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(newIntent(context, cls));
	}

	/**
	 * value放在key下（Bundle可用getBundleExtra读取）
	 */
	public static void startActivity(Context context, Class<?> cls, String key, Parcelable value) {
		Intent intent = newIntent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls, String key, Serializable value) {
		Intent intent = newIntent(context, cls);
		intent.putExtra(key, value);
		context.startActivity(intent);
	}

	private static Intent newIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void hideSoftInputFromWindow(Activity activity, View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 隐藏当前获得焦点的控件弹出的输入法
	 */
	public static void hideSoftInputFromActivity(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideSoftInputFromWindow(activity, view);
	}

	public static void showSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return SystemApiUtil.isAppInstall(context.getPackageManager(), packageName);
	}

	public static void copy2ClipboardManager(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * text为空时显示emptyRes
	 */
	public static void setText(TextView textView, String text, int emptyRes) {
		if (TextUtils.isEmpty(text)) {
			textView.setText(emptyRes);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * 切换应用资源使用的语言
	 */
	public static void changeLanguage(Context context, Locale locale) {
		updateLocale(context.getResources(), locale);
		Context app = context.getApplicationContext();
		if (app != null && app.getResources() != context.getResources()) {
			updateLocale(app.getResources(), locale);
		}
	}

	private static void updateLocale(Resources resources, Locale locale) {
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	/**
	 * 资源根目录：外部存储已挂载时为其根目录，否则为应用的files目录
	 */
	public static String getBasePath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 闪屏图片的缓存目录
	 */
	public static File getSplashDir(Context context) {
		File dir = new File(getBasePath(context), "jaldara" + File.separator + "market" + File.separator + "splash");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 内存总量（字节），取自/proc/meminfo，读不到时为0
	 */
	public static long getmem_TOLAL() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
					return Long.parseLong(kb) * 1024;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
