/*
 * Supplies a pinned-header list with topics from a TopicDao, grouped in a single section titled as
 * the newest topics. The adapter registers itself as the dao's load listener; each onLoaded
 * appends the dao items not yet seen to one growing list and sets that list as section 0. Rows
 * share the topic item layout, and a click skips the two leading list positions, logs a
 * MobclickAgent event and an AnalyticsV2 report, then opens TopicSelectedGameListActivity. Views
 * handed out are kept so clearView can release their icons.
 */
package com.solsatra.market.ui.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.ui.topic.TopicSelectedGameListActivity;
import com.jaldara.lib.datainterface.dao.TopicDao;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.utils.OnLoadListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TopicSelectedViewContentAdapter extends SectionedBaseAdapter implements OnLoadListener, AdapterView.OnItemClickListener{

	private TopicDao mDao;
	private Context mContext;
	private TopicChoicenessHolder mHplder;
	/**
	 * Sections of topics; onLoaded clears it and adds mTopicList, so it holds no section before
	 * the first load and exactly one after.
	 */
	private List<List<Topic>> mOutList=new ArrayList<List<Topic>>();
	private List<Topic> mTopicList=new ArrayList<Topic>();
	/**
	 * Number of dao items already appended to mTopicList.
	 */
	private int mCount;
	private List<View> views;
	
	
	public TopicSelectedViewContentAdapter(TopicDao dao, Context context){
		mDao = dao;
		mDao.setOnLoadListener(this);
		mContext = context;
		views = new ArrayList<View>();
	}
	/**
	 * Looks up the view id named mzw_topic_producer_item_&lt;pos&gt; in R.id.
	 * @return the id, or -1 if it cannot be found
	 */	
	private int findId(int pos) {
		int id = -1;
		try {
			Field f1 = R.id.class.getField("mzw_topic_producer_item_" + pos);
			id = f1.getInt(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public void clearView(){
		try {
			for (View view : views) {
				// Tries the slots with suffixes 0 and 1; an exception on either ends that view's
				// loop, and the outer catch swallows anything else.
				for (int i = 0; i < 2; i++) {
					try {
						ImageView icon = (ImageView) view.findViewById(
								findId(i)).findViewWithTag("icon");
						icon.setImageDrawable(null);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}catch (Throwable e) {
		}
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// 0 until the first non-empty load, then 1.
		return mOutList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// The list view asks for sections 0 and 1 on every scroll, loaded or not.
		if (mOutList != null && mOutList.size() > 0) {
			// Every section reports the size of section 0.
			return (mOutList.get(0).size()* 1);
		} else {
			return 0;
		}
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// ----create or reuse the holder
		if (convertView == null) {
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
		if (section == 0 && 0 != mDao.getItemDatas().size()
				&& 0 != mOutList.get(section).size()) {
			Topic item = mOutList.get(section).get(position);
			ImageUtil.getBitmap(item.getTopicPicIcon(),
					mHplder.iconView, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1,
					null);
			mHplder.titleView.setText(item.getTopicName());
			mHplder.author.setText(mContext.getResources().getString(
					R.string.mzw_topix_choiceness_author)
					+ item.getTopicAuthor());
			mHplder
					.time
					.setText(mContext
							.getResources()
							.getString(
									R.string.mzw_topix_choiceness_head_establish)
							+ item.getTopicDate());
			mHplder.describe.setText(item.getTopicInfo());
		}
		
		// Every returned view is appended, including recycled ones seen before.
		if(null != convertView)
			views.add(convertView);

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.mzw_public_title_tag, null);
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.mzw_index_selected_text);
		// Only section 0 gets a title; other sections keep the text already in the header view.
		switch (section) {
		case 0:
			title.setText(mContext
					.getResources().getString(R.string.mzw_topic_newest_special));
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	private class TopicChoicenessHolder {
		private ImageView iconView;
		private TextView titleView;
		private TextView author;
		private TextView time;
		private TextView describe;
	}

	
	@Override
	public void onLoaded(Object itemList, int itemCount) {
		// An empty or missing dao list leaves the current sections untouched.
		if(mDao.getItemDatas()==null || mDao.getItemDatas().size()<=0){
			return;
		}
		if (null != mTopicList && mOutList != null) {
			mOutList.clear();
			// Appends only new items: with mCount 10 and 25 dao items, items 10 to 24 join
			// mTopicList and mCount becomes 25.
			for (int i = mCount; i < mDao.getItemDatas().size(); i++)
				mTopicList.add(mDao.getItem(i));
			mOutList.add(mTopicList);
			notifyDataSetChanged();
			mCount = mDao.getItemDatas().size();
		}
	}

	@Override
	public void onError(int arg0) {

	}

	@Override
	public void onStart() {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the banner header and the section header are no topics
		if (position < 2) {
			return;
		}
		// topic click statistics event
		MobclickAgent.onEvent(mContext, "40002");
		Intent intent = new Intent();
		intent.setClass(mContext, TopicSelectedGameListActivity.class);
		// Position 2 is the first topic, so the topic index is position minus 2.
		Topic topic = mOutList.get(0).get(position-2);		
		intent.putExtra("obj",	topic);
		// An analytics failure is caught so the activity still starts.
		try{
			AnalyticsV2.getInstance(view.getContext()).reportViewTopic(view.getContext(),topic);
		}catch(Throwable e){
			e.printStackTrace();
		}
		mContext.startActivity(intent);
		
	}
}
