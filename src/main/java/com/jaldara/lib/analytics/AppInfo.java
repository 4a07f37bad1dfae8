package com.jaldara.lib.analytics;

import java.io.Serializable;

/**
 * One installed app as AppManager records it. Two records are the same app when package name and
 * version code match, so an update shows as one removed and one added record.
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceid;
	private int type;
	private long installTime;
	private String packageName;
	private String title;
	private int versionCode;
	private String versionName;

	public AppInfo(String deviceid, int type) {
		this.deviceid = deviceid;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof AppInfo)) {
			return false;
		}
		AppInfo other = (AppInfo) o;
		return versionCode == other.versionCode
				&& (packageName == null ? other.packageName == null : packageName.equals(other.packageName));
	}

	@Override
	public int hashCode() {
		return (packageName == null ? 0 : packageName.hashCode()) * 31 + versionCode;
	}
}
