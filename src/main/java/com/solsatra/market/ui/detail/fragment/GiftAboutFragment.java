/*
 * Shows the About tab of a detail page for one GameItem: a forum entry, a grid of up to eight
 * same-category apps, and gift and open-server sections. setData is the entry point. It labels the
 * views, then starts three separate loads, each with its own listener: a GameItemDao whose results
 * reach refreshViews through SameAppDaoLoadingListener, an OnlineGiftDao driven by
 * HideOrShowGiftView, and an OpenServerDao driven by HideOrShowServerView. Each app slot stores
 * its GameItem as a view tag, and excuteClick later reads that tag to open the matching screen.
 * release stops the same-app request and clears the eight icons.
 */
package com.solsatra.market.ui.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.userinfo.UserInfo;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.dao.OnlineGiftDao;
import com.jaldara.lib.datainterface.dao.OpenServerDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面About礼包
 * 
 */
public class GiftAboutFragment extends BaseFragment {

	/**
	 * Wrapper whose children with the loading, error, server-error, empty and content ids are
	 * registered in setData for the same-app request.
	 */
	@ViewInject(id = R.id.detail_category_view)
	DataView dataLayout; // 相关应用信息布局
	/**
	 * Created in setData and read by the retry listener and by release, so it stays null until
	 * setData runs.
	 */
	GameItemDao sameAppDao; // 相应应用信息的dao
	@ViewInject(id = R.id.detail_line1_view)
	View line1;


	@ViewInject(id = R.id.detail_about_downloadsavefile, clickMethod = "clickOpenBBS")
	View bbsView;
	@ViewInject(id = R.id.detail_about_savefile_appname)
	TextView tv;
	@ViewInject(id = R.id.icon1, imgId = R.drawable.detail_about_bbs_icon)
	ImageView img;

	/**
	 * Container handed to HideOrShowGiftView, which looks up its injected views inside it and also
	 * adds or removes gift rows in it.
	 */
	@ViewInject(id = R.id.mzw_detail_gift)
	ViewGroup giftView;

	/**
	 * Must be assigned in setData before HideOrShowGiftView is constructed, because that
	 * constructor copies this reference.
	 */
	OnlineGiftDao giftDao;

	@ViewInject(id = R.id.mzw_detail_openserver)
	ViewGroup openserverView;

	OpenServerDao openServerDao;

	/**
	 * First and second rows of the related-app grid. refreshViews hides the second row when fewer
	 * than four apps arrive and hides both rows when none arrive.
	 */
	@ViewInject(id = R.id.mzw_public_apptotallayout1)
	View totalView1;
	@ViewInject(id = R.id.mzw_public_apptotallayout2)
	View totalView2;

