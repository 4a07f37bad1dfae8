/*
 * Backs a ListView of games for one tag, paging through a GameItemDao. Row 0 is a title row whose
 * text is copied from the external titleView, and rows 1 to n show DAO items at position - 1. It
 * is also the list's scroll listener. As the user scrolls, it shows titleView once the title row
 * leaves the top, hides itemloading when all items are present, and calls mDao.next() near the
 * end. DAO callbacks switch between loadingView, the list and emptyView, and write the total count
 * into titleView. The isNext flag allows only one next() until a load finishes or the user scrolls
 * away from the end.
 */
package com.solsatra.market.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.CommonUtils;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.nostra13.universalimageloader.utils.ImageUtil;

/**
 * 
 * @description 标签游戏列表页adapter
 */
public class TagsGameListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * listView
	 */
	private ListView mListView;
	/**
	 * 集合
	 */
	private GameItemDao mDao;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 正在加载的view
	 */
	private View loadingView;
	
	private View itemloading;
	
	private View titleView;
	
	private View emptyView;
	/**
	 * 锁
	 */
	private Object mLock;

	private boolean isNext = false;
	
	private boolean flag;
	// 定义两个ITEM类型标识
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;

	private TextView titleTextView;
	private static final String GAME_TYPE_GPK = "gpk";
	private ISLastItemVisiable isLastItemListener;

	public interface ISLastItemVisiable {
		public void isLastItem();
	}

	/**
	 * view must be a ListView or the cast throws. The constructor makes this adapter the list's
	 * scroll listener and installs its own load listener on the DAO.
	 */
	public TagsGameListAdapter(Context context, GameItemDao dao, AdapterView view, View titleView, View loadingView, View itemloading, View emptyView) {

		this.mDao = dao;
		this.mContext = context;
		this.loadingView = loadingView;
		this.itemloading = itemloading;
		this.titleView = titleView;
		this.emptyView = emptyView;
		mListView = (ListView) view;
		mListView.setOnScrollListener(this);
		this.mDao.setLoadListener(new GameItemDaoListener());
		CommonUtils.changeFastScrollIcon(mListView.getContext(), mListView);

	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? TYPE_TITLE : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep title and game rows in separate recycle pools, so each getView
		// branch only receives a convertView of its own kind.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		switch (type) {
		case TYPE_TITLE:
			// The title text is copied only when this row is first inflated, so later changes to
			// titleView do not reach a recycled title row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mzw_index_listview_title, null);
				TextView tv = ((TextView) convertView.findViewById(R.id.mzw_index_selected_text));
				tv.setText(((TextView) titleView.findViewById(R.id.mzw_index_selected_text)).getText().toString());

			}
			view = convertView;
			break;
		case TYPE_ITEM:
			// Minus one skips the title row: list position 1 shows DAO item 0.
			final GameItem item = (GameItem) mDao.getItem(position - 1);
			if (convertView == null) {
				convertView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.mzw_public_game_item4tab, null);
			}

			((TextView) convertView.findViewById(R.id.mzw_general_item_title)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.mzw_general_item_type)).setText(item.getCategory());

			TextView textSize = ((TextView) convertView.findViewById(R.id.mzw_general_item_size));
			textSize.setText(Formatter.formatShortFileSize(convertView.getContext(), item.getSize()));
			// Fixes the size column at the width of "0.000MB" in this view's paint, so every row
			// lines up whatever size is shown.
			setTextViewWidth(textSize, "0.000MB");
			
			convertView.findViewById(R.id.txt_divider2).setVisibility(View.GONE);
			
			TextView bigGameTextView = ((TextView) convertView.findViewById(R.id.mzw_general_item_is_big_game));

			// Only files of type "gpk" show the badge.
			if (item.getFileType().equals(GAME_TYPE_GPK)) {
				bigGameTextView.setBackgroundColor(mListView.getContext().getResources().getColor(R.color.mzw_index_item_big_game));
				bigGameTextView.setText(mListView.getContext().getString(R.string.mzw_index_item_big_game));
				bigGameTextView.setVisibility(View.VISIBLE);
			} else
				bigGameTextView.setVisibility(View.GONE);

			ImageView icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
			ImageUtil.getBitmap(item.getIconpath(), icon, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);

			// Set on every bind so the listener captures the item this row now shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mListView.getContext(), DetailActivity.class);
					Bundle data = new Bundle();
					data.putParcelable(BundleConstants.detailPage, item);
					intent.putExtras(data);
					mListView.getContext().startActivity(intent);

				}
			});

			view = convertView;
			break;
		}

		return view;

	}

	/**
	 * measureText gives the text's pixel width for the view's current typeface and size.
	 */
	private void setTextViewWidth(TextView tv, String text) {
		float TextViewSizeWidth = tv.getPaint().measureText(text);
		ViewGroup.LayoutParams par = tv.getLayoutParams();
		par.width = (int) TextViewSizeWidth;
		tv.setLayoutParams(par);
	}

	private void parseView(int position, View convertView) {

		position = position - 1;

		for (int i = 0; i < 1; i++) {

			int index = (position * 1) + i;

			View view = convertView.findViewById(findId(i));

			TopicChoicenessListHolder holder;
			Object obj = view.getTag();
			if (obj == null) {

				holder = new TopicChoicenessListHolder();
				holder.iconView = (ImageView) view.findViewWithTag("icon");
				holder.titleView = (TextView) view.findViewWithTag("title");
				holder.typeView = (TextView) view.findViewWithTag("type");
				holder.sizeView = (TextView) view.findViewWithTag("size");
				holder.downloadView = (TextView) view.findViewWithTag("download");
			} else
				holder = (TopicChoicenessListHolder) obj;

			if (index >= mDao.getCount()) {
				view.setVisibility(View.INVISIBLE);
			} else {
				view.setVisibility(View.VISIBLE);
				GameItem item = (GameItem) mDao.getItem(index);
				if (!item.equals(holder.item)) {
					ImageUtil.getBitmap(item.getIconpath(), holder.iconView);
					holder.titleView.setText(item.getTitle());
					holder.typeView.setText("asdfsadf");
					holder.sizeView.setText(item.getSize() + "");
					holder.downloadView.setText(item.getDownloadscount() + "");
					holder.item = item;
				}
			}
		}

	}

	class TopicChoicenessListHolder {
		private ImageView iconView;
		private TextView titleView, typeView, sizeView, downloadView;
		private GameItem item;
	}

	/**
	 * Looks up the R.id field named mzw_general_item_ plus the index through reflection, and
	 * returns -1 when no such field exists.
	 */
	private int findId(int itemPosition) {
		int id = -1;
		try {
			id = R.id.class.getField("mzw_general_item_" + itemPosition).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public int getCount() {
		// One extra row for the title, so an empty DAO still yields a count of 1.
		return mDao.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GameItem; rows read items from mDao directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// firstVisibleItem >= 1 means the title row has scrolled off, so the external titleView
		// takes its place. The isShown checks avoid setting the same visibility again.
		if (firstVisibleItem >= 1) {
			if (!titleView.isShown())
				titleView.setVisibility(View.VISIBLE);
		} else if (titleView.isShown())
			titleView.setVisibility(View.GONE);

		// With 30 games in total, the footer hides once the list reports 32 or more rows.
		if (totalItemCount >= (mDao.getTotalCount() + 2))
			itemloading.setVisibility(View.GONE);

		// Fires within 10 rows of the end. For example, with 50 rows, first 38 and 3 visible, 41
		// >= 40 fires. Requiring firstVisibleItem != 0 means no page is fetched while the list
		// sits at the top.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount - 10 && totalItemCount != 0 && firstVisibleItem != 0)) {
			// isNext is set right after next() and cleared by onLoaded or by leaving the trigger
			// zone, so scroll events during one load do not request the same page again.
			if (!isNext()) {
				mDao.next();
				setNext(true);
				int allitemcount = mDao.getTotalCount();
				if (!flag && allitemcount == (totalItemCount - 1) && allitemcount > 14) {
					flag = true;
				}
			}
		} else
			setNext(false);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private class GameItemDaoListener implements GameItemDao.ItemLoadListener {

		@Override
		public void onLoaded(GameItem item) {

			loadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
			((TextView)titleView.findViewById(R.id.mzw_index_selected_text)).setText(mContext.getString(R.string.mzw_tags_game_number, mDao.getTotalCount()));
			
			// Clearing here lets the next approach to the end request another page.
			setNext(false);

		}

		@Override
		public void onLoadStart() {
			// On the first load the list is empty and loadingView covers the screen, so the footer
			// stays hidden; later pages show it.
			if(mDao.getCount() == 0){
				itemloading.setVisibility(View.GONE);
			}else{
				itemloading.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadError(int erroCode) {
		}

		@Override
		public void onLoadEmpty() {
			// No games: both the loading view and the list give way to emptyView.
			loadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Synchronized, so reads and writes of isNext from different threads see the latest value.
	 */
	public synchronized boolean isNext() {
		return isNext;
	}

	public synchronized void setNext(boolean isNext) {
		this.isNext = isNext;
	}

	private boolean isLoaded() {
		boolean isLoaded = true;

		synchronized (mLock) {

			isLoaded = true;

		}
		return isLoaded;
	}
}
