package com.jaldara.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 网络、存储、应用相关的常用方法。
 */
public class GeneralUtils {

	/** 外部存储不可用时的大小 */
	public static final long ERROR = -1;

	/**
	 * 有可用的网络连接
	 */
	public static boolean isNetworkEnable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是WIFI
	 */
	public static boolean isWifiEnable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前连接是移动网络
	 */
	public static boolean isGPRSEnable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 下载次数的显示文字：一万以下原样显示，以上按万/亿（中文）或K/M显示，保留一位小数。
	 */
	public static String getDownloadCountText(long count, Context context) {
		boolean chinese = Locale.CHINESE.getLanguage().equals(
				context.getResources().getConfiguration().locale.getLanguage());
		if (count < 10000) {
			return String.valueOf(count);
		}
		if (chinese) {
			if (count < 100000000L) {
				return oneDecimal(count / 10000d) + "\u4e07"; // 万
			}
			return oneDecimal(count / 100000000d) + "\u4ebf"; // 亿
		}
		if (count < 1000000L) {
			return oneDecimal(count / 1000d) + "K";
		}
		return oneDecimal(count / 1000000d) + "M";
	}

	private static String oneDecimal(double value) {
		String text = String.format(Locale.US, "%.1f", value);
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isSDCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部存储的可用空间（字节），不可用时为ERROR
	 */
	public static long getAvailableExternalMemorySize() {
		if (!isSDCardMouted()) {
			return ERROR;
		}
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	/**
	 * 外部存储的总空间（字节），不可用时为ERROR
	 */
	public static long getAllExternalMemorySize() {
		if (!isSDCardMouted()) {
			return ERROR;
		}
		return Environment.getExternalStorageDirectory().getTotalSpace();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean removeDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				removeDir(child);
			}
		}
		return dir.delete();
	}

	public static boolean isInstalled(Context context, String packageName) {
		return SystemApiUtil.isAppInstall(context.getPackageManager(), packageName);
	}

	/**
	 * 启动应用的入口Activity
	 * 
	 * @throws ActivityNotFoundException 应用未安装或没有入口
	 */
	public static void startApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent intent = packageName == null ? null : pm.getLaunchIntentForPackage(packageName);
		if (intent == null) {
			throw new ActivityNotFoundException("no launcher activity: " + packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * CPU型号：/proc/cpuinfo的Hardware一项，读不到时为Build.HARDWARE
	 */
	public static String getCpuType() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Hardware")) {
					int index = line.indexOf(':');
					if (index >= 0) {
						return line.substring(index + 1).trim();
					}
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
		return Build.HARDWARE;
	}

	/**
	 * 字符串MD5的前4个字节组成的整数（可作文件名）
	 */
	public static int getMd5Integer(String str) {
		if (str == null) {
			return 0;
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			return ((md5[0] & 0xff) << 24) | ((md5[1] & 0xff) << 16) | ((md5[2] & 0xff) << 8) | (md5[3] & 0xff);
		} catch (Exception e) {
			return str.hashCode();
		}
	}
}
