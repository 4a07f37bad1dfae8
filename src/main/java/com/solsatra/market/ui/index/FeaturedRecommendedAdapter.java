/*
 * Builds a home-screen list adapter for a pinned-header list with two sections, each filled from a
 * shared GameItemDao. Section 0 holds items whose index flag is nonzero and at most 4, sorted by
 * their flag order. Section 1 holds every other item, with its update time rewritten into relative
 * text. onLoaded distributes only the DAO items added since the last call; clearView empties both
 * sections and resets that counter so the next load starts over. Row binding runs getItemView,
 * then itemViewInit and parseView, all working through the shared holder field, while each row's
 * click handler opens the detail screen and sends analytics events.
 */
package com.solsatra.market.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.view.SubfieldUploadListView;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Each row is bound through the holder field set at the start of getItemView, so itemViewInit,
 * parseView and flags must only be called after it.
 */
public class FeaturedRecommendedAdapter extends SectionedBaseAdapter {
	private FeaturedRecommendedViewContent mFeaturedRecommendedViewContent;

	private LayoutInflater mInf;
	/**
	 * Always holds the choiceness list and then the newest list once onLoaded has run, so the
	 * section index equals the list index.
	 */
	private List<List<GameItem>> mOutList;
	private List<GameItem> mChoicenessList;
	private List<GameItem> mNewest;

	private GameItem mItem;
	private GameItemDao mDao;
	private Context mContext;
	/**
	 * Number of DAO items already split into the two lists; onLoaded starts reading from here, and
	 * clearView resets it to 0.
	 */
	private int mCount;
	private int mIndex;
	/**
	 * Hour of day (0-23), today's date and yesterday's date as yyyyMMdd integers, all captured
	 * once in the constructor and read only by timeDispose.
	 */
	private int sIntTime;
	private int sIntDate;
	private int sIntYesterday;
	private ViewGroup.LayoutParams params;

	private float width;
	/**
	 * Pixel width of "00-00-00" in the size view's paint, measured once so every row's size column
	 * gets the same fixed width.
	 */
	private float TextViewSizeWidth = 0;

	public static final int INDEX_RECOMMEND = 0;
	public static final int INDEX_ONLINE_GAME = 1;

	private static final String GAME_TYPE_GPK = "gpk";
	public boolean isOnline = false;
	/**
	 * Only ever assigned its initial false, so the newest, updated, big-game and gifts badges are
	 * never suppressed by it.
	 */
	private boolean isEn = false;

	/**
	 * Callback given to the list for the section 1 header: a false flag gives focus to the content
	 * view, a true flag takes it away.
	 */
	public PinnedHeaderListView.OpenClick open = new PinnedHeaderListView.OpenClick() {

		@Override
		public void openClick(boolean flag) {

			if (!flag) {
				mFeaturedRecommendedViewContent.sFocus(true);
			} else {
				mFeaturedRecommendedViewContent.sFocus(false);
			}

		}
	};
	private SubfieldUploadListView mListview;

	/**
	 * mInf must be assigned before initTextViewWidth runs, because that method inflates a layout
	 * through it.
	 */
	public FeaturedRecommendedAdapter(Context cotext, GameItemDao dao,
			LayoutInflater inf, SubfieldUploadListView mListview,FeaturedRecommendedViewContent featuredRecommendedViewContent) {

		mDao = dao;
		mContext = cotext;
		mOutList = new ArrayList<List<GameItem>>();
		mChoicenessList = new ArrayList<GameItem>();
		mNewest = new ArrayList<GameItem>();
		mInf = inf;
		initTextViewWidth();

		// Formats the current time as yyyyMMdd-HH and splits on the dash, giving an 8-digit date
		// and a 2-digit hour; for example 14:xx gives sIntTime 14.
		SimpleDateFormat sDateTimeFormat = new SimpleDateFormat("yyyyMMdd-HH");
		String[] sysDateTimeArray = sDateTimeFormat.format(
				new Date(System.currentTimeMillis())).split("-");
		String sDate = sysDateTimeArray[0];
		String sTime = sysDateTimeArray[1];

		sIntDate = Integer.parseInt(sDate);
		sIntTime = Integer.parseInt(sTime);
		// Yesterday is found by moving a Calendar back one day, which also handles month and year
		// boundaries.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		sIntYesterday = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()));

		this.mListview = mListview;
		this.mFeaturedRecommendedViewContent = featuredRecommendedViewContent;
		dateBuffer = new StringBuffer();
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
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
		return mOutList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Guards the case before onLoaded has run or after clearView, when there are no lists yet.
		if (mOutList == null || mOutList.size() == 0) {

			return 0;
		}
		return mOutList.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		long startTime = System.currentTimeMillis();
		// New rows get the section 1 background with the flag and description hidden; the section
		// check below then overrides this on every call, recycled views included.
		if (convertView == null) {
			holder = new IndexHolder();
			convertView = mInf.inflate(R.layout.mzw_featured_recommended_item,
					null);
			itemViewInit(convertView);
			holder.mzwindexRelative.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mzw_item_selector_tab2));
			holder.indexflagViwe.setVisibility(View.GONE);
			holder.mzwIndexfeaturedItemDescribe.setVisibility(View.GONE);
			Log.i("convertView", "currentTimeMillis+/" + "null");

