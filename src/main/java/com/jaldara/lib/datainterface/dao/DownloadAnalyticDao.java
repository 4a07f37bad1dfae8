package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.view.common.DataView;

/**
 * 上报一次下载。参数：appid、userid（登录时）。
 */
public class DownloadAnalyticDao extends AbstractItemDao<Result> {

	public DownloadAnalyticDao(DataView dataView, String url) {
		super(dataView, url, Result.class);
	}

	public void setAppid(String appid) {
		putFilter("appid", appid);
	}

	public void setUserid(String userid) {
		putFilter("userid", userid);
	}
}
