package com.solsatra.market.ui.rank;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.RankAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.view.annotation.ViewContentRealize;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

/**
 * 
 * 排行榜listView数据显示Item
 * 
 */
public class RankViewContent extends AbstractViewContent implements ViewContentRealize, AdapterView.OnItemClickListener,
		ResultsListView.OnRefreshListener {
	/** dataView */
	@ViewInject(id = R.id.dataview)
	DataView dataView;
	/** topic_classify_newest_list控件 */
	@ViewInject(id = R.id.topic_classify_newest_list)
	ResultsListView listView;
	/** type */
	private String mType;
	/** rankAdapter */
	private RankAdapter mAdapter;
	/** GameItemDao */
	private GameItemDao mDao;
	private float divideH;

	public RankViewContent(int viewId, Activity activity, String type) {
		super(viewId, activity);
		mType = type;
		divideH = activity.getResources().getDimension(R.dimen.mzw_dimen_lv_divide);
	}

	@Override
	public void refresh() {
		// 刷新
		onRefresh();
		// 显示loadingView
		dataView.showLoadingView();
	}

	/** 释放资源 */
	@Override
	public void release() {
		if (null != mAdapter) {
			mAdapter.clearView();
		}
	}

	/** 刷新列表显示 */
	@Override
	public void resume() {
		if (null != mAdapter) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(View view, Activity activity) {
		dataView.setLoadingid(R.id.mzw_data_loading);
		dataView.setErrorId(R.id.mzw_data_error);
		dataView.setDataId(R.id.topic_classify_newest_list);
		dataView.setEmptyid(R.id.mzw_data_empty);
		dataView.setServerErrorId(R.id.mzw_data_server_error);
		mDao = new GameItemDao(dataView, MarketPaths.RANK);
		mAdapter = new RankAdapter(mDao, listView);
		listView.setAdapter(mAdapter, activity);
		listView.setDividerHeight((int) divideH);
		listView.setOnItemClickListener(this);
		listView.setonRefreshListener(this);
		listView.setSelector(android.R.color.transparent);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		mDao.setType(mType);
		mDao.setOnLoadListener(mAdapter);
		mDao.first();
	}

	@Override
	public void onRefresh() {
		mAdapter.refresh();
	}

	@Override
	public void onUpload() {
		int lastIndex = mAdapter.getCount();
		if (lastIndex != mDao.getTotalCount()) {
			mDao.next();
			listView.setFooterView(0);
			mAdapter.notifyDataSetChanged();
		} else {
			listView.setFooterView(1);
			mAdapter.notifyDataSetChanged();
		}
		if (mDao.getTotalCount() <= 30) {
			listView.setFooterView(2);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		CommonUtils.go2DetailActivity(getActivity(), adapter, position);
	}

}