	// 相关应用
	@ViewInject(id = R.id.mzw_public_applayout1, visible = View.INVISIBLE, clickMethod = "clickApp1")
	View app1;
	/**
	 * Like the first slot, slots two to eight start INVISIBLE. Each routes clicks through its
	 * clickAppN method to excuteClick, which reads the GameItem tag set by refreshViews.
	 */
	@ViewInject(id = R.id.mzw_public_applayout2, visible = View.INVISIBLE, clickMethod = "clickApp2")
	View app2;
	@ViewInject(id = R.id.mzw_public_applayout3, visible = View.INVISIBLE, clickMethod = "clickApp3")
	View app3;
	@ViewInject(id = R.id.mzw_public_applayout4, visible = View.INVISIBLE, clickMethod = "clickApp4")
	View app4;
	@ViewInject(id = R.id.mzw_public_applayout5, visible = View.INVISIBLE, clickMethod = "clickApp5")
	View app5;
	@ViewInject(id = R.id.mzw_public_applayout6, visible = View.INVISIBLE, clickMethod = "clickApp6")
	View app6;
	@ViewInject(id = R.id.mzw_public_applayout7, visible = View.INVISIBLE, clickMethod = "clickApp7")
	View app7;
	@ViewInject(id = R.id.mzw_public_applayout8, visible = View.INVISIBLE, clickMethod = "clickApp8")
	View app8;
	/**
	 * Icon views filled by refreshViews and cleared in release.
	 */
	@ViewInject(id = R.id.mzw_public_appicon1)
	ImageView appIcon1;
	@ViewInject(id = R.id.mzw_public_appicon2)
	ImageView appIcon2;
	@ViewInject(id = R.id.mzw_public_appicon3)
	ImageView appIcon3;
	@ViewInject(id = R.id.mzw_public_appicon4)
	ImageView appIcon4;
	@ViewInject(id = R.id.mzw_public_appicon5)
	ImageView appIcon5;
	@ViewInject(id = R.id.mzw_public_appicon6)
	ImageView appIcon6;
	@ViewInject(id = R.id.mzw_public_appicon7)
	ImageView appIcon7;
	@ViewInject(id = R.id.mzw_public_appicon8)
	ImageView appIcon8;
	@ViewInject(id = R.id.mzw_public_appname1)
	TextView appnameTv1;
	@ViewInject(id = R.id.mzw_public_appname2)
	TextView appnameTv2;
	@ViewInject(id = R.id.mzw_public_appname3)
	TextView appnameTv3;
	@ViewInject(id = R.id.mzw_public_appname4)
	TextView appnameTv4;
	@ViewInject(id = R.id.mzw_public_appname5)
	TextView appnameTv5;
	@ViewInject(id = R.id.mzw_public_appname6)
	TextView appnameTv6;
	@ViewInject(id = R.id.mzw_public_appname7)
	TextView appnameTv7;
	@ViewInject(id = R.id.mzw_public_appname8)
	TextView appnameTv8;
	@ViewInject(id = R.id.mzw_public_appcategory1)
	TextView appcategoryTv1;
	@ViewInject(id = R.id.mzw_public_appcategory2)
	TextView appcategoryTv2;
	@ViewInject(id = R.id.mzw_public_appcategory3)
	TextView appcategoryTv3;
	@ViewInject(id = R.id.mzw_public_appcategory4)
	TextView appcategoryTv4;
	@ViewInject(id = R.id.mzw_public_appcategory5)
	TextView appcategoryTv5;
	@ViewInject(id = R.id.mzw_public_appcategory6)
	TextView appcategoryTv6;
	@ViewInject(id = R.id.mzw_public_appcategory7)
	TextView appcategoryTv7;
	@ViewInject(id = R.id.mzw_public_appcategory8)
	TextView appcategoryTv8;

	/**
	 * Starts GONE, and refreshViews shows it only when the same-app result is empty.
	 */
	@ViewInject(id = R.id.mzw_public_appcategory_empty, visible = View.GONE)
	TextView appEmptyView;
	/**
	 * Latest same-app page. It is created on the first completion and then cleared and refilled,
	 * so one list instance is reused.
	 */
	List<GameItem> gameItems;

	// API的数目
	final int API_COUNT = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public int getLayoutId() {
		return R.layout.mzw_detail_about_gift;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records an analytics event each time the tab resumes.
		MobclickAgent.onEvent(getActivity(), "90008");
	}

