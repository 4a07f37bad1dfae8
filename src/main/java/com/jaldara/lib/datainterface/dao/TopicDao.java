package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 专题列表。过滤条件：type，sort（0最新，1最热）。
 */
public class TopicDao extends AbstractItemDao<Topic> {

	private ItemLoadListener loadListener;

	public TopicDao(DataView dataView, String url) {
		super(dataView, url, Topic.class);
	}

	public static interface ItemLoadListener {

		public void onLoadStart();

		/**
		 * @param topics 本页的专题
		 */
		public void onLoaded(List<Topic> topics);

		public void onLoadError();
	}

	public void setLoadListener(ItemLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setSort(int sort) {
		putFilter("sort", sort);
	}

	@Override
	protected void onStart() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
	}

	@Override
	protected void onComplete(List<Topic> datas, int code, ExecuteRequest request) {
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
