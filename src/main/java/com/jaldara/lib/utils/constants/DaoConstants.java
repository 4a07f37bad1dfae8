package com.jaldara.lib.utils.constants;

/**
 * 用户行为列表的类型（GameItemDao.setActionType）。
 */
public class DaoConstants {

	/** 最近下载的游戏 */
	public static final String ACTION_TYPE_LASTDOWNLOAD = "lastdownload";

	/** 最近评论的游戏 */
	public static final String ACTION_TYPE_LASTCOMMENT = "lastcomment";
}
