/*
 * Adapter for a developer's game list in a pinned-header list: one section whose header shows an
 * app count, and rows bound from a GameItemDao. Each onLoaded call appends the newly loaded batch
 * from the dao to mItemList, which sets the row count. getItemView reads each row's item from the
 * dao by position. Clicking a row opens DetailActivity with that game as a parcelable extra. The
 * header shows 0 until setAppcount is called.
 */
package com.solsatra.market.ui.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.OnLoadListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TopicDevItemListAdapter extends SectionedBaseAdapter implements OnLoadListener,AdapterView.OnItemClickListener{
    private GameItemDao mDao;
	private Context mContext; 
	private int mAppCount;
	private String mInfo;
	/**
	 * Only index 1 is read here, as the header's format string.
	 */
	private int[] mCategoryNames={R.string.mzw_topic_producer_details_introduce,R.string.mzw_topic_choice_list_appcount};
	/**
	 * After each load this holds only mItemList, because it is cleared just before mItemList is
	 * added back.
	 */
	private List<List<? extends Object>> mOuterList = new ArrayList<List<? extends Object>>();
	private List<String> mStrList = new ArrayList<String>();
	private List<GameItem> mItemList = new ArrayList<GameItem>();
	/**
	 * A single holder field shared by all calls; each getItemView call points it at the holder of
	 * the view being bound.
	 */
	private TopicProducerHolder mHolder;
	/**
	 * Dao index at which the next batch starts reading. After each load it is advanced by that
	 * batch's length.
	 */
	private int mCount;

	public void daoFirst() {
		mDao.first();
	}

	//数据层
	public TopicDevItemListAdapter(GameItemDao dao, Context context) {
		mContext = context;
		mDao = dao;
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
		// There is one section only, so the section arguments are ignored throughout.
		return 1;
	}

	@Override
	public int getCountForSection(int section) {
		// The row count follows mItemList, which grows by each load's length and is not cleared in
		// this class.
		return mItemList != null ?  mItemList.size() : 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// A recycled view without a holder tag is replaced by a freshly inflated row instead of
		// being reused.
		if (convertView == null) {
			mHolder=new TopicProducerHolder();
			convertView=View.inflate(mContext, R.layout.mzw_general_item_tab, null);
		    mHolder.iconImage=(ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
		    mHolder.titleText=(TextView) convertView.findViewById(R.id.mzw_general_item_title);
		    mHolder.typeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type1);
		    mHolder.sizeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type2);
		    mHolder.timeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type3);
		    convertView.setTag(mHolder);
		} else {
			mHolder=(TopicProducerHolder) convertView.getTag();
			if(mHolder==null){
				mHolder=new TopicProducerHolder();
				convertView=View.inflate(mContext, R.layout.mzw_general_item_tab, null);
				mHolder.iconImage=(ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
				mHolder.titleText=(TextView) convertView.findViewById(R.id.mzw_general_item_title);
				mHolder.typeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type1);
				mHolder.sizeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type2);
				mHolder.timeText=(TextView) convertView.findViewById(R.id.mzw_general_item_type3);
				convertView.setTag(mHolder);
			}
		}
		// With no dao data, the row is returned unbound and keeps whatever it showed before.
		if (mDao.getItemDatas().size() == 0) {
			return convertView;
		}
		// The position is used directly as the dao index; this matches mItemList's order, since
		// both start at dao index 0.
		GameItem values = (GameItem)mDao.getItem(position);
		ImageUtil.getBitmap(values.getIconpath(), mHolder.iconImage, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, new SimpleImageLoadingListener());
		mHolder.titleText.setText(values.getTitle());
		mHolder.typeText.setText(values.getCategory());
		mHolder.sizeText.setText(Formatter.formatShortFileSize(mContext, values.getSize()));
		// Shows the downloads count followed by a suffix string taken from resources.
		mHolder.timeText.setText(new StringBuilder().append(values.getDownloadscount().toString()).append(mContext.getResources().getText(R.string.mzw_topic_producer_details_time)).toString());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.mzw_public_title_tag, null);
			
		}
     // The empty listener makes the header clickable, so taps on it are consumed by the header
     // instead of reaching the list's item click handler.
     convertView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	});
		TextView titleName = (TextView)convertView.findViewById(R.id.mzw_index_selected_text);
		titleName.setTextColor(mContext.getResources().getColor(R.color.mzw_index_selected_text));
		// mAppCount is filled into the format string and stays 0 until setAppcount is called.
		titleName.setText(mContext.getResources().getString(mCategoryNames[1],mAppCount));
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.mzw_general_bg_color));
		return convertView;
	}
	@Override
	public void onLoaded(Object source, int length) {
		// A missing or empty dao result leaves the rows and mCount unchanged.
		if (mDao.getItemDatas() == null  || mDao.getItemDatas().size() <= 0) {
			return;
		}
		// 刷新
		if (mItemList != null &&mOuterList!=null) {
			mOuterList.clear();
			mStrList.clear();
		}
         //装入总数据（外部）集合
		for(int i = 0; i < length; i++ ){
			mItemList.add((GameItem) mDao.getItem(mCount+i));
		}
		mOuterList.add(mItemList);
		notifyDataSetChanged();
		mCount += length;	
	}
	@Override
	public void onStart() {
		
	}
	@Override
	public void onError(int type) {
		
	}
	private class TopicProducerHolder{
		ImageView iconImage;
		TextView titleText;
		TextView typeText;
		TextView sizeText;
		TextView timeText;
	}
	
	public void setIntroduce(String string) {
		mInfo = string;
	}
	public void setAppcount(int appcount) {
		mAppCount = appcount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		Intent intent = new Intent((Activity)mContext,DetailActivity.class);
        Bundle bundle = new Bundle(); 
        // The row position is shifted by 2 before indexing the dao, so list position 2 opens dao
        // item 0.
        bundle.putParcelable(BundleConstants.detailPage, (GameItem) mDao.getItem(position-2));
        intent.putExtras(bundle);
        ((Activity)mContext).startActivity(intent);
	}
}
