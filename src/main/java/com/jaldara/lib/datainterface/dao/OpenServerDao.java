package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.OpenServer;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 开服表。过滤条件：type（-3全部），packagename（一个游戏的开服）。
 */
public class OpenServerDao extends AbstractItemDao<OpenServer> {

	public OpenServerDao(DataView dataView, String url) {
		super(dataView, url, OpenServer.class);
	}

	public void setPackagename(String packagename) {
		putFilter("packagename", packagename);
	}

	public void setLisener(SimpleHttpListener<OpenServer> listener) {
		this.httpListener = listener;
	}
}
