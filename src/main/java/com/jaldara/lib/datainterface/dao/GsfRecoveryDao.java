package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.GsfRecovery;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * Google服务安装包的信息（下载地址、大小）。
 */
public class GsfRecoveryDao extends AbstractItemDao<GsfRecovery> {

	private ItemLoadListener loadListener;

	public GsfRecoveryDao(DataView dataView, String url) {
		super(dataView, url, GsfRecovery.class);
	}

	public static interface ItemLoadListener {

		public void onLoaded(List<GsfRecovery> items);

		public void onLoadStart();

		public void onLoadError();
	}

	public void setLoadListener(ItemLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	protected void onStart() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
	}

	@Override
	protected void onComplete(List<GsfRecovery> datas, int code, ExecuteRequest request) {
		if (loadListener != null) {
			loadListener.onLoaded(datas);
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (loadListener != null) {
			loadListener.onLoadError();
		}
	}
}
