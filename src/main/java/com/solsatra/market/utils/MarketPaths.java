/*
 * Holds the market's server endpoint strings as static final fields, each fixed when the class
 * initialises. Each value is a Paths prefix, a directory segment such as mzw420, mzw423 or
 * solsatra, and a script file name. Every constant built on PATH_PREFIX_GENERAL_NORMAL here uses
 * the mzw423 directory. GOOD_OR_NOT is the only one whose suffix also comes from Paths, through
 * PATH_COMMENTGAME. Several pairs reuse a script name under different directories, such as
 * OPENSERVER under mzw422 and OLD_OPENSERVER under mzw420, so each is a separate endpoint and
 * callers choose between them by constant name.
 */
package com.solsatra.market.utils;

import com.jaldara.lib.utils.constants.Paths;

/**
 * Server endpoint constants. Most are PATH_PREFIX_GENERAL or PATH_PREFIX_GENERAL_NORMAL followed
 * by a directory segment and a script. GAME_TOOL_GSF is a full URL with no prefix. USER_ACTION
 * joins two script paths, which the server answers as one. Changing a prefix
 * moves every constant built on it.
 */
public class MarketPaths {
	/**
	 * 首页数据
	 */
	public static final String INDEX = Paths.PATH_PREFIX_GENERAL + "/mzw422/mzw_index.php";
	/**
	 * banner
	 */
	public static final String BANNER = Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_banner.php";
	/**
	 * GL首页
	 */
	public static final String HOMEPAGE = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_index.php";
	/**
	 * GL必备列表
	 */
	public static final String NECE_LIST = Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_necessary.php";
	/**
	 * GL必备更多
	 */
	public static final String MORE_LIST = Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_necessary_more.php";

	/**
	 * GL顶部banner列表
	 */
	public static final String APPLIST_BANNER = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_applist_banner.php";
	/**
	 * 精品荐
	 */
	public static final String ONLINE_SELECTED = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_selected.php";
	/**
	 * 游戏Banner
	 */
	public static final String ONLINE_BANNER = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_banner.php";
	/**
	 * 礼包
	 */
	public static final String ONLINE_GIFTS = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_gifts.php";
	/**
	 * 礼品领取
	 */
	public static final String RECEIVE_GIFTS = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_receive_gifts.php";
	/**
	 * 专区
	 */
	public static final String ONLINE_ZONE = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_zone.php";
	/**
	 * 开服表
	 */
	public static final String OPENSERVER = Paths.PATH_PREFIX_GENERAL + "/mzw422/mzw_online_openserver.php";
	/**
	 * 收藏
	 */
	public static final String FAV_RECORD = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_fav_record.php";
	/**
	 * 旧版应用分类
	 */
	public static final String OLD_CATEGORY = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_category.php";
	/**
	 * 应用/游戏分类
	 */
	public static final String TAG_LIST = Paths.PATH_PREFIX_GENERAL + "/mzw422/mzw_tag_list.php";
	/**
	 * TAGS uses the PATH_PREFIX_GENERAL_NORMAL prefix and the mzw423 directory, while TAG_LIST
	 * above uses the general prefix and mzw422. Both the prefix and the script name differ, so the
	 * two are separate endpoints and switching between them changes both parts of the URL.
	 */
	public static final String TAGS = Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_tags.php";

	/**
	 * 排行
	 */
	public static final String RANK = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_applist_rank.php";
	/**
	 * 开发商列表
	 */
	public static final String DEV_LIST = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_topdevlist.php";
	/**
	 * 开发商详情
	 */
	public static final String DEV = Paths.PATH_PREFIX_GENERAL + "/mzw422/mzw_topdev_new.php";
	/**
	 * 专题列表
	 */
	public static final String TOPIC_LIST = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_topiclist.php";
	/**
	 * 专题详情
	 */
	public static final String TOPIC = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_topicinfo.php";
	/**
	 * OLD_TOPIC uses the same script name as TOPIC, mzw_topicinfo.php, but under mzw421 instead of
	 * solsatra. Only the directory segment separates the two, so swapping them silently targets
	 * the other endpoint.
	 */
	public static final String OLD_TOPIC = Paths.PATH_PREFIX_GENERAL + "/mzw421/mzw_topicinfo.php";
	/**
	 * 搜索热词
	 */
	public static final String HOTWORD = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_hotword.php";
	/**
	 * 搜索
	 */
	public static final String SEARCH = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_applist_search.php";
	/**
	 * 实时搜索
	 */
	public static final String SEARCH_REALTIME = Paths.PATH_PREFIX_GENERAL + "/mzw421/mzw_applist_search_realtime.php";
	/**
	 * 历史版本
	 */
	public static final String SEARCH_HISTORY = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_applist_historyversion.php";
	/**
	 * GL用户行为列表
	 */
	public static final String USER_ACTION_LIST = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_my_action.php";
	/**
	 * 数量统计
	 */
	public static final String MY_INFO_COUNT = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_myinfo_count.php";
	/**
	 * 我的收藏列表
	 */
	public static final String FAV_QUERY = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_fav_query.php";
	/**
	 * 同包名游戏
	 */
	public static final String SAME_APP = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_sameapp.php";
	/**
	 * 我的安装，我的下载，上传客户端信息
	 */
	public static final String USER_DOWNLOADLIST = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_user_downlist.php";
	/**
	 * 详情
	 */
	public static final String DETAIL = Paths.PATH_PREFIX_GENERAL + "/solsatra/mzw_app_detail.php";
	/**
	 * 详情实时数量
	 */
	public static final String DETAIL_NUM_RT = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_detail_num_rt.php";
	/**
	 * 有用，没用
	 */
	public static final String GOOD_OR_NOT = Paths.PATH_PREFIX_GENERAL + Paths.PATH_COMMENTGAME;

	/**
	 * 开服表(旧)
	 */
	public static final String OLD_OPENSERVER = Paths.PATH_PREFIX_GENERAL + "/mzw420/mzw_online_openserver.php";
	/**
	 * 手机验证
	 */
	public static final String PHONE_VERIFICATION = Paths.PATH_PREFIX_GENERAL + "/mzw425/mzw_user_bound.php";
	/**
	 * 新版礼包领取
	 */
	public static final String RECEIVE_GIFTS_NEW = Paths.PATH_PREFIX_GENERAL + "/mzw425/mzw_online_receive_gifts.php";

	/**
	 * 操作礼包，如领取，预约
	 */
	public static final String RECEIVE_GIFTS_EMPLOY = Paths.PATH_PREFIX_GENERAL + "/mzw425/mzw_online_operate_gifts.php";
	
	/**
	 * GSF安装工具接口
	 */
	public static final String GAME_TOOL_GSF = "http://api.appstore.example/mzw427/mzw_gsfinstaller.php";
	
	/**
	 * 用户行为数据
	 */
	public static final String USER_ACTION = Paths.PATH_PREFIX_GENERAL + "/mzw4m/mzw_index.php"+ "/mzw4m/mzw_user_action.php";
}
