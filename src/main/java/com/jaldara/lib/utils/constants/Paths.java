package com.jaldara.lib.utils.constants;

/**
 * 服务器地址。PATH_PREFIX_GENERAL和PATH_PREFIX_WWW在启动时按地区切换（台湾、香港用_TW），其余不变。
 */
public class Paths {

	/** 接口服务器 */
	public static final String PATH_PREFIX_GENERAL_NORMAL = "http://api.appstore.example";

	/** 台湾、香港的接口服务器 */
	public static final String PATH_PREFIX_GENERAL_TW = "http://api.tw.appstore.example";

	/** 当前使用的接口服务器 */
	public static String PATH_PREFIX_GENERAL = PATH_PREFIX_GENERAL_NORMAL;

	/** 台湾、香港的网站（论坛、头像） */
	public static final String PATH_PREFIX_WWW_TW = "http://www.tw.appstore.example";

	/** 当前使用的网站（论坛、头像） */
	public static String PATH_PREFIX_WWW = "http://www.appstore.example";

	/** 评价游戏（有用/没用），接在PATH_PREFIX_GENERAL后 */
	public static final String PATH_COMMENTGAME = "/mzw4m/mzw_commentgame.php";

	/** 下载统计，接在PATH_PREFIX_GENERAL后 */
	public static final String PATH_DOWNLOAD_ANALYTIC = "/mzw4m/mzw_download_analytic.php";
}
