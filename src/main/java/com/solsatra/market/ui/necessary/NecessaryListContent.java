/*
 * Builds one page of categorized recommendations: a ListView topped by a header of two banner
 * images, each part backed by its own NecessaryDao. The banner DAO fills the two images when it
 * loads. The list DAO hands its items to NecessaryAdapter, which groups consecutive items with the
 * same category id into rows of up to four icon cells. Tapping a banner or a cell opens
 * DetailActivity for that item, and a row's more button opens NecessaryMoreList for its category.
 * setParameter supplies both request types before onCreate uses them, and release blanks the icons
 * the adapter has drawn.
 */
package com.solsatra.market.ui.necessary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.NecessaryDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Necessary;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class NecessaryListContent extends AbstractViewContent implements AdapterView.OnItemClickListener {
	
	@ViewInject(id = R.id.mzw_necessary_list_view)
	private ListView listView;
	
	private NecessaryAdapter mAdapter ;
	private NecessaryDao mBannerDao;
	private NecessaryDao mListDao;
	/**
	 * The request types from setParameter are copied into the DAOs during onCreate, so changing
	 * them afterwards does not affect those DAOs.
	 */
	private int mBannerType;
	private int mListType;
	/**
	 * The two header images; their view ids are reset to 0 and 1 so that BannerClick can use the
	 * id as the banner item index.
	 */
	private ImageView mBanner0 ;
	private ImageView mBanner1 ;
	
	public NecessaryListContent(int viewId, Activity a) {
		super(viewId, a);
	}

	@Override
	protected void onCreate(View view, Activity act) {
		// The banner header must be added before listInit sets the adapter, because older Android
		// versions reject addHeaderView on a ListView that already has an adapter.
		bannerInit();
		listInit();
	}
	
	public void release() {
		if(mAdapter!=null)
			mAdapter.clearView();
	}
	
	private void listInit() {
		// This DAO drives the page's DataView, which switches between the loading, error, empty,
		// server-error and data views whose ids are set below.
		mListDao = new NecessaryDao((DataView) view, MarketPaths.NECE_LIST);
		listView.setFastScrollEnabled(true);
		CommonUtils.changeFastScrollIcon(activity, listView);
		((DataView) view).setLoadingid(R.id.mzw_data_loading);
		((DataView) view).setErrorId(R.id.mzw_data_error);
		((DataView) view).setDataId(R.id.mzw_necessary_list_view);
		((DataView) view).setEmptyid(R.id.mzw_data_empty);
		((DataView) view).setServerErrorId(R.id.mzw_data_server_error);
		((DataView) view).setShowRetry(true);
		((DataView) view).setRetryOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Retry discards what was loaded and requests the first page again, with refresh
				// turned off.
				mListDao.clear();
				mListDao.setRefresh(false);
				mListDao.first(true);
			}
		});
		mListDao.setType(mListType);
		mAdapter = new NecessaryAdapter(mListDao,activity);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		// The adapter is both the ListView's adapter and the DAO's load listener, so each finished
		// load groups the DAO's items and refreshes the list.
		mListDao.setAdapter(mAdapter);
		mListDao.setApiLevel(1);
		mListDao.setOnLoadListener(mAdapter);
		mListDao.first();
	}
	
	private void bannerInit() {
		// Banner loading is not tied to a DataView, so it shows no loading or error state of its
		// own.
		mBannerDao = new NecessaryDao(null, MarketPaths.BANNER);
		mBannerDao.setType(mBannerType);
		mBannerDao.setApiLevel(1);
		View headView = View.inflate(activity, R.layout.mzw_necessary_banner_header, null);
		mBanner0 = (ImageView) headView.findViewById(R.id.mzw_necessary_header_banner_0);
		mBanner1 = (ImageView) headView.findViewById(R.id.mzw_necessary_header_banner_1);
		BannerClick click = new BannerClick();
		// These ids double as indexes into the banner DAO's items in BannerClick.
		mBanner0.setId(0);
		mBanner1.setId(1);
		mBanner0.setOnClickListener(click);
		mBanner1.setOnClickListener(click);
		changeViewSize(mBanner0);
		changeViewSize(mBanner1);
		listView.addHeaderView(headView);
		mBannerDao.setOnLoadListener(new OnLoadListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoaded(Object data, int count) {
				// Expects at least two banner items: the first goes to mBanner0 and the second to
				// mBanner1, both using the mzw_topic_nopic drawable option.
				ImageUtil.getBitmap(mBannerDao.getItemDatas().get(0).getBanner(), mBanner0, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);
				ImageUtil.getBitmap(mBannerDao.getItemDatas().get(1).getBanner(), mBanner1, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);
			}
			
			@Override
			public void onError(int errorCode) {
			}
		});
		mBannerDao.first();
	}	
	
	/**
	 * Sizes a banner to half the screen width minus 12dp and keeps width to height at 319:156. On
	 * a 1080-pixel-wide screen at density 3, the width is 540 - 18 - 18 = 504 and the height is
	 * 156 * 504 / 319 = 246 after truncation.
	 */
	private void changeViewSize(View iv){
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = (int) ((dm.widthPixels)/2-(6*dm.density)-(6*dm.density));
		int height = (int) (156*((float)width/319));
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width  = width;
		params.height = height;
		iv.setLayoutParams(params);
	}
	
	/**
	 * Must be called before the page's onCreate; listType goes to the list request and to
	 * NecessaryMoreList, and bannerType goes to the banner request.
	 */
	public void setParameter(int listType , int bannerType){
		mListType = listType;
		mBannerType = bannerType;
	}

	/**
	 * Row clicks do nothing here; navigation comes from the per-cell listeners attached in
	 * getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View va, int position, long id) {			
	}
	
	/**
	 * Each adapter row is one category group from mOutside, drawn as a category title, up to four
	 * icon cells and a more button.
	 */
	class NecessaryAdapter extends BaseAdapter implements OnLoadListener  , View.OnClickListener  {
		private int[] mImageResource ={R.id.mzw_necessary_item_image0 ,R.id.mzw_necessary_item_image1 ,R.id.mzw_necessary_item_image2 ,R.id.mzw_necessary_item_image3};
		private int[] mTextResource ={R.id.mzw_necessary_item_name0, R.id.mzw_necessary_item_name1,R.id.mzw_necessary_item_name2,R.id.mzw_necessary_item_name3};
		private int[] mClickResource={R.id.mzw_necessary_item_click0 ,R.id.mzw_necessary_item_click1 ,R.id.mzw_necessary_item_click2 ,R.id.mzw_necessary_item_click3};
		private NecessaryDao mDao ;
		/**
		 * Groups built by onLoaded, with one inner list for each run of equal category ids.
		 */
		private List<List<Necessary>> mOutside = new ArrayList<List<Necessary>>();
		/**
		 * Every view returned by getView is kept here so clearView can blank its icon; a recycled
		 * view is added again each time it is reused.
		 */
		private List<View> clearViews;
		private Activity mContext ;
		private NecessaryHolder mHolder;
		/**
		 * Category id of the group being filled. It starts at 0, so a first item whose category id
		 * is 0 would be added to a still-null mWithin.
		 */
		private int mCategoryCount ;
		private List<Necessary> mWithin;
		
		public NecessaryAdapter(NecessaryDao dao , Activity content) {
			mDao = dao;
			clearViews = new ArrayList<View>();
			mContext = content ;
		}

		@Override
		public int getCount() {
			return mOutside.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Blanks the view tagged icon in each kept row; any failure, such as a row without that
		 * tag, is caught and printed, so release does not throw.
		 */
		public void clearView() {
			try {
				for (View v : clearViews) {
					if (v == null)
						continue;
					ImageView im = (ImageView) v.findViewWithTag("icon");
					im.setImageBitmap(null);
					im.setImageDrawable(null);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view gets a holder caching its four cells, category title and more button;
			// a recycled row reuses the holder stored in its tag.
			if(view ==null){
				mHolder = new NecessaryHolder();
				view = View.inflate(mContext, R.layout.mzw_necessary_list_item, null);
				for( int i = 0; i<4 ; i++){
					mHolder.mMzwNecessaryItemImage[i] = (ImageView) view.findViewById(mImageResource[i]);
					mHolder.mMzwNecessaryItemName[i] = (TextView) view.findViewById(mTextResource[i]);
					mHolder.mMzwNecessaryItemClick[i] = (LinearLayout) view.findViewById(mClickResource[i]);
				}
				mHolder.mMzwNecessaryItemCategory = (TextView) view.findViewById(R.id.mzw_necessary_item_category);
				mHolder.mMzwNecessaryItemMore = (LinearLayout) view.findViewById(R.id.mzw_necessary_item_more);
				view.setTag(mHolder);
			}else{
				mHolder = (NecessaryHolder) view.getTag();
			}
			// Relies on every group being nonempty, which onLoaded ensures, and on each group
			// having at most four items, since the holder arrays have four slots.
			mHolder.mMzwNecessaryItemCategory.setText(mOutside.get(position).get(0).getCategory());
			for(int i = 0; i<mOutside.get(position).size(); i++){
				Necessary item = mOutside.get(position).get(i);
				mHolder.mMzwNecessaryItemName[i].setText(item.getName());
				ImageUtil.getBitmap(item.getIconpath(), mHolder.mMzwNecessaryItemImage[i], null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);
				// The cell's id becomes its index in the group, which ItemClict reads back to pick
				// the item.
				mHolder.mMzwNecessaryItemClick[i].setId(i);
				mHolder.mMzwNecessaryItemClick[i].setOnClickListener(new ItemClict(position));
				// The more button gets the index too and ends with the last one; every item in a
				// group shares its category, so any index gives ItemMoreClick the same category.
				mHolder.mMzwNecessaryItemMore.setId(i);
				mHolder.mMzwNecessaryItemMore.setOnClickListener(new ItemMoreClick(position));
			}
			// Cells past the group's size get the fallback image and blank text, which clears
			// leftovers from a recycled row; for example, a group of 2 blanks cells 2 and 3.
			if(mOutside.get(position).size()< 4){
				for( int i = mOutside.get(position).size(); i<4; i++){
					ImageUtil.getBitmap(null, mHolder.mMzwNecessaryItemImage[i], null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);
					mHolder.mMzwNecessaryItemName[i].setText("  ");
				}
			}
			if (view != null) {
				clearViews.add(view);
			}
			return view;
		}
		
		class ItemClict implements View.OnClickListener{
			private int  mPosition ;
			public ItemClict(int position) {
				mPosition = position ;
			}
			@Override
			public void onClick(View arg0) {
				// Ids other than -1 were set in getView and index into the group stored for this
				// row.
				if(arg0.getId() != -1){				
					GameItem gameItem = new GameItem();
					Necessary item = mOutside.get(mPosition).get(arg0.getId());
					Intent intent = new Intent(mContext, DetailActivity.class);
					Bundle data = new Bundle();
					// Copies the item's package name, online flag, name, icon path and app id into
					// a GameItem, which is sent under BundleConstants.detailPage.
					gameItem.setPackagename(item.getPackggename());
					gameItem.setOnline(item.getOnline());
					gameItem.setTitle(item.getName());
					gameItem.setIconpath(item.getIconpath());
					gameItem.setAppid(item.getAppid());
					data.putParcelable(BundleConstants.detailPage, gameItem);
					intent.putExtras(data);
					mContext.startActivity(intent);
				}
			}
		}
		class ItemMoreClick implements View.OnClickListener{

			private int mPosition ;
			public ItemMoreClick(int position) {
				mPosition = position ;
			}	
				
			@Override
				public void onClick(View arg0) {
					// Opens the category's full list, passing the category id, this page's list
					// type and the category name as extras.
					if(arg0.getId() > -1){
						Necessary clickItem = mOutside.get(mPosition).get(arg0.getId());
						Intent in = new Intent(mContext ,NecessaryMoreList.class) ;
						in.putExtra("mzw_category_id_key", clickItem.getCategoryid());
						in.putExtra("mzw_type_key", mListType);
						in.putExtra("mzw_title_name_key", clickItem.getCategory());
						mContext.startActivity(in);
					}
				}			
		}
		private class NecessaryHolder {
			public TextView mMzwNecessaryItemCategory;
			public LinearLayout mMzwNecessaryItemMore;
			public ImageView[] mMzwNecessaryItemImage = new ImageView[4];
			public TextView[] mMzwNecessaryItemName = new TextView[4];
			public LinearLayout[] mMzwNecessaryItemClick = new LinearLayout[4];
		}
		
		@Override
		public void onClick(View arg0) {
						
		}
		
		@Override
		public void onLoaded(Object data, int count) {
			// Walks every DAO item in order and appends a new group each time the category id
			// changes, so ids 5, 5, 7, 5 give the rows [5, 5], [7] and [5].
			for(int i =0 ; i <mDao.getItemDatas().size(); i++){
				Necessary necessaryItem = mDao.getItem(i);
				if(necessaryItem.getCategoryid() != mCategoryCount){
					mCategoryCount = necessaryItem.getCategoryid();
					mWithin = new ArrayList<Necessary>();
					mWithin.add(necessaryItem);
					mOutside.add(mWithin);
				}else{
					mWithin.add(necessaryItem);
				}
			}
			this.notifyDataSetChanged();
		}
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onError(int errorCode) {
		}

	}
	
	class BannerClick implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			GameItem gameItem = new GameItem();
			// The clicked banner's view id, 0 or 1, selects the banner item; if that item is null,
			// the click does nothing.
			Necessary item = mBannerDao.getItem(arg0.getId());
			if (item == null)
				return;
			Intent intent = new Intent(activity, DetailActivity.class);
			Bundle data = new Bundle();
			gameItem.setOnline(item.getOnline());
			gameItem.setTitle(item.getTitle());
			gameItem.setIconpath(item.getIconpath());
			gameItem.setAppid(item.getAppid());
			gameItem.setPackagename(item.getPackggename());
			data.putParcelable(BundleConstants.detailPage, gameItem);
			intent.putExtras(data);
			activity.startActivity(intent);

		}
	}
}
