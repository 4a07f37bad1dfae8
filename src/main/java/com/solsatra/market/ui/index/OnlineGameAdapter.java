/*
 * Binds game rows from a GameItemDao into a ListView and loads further pages as the user scrolls.
 * The dao supplies the row count and each row's GameItem. getView inflates one row layout, caches
 * its child views in an IndexHolder stored as the view tag, and parseView fills in the badge,
 * labels, icon, title, category and size. Tapping a row opens DetailActivity with the item and
 * sends analytics events chosen by the item's index flag and isOnline. As a scroll listener it
 * calls dao.next when the last row comes into view, and clearView drops the icon images of every
 * row view created so far.
 */
package com.solsatra.market.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页游戏列表适配器
 */
public class OnlineGameAdapter extends BaseAdapter  implements AbsListView.OnScrollListener {

	/**
	 * Position 0 gets its own view type, so the ListView keeps it in a separate recycle pool;
	 * getViewTypeCount must return 2 to match.
	 */
	private static final int TYPE_FIRST = 0;
	private static final int TYPE_ITEM = 1;
	private LayoutInflater inf;
	/**
	 * 已创建的条目视图，用于清除图片
	 */
	private List<View> clearViews;
	private View titleView;
	private GameItemDao dao;
	/**
	 * Set in onScroll; once it is true it is never reset to false.
	 */
	private boolean flag;
	private ListView listView;
	private static final String COUNTRY_EN = "EN";
	private static final String COUNTRY_US = "US";
	private static final String GAME_TYPE_GPK = "gpk";
	private static final String GAME_TYPE_APK = "apk";
	/**
	 * True for the EN and US locale countries; it hides both coloured labels on every row.
	 */
	private boolean isEn = false;
	/**
	 * Pixel width of the sample text "0.00 MB", measured once and given to the size view of each
	 * new row so the size columns line up.
	 */
	private float TextViewSizeWidth = 0;
	/**
	 * Picks which of the two event ids is sent for each index flag when a row is clicked.
	 */
	public boolean isOnline = false;
	public OnlineGameAdapter(View title,GameItemDao itemDao,LayoutInflater inflater,ListView list) {
		titleView = title;
		dao = itemDao;
		inf = inflater;
		listView=list;
		CommonUtils.changeFastScrollIcon(inflater.getContext(), listView);
		clearViews = new ArrayList<View>();


		// Must run after inf is assigned, because it inflates a row layout to measure the text.
		initTextViewWidth();
		String country = inflater.getContext().getResources().getConfiguration().locale.getCountry();
		// For example, the en_US locale gives country "US" and so true, while zh_CN gives false.
		isEn = (COUNTRY_EN.equals(country) || COUNTRY_US.equals(country)) ? true:false;

	}
	
