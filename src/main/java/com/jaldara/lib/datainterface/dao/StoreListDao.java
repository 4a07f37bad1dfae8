package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 用户收藏的游戏。过滤条件：uid。
 */
public class StoreListDao extends AbstractItemDao<GameItem> {

	public StoreListDao(DataView dataView, String url) {
		super(dataView, url, GameItem.class);
	}

	public void setUid(String uid) {
		putFilter("uid", uid);
	}

	public void setListener(SimpleHttpListener<GameItem> listener) {
		this.httpListener = listener;
	}
}
