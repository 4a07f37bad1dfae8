package com.jaldara.lib.datainterface.domain;

/**
 * 一个可下载的地址：下载器按它取得地址、网盘信息和保存路径
 */
public interface DownloadPath {

	/**
	 * 可选的各个下载地址（网盘/镜像），可为null
	 */
	String[] getDrives();

	/**
	 * 需要解析的网盘页面地址
	 */
	String getDriveUrl();

	/**
	 * 解析后的真实下载地址
	 */
	String getRealurl();

	void setRealurl(String url);

	/**
	 * 真实地址的解析时间
	 */
	long getDriveTime();

	void setDriveTime(long time);

	String getDefaultDownloadPath();

	int getDriveType();

	/**
	 * "apk"或"gpk"
	 */
	String getFileType();

	/**
	 * 是否需要先从网盘页面解析出真实地址
	 */
	boolean needLoadUrl();

	Downloadable getItem();
}
