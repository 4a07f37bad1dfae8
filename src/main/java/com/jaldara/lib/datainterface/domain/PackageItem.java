package com.jaldara.lib.datainterface.domain;

import java.io.Serializable;

/**
 * 一个已安装的应用。installLocation 0 内部存储，1 SD卡
 */
public class PackageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String packageName;
	private String versionName;
	private int versionCode;
	private long size;
	private boolean hasDataPackage;
	private int installLocation;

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

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean isHasDataPackage() {
		return hasDataPackage;
	}

	public void setHasDataPackage(boolean hasDataPackage) {
		this.hasDataPackage = hasDataPackage;
	}

	public void setInstallLocation(int installLocation) {
		this.installLocation = installLocation;
	}
}
