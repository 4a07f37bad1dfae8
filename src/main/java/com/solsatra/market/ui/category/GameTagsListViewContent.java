/*
 * Builds a screen that loads game tags from MarketPaths.TAGS through a GameTagDao and shows them
 * in a PinnedHeaderListView grouped by type. The DataView switches between loading, error, empty,
 * server-error and data children by the ids registered here. A retry tap clears the DAO and loads
 * again. Each successful load replaces the list's adapter with a new GameTagsAdapter.
 */
package com.solsatra.market.ui.category;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameTagDao;
import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class GameTagsListViewContent extends AbstractViewContent {

	@ViewInject(id = R.id.mzw_listview_content)
	PinnedHeaderListView categoryTagsListView;

	@ViewInject(id = R.id.mzw_data_view)
	DataView dataLayout;
	@ViewInject(id = R.id.mzw_data_empty, textId = R.string.mzw_online_openserver_empty)
	TextView emptyView;
	GameTagsAdapter gameTagsAdapter;

	GameTagDao gameTagDao;

	public GameTagsListViewContent(int layoutId, Activity activity) {
		super(layoutId, activity);
		dataLayout.setLoadingid(R.id.mzw_data_loading);
		dataLayout.setErrorId(R.id.mzw_data_error);
		dataLayout.setDataId(R.id.mzw_listview_content);
		dataLayout.setEmptyid(R.id.mzw_data_empty);
		dataLayout.setServerErrorId(R.id.mzw_data_server_error);

		dataLayout.setShowRetry(true);
		dataLayout.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads the gameTagDao field at click time, so the DAO assigned below
				// is the one it uses.
				gameTagDao.clear();
				gameTagDao.setRefresh(false);
				gameTagDao.first(true);
			}
		});

		// Rows take no item clicks; each tag's TextView in GameTagsAdapter handles its own tap.
		categoryTagsListView.setOnScrollListener(null);
		categoryTagsListView.setOnItemClickListener(null);

		gameTagDao = new GameTagDao(dataLayout, MarketPaths.TAGS);
		gameTagDao.setApiLevel(1);

		gameTagDao.setLoadListener(new GameTagDao.ItemLoadListener() {

			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoaded(List<GameTag> item) {
				// A new adapter per load, because GameTagsAdapter copies the DAO's items only when
				// it is built.
				gameTagsAdapter = new GameTagsAdapter(GameTagsListViewContent.this.getContext(), gameTagDao);
				categoryTagsListView.setAdapter(gameTagsAdapter);
			}

			@Override
			public void onLoadError(int erroCode) {

			}

			@Override
			public void onLoadEmpty() {

			}
		});

		// Started after the load listener is in place, so the first result reaches onLoaded.
		gameTagDao.first();
	}

	@Override
	protected void onCreate(View view, Activity activity) {
	}

	public GameTagDao getGameTagDao() {
		return gameTagDao;
	}

}
