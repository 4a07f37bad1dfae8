package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 游戏标签（按type分组，typeName为组名）。
 */
public class GameTagDao extends AbstractItemDao<GameTag> {

	private ItemLoadListener loadListener;

	public GameTagDao(DataView dataView, String url) {
		super(dataView, url, GameTag.class);
	}

	public static interface ItemLoadListener {

		public void onLoadStart();

		/**
		 * @param tags 本页的标签
		 */
		public void onLoaded(List<GameTag> tags);

		public void onLoadError(int code);

		public void onLoadEmpty();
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
	protected void onComplete(List<GameTag> datas, int code, ExecuteRequest request) {
		if (loadListener != null) {
			if (items.isEmpty()) {
				loadListener.onLoadEmpty();
			} else {
				loadListener.onLoaded(datas);
			}
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (loadListener != null) {
			loadListener.onLoadError(code);
		}
	}
}
