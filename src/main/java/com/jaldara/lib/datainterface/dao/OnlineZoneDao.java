package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.OnlineZone;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 网游专区。type -1热门，-2其它。
 */
public class OnlineZoneDao extends AbstractItemDao<OnlineZone> {

	public OnlineZoneDao(DataView dataView, String url) {
		super(dataView, url, OnlineZone.class);
	}

	public void setLisener(SimpleHttpListener<OnlineZone> listener) {
		this.httpListener = listener;
	}
}
