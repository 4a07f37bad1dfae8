/*
 * Feeds a ResultsListView with topics copied from an AbstractItemDao into its own list, shown
 * either by date or by view count according to the sort passed in. Each onLoaded call appends the
 * dao items not yet copied, or replaces everything when a refresh was requested through sRefresh.
 * A click opens TopicSelectedGameListActivity with the topic under "obj" and reports it to
 * AnalyticsV2. Every view handed out is kept so clearView can drop the row icons later.
 */
package com.solsatra.market.ui.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.ui.topic.TopicSelectedGameListActivity;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.OnLoadListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

public class TopicSelectedListViewContentAdapter extends BaseAdapter implements OnLoadListener, AdapterView.OnItemClickListener{
	/**
	 * Sort modes: NEWEST_CONTENT shows the creation date in the time field, any other value shows
	 * the view count.
	 */
	public static final int NEWEST_CONTENT=0;
	public static final int HOTEST_CONTENT=1;
	private AbstractItemDao mDao;
	private Context mContext;
	private ResultsListView mTopicNewest;
	private List<Topic> mDataList;
	private TopicChoicenessHolder mHplder;
	/**
	 * Set by sRefresh and cleared by the next onLoaded, which then drops the old rows before
	 * copying.
	 */
	private boolean isRefresh= false;
	/**
	 * Number of dao items already copied into mDataList; onLoaded copies from here on.
	 */
	private int mCount = 0;
	private int mSort;
	/**
	 * Every getView call appends its view, so a recycled view can appear more than once.
	 */
	private List<View> clearViews;
	
	public TopicSelectedListViewContentAdapter(AbstractItemDao dao,Context context,ResultsListView topicNewest, int sort){
		mDao = dao;
		mContext = context;
		mTopicNewest = topicNewest;
		mDataList = new ArrayList<Topic>();
		mTopicNewest.setOnItemClickListener(this);
		mSort = sort; 
		clearViews = new ArrayList<View>();
	}
	
	/**
	 * The dao is always put into refresh mode and cleared; the argument only decides whether the
	 * next onLoaded discards mDataList.
	 */
	public void sRefresh(boolean isRefresh){
			mDao.setRefresh(true);
			mDao.clear();
		this.isRefresh =  isRefresh;
	}
	
	@Override
	public int getCount() {
		// Counts the copied list, not the dao, so rows appear only after onLoaded has run.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearView() {
		try {
			// A view without a child tagged "icon" throws here, and the catch below ends the whole
			// loop.
			for (View view : clearViews) {
				if (view!= null) {
					ImageView icon = (ImageView) view.findViewWithTag("icon");
					icon.setImageBitmap(null);
					icon.setImageDrawable(null);
				}
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ----create or reuse the holder
		if (convertView == null) {
			// The holder is stored as the view's tag; the field itself only refers to the holder
			// bound last.
			mHplder = new TopicChoicenessHolder();
			convertView = View.inflate(mContext, R.layout.mzw_topic_selected_list_item,
					null);
			mHplder.iconView = (ImageView) convertView
					.findViewById(R.id.mzw_mzw_special_iconoutline);

			mHplder.titleView = (TextView) convertView
					.findViewById(R.id.mzw_special_choiceness_name);

			mHplder.author = (TextView) convertView
					.findViewById(R.id.mzw_special_choiceness_author);

			mHplder.time = (TextView) convertView
					.findViewById(R.id.mzw_special_choiceness_time);

			mHplder.describe = (TextView) convertView
					.findViewById(R.id.mzw_special_choiceness_describe);

			convertView.setTag(mHplder);
		}else {
			mHplder = (TopicChoicenessHolder) convertView
					.getTag();
		}

		// -----Data
		if (0 != mDao.getItemDatas().size()) {
			Topic item = mDataList.get(position);
			ImageUtil.getBitmap(item.getTopicPicIcon(),
					mHplder.iconView, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1,
					null);
			mHplder.titleView.setText(item.getTopicName());
			mHplder.author.setText(mContext.getResources().getString(
					R.string.mzw_topix_choiceness_author)
					+ item.getTopicAuthor());
			// Newest sort appends the creation date to its label; otherwise the page view count is
			// formatted by getDownloadCountText into the browse string.
			if(mSort==NEWEST_CONTENT){
				mHplder.time
				.setText(mContext
						.getResources()
						.getString(
								R.string.mzw_topix_choiceness_head_establish)
						+ item.getTopicDate());
			}else{
				String downloadCountText = GeneralUtils
						.getDownloadCountText(item.getTopicPageView(), mContext);
				mHplder.time.setText(mContext.getString(
						R.string.mzw_topic_choiceness_head_browse, downloadCountText));
			}
			mHplder.describe.setText(item.getTopicInfo());
		}
		
		if(null != convertView)
			clearViews.add(convertView);
		return convertView;
	}

	@Override
	public void onLoaded(Object itemList, int itemCount) {
		mTopicNewest.onRefreshComplete();// refresh data
		if (isRefresh) {
			isRefresh = false;
			mDataList.clear();
			mCount = 0;
		}

		// Appends only new dao items: with mCount 20 and 40 dao items, items 20 to 39 are added
		// and mCount becomes 40. After a refresh mCount is 0, so the whole dao is copied.
		for (int i = mCount; i < mDao.getItemDatas().size(); i++)
			mDataList.add((Topic) mDao.getItem(i));
		mCount = mDao.getItemDatas().size();
		notifyDataSetChanged();
	}

	@Override
	public void onError(int error) {
	}

	@Override
	public void onStart() {
	}
	
	private class TopicChoicenessHolder {
		private ImageView iconView;
		private TextView titleView;
		private TextView author;
		private TextView time;
		private TextView describe;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(mContext, TopicSelectedGameListActivity.class);
		// The list reports one row before the first topic, so list position 1 opens topic 0.
		Topic topic = mDataList.get(position-1);	
		intent.putExtra("obj",topic);
		// An analytics failure is caught so the activity still starts.
		try{
			AnalyticsV2.getInstance(view.getContext()).reportViewTopic(view.getContext(),topic);
		}catch(Throwable e){
			e.printStackTrace();
		}
		mContext.startActivity(intent);
	}
}
