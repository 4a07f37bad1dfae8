/*
 * Builds the online-games index screen: a ListView with a header holding three shortcut entries
 * and four banner images, a paged game list, and a footer that shows loading, error and
 * end-of-list states. Two GameItemDao instances drive it. One pages the game list into
 * OnlineGameAdapter, and IndexDaoListener switches the footer views as each load starts, fails or
 * finishes. The other fills the four banner slots through SplashLoadListener. init() must run
 * before refresh(), release() or any load callback, because it creates the views, the DAOs and the
 * adapter that those methods use.
 */
package com.solsatra.market.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.analytics.v2.GameItemFilter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.GiftListActivity;
import com.solsatra.market.ui.online.OpenServerActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewContentRealize;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnlineGamePrefectureViewContent extends AbstractViewContent implements ViewContentRealize{

	private ListView listView;

	private GameItemDao dao;
	private Activity fragmentActivity;

	/**
	 * Exactly four banner slots, filled by initSplash from the header layout; SplashLoadListener
	 * loops over this length, so it caps how many banners can show.
	 */
	private ImageView splashImg[] = new ImageView[4];

	private View itemLoadingView;
	private View itemLoadingViewFooter;
	private View itemLoadingViewNext;

	private View loadingView;
	private TextView emptyView;
	private View errorView;
	private View serverErrorView;

	@ViewInject(id = R.id.mzw_index_listview)
	private ListView mzw_index_listview;
	@ViewInject(id = R.id.mzw_index_listview_title)
	private View reNameTextView;
	private View headerView;
	private View footerView;
	private GameItemDao splashDao;
	private OnlineGameAdapter indexAdapter;
	/**
	 * Passed to dao.setCachetime for the paged list only; the banner DAO is given no cache time.
	 */
	private static final long CACHE_TIME = 900000l;

	/**
	 * The activity is kept to inflate header and footer layouts, to read config params and to
	 * start detail screens.
	 */
	public OnlineGamePrefectureViewContent(int viewId, Activity activity) {
		super(viewId, activity);
		fragmentActivity = activity;
	}

	@Override
	public void init() {
		// The code below dereferences mzw_index_listview and reNameTextView, which nothing in this
		// class assigns, so their @ViewInject binding must be complete once super.init() returns.
		super.init();

		//listview footer初始化
		footerView = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_index_list_footview, null);
		itemLoadingView = footerView.findViewById(R.id.mzw_index_data_item_loading);
		itemLoadingViewNext = itemLoadingView.findViewById(R.id.itemloading);
		itemLoadingViewFooter = itemLoadingView.findViewById(R.id.footer);
		// The footer starts hidden and shows only when a load starts or fails. The inner
		// itemloading spinner is made visible so it appears whenever itemLoadingView is shown for
		// a next-page load.
		footerView.setVisibility(View.GONE);
		footerView.findViewById(R.id.itemloading).setVisibility(View.VISIBLE);
		itemLoadingView.setVisibility(View.GONE);
		loadingView = footerView.findViewById(R.id.mzw_index_data_loading);
		emptyView = (TextView) footerView.findViewById(R.id.mzw_data_empty);
		errorView = footerView.findViewById(R.id.mzw_index_data_error);
		serverErrorView = footerView.findViewById(R.id.mzw_index_server_error);
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);

		//listview headView初始化
		headerView = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_index_online_listview_headview, null);
		View headview_0 = headerView.findViewById(R.id.mzw_headview_0);
		View headview_1 = headerView.findViewById(R.id.mzw_headview_1);
		View headview_2 = headerView.findViewById(R.id.mzw_headview_2);
		headview_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "10014");
				CommonUtil.startActivity(getActivity(), GiftListActivity.class);
			}
		});
		headview_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "10015");
				CommonUtil.startActivity(getActivity(), OpenServerActivity.class);
			}
		});
		headview_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "10016");
				MarketUtils.jumpOnlineZone(getActivity());
			}
		});
		// Header and footer are added before setAdapter below, an order ListView requires on older
		// platform versions.
		mzw_index_listview.addHeaderView(headerView);
		mzw_index_listview.addFooterView(footerView);
		
		// Retry clears the list DAO and reloads its first page; the banner DAO is left alone.
		errorView.findViewById(R.id.mzw_error_retrybtn).setVisibility(View.VISIBLE);
		errorView.findViewById(R.id.mzw_error_retrybtn).setOnClickListener(errorRetryListener);

		// The paged list asks for 32 items per page in category 11. The adapter is registered with
		// the DAO so loaded pages reach it, and IndexDaoListener drives the footer.
		dao = new GameItemDao(null, MarketPaths.ONLINE_SELECTED);
		dao.setApiLevel(1);
		dao.setCategory(11);
		dao.setPageSize(32);
		indexAdapter = new OnlineGameAdapter(reNameTextView, dao, fragmentActivity.getLayoutInflater(), mzw_index_listview);
		indexAdapter.setOnline(true);
		dao.setAdapter(indexAdapter);
		dao.setCachetime(CACHE_TIME);
		dao.setLoadListener(new IndexDaoListener());

		mzw_index_listview.setAdapter(indexAdapter);
		// Image loading pauses while the list scrolls or flings, and scroll events are still
		// forwarded to indexAdapter as the wrapped listener.
		mzw_index_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, indexAdapter));
		
		// Must follow the header inflation above, because initSplash looks up the banner
		// ImageViews inside headerView.
		initSplash();
		
		// 获取后台配置参数
		try {
			// Any config value other than "1" sets loadByNetwork to false. If the lookup throws,
			// the exception is logged and the field keeps its default of true.
			String value = MobclickAgent.getConfigParams(fragmentActivity, "mzw_index_loadparam");
			if (!value.equals("1"))
			{
				loadByNetwork = false;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// The first page loads with false here, while refresh and retry pass true.
		dao.first(false);
	}

	@Override
	public void refresh() {
		try {
			splashDao.clear();
			dao.clear();
			indexAdapter.notifyDataSetChanged();
			dao.setRefresh(true);
			dao.first(true);
			splashDao.first(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		try {
			indexAdapter.clearView();
			ImageUtil.clearImageMemCache();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resume() {
		if (indexAdapter != null) {
			indexAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener errorRetryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dao.clear();
			dao.first(true);
		}
	};
	
	/**
	 * Footer state machine. When no items are loaded yet, loadingView fills the footer as a
	 * first-load spinner. Once items exist, only the small itemLoadingView at the bottom shows.
	 */
	private class IndexDaoListener implements GameItemDao.ItemLoadListener {
		@Override
		public void onLoadStart() {
			footerView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			serverErrorView.setVisibility(View.GONE);

			if (dao.getCount() == 0) {
				loadingView.setVisibility(View.VISIBLE);
				itemLoadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.GONE);
				itemLoadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadError(int errorId) {
			if (dao.getCount() == 0) {
				footerView.setVisibility(View.VISIBLE);
				if(HttpError.httpServerErrorDict.containsKey(errorId)){
					serverErrorView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
				}else{
					serverErrorView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
				itemLoadingView.setVisibility(View.GONE);
			} else {
				footerView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoaded(GameItem item) {
			footerView.setVisibility(View.GONE);
			itemLoadingView.setVisibility(View.GONE);
			
			loadingView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			serverErrorView.setVisibility(View.GONE);
			
			// Only page one is passed through GameItemFilter against this activity. The result is
			// written back into the DAO's own list with clear and addAll, so the adapter keeps the
			// same list object. If the filter throws NameNotFoundException, the page stays
			// unfiltered.
			if(dao.getCurrentPage() == 1){
				ArrayList<GameItem> datas = dao.getItemDatas();
				try {
					List<GameItem> afterDatas = GameItemFilter.getInstance().FilterByLocalIsInstall(datas, fragmentActivity);
					dao.getItemDatas().clear();
					dao.getItemDatas().addAll(0, afterDatas);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			// 数据已全部加载，显示列表底部
			if (dao.getTotalCount() <= dao.getCount()) {
				footerView.setVisibility(View.VISIBLE);
				itemLoadingView.setVisibility(View.VISIBLE);
				itemLoadingViewFooter.setVisibility(View.VISIBLE);
				itemLoadingViewNext.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadEmpty() {
		}
	}

	class GridAdapter extends BaseAdapter {

		List<GameItem> datas;

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public GameItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameItem item = getItem(position);

			ViewHolder holder;
			if (convertView != null && (holder = (ViewHolder) convertView.getTag()) != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_splash, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.mzw_splash_img);
				convertView.setTag(holder);
			}

			ImageUtil.getBitmap(item.getBanner(), holder.iv, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);

			return convertView;
		}

		public void setDatas(List<GameItem> datas) {
			this.datas = datas;
		}

		class ViewHolder {
			ImageView iv;
		}
	}

	private class SplashLoadListener implements GameItemDao.ItemLoadListener {

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onLoadError(int errorId) {
			Log.i("Test", "onLoadError");
		}

		/**
		 * Slot i takes item i from the banner DAO. When fewer than four items come back, the null
		 * check leaves the remaining slots with no image or click handler. Each item is marked
		 * online before it is attached.
		 */
		@Override
		public void onLoaded(GameItem item) {
			Log.i("Test", "onLoaded");
			for (int i = 0; i < splashImg.length; i++) {
				GameItem gameItem = splashDao.getItem(i);
				if (gameItem != null) {
					gameItem.setOnline(true);
					ImageUtil.getBitmap(gameItem.getBanner(), splashImg[i], null, ImageUtil.getCustomizeOption(R.drawable.mzw_splash_nopic), -1, null);
					splashImg[i].setOnClickListener(new splashImgClickListener(i, gameItem));
				}
			}
		}

		@Override
		public void onLoadEmpty() {

		}

	}

	protected void clickTitle(View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

	/**
	 * The banner DAO sets no page size or cache time, and it loads right away with first(). It
	 * reuses the ImageView references taken from headerView.
	 */
	protected void initSplash() {
		splashImg[0] = (ImageView) headerView.findViewById(R.id.mzw_splash_img1);
		splashImg[1] = (ImageView) headerView.findViewById(R.id.mzw_splash_img2);
		splashImg[2] = (ImageView) headerView.findViewById(R.id.mzw_splash_img3);
		splashImg[3] = (ImageView) headerView.findViewById(R.id.mzw_splash_img4);

		splashDao = new GameItemDao(null, MarketPaths.ONLINE_BANNER);
		splashDao.setApiLevel(1);
		splashDao.setLoadListener(new SplashLoadListener());
		splashDao.first();
	}
	private boolean loadByNetwork = true;
	/**
	 * 幻灯片被点击后的操作
	 * 
	 */
	private class splashImgClickListener implements View.OnClickListener{
		int i;
		GameItem gameItem;
		public splashImgClickListener(int i, GameItem gameItem){
			this.i = i;
			this.gameItem = gameItem;
		}
		@Override
		public void onClick(View v) {
			switch(i){
			case 0:MobclickAgent.onEvent(fragmentActivity, "10010");break;
			case 1:MobclickAgent.onEvent(fragmentActivity, "10011");break;
			case 2:MobclickAgent.onEvent(fragmentActivity, "10012");break;
			case 3:MobclickAgent.onEvent(fragmentActivity, "10013");break;
			}
			try {
				AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
				analyticsV2.clickEffect(v.getContext(), i, null, "100003", gameItem);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			Intent intent = new Intent(activity, DetailActivity.class);
			Bundle data = new Bundle();
			data.putParcelable(BundleConstants.detailPage, gameItem);
			data.putInt("position", i);
			intent.putExtras(data);
			activity.startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(View view, Activity activity) {
		
	}
}
