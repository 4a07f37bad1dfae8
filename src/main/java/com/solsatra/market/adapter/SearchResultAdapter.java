/*
 * Shows search results from a GameItemDao in a GeneralListview, with pull-to-refresh, paging while
 * scrolling and an expandable history-version panel per row. The constructor links the list, the
 * DAO and this adapter, and routes DAO load events through GameItemDaoListener. That listener
 * toggles a footer spinner and forwards each event to an optional AdapterDataLoadListener.
 * Scrolling near the end asks the DAO for its next page. onRefresh restarts from the first page,
 * and the next notifyDataSetChanged ends the refresh indicator. Rows whose panel is open are
 * remembered by app id, so recycled views restore that state. setActivity must be called before
 * rows are drawn, because getView inflates and reads resources through the activity.
 */
package com.solsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.view.GeneralListview;
import com.solsatra.market.view.HistoryVersionView;
import com.jaldara.lib.datainterface.adapter.AbstractAdapter;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SearchResultAdapter extends AbstractAdapter implements View.OnClickListener,GeneralListview.OnRefreshListener
{
	private GeneralListview generalListView;
	private String itemtype = "";
	
	private AdapterDataLoadListener loadListener;
	
	private View itemLoadingView;
	private View itemloading;
	private View footer;
	
	private boolean flag;
	private boolean refresh;
	private Activity activity;
	private IsLastItemListener lastitemListener;
	/**
	 * App ids of rows whose history panel is open, mapped to their items; setViewState adds and
	 * removes entries, and getView reads them when rebinding recycled rows.
	 */
	HashMap<Long, GameItem> has = new HashMap<Long, GameItem>();
	private GameItem selectedItem;
    
	
	/**
	 * These two fields start as color resource ids; the constructor swaps in resolved color values
	 * only when the loading footer view is found.
	 */
	private int nomalColor = R.color.mzw_content_color;
	private int contentColor = R.color.mzw_general_item_title_color;
	
    public SearchResultAdapter(GameItemDao dao, int resid,LayoutInflater inflater, AdapterView parent)
    {
        super(dao, resid, inflater,parent);
        // DAO load events reach the footer spinner and loadListener through this inner listener.
        dao.setLoadListener(new GameItemDaoListener());
        generalListView = ((GeneralListview)parent);
        // When the list has no such footer, itemloading and footer stay null and the colors stay
        // unresolved.
        itemLoadingView = generalListView.findViewById(R.id.itemloadingView);
        if(itemLoadingView != null){
        	itemloading = itemLoadingView.findViewById(R.id.itemloading);
        	footer = itemLoadingView.findViewById(R.id.footer);
        	nomalColor =parent.getContext().getResources().getColor(nomalColor);
        	contentColor = parent.getContext().getResources().getColor(contentColor);
        }
        // The list, the DAO and the refresh callback all point back to this adapter, so DAO data
        // changes and pull gestures reach it.
        generalListView.setAdapter(this);
        dao.setAdapter(this);
        generalListView.setonRefreshListener(this,true);
        CommonUtils.changeFastScrollIcon(inflater.getContext(), generalListView);
    }
    
    public AdapterDataLoadListener getLoadListener() {
		return loadListener;
	}

	public void setLoadListener(AdapterDataLoadListener mLoadListener) {
		this.loadListener = mLoadListener;
	}
    
    
	public String getItemtype() {
		return itemtype;
	}
	
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	
	public GameItem getSelectedItem() {
		return selectedItem;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(refresh){
			generalListView.onRefreshComplete();
			refresh = false;
		}
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored rather than passed to the base.
		if(observer != null)
			super.unregisterDataSetObserver(observer);
	}
	
	
	protected ImageView findAppIconView(View parent) {
		return (ImageView)findView(parent, R.id.mzw_general_item_icon);
	}

	@Override
	protected View newView(int position, Object data) {
		return inflate();
	}
	
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(CommonUtils.DEBUG){
			System.out.println("firstVisibleItem:"+firstVisibleItem);
			System.out.println("visibleItemCount:"+visibleItemCount);
			System.out.println("totalItemCount:"+totalItemCount);
		}
		setLastItem(false);
		// The next page is requested once fewer than 15 rows remain from the first visible one and
		// the DAO already holds items; e.g. totalItemCount 40 and firstVisibleItem 30 give 10, so
		// next() runs, and it may run on many consecutive scroll callbacks.
		if(dao.getCount() > 0 &&(totalItemCount-firstVisibleItem)<15){
            
                dao.next();
            
        }
		
		// The last-item check runs only when the last visible row is within two of the DAO's total
		// count.
		if(view.getCount()>2){
			if(view.getLastVisiblePosition() >= dao.getTotalCount()-2){
				int allitemcount = dao.getTotalCount();
				isLastItem(view, allitemcount);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			scrolling = true;
			if(view.getCount()>2){
				int lastVisibleItemIndex = view.getLastVisiblePosition();
				int count = dao.getCount();
			}
		}
	}
	

	private void isLastItem(AbsListView view, int allitemcount) {
		// flag is set only here and never cleared in this class, so the true state is signalled at
		// most once. It needs a total of more than 14 that fits within the list count minus two;
		// e.g. total 20 with list count 22 passes, while a total of 14 never does.
		if(!flag && view.getCount()>2 && (allitemcount<=view.getCount()-2) && allitemcount>14){
			flag = true;
			setLastItem(true);
		}else{
			setLastItem(false);
		}
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is used without a null check; its title, app id and other getters are read
		// directly below.
		final GameItem item = (GameItem) getItem(position);
		ViewHolder holder;
		// A recycled view that lacks a tag is handled like a missing one and reinflated.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = getActivity().getLayoutInflater().inflate(R.layout.mzw_search_result_item, null);
			holder.itemLayout = convertView.findViewById(R.id.mzw_general_item);
			holder.image = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
			holder.type = (TextView) convertView.findViewById(R.id.mzw_general_item_type);
			holder.version = (TextView) convertView.findViewById(R.id.mzw_general_item_version);
			holder.arrow = (ImageView) convertView.findViewById(R.id.mzw_general_item_arrow);
			// The arrow and the history panel start hidden in each new row.
			holder.arrow.setVisibility(View.GONE);
			holder.sizeView = (TextView) convertView.findViewById(R.id.mzw_general_item_size);
			holder.download = (TextView) convertView.findViewById(R.id.mzw_general_item_download);
			holder.HvView = new HistoryVersionView(getActivity(), convertView, R.id.layout_history_version_content);
			holder.HvView.getLayout().setVisibility(View.GONE);
			holder.hvLayout = (RelativeLayout) convertView.findViewById(R.id.mzw_history_version_view);
			holder.hvTextView = (TextView) convertView.findViewById(R.id.mzw_history_version_textviwe);
			holder.hvImageView = (ImageView) convertView.findViewById(R.id.mzw_history_version_iamgeview);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			// Only recycled holders take isOpen from has; a new holder starts with isOpen false.
			holder.isOpen = has.get(item.getAppid()) != null ;
		}
		
		holder.title.setText(item.getTitle());
		ImageUtil.getBitmap(item.getIconpath(),
				holder.image, null,
				ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),
				-1, null);

		holder.type.setText(item.getCategory());
		holder.version.setVisibility(View.GONE);
		holder.sizeView.setText(Formatter.formatShortFileSize(
				getActivity(), item.getSize()));
		
		holder.download.setText(getActivity().getResources().getString(
				R.string.mzw_general_item_download,
				GeneralUtils.getDownloadCountText(item.getDownloadscount(),
						getActivity())));
		// A fresh listener per bind captures this position's item, records the analytics event and
		// opens the detail screen for that item.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(getActivity(), "11007");
				CommonUtils.go2DetailActivity(getActivity(), item);
			}

		});
		// With history versions, the label shows their count and gets the toggle listener; with
		// none, it shows the no-other-version text, loses focusability and has its listener
		// removed.
		if(item.getHistoryVersionCount() != 0){
			holder.hvTextView.setText(getActivity().getResources().getString(R.string.mzw_search_history , item.getHistoryVersionCount()));
			holder.hvLayout.setOnClickListener(new hvLayoutOnClickListener(getActivity(), item, holder));
			holder.hvTextView.setTextColor(contentColor);
		}
		else{
			holder.hvTextView.setTextColor(nomalColor);
			holder.hvTextView.setText(getActivity().getResources().getString(R.string.mzw_search_history_no_other));
			holder.hvLayout.setFocusable(false);
			holder.hvLayout.setOnClickListener(null);
		}
		// In the open branch, isOpen is reset first so setViewState takes its opening path and
		// rebuilds the panel for this item, leaving isOpen true again.
		if(!holder.isOpen){
			holder.HvView.getLayout().setVisibility(View.GONE);
			if(!(item.getHistoryVersionCount() == 0)){
				holder.hvImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mzw_search_history_version_open));
			}
			else{
				holder.hvImageView.setImageDrawable(null);
			}
		}
		else{
			holder.isOpen = false;
			setViewState(item,holder);
			holder.HvView.getLayout().setVisibility(View.VISIBLE);
			holder.hvImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mzw_search_history_version_close));
			holder.hvTextView.setText(R.string.mzw_search_close);
		}
		return convertView;
	}
	
	@Override
	protected void postView(View convertView, Object data, int position, boolean first) {}
	
	/**
	 * Captures the item and holder at bind time; each click flips that row's panel through
	 * setViewState.
	 */
	class hvLayoutOnClickListener implements View.OnClickListener{
		
		Context context;
		GameItem item;
		ViewHolder holder;
		public hvLayoutOnClickListener(Context context,GameItem item,ViewHolder holder){
			this.context = context;
			this.item = item;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			setViewState(item, holder);
		}
		
	}
	
	private static class ViewHolder {
		View itemLayout;
		ImageView image;
		TextView title;
		TextView type;
		TextView sizeView;
		TextView download;
		TextView version;
		ImageView arrow;
		HistoryVersionView HvView;
		RelativeLayout hvLayout;
		ImageView hvImageView;
		TextView hvTextView;
		boolean isOpen;
	}
	
	/**
	 * Toggles the history panel and keeps has in step with holder.isOpen; opening also sizes the
	 * panel, calls init, applies the new layout params and then loads the versions with getData.
	 */
	private void setViewState(GameItem item,ViewHolder holder){
		if(!holder.isOpen){
			has.put(item.getAppid(), item);
			holder.isOpen = true;
			holder.HvView.getLayout().setVisibility(View.VISIBLE);
			holder.hvTextView.setText(R.string.mzw_search_close);
			holder.hvImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mzw_search_history_version_close));
			ViewGroup.LayoutParams par = holder.HvView.getLayout().getLayoutParams();
			// One row per history version, in pixels: (2 + icon width + 2 × padding) × count, e.g.
			// width 48, padding 8 and 3 versions give (2 + 48 + 16) × 3 = 198.
			par.height = (int)((2.0f+getActivity().getResources().getDimension(R.dimen.mzw_general_item_icon_width)
					+getActivity().getResources().getDimension(R.dimen.mzw_general_item_padding)*2.0f)
					*item.getHistoryVersionCount());
			par.width = ViewGroup.LayoutParams.MATCH_PARENT;
			holder.HvView.init();
			holder.HvView.getLayout().setLayoutParams(par);
			holder.HvView.getData(item);
		}else{
			// Closing drops the app id so a recycled row does not reopen, and restores the count
			// label and the open icon.
			has.remove(item.getAppid());
			holder.isOpen = false;
			holder.HvView.getLayout().setVisibility(View.GONE);
			holder.hvTextView.setText(getActivity().getResources().getString(R.string.mzw_search_history , item.getHistoryVersionCount()));
			holder.hvImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.mzw_search_history_version_open));
		}

	}

	
	 @Override
	protected boolean isCorrect(Object data, View view) {
	     GameItem src = (GameItem) view.getTag();
	     GameItem des = (GameItem)data;
	     // A view without a tag never matches; otherwise GameItem.equals decides.
	     return src == null ? false : src.equals(des);
	 }
	
	 @Override
    public void onClick(View arg0)
    {}
	 
	 @Override
    public void onRefresh()
    {
        // The flag makes the next notifyDataSetChanged end the pull indicator, while the DAO is
        // switched to refresh mode and sent back to its first page.
        refresh = true;
        dao.setRefresh(true);
        dao.first();
        if(footer != null){
        	footer.setVisibility(View.GONE);
        }
    }
	 
	 @Override
	 public void clearView() {
		 super.clearView();
		 try{
			 // After the base clear, each tracked row's icon has both its bitmap and its drawable
			 // cleared; any failure inside this loop is printed and swallowed.
			 for ( View view : clearViews ) {
				 if( view == null )
					 	continue;
				 ImageView image =  findAppIconView(view);
				 image.setImageBitmap(null);
				 image.setImageDrawable(null);
			 }
		 }catch(Throwable t){
			 t.printStackTrace();
		 }
	 }
	
	public IsLastItemListener getLastitemListener() {
		return lastitemListener;
	}

	public void setLastitemListener(IsLastItemListener lastitemListener) {
		this.lastitemListener = lastitemListener;
	}
	
	public interface IsLastItemListener{
		void isLastItem();
	}
	
	private class GameItemDaoListener implements GameItemDao.ItemLoadListener {
	        
	    @Override
	    public void onLoaded(GameItem item) {
	    	// With fewer than 20 items in total, the loading footer is taken off the list.
	    	if(dao.getTotalCount() < 20){
	    		if(itemLoadingView != null){
	    			generalListView.removeFooterView(itemLoadingView);
	    		}
	    	}
	    	itemloading.setVisibility(View.GONE);
	        // Any pull-to-refresh indicator is ended as well, and the item is then forwarded to
	        // loadListener if one is set.
	        generalListView.onRefreshComplete();
	        if(loadListener != null){
        		loadListener.onLoaded(item);
	        }
	    }

	    @Override
	    public void onLoadStart() {
	    	// The footer spinner appears only while loading on top of existing items; a load into
	    	// an empty DAO keeps it hidden.
	    	if(dao.getCount() == 0) {
	    		itemloading.setVisibility(View.GONE);
	    	} else {
	    		itemloading.setVisibility(View.VISIBLE);
	    	}
	    	if(loadListener != null){
        		loadListener.onLoadStart();
	        }
	    }

	    @Override
	    public void onLoadError(int httpcode) {
	    	itemloading.setVisibility(View.GONE);
	    	if(loadListener != null){
        		loadListener.onLoadError(httpcode);
	        }
	    }

	    @Override
	    public void onLoadEmpty() {
	    	itemloading.setVisibility(View.GONE);
	    	if(loadListener != null){
        		loadListener.onLoadEmpty();
	        }
	    }
		
	}
    
	/**
	 * Optional outside observer; each GameItemDaoListener callback forwards to it after updating
	 * the footer spinner.
	 */
	public interface AdapterDataLoadListener {
		
		void onLoadStart();
		void onLoadError(int httpcode);
		void onLoaded(GameItem item);
		void onLoadEmpty();
	}
    
    
}
