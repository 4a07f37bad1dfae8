package com.jaldara.lib.installer;

import android.content.Context;

import com.solsatra.market.R;

/**
 * 安装错误码与显示文字
 */
public class InstallTools {

	/** 找不到安装文件 */
	public static final int ERROR_NOT_FOUND = 1001;
	/** 数据包中的APK缺失或损坏 */
	public static final int ERROR_APK_CRC = 1002;
	/** 数据包中的数据损坏 */
	public static final int ERROR_DATA_CRC = 1003;
	/** CPU不支持 */
	public static final int ERROR_CPU = 1004;
	/** 没有存储卡 */
	public static final int ERROR_SDCARD_NOTFOUND = 1007;
	/** 系统版本太低 */
	public static final int ERROR_SYSVERSION = 1008;
	/** 存储空间不足 */
	public static final int ERROR_NO_SPACE = 1009;
	/** 其它错误 */
	public static final int ERROR_OTHER = 1011;
	/** 数据包的清单缺失或无法解析 */
	public static final int ERROR_MANIFEST = 1012;
	/** 数据挂载到外置存储卡失败 */
	public static final int ERROR_MOUNT = 1013;
	/** 与已安装的版本签名不同（需先卸载） */
	public static final int ERROR_SIGNATURE = 1014;
	/** 已安装的版本比要装的新 */
	public static final int ERROR_VERSION_DOWNGRADE = 1015;

	public static String getErrorString(Context context, int code) {
		int id;
		switch (code) {
		case ERROR_NOT_FOUND:
			id = R.string.mzw_install_new_not_found;
			break;
		case ERROR_APK_CRC:
			id = R.string.mzw_install_new_apk_crc_error;
			break;
		case ERROR_DATA_CRC:
			id = R.string.mzw_install_new_data_crc_error;
			break;
		case ERROR_CPU:
			id = R.string.mzw_install_new_cpu_error;
			break;
		case ERROR_SDCARD_NOTFOUND:
			id = R.string.mzw_install_new_sdcard_notfound;
			break;
		case ERROR_SYSVERSION:
			id = R.string.mzw_install_new_sysversion_error;
			break;
		case ERROR_NO_SPACE:
			id = R.string.mzw_install_new_sdcard_not_enough;
			break;
		case ERROR_MOUNT:
			id = R.string.mzw_mount_error;
			break;
		case ERROR_SIGNATURE:
			id = R.string.mzw_install_signature_fail;
			break;
		default:
			id = R.string.mzw_install_new_other_error;
			break;
		}
		return context.getString(id);
	}

	/** 用单引号把路径括起来，给shell用 */
	public static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}
}
