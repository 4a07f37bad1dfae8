package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 下载过某个游戏的用户。过滤条件：appid。
 */
public class UserDao extends AbstractItemDao<User> {

	public UserDao(DataView dataView, String url) {
		super(dataView, url, User.class);
	}

	public void setAppid(long appid) {
		putFilter("appid", appid);
	}

	public void setmListener(SimpleHttpListener<User> listener) {
		this.httpListener = listener;
	}
}
