/*
 * Backs a ListView of games that a GameItemDao loads page by page. Adapter position 0 is a title
 * row whose text is copied from an outside title view, and each later position maps to dao index
 * position minus one. The constructor makes the adapter the list's scroll listener and adds a
 * header view to the list. While the list scrolls, onScroll shows or hides the outside title view
 * and asks the dao for the next page near the end. Tapping a game row opens DetailActivity for
 * that item.
 */
package com.solsatra.market.ui.topic.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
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
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.lang.reflect.Field;

public class TopicSelectedGameListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	/**
	 * Source of the game rows: getCount and getItem feed the adapter, and next and getTotalCount
	 * are used while scrolling.
	 */
	private GameItemDao mDao;
	private ListView mListView;
	private View itemloading;
	/**
	 * Lives outside the list; its text seeds the in-list title row, and onScroll switches its
	 * visibility.
	 */
	private View titleView;
	
	private static final int TYPE_TITLE = 0;	
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_COUNT = 2;
	/**
	 * Optional end-of-list callback; onScroll checks it for null before calling isLastItem.
	 */
	private ISLastItemVisiable isLastItemListener;
	private boolean flag;
	
	public TopicSelectedGameListAdapter(GameItemDao dao, AdapterView listView, View title,View header){
		mDao = dao;
		titleView = title;
		mListView = (ListView) listView;
		mListView.setOnScrollListener(this);
		// The header takes list position 0, so the list counts one more row than getCount and this
		// adapter's title row sits at list position 1.
		mListView.addHeaderView(header);
		
		CommonUtils.changeFastScrollIcon(mListView.getContext(), mListView);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Must stay in step with the +1 in getCount and the position-1 in getView, or every game
		// row shifts by one.
		return position==0 ? TYPE_TITLE :TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the ListView recycle title rows and game rows apart, so convertView in
		// each case already has that case's layout.
		return TYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=null;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_TITLE:
			if(convertView == null){
				// The title text is copied only when the row is inflated; a recycled title row
				// keeps the text it got first.
				vi = LayoutInflater.from(mListView.getContext()).inflate(R.layout.mzw_index_listview_title, null);
				TextView TitleText=(TextView)vi.findViewById(R.id.mzw_index_selected_text);
				TextView title=((TextView) titleView.findViewById(R.id.mzw_index_selected_text));
				TitleText.setText(title.getText().toString());
			}else{
				vi=convertView;
			}
			break;
		case TYPE_ITEM:
			// Skips the title row: adapter position 3 reads dao item 2.
			final GameItem item = mDao.getItem(position-1);
			
			if(convertView == null){
				vi = LayoutInflater.from(mListView.getContext()).inflate(
						R.layout.mzw_public_game_item4tab, null);
			}else{
				vi = convertView;
			}
			TextView title = (TextView) vi
					.findViewById(R.id.mzw_general_item_title);
			title.setText(item.getTitle());
			TextView typeView = (TextView) vi
					.findViewById(R.id.mzw_general_item_type);
			typeView.setText(item.getCategory());
			TextView size = (TextView) vi
					.findViewById(R.id.mzw_general_item_size);
			// formatShortFileSize takes a byte count and renders a short localized size string.
			size.setText(Formatter.formatShortFileSize(vi.getContext(),
					item.getSize()));

			TextView downloadcount = (TextView) vi
					.findViewById(R.id.mzw_general_item_download);

			downloadcount.setText(mListView.getContext().getResources()
					.getString(
							R.string.mzw_general_item_download,
							GeneralUtils.getDownloadCountText(
									item.getDownloadscount(), vi.getContext())));

			ImageView icon = (ImageView) vi
					.findViewById(R.id.mzw_general_item_icon);
			ImageUtil.getBitmap(item.getIconpath(), icon, null,
					ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
					-1, null);
			// The listener is replaced on every bind, so a recycled row opens the game it now
			// shows; item is final so the click can capture it.
			vi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mListView.getContext(),
							DetailActivity.class);
					Bundle data = new Bundle();
					// DetailActivity receives the game as a Parcelable under the
					// BundleConstants.detailPage key.
					data.putParcelable(BundleConstants.detailPage, item);
					it.putExtras(data);
					mListView.getContext().startActivity(it);
				}
			});
			break;
		default:
			break;
		}
		return vi;
	}
	
	/**
	 * Binds a slot found through findId(0) and fills it from child views located by tag names. A
	 * position past the loaded items hides the slot and keeps its space. Otherwise the texts are
	 * rewritten only when the item differs from the one held in the holder, compared with equals.
	 */
	private void parseView(int position, View view) {
		final int pos = position-1;//listView has a header. 
		view = view.findViewById(findId(0));
		
		final TopicChoicenessListHolder holder;
		Object tag= view.getTag();
		if(tag==null){
			holder = new TopicChoicenessListHolder();
			holder.iconView = (ImageView) view.findViewWithTag("icon");
			holder.titleView = (TextView) view.findViewWithTag("title");
			holder.typeView = (TextView) view.findViewWithTag("type");
			holder.sizeView = (TextView) view.findViewWithTag("size");
			holder.downloadView = (TextView) view.findViewWithTag("download");
		}else{
			holder = (TopicChoicenessListHolder) tag;
		}
		
		if(pos >= mDao.getCount()){
			view.setVisibility(View.INVISIBLE);
			return;
		}else{
			view.setVisibility(View.VISIBLE);
		}
		
		final GameItem item = mDao.getItem(pos);
		if(!item.equals(holder.item)){ // only rebind when the item changed
			ImageUtil.getBitmap(item.getIconpath(), holder.iconView);
			holder.titleView.setText(item.getTitle());
			holder.typeView.setText("asdfsadf");
			holder.sizeView.setText(""+item.getSize());
			holder.downloadView.setText(""+item.getDownloadscount());
			holder.item = item;
		}
	}
	
	/**
	 * Caches the tagged child views of one slot; item records the game last bound so parseView can
	 * skip an unchanged rebind.
	 */
	private class TopicChoicenessListHolder {
		private ImageView iconView;
		private TextView titleView;
		private TextView typeView;
		private TextView sizeView;
		private TextView downloadView;
		
		private GameItem item; // Current tag
	}

	/**
	 * Looks up the view id named mzw_general_item_&lt;pos&gt; in R.id.
	 * 
	 * @param pos index appended to the id name
	 * @return the id, or -1 if it cannot be found
	 */
	private int findId(int pos) {
		// R.id fields are static, so getInt takes null; any reflection failure is printed and id
		// stays -1.
		int id = -1;
		try {
			Field f1 = R.id.class.getField("mzw_general_item_" + pos);
			id = f1.getInt(null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**************************** Adapter Methods ******************************/
	@Override
	public int getCount() {
		// The extra row is the title, so an empty dao still yields a count of 1.
		return mDao.getCount()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a GameItem; rows read the dao directly in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("Testi", "firstVisibleItem:"+firstVisibleItem);
		// firstVisibleItem counts the list header, so 1 or more means the header has scrolled off
		// the top; the outside title then stands in for it. The isShown checks skip setVisibility
		// calls that would change nothing.
		if(firstVisibleItem>= 1){
			if(!titleView.isShown())
				titleView.setVisibility(View.VISIBLE);
		}else{
			if(titleView.isShown())
				titleView.setVisibility(View.GONE);
		}

		// Load the next page when nearing the end of the list
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 15
				&& totalItemCount != 0 && mDao.getCount() > 0) {
			// Fires once the first page is in and the last visible row is 15 or fewer short of
			// totalItemCount, before that the topic's own first() loads page 1. For
			// example, first 30, visible 5 and total 50 give 35 = 50 - 15. A scroll that jumps
			// past that value still calls next().
			mDao.next();
			int allitemcount = mDao.getTotalCount();
			if (!flag && allitemcount == totalItemCount - 1 && allitemcount > 14) {
				flag = true;
			}

			// Only an exact match with the bottom edge fires, e.g. first 45, visible 5, total 50;
			// being inside the outer block, it also needs a loaded dao.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount != 0 && isLastItemListener != null) {
				isLastItemListener.isLastItem();
			}
		}
	}
	
	/**
	 * Callback for the moment the last row of the list comes into view.
	 */
	public interface ISLastItemVisiable {
		public void isLastItem();
	}
	
	/*************************** interface GameItemDao.ItemLoadListener ***************************/
	private class GameItemDaoListener implements GameItemDao.ItemLoadListener{
		@Override
		public void onLoadStart() {
			if(mDao.getCount()==0){
				itemloading.setVisibility(View.GONE);
			}else
				itemloading.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadEmpty() {
		}
		
		@Override
		public void onLoadError(int errorCode) {
			itemloading.setVisibility(View.GONE);
		}

		@Override
		public void onLoaded(GameItem item) {
				itemloading.setVisibility(View.GONE);
		}
	}
}
