package com.jaldara.lib;

import com.solsatra.market.R;

import java.text.DecimalFormat;

/**
 * 下载错误码与显示文字
 */
public class DownloadTools {

	/** 存储卡不存在 */
	public static final int ERROR_SDCARD_NOTFOUND = -4001;
	/** 存储空间不足 */
	public static final int ERROR_SDCARD_NOTENOUGH = -4002;
	/** 无法创建下载目录 */
	public static final int ERROR_SDCARD_MKDIRS = -4003;
	/** 找不到下载文件 */
	public static final int ERROR_SDCARD_FILENOTFOUND = -4004;
	/** 写文件失败 */
	public static final int ERROR_SDCARD_SAVE = -4005;
	/** 没有网络，或设置了仅在WiFi下下载（有数据则暂停，否则取消） */
	public static final int ERROR_NETWORK_DENIED = -4009;
	/** 服务器返回错误状态（如404） */
	public static final int ERROR_HTTP = -5001;
	/** 网络错误 */
	public static final int ERROR_NETWORK = -5002;
	/** 连接超时 */
	public static final int ERROR_TIMEOUT = -5003;
	/** 资源错误（网盘页面中找不到下载地址） */
	public static final int ERROR_RESOURCE = -5004;
	/** 取不到文件长度 */
	public static final int ERROR_NOLENGTH = -5005;
	/** 文件没有下载完整 */
	public static final int ERROR_NOT_FULL = -5006;
	/** 验证码为空 */
	public static final int ERROR_VCODE_EMPTY = -5007;
	/** 下载引擎（数据库）没有初始化 */
	public static final int ERROR_ENGINE = -6000;
	/** 其它错误 */
	public static final int ERROR_OTHER = -9999;

	/**
	 * 错误码对应的文字资源
	 */
	public static int getErrorStringId(int errorCode) {
		switch (errorCode) {
		case ERROR_SDCARD_NOTFOUND:
			return R.string.mzw_download_error_sdcard_notfound;
		case ERROR_SDCARD_NOTENOUGH:
			return R.string.mzw_download_error_sdcard_notenough;
		case ERROR_SDCARD_MKDIRS:
			return R.string.mzw_download_error_sdcard_mkdirs;
		case ERROR_SDCARD_FILENOTFOUND:
			return R.string.mzw_download_error_sdcard_filenotfound;
		case ERROR_SDCARD_SAVE:
			return R.string.mzw_download_error_sdcard_save;
		case ERROR_NETWORK_DENIED:
		case ERROR_NETWORK:
			return R.string.mzw_download_error_network;
		case ERROR_HTTP:
			return R.string.mzw_download_error_404;
		case ERROR_TIMEOUT:
			return R.string.mzw_download_error_timeout;
		case ERROR_RESOURCE:
			return R.string.mzw_download_error_resource_error;
		case ERROR_NOLENGTH:
			return R.string.mzw_download_error_nolength;
		case ERROR_NOT_FULL:
			return R.string.mzw_download_error_not_full;
		case ERROR_VCODE_EMPTY:
			return R.string.mzw_download_error_vcode_empty;
		case ERROR_ENGINE:
			return R.string.mzw_download_engine_init_error;
		default:
			return R.string.mzw_download_error_other;
		}
	}

	/**
	 * 字节数的简短写法，如 1.5MB
	 */
	public static String formatSize(long size) {
		if (size < 0) {
			size = 0;
		}
		DecimalFormat format = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "MB";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "GB";
	}
}
