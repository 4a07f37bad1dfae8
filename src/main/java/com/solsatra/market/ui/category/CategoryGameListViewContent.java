/*
 * Builds one pager page that lists games for a category id or a tag id, depending on listType.
 * onCreate creates a GameItemDao on the index path for a category or on the tag-list path for a
 * tag, maps the page's DataView states to its child views, and wires pull-down refresh, retry and
 * item clicks to that same DAO. The adapter is then chosen by id: a category list with id 24 gets
 * the big-game adapter and styling, and every other page gets TestDataAdapter, with the sort
 * column keys passed to the list view.
 */
package com.solsatra.market.ui.category;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.TestDataAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.GeneralListView2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;

/**
 * @ClassName 分类游戏列表 Content 模块
 * @Description
 */
public class CategoryGameListViewContent extends AbstractViewContent {

	@ViewInject(id = R.id.list)
	private GeneralListView2 listView;
	private GameItemDao dao;

	private String path;

	private int parId;

	private int sort;

	private String[] sortXML;

	@ViewInject(id = R.id.mzw_index_selected_text)
	private TextView tagTypeName;

	private int tagId;

	public static final int LIST_TYPE_CATEGORY = 0;
	public static final int LIST_TYPE_GAMETAG = 1;
	// 大游戏模式
	public static final int CATEGORY_TYPE_BIG_GAMES = 2;
	public static final int CATEGORY_TYPE_NORMAL = 1;
	public int categoryType = CATEGORY_TYPE_NORMAL;
	public int listType = -1;
	private int listMode = -1;

	/**
	 * parValue is a category id when listType is LIST_TYPE_CATEGORY and a tag id when it is
	 * LIST_TYPE_GAMETAG; mSort holds the column keys for the list view.
	 */
	public CategoryGameListViewContent(int sort, int parValue, int layoutId,
			String[] mSort, Activity context, int listType) {

		super(layoutId, context);
		this.parId = parValue;
		this.sort = sort;
		sortXML = mSort;
		this.listType = listType;
	}

	@Override
	protected void onCreate(View rootView, Activity context) {
		DataView hotestDataView = (DataView) rootView
				.findViewById(R.id.dataview);
		if (listType == LIST_TYPE_CATEGORY) {
			dao = new GameItemDao(hotestDataView, MarketPaths.INDEX);
		}
		if (listType == LIST_TYPE_GAMETAG) {
			dao = new GameItemDao(hotestDataView, MarketPaths.TAG_LIST);
		}

		// listType must be 0 or 1; any other value leaves dao null, and this call throws
		// NullPointerException.
		dao.setApiLevel(1);

		dataViewsetID(hotestDataView, dao);

		// PULL_FROM_START enables only the pull-down gesture on this list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(onRefreshListener2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				CommonUtils.go2DetailActivity(getActivity(), parent, position);
			}
		});
		hotestDataView.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dao.clear();
				dao.first(true);
			}
		});

		// 游戏 里面的热门和最新的padding
		if (parId != 24) {
			// Id 24 is skipped here because its branch below sets its own padding and background.
			CommonUtils.change2TabItemExceptPadding(getActivity(),
					listView.getRefreshableView());
		}

		// 类型value
		listView.setType(String.valueOf(sort));
		// 分类ID为parValue
		if (listType == LIST_TYPE_CATEGORY) {
			listView.setCategory(parId);
		}
		if (listType == LIST_TYPE_GAMETAG) {
			listView.setTagId(parId);
		}
		listView.setSort(sortXML);
		switch (parId) {
		// 大游戏
		case 24:
			// Only a category list gets the big-game adapter; for a tag list with id 24, the inner
			// switch sets no data.
			switch (listType) {
			case LIST_TYPE_CATEGORY:
				CategoryGameListAdapterBigGame adapter2 = new CategoryGameListAdapterBigGame();
				adapter2.setActivity(getActivity());
				adapter2.setDao(dao);
				listView.setDivider(getActivity().getResources().getDrawable(
						R.drawable.mzw_f5f5f5_bg));
				int padding = (int) CommonUtils.dp2px(
						getActivity(),
						getActivity().getResources().getDimension(
								R.dimen.mzw_category_choiceness_item_margin));
				listView.setPadding(0, padding, 0, padding);
				listView.setBackgroundResource(R.color.mzw_category_big_game_bg);
				listView.setData(dao, adapter2, 0x20, 2);
			default:
				break;
			}

			break;
		default:
			TestDataAdapter adapter = new TestDataAdapter();
			adapter.setActivity(getActivity());
			adapter.setDao(dao);
			listView.setData(dao, adapter, 0x20, 1);
			break;
		}

	}

	/**
	 * Points the DataView at the list, loading, error, empty and server-error child views and
	 * turns on its retry control; retry empties the DAO, clears its refresh flag and loads the
	 * first page again.
	 */
	private void dataViewsetID(DataView hotestDataView, final GameItemDao hotdao) {
		hotestDataView.setDataId(R.id.list);
		hotestDataView.setLoadingid(R.id.mzw_data_loading);
		hotestDataView.setErrorId(R.id.mzw_data_error);
		hotestDataView.setDataId(R.id.list);
		hotestDataView.setEmptyid(R.id.mzw_data_empty);
		hotestDataView.setServerErrorId(R.id.mzw_data_server_error);
		hotestDataView.setShowRetry(true);
		hotestDataView.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hotdao.clear();
				hotdao.setRefresh(false);
				hotdao.first(true);
			}
		});
	}

	public void setListMode(int mode) {
		listMode = mode;
	}

	/**
	 * 上下拉动Listener
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Flags the load as a refresh before reloading the first page.
			dao.setRefresh(true);
			dao.first(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Asks the DAO for its next page.
			dao.next();
		}
	};

	/**
	 * Item 点击事件
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapaterView, View view,
				int position, long id) {
			// The adapter's item at this position must be a GameItem; it is passed to
			// DetailActivity as a parcelable under BundleConstants.detailPage.
			Adapter listAdapter = (Adapter) adapaterView.getAdapter();
			GameItem item = (GameItem) listAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), DetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable(BundleConstants.detailPage, item);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	};

}