	public void setOnline(boolean isOnline){
		this.isOnline = isOnline;
	}
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		Log.i("mzw_test_notify", "notifyDataset");
	}
	@Override
	public int getCount() {
		// The count is read live from the dao, so rows added by dao.next show up once the adapter
		// is notified.
		return dao.getCount();
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_FIRST : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("mzw_test", "getView:" + position);
		// A view is inflated only when none is recycled, and each new one is kept in clearViews so
		// clearView can reach it later.
		if (convertView == null) {
				convertView = inf.inflate(R.layout.mzw_index_recommend_listview_item, null);
				clearViews.add(convertView);
		}
		parseView(position, convertView);
		return convertView;
	}

	private void parseView(final int position, View convertView) {
		IndexHolder holder;
		// A recycled view already carries its holder, so the view lookups and the one-time
		// settings below (size width, hidden download and divider) run once per view.
		if(convertView != null && (holder =(IndexHolder)convertView.getTag()) !=null){
			holder = (IndexHolder)convertView.getTag();
		}else {
			holder = new IndexHolder();
			holder.indexflagViwe = (ImageView) convertView.findViewById(R.id.index_flags_icon);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
			holder.categoryView = (TextView) convertView.findViewById(R.id.mzw_general_item_type);
			holder.sizeView = (TextView) convertView.findViewById(R.id.mzw_general_item_size);
			float sizeTextViewW = TextViewSizeWidth;
			ViewGroup.LayoutParams params = holder.sizeView.getLayoutParams();
			//此处转会int，丢失精度没影响
			params.width = (int)sizeTextViewW;
			params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.sizeView.setLayoutParams(params);
			holder.download = (TextView) convertView.findViewById(R.id.mzw_general_item_download);
			holder.updatedOrNewest = (TextView) convertView.findViewById(R.id.mzw_general_item_updated_or);
			holder.isBigGame = (TextView) convertView.findViewById(R.id.mzw_general_item_is_big_game);
			holder.dir2=(TextView)convertView.findViewById(R.id.txt_divider2);
			holder.updatedOrNewest.setVisibility(View.VISIBLE);
			holder.download.setVisibility(View.GONE);	
			holder.dir2.setVisibility(View.GONE);	
			convertView.setTag(holder);
		}
		// The listener is rebuilt on every bind, so a recycled view opens the item it currently
		// shows, with its current position.
		final GameItem item = dao.getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inf.getContext(), DetailActivity.class);
				Bundle data = new Bundle();
				data.putParcelable(BundleConstants.detailPage, item);
				try {
					int isIndexFlag = item.getIndexflags();
					String tag = "";
					// Only flags 1, 2 and 3 set a tag and send an event; any other flag leaves the
					// tag empty, which skips the extra bundle values and clickEffect below.
					switch (isIndexFlag) {
					case 1:
						tag = "1";
						if(isOnline)
							MobclickAgent.onEvent(v.getContext(), "10017");
						else
							MobclickAgent.onEvent(v.getContext(), "10006");
						break;

					case 2:
						tag = "2";
						if(isOnline)
							MobclickAgent.onEvent(v.getContext(), "10018");
						else
							MobclickAgent.onEvent(v.getContext(), "10007");
						break;

					case 3:
						tag = "3";
						if(isOnline)
							MobclickAgent.onEvent(v.getContext(), "10019");
						else
							MobclickAgent.onEvent(v.getContext(), "10008");
						break;
					}
					// Both try blocks catch any Throwable, so a failure in analytics still lets
					// the detail page open with the item already in the bundle.
					try {
						/* analyticsV2 */
						if (!TextUtils.isEmpty(tag)) {
							data.putString("tag", tag);
							data.putInt("position", position);
							AnalyticsV2 analy = (AnalyticsV2) GlobalResources
									.getResource(GlobalResources.RES_ANALYTICS);
							analy.clickEffect(v.getContext(), position, tag,
									"100004", item);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				intent.putExtras(data);
				inf.getContext().startActivity(intent);
			}
		});
		
		// Flags 0, 1, 2, 3 and 5 set or clear the badge; any other value leaves whatever image the
		// view already shows.
		switch (item.getIndexflags()) {
		case 0:
			holder.indexflagViwe.setImageDrawable(null);
			break;
		case 1:
			holder.indexflagViwe.setImageDrawable(inf.getContext().getResources().getDrawable(R.drawable.mzw_game_indexflags_hot));
			break;
		case 2:
			holder.indexflagViwe.setImageDrawable(inf.getContext().getResources().getDrawable(R.drawable.mzw_game_indexflags_recommend));
			break;
		case 3:
			holder.indexflagViwe.setImageDrawable(inf.getContext().getResources().getDrawable(R.drawable.mzw_game_indexflags_first));
			break;
		case 5:
			holder.indexflagViwe.setImageDrawable(inf.getContext().getResources().getDrawable(R.drawable.mzw_game_indexflags_exclusive));
			break;
		default:
			break;
		}
		// -1 means no label. Updated is checked after newest, so an item that is both shows the
		// updated label.
		int updatetype = -1;
		String update_text = null;
		if(item.isNewest()){
			updatetype = inf.getContext().getResources().getColor(R.color.mzw_index_item_newest);	
			update_text = inf.getContext().getString(R.string.mzw_index_item_newest);
		}
		if(item.isUpdated()){
			updatetype = inf.getContext().getResources().getColor(R.color.mzw_index_item_updated);
			update_text = inf.getContext().getString(R.string.mzw_index_item_updated);
		}
		// The label is shown only when one of the two cases matched and the locale is not EN or
		// US.
		if(updatetype != -1 && update_text != null && !isEn ){
			holder.updatedOrNewest.setBackgroundColor(updatetype);
			holder.updatedOrNewest.setText(update_text);
			holder.updatedOrNewest.setVisibility(View.VISIBLE);
		}
		else{
			holder.updatedOrNewest.setVisibility(View.GONE);
		}
		// The gifts check comes after the gpk check, so a gpk game with gifts shows the gifts
		// label and colour.
		int gametype = -1;
		String type_text = null;
		if(item.getFileType().equals(GAME_TYPE_GPK)){
			gametype = inf.getContext().getResources().getColor(R.color.mzw_index_item_big_game);
			type_text = inf.getContext().getString(R.string.mzw_index_item_big_game);
		}
		if(item.isHavegifts()){
			gametype = inf.getContext().getResources().getColor(R.color.mzw_index_item_updated);
			type_text = inf.getContext().getString(R.string.mzw_index_item_gifts);
		}
		if(gametype != -1 && type_text != null && !isEn){
			holder.isBigGame.setBackgroundColor(gametype);
			holder.isBigGame.setText(type_text);
			holder.isBigGame.setVisibility(View.VISIBLE);
		}else{
			holder.isBigGame.setVisibility(View.GONE);
		}
		
		// Loads the icon into the view, with the no-picture drawable as the placeholder option.
		ImageUtil.getBitmap(item.getIconpath(), holder.iconView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
		holder.titleView.setText(item.getTitle());
		holder.categoryView.setText(item.getCategory());
		
		// -1 marks an unknown size; in that case the text is left as it was on this view.
		if(item.getSize() !=-1) 
			holder.sizeView.setText(Formatter.formatShortFileSize(inf.getContext(), item.getSize()));
		
		holder.item = item;
	}
	
	/**
	 * 清除内存
	 */
	public void clearView() {
		// Clears both the bitmap and the drawable of the child tagged "icon" in each stored row;
		// any error is printed and stops the loop.
		try {
			for (View v : clearViews) {
				if (v != null) {
					ImageView imageView = (ImageView) v.findViewWithTag("icon");
					imageView.setImageBitmap(null);
					imageView.setImageDrawable(null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private class IndexHolder {
		ImageView iconView;
		TextView titleView;
		TextView categoryView;
		TextView sizeView;
		TextView download;
		TextView updatedOrNewest;
		TextView isBigGame;
		TextView dir2;
		GameItem item;
		boolean isOpen;
		ImageView indexflagViwe;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Do nothing
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible row is the last row; for example, first 10 plus
		// 5 visible equals a total of 15, so the next page is requested on each scroll callback
		// while the end stays in view.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// Nothing is loaded yet, so no further page is requested.
			if (dao.getCount() == 0) {
				return;
			}
			Log.i("mzw_load_action", "next:" + totalItemCount);
			dao.next(true);
			int allitemcount = dao.getTotalCount();
			if (!flag) {
				// For example, a dao total of 20 with 21 list rows sets flag to true; a total of
				// 14 or fewer never does.
				if (allitemcount == totalItemCount-1 &&allitemcount >14) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
	}
	
	/**
	 * 获得首页适配器textvew的宽度
	 */
	private void initTextViewWidth() {
		TextView tv = (TextView) inf.inflate(R.layout.mzw_index_recommend_listview_item, null).findViewById(R.id.mzw_general_item_size);
		// The sample string sets how wide the size column will be.
		String sz = "0.00 MB";
		 TextViewSizeWidth = (float) tv.getPaint().measureText(sz);
	}
	
}
