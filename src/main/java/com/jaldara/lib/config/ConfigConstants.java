package com.jaldara.lib.config;

import android.os.Environment;

import java.io.File;

/**
 * 库的设置项：保存用的键和类型、默认值。
 */
public enum ConfigConstants {

	/** 更新提醒（Boolean） */
	SETTINGS_UPDATECHECK("settings_updatecheck", Boolean.TRUE),
	/** 下载目录，以/结尾（String），默认<sdcard>/MzwDownloads/ */
	SETTINGS_PATH_DOWNLOAD("settings_path_download", null),
	/** 同时下载的任务数1-3（Integer） */
	SETTINGS_DOWNLOAD_LIMIT("settings_download_limit", Integer.valueOf(2)),
	/** 只在WIFI下下载（Boolean） */
	SETTINGS_DOWNLOAD_ON_WIFI("settings_download_on_wifi", Boolean.FALSE),
	/** 移动网络下不下载图片（Boolean） */
	SETTINGS_GPRSNOTDOWNLOADIMAGE("settings_gprsnotdownloadimage", Boolean.FALSE),
	/** 下载完成播放提示音（Boolean） */
	SETTINGS_DOWNLOAD_PLAYAUDIO("settings_download_playaudio", Boolean.TRUE),
	/** 下载时保持唤醒（Boolean） */
	SETTINGS_DOWNLOAD_WAKELOCK("settings_download_wakelock", Boolean.FALSE),
	/** 安装到SD卡，需要root（Boolean） */
	SETTINGS_INSTALLINSDCARD("settings_installinsdcard", Boolean.FALSE),
	/** 静默安装，需要root（Boolean） */
	SETTINGS_SILENTINSTALL("settings_silentinstall", Boolean.FALSE),
	/** 下载完成自动安装（Boolean） */
	SETTINGS_AUTOINSTALL("settings_autoinstall", Boolean.TRUE),
	/** 安装前校验GPK（Boolean） */
	SETTINGS_GPKVERIFY("settings_gpkverify", Boolean.TRUE),
	/** 安装完成弹出提示（Boolean） */
	SETTINGS_INSTALL_POPMESSAGE("settings_install_popmessage", Boolean.TRUE),
	/** 安装完成删除安装包（Boolean） */
	SETTINGS_INSTALL_AUTODELETE("settings_install_autodelete", Boolean.FALSE),
	/** 安装完成播放提示音（Boolean） */
	SETTINGS_INSTALL_PLAYAUDIO("settings_install_playaudio", Boolean.TRUE),
	/** 游戏数据挂载到外置SD卡，需要root（Boolean） */
	SETTINGS_EXTERNAL_MOUNT("settings_external_mount", Boolean.FALSE),
	/** 图片加载器初始化（Boolean） */
	SETTINGS_IMAGELOADINIT("settings_imageloadinit", Boolean.FALSE);

	private final String key;
	private final Object defaultValue;

	private ConfigConstants(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	Object getDefaultValue() {
		if (this == SETTINGS_PATH_DOWNLOAD) {
			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!sdcard.endsWith(File.separator)) {
				sdcard = sdcard + File.separator;
			}
			return sdcard + "MzwDownloads" + File.separator;
		}
		return defaultValue;
	}
}
