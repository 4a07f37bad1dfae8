package com.jaldara.lib.installer.gpk.domain;

import android.graphics.Bitmap;

/**
 * GPK数据包的清单（包内的 mainifest.dat，格式见 ParseUtils）
 */
public class Mainifest {

	/** 包内APK的默认条目名 */
	public static final String DEFAULT_APK = "application.apk";

	private String appName;
	private String packageName;
	private String versionName;
	private int versionCode;
	private String apk = DEFAULT_APK;
	private long appSize;
	private Bitmap icon;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/** 包内APK的条目名 */
	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	/** 数据包文件的大小 */
	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
}
