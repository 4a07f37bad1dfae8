/*
 * Shows one topic list, filtered by a type and a sort order, loaded page by page from a TopicDao
 * into a ResultsListView. onCreate wires the view and builds the dao from mType and mSort. It
 * makes the adapter the dao's load listener and then requests the first page. The refresh listener
 * then drives further pages and full reloads, switching the list's footer mode as it goes.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solsatra.market.R;
import com.solsatra.market.ui.topic.adapter.TopicSelectedListViewContentAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.TopicDao;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

public class TopicSelectedListViewContent extends AbstractViewContent{
	private static final int TOTAL = 30;
	private TopicDao mDao;
	private ResultsListView mTopicNewest;
	private View mView;
	private Context mContext;
	private TopicSelectedListViewContentAdapter mAdapter;
	private int mType;
	private int mSort;
	/**
	 * These values are read only when onCreate builds the dao, so they must be set before that
	 * runs; later calls do not reach the existing dao.
	 */
	public void setParameter(int type, int sort){
		this.mType = type;
		this.mSort = sort;
	}
	public TopicSelectedListViewContent(Activity activity) {
		super(activity);
	}

	public TopicSelectedListViewContent(int viewId, Activity activity) {
		super(viewId, activity);
		mContext = activity;
	}

	public TopicSelectedListViewContent(View view, Activity activity) {
		super(view, activity);
	}
	@Override
	protected void onCreate(View view, Activity activity) {
		this.mView = view;
		findViews();
		setListeners();

		//数据层处理
		mDao = new TopicDao((DataView) view, MarketPaths.TOPIC);
		mDao.setType(mType);
		mDao.setSort(mSort);               //排序方法
		mAdapter = new TopicSelectedListViewContentAdapter(mDao, mContext,mTopicNewest,mSort);
		mTopicNewest.setAdapter(mAdapter,activity);
		CommonUtils.changeFastScrollIcon(mContext, mTopicNewest);
		// The listener is attached before first(), so the first page's load callback reaches the
		// adapter.
		mDao.setOnLoadListener(mAdapter);
		mDao.first();
	}
	public void release(){
		if(mAdapter != null){
			mAdapter.clearView();
		}
	}
	private void findViews(){
		// The DataView switches among these child ids for its loading, error, empty and
		// server-error states; the data id is the list itself.
		mTopicNewest = (ResultsListView) mView.findViewById(R.id.topic_classify_newest_list);
		//数据层配置
		((DataView) mView).setLoadingid(R.id.mzw_data_loading);
		((DataView) mView).setErrorId(R.id.mzw_data_error);
		((DataView) mView).setDataId(R.id.topic_classify_newest_list);
		((DataView) mView).setEmptyid(R.id.mzw_data_empty);
		((DataView) mView).setServerErrorId(R.id.mzw_data_server_error);
		((DataView) mView).setShowRetry(true);
	}
	private void setListeners(){
		mTopicNewest.setonRefreshListener(refreshListener);
		mTopicNewest.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
	}

	private ResultsListView.OnRefreshListener refreshListener = new ResultsListView.OnRefreshListener() {

		@Override
		public void onUpload() {
			// The next page is requested only while the adapter's row count differs from the dao's
			// total. When the total is 30 or less, the footer ends in mode 2 whichever branch ran.
			// For example, a total of 25 with 20 rows shown calls next() and sets mode 0, then
			// mode 2.
			int countsOfAdapter = mAdapter.getCount();
			if(countsOfAdapter != mDao.getTotalCount()){
				mDao.next();
				mTopicNewest.setFooterView(0);
				mAdapter.notifyDataSetChanged();
			}else{
				mTopicNewest.setFooterView(1);
				mAdapter.notifyDataSetChanged();
			}
			if (mDao.getTotalCount() <= TOTAL) {
				mTopicNewest.setFooterView(2);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onRefresh() {
			// Clearing both the list's and the dao's data before first() makes the reload start
			// from empty instead of appending to the old rows.
			mTopicNewest.daoClear();
			mDao.setRefresh(true);
			mDao.clear();
			mTopicNewest.setFooterView(2);
			mAdapter.sRefresh(true);
			mDao.first();
		}
	};
}
