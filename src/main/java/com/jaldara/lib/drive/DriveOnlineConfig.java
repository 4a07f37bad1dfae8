package com.jaldara.lib.drive;

/**
 * 网盘下载的在线参数（由友盟在线参数填入）：迅雷、百度的判断串和截取地址的起止标记
 */
public class DriveOnlineConfig {

	private static DriveOnlineConfig instance;

	public String thunder_contain;
	public String thunder_start;
	public String thunder_end;

	public String baidu_contain;
	public String baidu_start;
	public String baidu_end;

	private DriveOnlineConfig() {
	}

	public static synchronized DriveOnlineConfig getInstance() {
		if (instance == null) {
			instance = new DriveOnlineConfig();
		}
		return instance;
	}
}
