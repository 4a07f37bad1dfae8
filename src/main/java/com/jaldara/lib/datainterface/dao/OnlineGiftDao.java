package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 礼包列表。过滤条件：open（见GiftOpen）、uid、packagename、type。
 * 已领取的礼包带领取时间和编码后的CD key。
 */
public class OnlineGiftDao extends AbstractItemDao<OnlineGift> {

	/**
	 * 礼包列表的范围
	 */
	public static enum GiftOpen {
		/** 一个游戏（packagename）的礼包 */
		DETAIL,
		/** 全部礼包 */
		INDEX,
		/** 全部礼包，带上用户（uid）的领取情况 */
		INDEX_USER,
		/** 用户（uid）领过的礼包 */
		USER
	}

	public OnlineGiftDao(DataView dataView, String url) {
		super(dataView, url, OnlineGift.class);
	}

	public void setOpen(GiftOpen open) {
		putFilter("open", open == null ? null : open.name().toLowerCase());
	}

	public void setUid(long uid) {
		putFilter("uid", uid);
	}

	public void setPackagename(String packagename) {
		putFilter("packagename", packagename);
	}

	public void setListener(SimpleCodeHttpListener<OnlineGift> listener) {
		this.codeListener = listener;
	}
}
