package com.jaldara.lib.manager.dir;

/**
 * 应用使用的目录
 */
public enum DirType {
	/** 资源根目录 */
	RESURCE,
	/** 收藏 */
	STORE,
	/** 礼包 */
	GIFT,
	/** 搜索历史 */
	SEARCH,
	/** 数据搬家 */
	MOUNT,
	/** 谷歌服务安装 */
	GSF,
	/** PC助手 */
	PC,
	/** 数据库 */
	DB
}
