/*
 * Lists developers in two pinned sections, top developers first and the rest second, fed by a
 * DeveloperDao whose load callback it registers in its constructor. Each onLoaded call rebuilds
 * both sections from all of the dao's data, splitting on getIstopdev() == 1. A row click first
 * logs an analytics event. It then maps the flat list position back to a section and index and
 * opens TopicDevActivity with that Developer as the "developer" extra.
 */
package com.solsatra.market.ui.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.ui.topic.TopicDevActivity;
import com.jaldara.lib.datainterface.dao.DeveloperDao;
import com.jaldara.lib.datainterface.domain.Developer;
import com.jaldara.lib.utils.OnLoadListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class TopicDevListAdapter extends SectionedBaseAdapter implements OnLoadListener,AdapterView.OnItemClickListener{//开发者列表，装载图片和文字
	private List<View> views;
	private LayoutInflater mInfLater;
	private DeveloperDao mDao; 
	private Context mContext;
	private int[] categoryNames;
	private List<List<Developer>> outerList = new ArrayList<List<Developer>>();
	private List<Developer> restList = new ArrayList<Developer>();
	private List<Developer> topList = new ArrayList<Developer>();

	public TopicDevListAdapter(DeveloperDao mDao, LayoutInflater inflater, Context context) {
		mInfLater = inflater;
		this.mDao = mDao;
		// Registering here means any load started after construction reaches onLoaded.
		this.mDao.setOnLoadListener(this);
		views = new ArrayList<View>();
		mContext = context;
		categoryNames = new int[]{R.string.mzw_topic_producer_tag_top,R.string.mzw_topic_producer_tag_rest};
		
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
		// This is zero until the first non-empty load and 2 afterwards, even when one section is
		// empty.
		return outerList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// outerList is never null, so this indexes it directly; an out-of-range section would
		// throw.
		return outerList != null ? outerList.get(section).size() : 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		TopicProducerHolder holder;
		if (convertView == null) {
			holder = new TopicProducerHolder();
			convertView = mInfLater.inflate(R.layout.mzw_topic_dev_new_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_topic_producer_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.mzw_topic_producer_title);
			holder.mMzwTopicProducerNumberOfGames = (TextView) convertView.findViewById(R.id.mzw_topic_producer_number_of_games);
			holder.mMzwTopicProducerFamous = (TextView) convertView.findViewById(R.id.mzw_topic_producer_famous);
			convertView.setTag(holder);
			views.add(convertView);
		} else {
			holder = (TopicProducerHolder) convertView.getTag();
		}
		if (mDao.getItemDatas().size() == 0) {
			return convertView;
		}
		Developer values = (Developer) outerList.get(section).get(position);
		// Rebinding is skipped when the holder already shows an equal Developer, so redrawing the
		// same row does not reload its logo or rebuild its text.
		if(!values.equals(holder.item)){
			// 装载开发者logo图片
		ImageUtil.getBitmap(values.getIcon(), holder.iconView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, new SimpleImageLoadingListener());
		holder.titleView.setText(values.getName());
		holder.mMzwTopicProducerNumberOfGames.setText(mContext.getResources().getString(R.string.mzw_topic_producer_game_quantity) + String.valueOf(values.getAppcount()));
		String[] famousgameStrings = values.getFamousgame();
		StringBuffer sb = new StringBuffer();
		// Joins the names with commas and puts a label before the first one. For example,
		// {"A","B"} gives the label + "A,B", and an empty array leaves the text empty.
		for (int i = 0; i < famousgameStrings.length; i++) {
			String name = i == famousgameStrings.length -1 ? famousgameStrings[i] : famousgameStrings[i] + ",";
			if(i == 0) name = mContext.getString(R.string.mzw_topic_producer_famousgame) + name;
			sb.append(name);
		}
		holder.mMzwTopicProducerFamous.setText(sb.toString());
		holder.item = values;
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,	ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext,R.layout.mzw_public_title_tag, null);
		}
		TextView titleName = (TextView)convertView.findViewById(R.id.mzw_index_selected_text);
		// Only sections 0 and 1 exist; any other section would keep the recycled view's old text.
		switch (section) {
		case 0:titleName.setText(categoryNames[0]);
			break;
		case 1:titleName.setText(categoryNames[1]);
			break;
		}
		return convertView;
	}
	
	public void clearView(){
	}
	
	@Override
	public void onLoaded(Object source, int length) {
		if (mDao.getItemDatas() == null || mDao.getItemDatas().size() <= 0) {
			return;
		}
		// All three lists are cleared and refilled from every dao item, so each load rebuilds both
		// sections rather than appending to them.
		topList.clear();
		restList.clear();
		outerList.clear();
		for (int i = 0; i < mDao.getItemDatas().size(); i++) {
			if (mDao.getItem(i).getIstopdev() == 1) {
				topList.add((Developer) mDao.getItem(i));
			} else {
				restList.add((Developer) mDao.getItem(i));
			}
		}
		outerList.add(topList);
		outerList.add(restList);
		notifyDataSetChanged();
	}
	@Override
	public void onStart() {
	}
	@Override
	public void onError(int type) {
		
	}
	
	private class TopicProducerHolder{
		private ImageView iconView;
		private TextView titleView;
		private Developer item;
		private TextView mMzwTopicProducerNumberOfGames;
		private TextView mMzwTopicProducerFamous;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flat positions include the section headers: position 0 is the top header and position
		// topSize + 1 is the rest header, so clicks on both are ignored.
		if (position == 0 || position == outerList.get(0).size() + 1) {
			return;
		}
		MobclickAgent.onEvent(mContext, "40004");
		Intent intent = new Intent();
		intent.setClass(mContext.getApplicationContext(), TopicDevActivity.class);
		// With 3 top developers, positions 1–3 map to top indexes 0–2 through position-1. Position
		// 5 fails the test (3 > 3) and maps to rest index 5-2-3 = 0.
		if (outerList.get(0).size() > (position-2)) {
			intent.putExtra("developer",outerList.get(0).get(position-1));
		}else {
			intent.putExtra("developer",outerList.get(1).get(position-2-outerList.get(0).size()));
		}
		mContext.startActivity(intent);
		
	}
}
