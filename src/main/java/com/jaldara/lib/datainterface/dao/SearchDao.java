package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Search;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 搜索热词。
 */
public class SearchDao extends AbstractItemDao<Search> {

	private ItemLoadListener loadListener;

	public SearchDao(DataView dataView, String url) {
		super(dataView, url, Search.class);
	}

	public static interface ItemLoadListener {

		/**
		 * @param data 本页的热词
		 */
		public void onLoaded(List<Search> data);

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
	protected void onComplete(List<Search> datas, int code, ExecuteRequest request) {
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