	/**
	 * Writes to tv, line1 and dataLayout right away, so it must run after the annotated views are
	 * injected. An empty title falls back to the default forum label.
	 */
	@Override
	public void setData(GameItem item) {
		if (!TextUtils.isEmpty(item.getTitle())) {
			tv.setText(getString(R.string.mzw_about_bbs, item.getTitle()));
		} else {
			tv.setText(R.string.mzw_about_bbs_default);

		}
		((TextView) line1.findViewById(R.id.mzw_index_selected_text)).setText(R.string.mzw_about_category);

		// 相关应用的数据加载时信息提示
		dataLayout.setLoadingid(R.id.mzw_data_loading);
		dataLayout.setErrorId(R.id.mzw_data_error);
		dataLayout.setServerErrorId(R.id.mzw_data_server_error);
		dataLayout.setEmptyid(R.id.mzw_data_empty);
		dataLayout.setDataId(R.id.mzw_data_content);
		// Retry is offered on failure. The listener clears the DAO's items and reloads, reading
		// sameAppDao at click time, after it has been assigned below.
		dataLayout.setShowRetry(true);
		dataLayout.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sameAppDao.clear();
				sameAppDao.first(true);
			}
		});

		// Requests eight same-category items, which matches the eight slots; refreshViews ignores
		// anything past index 7.
		sameAppDao = new GameItemDao(dataLayout, MarketPaths.SAME_APP);
		sameAppDao.setApiLevel(0);
		sameAppDao.setPageSize(8);
		sameAppDao.setCategory(item.getCategoryid()); // 相同分类
		sameAppDao.setItem(item);
		sameAppDao.setmSimpleHttpListener(new SameAppDaoLoadingListener());
		// Starts the same-app load, whose results arrive in SameAppDaoLoadingListener.onComplete.
		sameAppDao.first();

		// Gift request for this package. No DataView is passed; HideOrShowGiftView switches its
		// own loading, error and content views.
		giftDao = new OnlineGiftDao(null, MarketPaths.ONLINE_GIFTS);
		giftDao.setOpen(OnlineGiftDao.GiftOpen.DETAIL);
		giftDao.setType(-1);
		giftDao.setPackagename(item.getPackagename());

		// Created after giftDao is set, since its constructor copies fragment.giftDao. It is then
		// attached as the listener, and excute starts the request.
		HideOrShowGiftView giftView = new HideOrShowGiftView(this);
		giftDao.setListener(giftView);
		giftView.excute();

		// Open-server request for the same package, reported to HideOrShowServerView. Its load
		// starts only at the end of setData.
		openServerDao = new OpenServerDao(null, MarketPaths.OLD_OPENSERVER);
		openServerDao.setPackagename(item.getPackagename());
		HideOrShowServerView serverView = new HideOrShowServerView(this);
		openServerDao.setLisener(serverView);
		
		
		
		// Forum entry visibility comes from the activity's GameItem rather than the item argument,
		// and an empty discussion area hides it. With no activity attached, the layout's own
		// visibility stays.
		DetailActivity activity = (DetailActivity) getActivity();
		if(activity!=null){
			GameItem detailItem = activity.getGameItem();
			if (!TextUtils.isEmpty(detailItem.getDiscussionArea())){
				bbsView.setVisibility(View.VISIBLE);
			}else{
				bbsView.setVisibility(View.GONE);
			}
		}
		
		

		// The open-server load starts last, after the forum entry's visibility is set.
		serverView.excute();

	}

	/**
	 * 相应应用数据加载成功
	 * 
	 */
	private class SameAppDaoLoadingListener implements SimpleHttpListener<GameItem> {

		@Override
		public void onPrepare() {

		}

		@Override
		public void onError(int resultCode, Throwable ex, Object attachment) {

		}

		@Override
		public void onComplete(int count, List<GameItem> result) {
			// The result may arrive after the fragment is detached; isAdded skips all view work in
			// that case.
			if (isAdded()) {
				// Copies the elements into the fragment's own list before refreshing, so later DAO
				// changes to result do not reach the views.
				if (gameItems == null) {
					gameItems = new ArrayList<GameItem>();
					gameItems.addAll(result);
				} else {
					gameItems.clear();
					gameItems.addAll(result);
				}
				refreshViews(gameItems);
			}
		}

		@Override
		public void onCompleting(int count, List<GameItem> result) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Dispatches on the tag. A GameItem opens another DetailActivity for that item, and a User
	 * opens UserInfo, each after its own analytics event. A view with no tag, or a tag of any
	 * other type, does nothing.
	 */
	private void excuteClick(View v) {
		Object o = v.getTag();
		if (o != null) {
			if (o instanceof GameItem) {
				MobclickAgent.onEvent(getActivity(), "90011");
				CommonUtil.startActivity(getActivity(), DetailActivity.class, BundleConstants.detailPage, (Parcelable) o);
			} else if (o instanceof User) {
				MobclickAgent.onEvent(getActivity(), "90012");
				CommonUtil.startActivity(getActivity(), UserInfo.class, BundleConstants.USER, (User) o);
			}
		}
	}

	/**
	 * Rechecks the activity's discussion area at click time. A non-empty one opens as a web page
	 * titled with the game title; an empty one shows a short toast.
	 */
	void clickOpenBBS(View v){
		DetailActivity activity = (DetailActivity) getActivity();
		if(activity!=null){
			GameItem detailItem = activity.getGameItem();
			if (!TextUtils.isEmpty(detailItem.getDiscussionArea())){
				MobclickAgent.onEvent(v.getContext(), "90027");
				MarketUtils.jumpWebPage(getActivity(), detailItem.getTitle(), detailItem.getDiscussionArea());
			}else{
				Toast.makeText(getActivity(),  R.string.mzw_about_bbs_none, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	void clickApp1(View v) {
		excuteClick(v);
	}

	void clickApp2(View v) {
		excuteClick(v);
	}

	void clickApp3(View v) {
		excuteClick(v);
	}

	void clickApp4(View v) {
		excuteClick(v);
	}

	void clickApp5(View v) {
		excuteClick(v);
	}

	void clickApp6(View v) {
		excuteClick(v);
	}

	void clickApp7(View v) {
		excuteClick(v);
	}

	void clickApp8(View v) {
		excuteClick(v);
	}

	/**
	 * Same routing as the app slots; excuteClick opens UserInfo when the tag is a User.
	 */
	void clickUser1(View v) {
		excuteClick(v);
	}

	void clickUser2(View v) {
		excuteClick(v);
	}

	void clickUser3(View v) {
		excuteClick(v);
	}

	void clickUser4(View v) {
		excuteClick(v);
	}

	void clickUser5(View v) {
		excuteClick(v);
	}

	void clickUser6(View v) {
		excuteClick(v);
	}

	void clickUser7(View v) {
		excuteClick(v);
	}

	void clickUser8(View v) {
		excuteClick(v);
	}

	/**
	 * Stops the pending same-app request if setData created one, then drops the icon drawables.
	 * Any error while clearing is printed, so release still returns normally.
	 */
	@Override
	protected void release() {
		Log.d(TAG, "about ,release");
		if (sameAppDao != null)
			sameAppDao.stopHTTP();
		try {
			appIcon1.setImageDrawable(null);
			appIcon2.setImageDrawable(null);
			appIcon3.setImageDrawable(null);
			appIcon4.setImageDrawable(null);
			appIcon5.setImageDrawable(null);
			appIcon6.setImageDrawable(null);
			appIcon7.setImageDrawable(null);
			appIcon8.setImageDrawable(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新About中的相关应用信息
	 * 
	 */
	private void refreshViews(List<GameItem> gameItems) {// 设置默认可见性
		// Does nothing once the fragment is no longer added. Row visibility follows the size: 0
		// hides both rows and shows the empty label, 1 to 3 shows row one only, and 4 or more
		// shows both. For example, 5 items show both rows, fill slots 1 to 5 and leave slots 6 to
		// 8 as they were.
		if (isAdded()) {
			if(gameItems!=null&&gameItems.size() ==0){
				totalView1.setVisibility(View.GONE);
				totalView2.setVisibility(View.GONE);
				appEmptyView.setVisibility(View.VISIBLE);
			}else if(gameItems!=null&&gameItems.size()>0&&gameItems.size()<4){
				totalView1.setVisibility(View.VISIBLE);
				totalView2.setVisibility(View.GONE);
				appEmptyView.setVisibility(View.GONE);
			}else{
				totalView1.setVisibility(View.VISIBLE);
				totalView2.setVisibility(View.VISIBLE);
				appEmptyView.setVisibility(View.GONE);
			}
			// 商品相关应用
			for (int i = 0; i < gameItems.size(); i++) {
				// A failure in one slot is printed, and the loop goes on to the next index.
				try {
					if (i == 0) {
						app1.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(0).getIconpath(), appIcon1);
						app1.setTag(gameItems.get(0));
						appnameTv1.setText(gameItems.get(0).getTitle());
						appcategoryTv1.setText(gameItems.get(0).getCategory());
					} else if (i == 1) {
						app2.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(1).getIconpath(), appIcon2);
						app2.setTag(gameItems.get(1));
						appnameTv2.setText(gameItems.get(1).getTitle());
						appcategoryTv2.setText(gameItems.get(1).getCategory());
					} else if (i == 2) {
						app3.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(2).getIconpath(), appIcon3);
						app3.setTag(gameItems.get(2));
						appnameTv3.setText(gameItems.get(2).getTitle());
						appcategoryTv3.setText(gameItems.get(2).getCategory());
					} else if (i == 3) {
						app4.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(3).getIconpath(), appIcon4);
						app4.setTag(gameItems.get(3));
						appnameTv4.setText(gameItems.get(3).getTitle());
						appcategoryTv4.setText(gameItems.get(3).getCategory());
					} else if (i == 4) {
						app5.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(4).getIconpath(), appIcon5);
						app5.setTag(gameItems.get(4));
						appnameTv5.setText(gameItems.get(4).getTitle());
						appcategoryTv5.setText(gameItems.get(4).getCategory());
					} else if (i == 5) {
						app6.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(5).getIconpath(), appIcon6);
						app6.setTag(gameItems.get(5));
						appnameTv6.setText(gameItems.get(5).getTitle());
						appcategoryTv6.setText(gameItems.get(5).getCategory());
					} else if (i == 6) {
						app7.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(6).getIconpath(), appIcon7);
						app7.setTag(gameItems.get(6));
						appnameTv7.setText(gameItems.get(6).getTitle());
						appcategoryTv7.setText(gameItems.get(6).getCategory());
					} else if (i == 7) {
						app8.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(7).getIconpath(), appIcon8);
						app8.setTag(gameItems.get(7));
						appnameTv8.setText(gameItems.get(7).getTitle());
						appcategoryTv8.setText(gameItems.get(7).getCategory());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
