package com.jaldara.lib.datainterface.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 可下载的条目（GameItem的父类）：下载地址、网盘类型、保存路径
 */
public abstract class Downloadable implements DownloadPath, Serializable {

	private static final long serialVersionUID = 1L;

	private String apkpath;
	private String savePath;
	private String packagename;
	private String fileType;
	private String defaultDownloadPath;
	private int driveType;
	private boolean needLoadUrl;
	private String realurl;
	private long driveTime;

	public String getApkpath() {
		return apkpath;
	}

	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	@Override
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	@Override
	public String getDefaultDownloadPath() {
		return defaultDownloadPath;
	}

	public void setDefaultDownloadPath(String defaultDownloadPath) {
		this.defaultDownloadPath = defaultDownloadPath;
	}

	@Override
	public int getDriveType() {
		return driveType;
	}

	public void setDriveType(int driveType) {
		this.driveType = driveType;
	}

	@Override
	public boolean needLoadUrl() {
		return needLoadUrl;
	}

	public void setNeedLoadUrl(boolean needLoadUrl) {
		this.needLoadUrl = needLoadUrl;
	}

	@Override
	public String getRealurl() {
		return realurl;
	}

	@Override
	public void setRealurl(String realurl) {
		this.realurl = realurl;
	}

	@Override
	public long getDriveTime() {
		return driveTime;
	}

	@Override
	public void setDriveTime(long driveTime) {
		this.driveTime = driveTime;
	}

	/**
	 * 网盘页面就是下载地址apkpath
	 */
	@Override
	@JSONField(serialize = false)
	public String getDriveUrl() {
		return apkpath;
	}

	@Override
	@JSONField(serialize = false)
	public Downloadable getItem() {
		return this;
	}
}