			convertView.setTag(holder);
		} else {

			holder = (IndexHolder) convertView.getTag();
		}

		// Section 0 rows show the flag icon and description on a different background; all other
		// rows hide them, because a recycled view may come from either section.
		if (section != 0) {
			holder.indexflagViwe.setVisibility(View.GONE);
			holder.mzwIndexfeaturedItemDescribe.setVisibility(View.GONE);
			holder.mzwindexRelative.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mzw_item_selector_tab2));
		} else {
			holder.indexflagViwe.setVisibility(View.VISIBLE);
			holder.mzwIndexfeaturedItemDescribe
					.setVisibility(View.VISIBLE);
			holder.mzwindexRelative.setBackgroundDrawable(mContext
					.getResources().getDrawable(
							R.drawable.mzw_item_selector_tab));
		}
		View view = parseView(position, convertView, section);
		long endTime = System.currentTimeMillis();
		Log.i("getItemView", "currentTimeMillis+/" + (endTime - startTime));
		return view;
	}

	private IndexHolder holder = null;
	/**
	 * Header titles by section index: index 0 for the choiceness section and index 1 for the
	 * newest section.
	 */
	private int[] categoryNames = { R.string.mzw_china_extra,	R.string.mzw_newest_on_line };

	/**
	 * 清理view
	 */
	private List<View> clearViews = new ArrayList<View>();

	/**
	 * Icon bitmaps are dropped on every inflated row, then all three lists are cleared even if
	 * releasing an icon throws, and mCount returns to 0 so the next onLoaded re-reads every DAO
	 * item.
	 */
	public void clearView() {

		try {

			for (View convertView : clearViews) {

				if (convertView != null) {
					ImageView iconView = (ImageView) convertView.findViewWithTag("icon");
					iconView.setImageBitmap(null);
					iconView.setImageDrawable(null);
				}

			}

			mChoicenessList.clear();
			mNewest.clear();
			mOutList.clear();

		} catch (Throwable e) {
			e.printStackTrace();
			mChoicenessList.clear();
			mNewest.clear();
			mOutList.clear();
		}

		mCount = 0;

		notifyDataSetChanged();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		long startTime = System.currentTimeMillis();
		if (convertView == null) {
			sectionHolder = new SectionHolder();
			convertView = View.inflate(mContext, R.layout.mzw_title_tag_click,
					null);
			sectionHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.mzw_index_selected_button);
			sectionHolder.title2 = (TextView) convertView
					.findViewById(R.id.mzw_index_selected_text);
			convertView.setTag(sectionHolder);

		} else {

			sectionHolder = (SectionHolder) convertView.getTag();
		}
		// Section 0 hides the header's clickable layout and tells the list the header is not
		// openable; section 1 shows it, registers the open callback and opens NewestGameList on
		// click.
		switch (section) {

		case 0:
			mListview.isOpenClick(false, R.id.mzw_index_selected_button, open);
			sectionHolder.layout.setVisibility(View.GONE);
			sectionHolder.title2.setText(categoryNames[0]);
			break;
		case 1:

			mListview.isOpenClick(true, R.id.mzw_index_selected_button, open);

			sectionHolder.title2.setText(categoryNames[1]);
			sectionHolder.layout.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() { // 最新上架

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, "10034");
							Intent newstIntent = new Intent(mContext,
									NewestGameList.class);
							mContext.startActivity(newstIntent);

						}
					});
			break;

		default:
			break;
		}
		long endTime = System.currentTimeMillis();
		Log.i("getSectionHeaderView", "currentTimeMillis+/" + (endTime - startTime));

		return convertView;

	}

	class SectionHolder {
		LinearLayout layout;
		TextView title2;
	}

	/**
	 * Looks up each row widget into the current holder and sets the size column's width to the
	 * measured "00-00-00" width with wrap-content height.
	 */
	private View itemViewInit(View convertView) {
		clearViews.add(convertView);
		holder.mzwindexRelative = (LinearLayout) convertView
				.findViewById(R.id.mzw_topic_producer_item_0);
		holder.mzwIndexfeaturedItemDescribe = (TextView) convertView
				.findViewById(R.id.mzw_index_featured_item_describe);
		holder.indexflagViwe = (ImageView) convertView
				.findViewById(R.id.index_flags_icon);
		holder.iconView = (ImageView) convertView
				.findViewById(R.id.mzw_general_item_icon);

		holder.titleView = (TextView) convertView
				.findViewById(R.id.mzw_general_item_title);
		holder.categoryView = (TextView) convertView
				.findViewById(R.id.mzw_general_item_type);

		holder.arrow = (ImageView) convertView
				.findViewById(R.id.mzw_general_item_arrow);
		holder.sizeView = (TextView) convertView
				.findViewById(R.id.mzw_general_item_size);

		width = TextViewSizeWidth;
		params = holder.sizeView.getLayoutParams();
		params.width = (int) width;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		holder.sizeView.setLayoutParams(params);

		holder.download = (TextView) convertView
				.findViewById(R.id.mzw_general_item_download);
		holder.updatedOrNewest = (TextView) convertView
				.findViewById(R.id.mzw_general_item_updated_or);
		holder.isBigGame = (TextView) convertView
				.findViewById(R.id.mzw_general_item_is_big_game);
		holder.dir2 = (TextView) convertView.findViewById(R.id.txt_divider2);
		// The download view and divider are hidden once at inflation; parseView never shows them
		// again.
		holder.updatedOrNewest.setVisibility(View.VISIBLE);
		holder.download.setVisibility(View.GONE);
		holder.dir2.setVisibility(View.GONE);
		return convertView;

	}

	private SectionHolder sectionHolder;
	private StringBuffer dateBuffer;

	/**
	 * Reads the item at position in the given section; a null entry leaves the row exactly as it
	 * was last bound.
	 */
	private View parseView(int position, View convertView,int section) {

		
		mItem = mOutList.get(section).get(position);
		if (mItem != null) {
			if(section==0){
				holder.arrow.setVisibility(View.GONE);
				holder.mzwIndexfeaturedItemDescribe.setText(mItem.getInfo());
			}else{
				holder.arrow.setVisibility(View.VISIBLE);
			}
			// Each bind creates a new listener that holds this row's position and item, so a
			// recycled view never opens the item it showed before.
			convertView.setOnClickListener(new ViewClick(position, mItem));
			flags(mItem);
			int colorId = -1;
			String colorString = null;
			// The updated check runs second, so an item that is both newest and updated shows the
			// updated color and text.
			if (mItem.isNewest()) {
				colorId = mInf.getContext().getResources()
						.getColor(R.color.mzw_index_item_newest);
				colorString = mInf.getContext().getString(
						R.string.mzw_index_item_newest);
			}
			Log.i("getFileType", "mItem+/" + mItem.isUpdated());
			if (mItem.isUpdated()) {
				colorId = mInf.getContext().getResources()
						.getColor(R.color.mzw_index_item_updated);
				colorString = mInf.getContext().getString(
						R.string.mzw_index_item_updated);
			}

			// The badge is shown only when one of the two checks set both color and text;
			// otherwise it is hidden so a recycled row does not keep an old badge.
			if (!(colorId == -1 || colorString == null) && !isEn) {

				holder.updatedOrNewest.setBackgroundColor(colorId);
				holder.updatedOrNewest.setText(colorString);
				holder.updatedOrNewest.setVisibility(View.VISIBLE);

			} else {
				holder.updatedOrNewest.setVisibility(View.GONE);

			}

			int colorId2 = -1;
			String colorString2 = null;
			// A "gpk" file type gives the big-game badge, but gifts are checked afterwards and
			// take precedence when both apply.
			if (mItem.getFileType().equals(GAME_TYPE_GPK)) {
				colorId2 = mInf.getContext().getResources()
						.getColor(R.color.mzw_index_item_big_game);
				colorString2 = mInf.getContext().getString(
						R.string.mzw_index_item_big_game);
			}
			Log.i("isHavegifts", "mItem+/" + mItem.isHavegifts());
			if (mItem.isHavegifts()) {
				colorId2 = mInf.getContext().getResources()
						.getColor(R.color.mzw_index_item_updated);
				colorString2 = mInf.getContext().getString(
						R.string.mzw_index_item_gifts);
			}

			if (!(colorId2 == -1 || colorString2 == null) && !isEn) {

				holder.isBigGame.setBackgroundColor(colorId2);
				holder.isBigGame.setText(colorString2);
				holder.isBigGame.setVisibility(View.VISIBLE);

			} else {
				holder.isBigGame.setVisibility(View.GONE);

			}

			ImageUtil.getBitmap(mItem.getIconpath(), holder.iconView, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
					-1, null);

			holder.titleView.setText(mItem.getTitle());
			holder.categoryView.setText(mItem.getCategory());
			// Section 0 shows the formatted file size, and does not change the text when the size
			// is -1; section 1 shows the update time that onLoaded already rewrote into relative
			// text.
			if(section==0){
			if (mItem.getSize() != -1l) {

				holder.sizeView.setText(Formatter.formatShortFileSize(
						mInf.getContext(), mItem.getSize()));

			}
			}else{
				holder.sizeView
						.setText(mItem.getUpdatetime());
			}

		}

		return convertView;
	}

	/**
	 * Turns an update time string into relative text. An empty string becomes "", and a
	 * ParseException returns the original string unchanged.
	 */
	private String timeCalculate(GameItem item) {
		String returnTime = item.getUpdatetime();
		
		if(TextUtils.isEmpty(returnTime)){
			returnTime = "";
		}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Parsing with yyyy-MM-dd reads only the date part, so the difference is measured
				// between two midnights, in whole days.
				Date updateDate = dateFormat.parse(returnTime);
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				long currentDate = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis()))).getTime();
				long calMillis = currentDate-updateDate.getTime();
				
				// A gap of exactly one day gives the yesterday string. A larger gap drops the
				// first two characters, leaving a two-digit year. Smaller gaps fall through to a
				// full time comparison.
				if(calMillis == 24*60*60*1000l){
					returnTime = mContext.getString(R.string.mzw_yesterday);
				}else if (calMillis >= 24*60*60*1000l) {
					View convertView = mInf.inflate(R.layout.mzw_index_recommend_listview_item, null);
					TextView txtSize = (TextView) convertView.findViewById(R.id.mzw_general_item_size);
					
					float width = txtSize.getPaint().measureText(
							"00-00-00  ");
					ViewGroup.LayoutParams params = txtSize.getLayoutParams();
					params.width = (int) width;
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					txtSize.setLayoutParams(params);
					returnTime = returnTime.substring(2);
				}else{
					// Same-day or future dates are compared to the second; for example, an update
					// at 09:50 seen at 11:10 is 80 minutes ago and gives hours ago with 11 - 9 =
					// 2. A zero or negative gap leaves the string unchanged.
					updateDate = sdf.parse(returnTime);
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date localDate = sdf.parse(sdf.format(new Date(System.currentTimeMillis())));
					calMillis =localDate.getTime() -updateDate.getTime() ;
					
					if(calMillis>0 && calMillis < 1*60*60*1000l){
						returnTime = mContext.getString(R.string.mzw_just_now);
					}else if (calMillis>0 && calMillis < 24*60*60*1000l) {
						returnTime = mContext.getString(R.string.mzw_hours_ago,
								localDate.getHours() - updateDate.getHours());
					}
					
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return returnTime;
	}

	@Deprecated
	private String timeDispose(GameItem item) {

		String reDate = "";
		String sDateTime = item.getUpdatetime();

		String[] dateTimeArray = sDateTime.split(" ");
		String date = dateTimeArray[0];
		String time = dateTimeArray[1];

		String[] dArray = date.split("-");
		String[] tArray = time.split(":");
		if (dateBuffer != null) {

			// The shared buffer is emptied first so that the date digits from the previous item do
			// not build up.
			dateBuffer.delete(0, dateBuffer.length());
		}

		for (int j = 0; j < dArray.length; j++) {
			dateBuffer.append(dArray[j]);
		}

		String itemBuffer = tArray[0];

		// Joining the date parts gives a yyyyMMdd integer, so it compares directly with sIntDate
		// and sIntYesterday; the hour field alone becomes iIntTime.
		int iIntDate = Integer.parseInt(dateBuffer.toString());
		int iIntTime = Integer.parseInt(itemBuffer.toString());

		// On the same date an earlier hour gives the hour difference (09 vs 12 gives 3), the same
		// hour gives just now, and a later hour gives 0 hours ago.
		if (iIntDate == sIntDate) {
			if (iIntTime < sIntTime) {
				reDate = mContext.getString(R.string.mzw_hours_ago, sIntTime
						- iIntTime);

			}
			else if (iIntTime == sIntTime) {
				reDate = mContext.getString(R.string.mzw_just_now);
			} else {
				reDate = mContext.getString(R.string.mzw_hours_ago, 0);
			}

		} else if (iIntDate == sIntYesterday) {
			reDate = mContext.getString(R.string.mzw_yesterday);
		} else {

			View convertView = mInf.inflate(R.layout.mzw_index_recommend_listview_item, null);
			TextView txtSize = (TextView) convertView.findViewById(R.id.mzw_general_item_size);

			float width = txtSize.getPaint().measureText(
					"00-00-00 ");
			ViewGroup.LayoutParams params = txtSize.getLayoutParams();
			params.width = (int) width;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			txtSize.setLayoutParams(params);
			reDate = date.substring(2);
		}

		return reDate;

	}

	class ViewClick implements View.OnClickListener {
		GameItem mItem;
		int position;

		public ViewClick(int position, GameItem item) {
			this.mItem = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mInf.getContext(), DetailActivity.class);

			Bundle data = new Bundle();
			data.putParcelable(BundleConstants.detailPage, mItem);

			try {
				int extra = mItem.getIndexflags();
				String tag = "";
				try {
           	    	String location = "";
           	    	// Flags 1 to 4 map to the same digit as a tag; only those items add tag and
           	    	// position to the bundle and report a click effect.
           	    	if (extra == 1) {
           	    		location = "1";
           	    	} else if (extra == 2) {
           	    		location = "2";
           	    	} else if (extra == 3) {
           	    		location = "3";
           	    	} else if (extra == 4) {
           	    		location = "4";
           	    	}
           	    	

           	    	if (!TextUtils.isEmpty(location)) {
           	    		tag = location;
           	    		data.putString("tag", tag);
           	    		data.putInt("position", position);
           	    		
           	    		AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
           	    		analyticsV2.clickEffect(v.getContext(), position, tag, "100002", mItem);
           	    	}
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }


				// The event id depends on the flag and on isOnline. Flag 3 falls through into case
				// 4, so an offline flag 3 click sends two events. Any flag other than 1 to 4 sends
				// the default event.
				switch (extra) {
				case 1: // 热门推荐

					if (isOnline) {
						MobclickAgent.onEvent(v.getContext(), "10017");
					} else {
						MobclickAgent.onEvent(v.getContext(), "10006");
					}
					break;
				case 2: // 编辑推荐

					if (isOnline) {
						MobclickAgent.onEvent(v.getContext(), "10018");
					} else {
						MobclickAgent.onEvent(v.getContext(), "10007");
					}

					break;
				case 3: // 首发推荐

					if (isOnline) {
						MobclickAgent.onEvent(v.getContext(), "10019");
					} else {
						MobclickAgent.onEvent(v.getContext(), "10008");
					}

					// falls through
				case 4:

					if (!isOnline) {
						MobclickAgent.onEvent(v.getContext(), "10033");
					}

					break;

				default:

					MobclickAgent.onEvent(v.getContext(), "10036");

					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

			intent.putExtras(data);
			mInf.getContext().startActivity(intent);

		}
	}

	private class IndexHolder {

		TextView dir2;
		LinearLayout mzwindexRelative;
		TextView mzwIndexfeaturedItemDescribe;
		ImageView iconView;
		TextView titleView;
		TextView categoryView;
		TextView sizeView;
		ImageView arrow;
		TextView updatedOrNewest;
		TextView isBigGame;
		TextView download;
		ImageView indexflagViwe;
	}

	/**
	 * Sets the flag icon for flags 1 to 4; any other value leaves whatever drawable the recycled
	 * view already had.
	 */
	private void flags(GameItem item) {
		if (item != null) {
			switch (item.getIndexflags()) {

			case 1:
				holder.indexflagViwe
						.setImageDrawable(mInf
								.getContext()
								.getResources()
								.getDrawable(R.drawable.mzw_game_indexflags_hot));
				break;
			case 2:
				holder.indexflagViwe
						.setImageDrawable(mInf
								.getContext()
								.getResources()
								.getDrawable(
										R.drawable.mzw_game_indexflags_recommend));
				break;
			case 3:
				holder.indexflagViwe
						.setImageDrawable(mInf
								.getContext()
								.getResources()
								.getDrawable(R.drawable.mzw_game_indexflags_first));
				break;
			case 4:
				holder.indexflagViwe
						.setImageDrawable(mInf
								.getContext()
								.getResources()
								.getDrawable(R.drawable.mzw_game_indexflags_crack));
				break;
			}
		}

	}

	/**
	 * Inflates a throwaway row only to measure "00-00-00" with the size view's own text paint, so
	 * the width follows that view's font size.
	 */
	private void initTextViewWidth() {

		View convertView = mInf.inflate(
				R.layout.mzw_index_recommend_listview_item, null);
		TextView txtSize = (TextView) convertView
				.findViewById(R.id.mzw_general_item_size);
		String sBuffer = "00-00-00";
		TextViewSizeWidth = txtSize.getPaint().measureText(sBuffer);

	}

	/**
	 * Does nothing when the DAO has no items. Otherwise it appends only the items from index
	 * mCount onward to the two lists, then rebuilds mOutList from them.
	 */
	public void onLoaded() {

		if (mDao.getItemDatas() != null && mDao.getItemDatas().size() > 0) {
			mOutList.clear();

			// For example, with mCount 20 and 30 DAO items, i runs from 0 to 9 and reads items 20
			// to 29.
			for (int i = 0; i < mDao.getItemDatas().size() - mCount; i++) {
				int indexFlag = mDao.getItem(mCount + i).getIndexflags();
				// Flags 1 to 4, and also any negative value, go to the choiceness section; 0 and
				// anything above 4 go to the newest section.
				if ((indexFlag != 0 && indexFlag <= 4)) {
					mChoicenessList.add(mDao.getItem(mCount + i));

				} else {

					// The DAO item's update time is overwritten with relative text, so
					// timeCalculate is applied only once per item, while mCount keeps it from
					// being read again.
					mDao.getItem(mCount + i).setUpdatetime(
							timeCalculate(mDao.getItem(mCount + i)));
					mNewest.add(mDao.getItem(mCount + i));

				}
			}
			// mCount is updated before the lists are re-added, so the next call sees only items
			// added after this one.
			mCount = mDao.getItemDatas().size();

			mOutList.add(mChoicenessList);
			mOutList.add(mNewest);

			this.notifyDataSetChanged();

			// 系统sort方法将负数作为从小排到大.
			Collections.sort(mChoicenessList, new Comparator<GameItem>() {
				@Override
				public int compare(GameItem arg0, GameItem arg1) {
					return arg0.getIndexflagsorder() - arg1.getIndexflagsorder();

				}
			});
		}

	}
}
