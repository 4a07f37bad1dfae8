/*
 * Shows a list of a game's earlier versions inside a DataView that switches between loading,
 * content and server-error states. Each constructor only obtains the root RelativeLayout, so
 * init() must run next. init() finds the DataView and list, wires the click handler and creates a
 * GameItemDao on the search-history path. getData(item) then starts the query, and on each
 * successful load the list gets a fresh adapter that reads its rows directly from the dao. Tapping
 * a row opens its detail screen, then forwards the click to an optional external listener.
 */
package com.solsatra.market.view;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

public class HistoryVersionView {
	DataView dataView;
	Activity activity;
	ListView listView;
	RelativeLayout layout;
	GameItemDao dao;

	public HistoryVersionView(Activity activity, View v, int resDataId) {
		this.activity = activity;
		// The given view must contain a RelativeLayout with this id, or the cast fails.
		layout = (RelativeLayout) v.findViewById(resDataId);
	}

	public HistoryVersionView(Activity activity, int resDataViewId) {
		this.activity = activity;
		// The layout is inflated with no parent, so the caller has to attach getLayout() to a
		// screen.
		layout = (RelativeLayout) activity.getLayoutInflater().inflate(
				resDataViewId, null);
	}

	public void init() {
		dataView = (DataView) layout.findViewById(R.id.mzw_data_view);
		// The DataView is told the child id for each state before any show call is made.
		dataView.setDataId(R.id.mzw_history_version_listview);
		dataView.setLoadingid(R.id.mzw_data_loading);
		dataView.setEmptyid(R.id.mzw_data_empty);
		dataView.setErrorId(R.id.mzw_data_error);
		dataView.setServerErrorId(R.id.mzw_data_server_error);
		listView = (ListView) dataView.findViewById(R.id.mzw_history_version_listview);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes the dao directly, the same way the adapter does, so the
				// click and the row refer to the same item.
				CommonUtils.go2DetailActivity(HistoryVersionView.this.getActivity(), dao.getItem(position));
				if (lvOnItemClickListener != null) {
					lvOnItemClickListener.onItemClick(parent, view, position, id);//响应外部点击
				}
			}
		});
		// A new dao is created on every init(), so a repeated call replaces the earlier dao and
		// its listener.
		dao = new GameItemDao(dataView, MarketPaths.SEARCH_HISTORY ); 
		dao.setApiLevel(1);
		dao.setLoadListener(new GameItemDao.ItemLoadListener() {
			@Override
			public void onLoaded(GameItem item) {
				// Each successful load sets a new adapter instead of notifying an existing one.
				listView.setAdapter( new historyDialogAdapter() ); 
				dataView.showContentView();
			}

			@Override
			public void onLoadStart() {
				dataView.showLoadingView();
			}

			@Override
			public void onLoadError(int code) {
				dataView.showServerErrorView();
			}

			// An empty result leaves the DataView state unchanged.
			@Override
			public void onLoadEmpty() {
			}
		});
	}
	private void setOnItemClickListener() {
		
	}

	/**
	 * Requires init() first, because dao stays null until then.
	 */
	public void getData(GameItem item) {
		dao.setItem(item);
		dao.first(); //查询历史版本
	}
	public RelativeLayout getLayout() {
		return layout;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setLayout(RelativeLayout layout) {
		this.layout = layout;
	}
	//列表点击事件监听接口
	public interface ListViewOnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id);
	}
	/**
	 * Optional; when it is null, a tap only opens the detail screen.
	 */
	private ListViewOnItemClickListener lvOnItemClickListener;
	public void setLvOnItemClickListener(ListViewOnItemClickListener listen){
		this.lvOnItemClickListener = listen;
	}
	/**
	 * 历史版本列表适配器
	 */
	class historyDialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from the dao's total count, so the list size follows whatever
			// the dao last loaded.
			return dao.getTotalCount();
		}

		@Override
		public Object getItem(int position) {
			return dao.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null activity or dao returns null instead of a row.
			if (activity == null || dao == null) {
				return null;
			}
			return bindRow(position,convertView);
		}
		
		private View bindRow(int position,View convertView) {
			GameItem mzwItem = dao.getItem(position); 
			ViewHolder holder = null;
			// A new row is inflated and its ViewHolder stored as its tag only when convertView is
			// null; a recycled row reuses the holder from its tag.
			if (convertView == null) { 
				convertView = activity.getLayoutInflater().inflate(R.layout.mzw_general_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon); 
				holder.arrow = (ImageView) convertView.findViewById(R.id.mzw_general_item_arrow); 
				// The arrow, the second divider and the size field type2 are hidden once at
				// creation, so the size text set below stays invisible.
				holder.arrow.setVisibility(View.GONE); //隐藏箭头
				holder.title = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
				holder.type3 = (TextView) convertView.findViewById(R.id.mzw_general_item_type3);
				holder.type2 = (TextView) convertView.findViewById(R.id.mzw_general_item_type2);
				holder.type1 =(TextView) convertView.findViewById(R.id.mzw_general_item_type1);  
				holder.divider2 = (TextView) convertView.findViewById(R.id.txt_divider2);
				holder.divider2.setVisibility(View.GONE);//隐藏
				holder.type2.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (mzwItem != null) { 
				// Fields are written only when present: an empty icon path, title or version
				// leaves that widget untouched.
				if (!TextUtils.isEmpty(mzwItem.getIconpath())) {
					ImageUtil.getBitmap(mzwItem.getIconpath(), holder.icon, null, 
							ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1,new SimpleImageLoadingListener()); //默认图标
				}  
				if (!TextUtils.isEmpty(mzwItem.getTitle())) {
					holder.title.setText(mzwItem.getTitle());
				} 
				if (!TextUtils.isEmpty(mzwItem.getVersion())){
					// The version gets a leading "v"; for example, 2.1 shows as v2.1.
					holder.type1.setText( ""+"v"+mzwItem.getVersion());
				}
				// -1 marks an unknown size; any other byte count is formatted by the platform into
				// a short size string.
				if (mzwItem.getSize().longValue() != -1) {
					holder.type2.setText(Formatter.formatShortFileSize(
							 activity, mzwItem.getSize().longValue()));
				}
				// The update date is shown only when the download count is not -1.
				if (mzwItem.getDownloadscount().intValue() != -1) {
					holder.type3.setText(mzwItem.getUpdatetime());
				}//更新日期
				
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so a recycled row needs no new lookups.
	 */
	private class ViewHolder {
		ImageView icon;
		ImageView arrow;

		TextView title;
		TextView type1;
		TextView type2;
		TextView type3;
		TextView divider1;
		TextView divider2;
	}
	private Activity getActivity() {
		return activity;
	}

}
