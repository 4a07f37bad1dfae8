/*
 * Shows a save-file download entry and up to eight apps from the same category as a given game.
 * setData fills the header texts, configures the DataView's state views and starts a GameItemDao
 * load on the same-app path. When that load completes, the listener copies the results into
 * gameItems and refreshViews fills the slots in order. Each filled slot keeps its GameItem as its
 * view tag, so a click goes through excuteClick to the matching page. release stops the DAO's HTTP
 * work and clears the eight icons.
 */
package com.solsatra.market.ui.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.userinfo.UserInfo;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LocalAboutFragment extends BaseFragment {

	/**
	 * The DAO is null until setData has run, hence the check. The catch covers any Throwable, so a
	 * failure on one icon skips the remaining icons instead of propagating.
	 */
	protected void release() {
		Log.d(TAG, "about ,release");
		if (sameAppDao != null) {
			sameAppDao.stopHTTP();
		}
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

	@ViewInject(id = R.id.icon1, imgId = R.drawable.detail_about_savefile_icon)
	ImageView img;
	/**
	 * clickMethod names the handler by string, so renaming clickDownloadSaveFile would silently
	 * break this binding.
	 */
	@ViewInject(clickMethod = "clickDownloadSaveFile", id = R.id.detail_about_downloadsavefile)
	View DownloadsaveFile;

	@ViewInject(id = R.id.detail_about_savefile_appname)
	TextView tv;

	/**
	 * Passes the lazily created notice dialog and the fragment's gameItem to the shared download
	 * helper.
	 */
	void clickDownloadSaveFile(View v) {
		CommonUtils.downloadSaveFile(getNoticeDialog(), gameItem);
	}

	final int API_COUNT = 2;
	/**
	 * Built on first use by getNoticeDialog and reused for later clicks.
	 */
	SimpleDialog dialog = null;

	@ViewInject(id = R.id.detail_category_view)
	DataView dataLayout;

	@ViewInject(id = R.id.detail_line1_view)
	View line1;

	/**
	 * The value 4 equals View.INVISIBLE, so a slot keeps its space but stays hidden until
	 * refreshViews shows it.
	 */
	@ViewInject(clickMethod = "clickApp1", id = R.id.mzw_public_applayout1, visible = 4)
	View app1;
	@ViewInject(id = R.id.mzw_public_appicon1)
	ImageView appIcon1;
	@ViewInject(id = R.id.mzw_public_appname1)
	TextView appnameTv1;
	@ViewInject(id = R.id.mzw_public_appcategory1)
	TextView appcategoryTv1;

	@ViewInject(clickMethod = "clickApp2", id = R.id.mzw_public_applayout2, visible = 4)
	View app2;
	@ViewInject(id = R.id.mzw_public_appicon2)
	ImageView appIcon2;
	@ViewInject(id = R.id.mzw_public_appname2)
	TextView appnameTv2;
	@ViewInject(id = R.id.mzw_public_appcategory2)
	TextView appcategoryTv2;

	@ViewInject(clickMethod = "clickApp3", id = R.id.mzw_public_applayout3, visible = 4)
	View app3;
	@ViewInject(id = R.id.mzw_public_appicon3)
	ImageView appIcon3;
	@ViewInject(id = R.id.mzw_public_appname3)
	TextView appnameTv3;
	@ViewInject(id = R.id.mzw_public_appcategory3)
	TextView appcategoryTv3;

	@ViewInject(clickMethod = "clickApp4", id = R.id.mzw_public_applayout4, visible = 4)
	View app4;
	@ViewInject(id = R.id.mzw_public_appicon4)
	ImageView appIcon4;
	@ViewInject(id = R.id.mzw_public_appname4)
	TextView appnameTv4;
	@ViewInject(id = R.id.mzw_public_appcategory4)
	TextView appcategoryTv4;

	@ViewInject(clickMethod = "clickApp5", id = R.id.mzw_public_applayout5, visible = 4)
	View app5;
	@ViewInject(id = R.id.mzw_public_appicon5)
	ImageView appIcon5;
	@ViewInject(id = R.id.mzw_public_appname5)
	TextView appnameTv5;
	@ViewInject(id = R.id.mzw_public_appcategory5)
	TextView appcategoryTv5;

	@ViewInject(clickMethod = "clickApp6", id = R.id.mzw_public_applayout6, visible = 4)
	View app6;
	@ViewInject(id = R.id.mzw_public_appicon6)
	ImageView appIcon6;
	@ViewInject(id = R.id.mzw_public_appname6)
	TextView appnameTv6;
	@ViewInject(id = R.id.mzw_public_appcategory6)
	TextView appcategoryTv6;

	@ViewInject(clickMethod = "clickApp7", id = R.id.mzw_public_applayout7, visible = 4)
	View app7;
	@ViewInject(id = R.id.mzw_public_appicon7)
	ImageView appIcon7;
	@ViewInject(id = R.id.mzw_public_appname7)
	TextView appnameTv7;
	@ViewInject(id = R.id.mzw_public_appcategory7)
	TextView appcategoryTv7;

	@ViewInject(clickMethod = "clickApp8", id = R.id.mzw_public_applayout8, visible = 4)
	View app8;
	@ViewInject(id = R.id.mzw_public_appicon8)
	ImageView appIcon8;
	@ViewInject(id = R.id.mzw_public_appname8)
	TextView appnameTv8;
	@ViewInject(id = R.id.mzw_public_appcategory8)
	TextView appcategoryTv8;
	/**
	 * The value 8 equals View.GONE, so the empty message takes no space until refreshViews finds
	 * an empty result.
	 */
	@ViewInject(id = R.id.mzw_public_appcategory_empty, visible = 8)
	TextView appEmptyView;

	/**
	 * refreshViews shows totalView1 for any non-empty result, and totalView2 only when the list
	 * holds four or more entries.
	 */
	@ViewInject(id = R.id.mzw_public_apptotallayout1)
	View totalView1;

	@ViewInject(id = R.id.mzw_public_apptotallayout2)
	View totalView2;

	/**
	 * A new instance is created on each setData call. The retry listener and release both act on
	 * whichever instance is current.
	 */
	GameItemDao sameAppDao;

	private SimpleDialog getNoticeDialog() {
		if (dialog == null)
			dialog = new SimpleDialog(getActivity());
		return dialog;
	}

	/**
	 * Each slot handler forwards to excuteClick, which reads the clicked view's tag, so the
	 * handlers need no slot-specific logic.
	 */
	void clickApp1(View v) {
		this.excuteClick(v);
	}

	void clickApp2(View v) {
		this.excuteClick(v);
	}

	void clickApp3(View v) {
		this.excuteClick(v);
	}

	void clickApp4(View v) {
		this.excuteClick(v);
	}

	void clickApp5(View v) {
		this.excuteClick(v);
	}

	void clickApp6(View v) {
		this.excuteClick(v);
	}

	void clickApp7(View v) {
		this.excuteClick(v);
	}

	void clickApp8(View v) {
		this.excuteClick(v);
	}

	/**
	 * These forward like the app handlers; a view whose tag is a User sends excuteClick down its
	 * user-page branch.
	 */
	void clickUser1(View v) {
		this.excuteClick(v);
	}

	void clickUser2(View v) {
		this.excuteClick(v);
	}

	void clickUser3(View v) {
		this.excuteClick(v);
	}

	void clickUser4(View v) {
		this.excuteClick(v);
	}

	void clickUser5(View v) {
		this.excuteClick(v);
	}

	void clickUser6(View v) {
		this.excuteClick(v);
	}

	void clickUser7(View v) {
		this.excuteClick(v);
	}

	void clickUser8(View v) {
		this.excuteClick(v);
	}

	/**
	 * Dispatches on the tag's runtime type. A GameItem opens DetailActivity with the item passed
	 * as a Parcelable under detailPage. A User opens UserInfo under USER. A null tag or any other
	 * type does nothing. Each branch logs its own analytics event before starting the activity.
	 */
	private void excuteClick(View v) {
		Object obj = v.getTag();
		if (obj != null) {
			if (obj instanceof GameItem) {
				MobclickAgent.onEvent(getActivity(), "90011");
				CommonUtil.startActivity(getActivity(), DetailActivity.class,
						BundleConstants.detailPage, (Parcelable) obj);
			} else if (obj instanceof User) {
				MobclickAgent.onEvent(getActivity(), "90012");
				CommonUtil.startActivity(getActivity(), UserInfo.class,
						BundleConstants.USER, (User) obj);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The views that the annotated fields refer to come from this layout.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.mzw_detail_about_local;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logged on every resume, not just the first display.
		MobclickAgent.onEvent(getActivity(), "90008");
	}

	/**
	 * Writes to tv, line1 and dataLayout, so the views must already be bound when this runs. A
	 * null or empty title falls back to the default save-file string.
	 */
	@Override
	public void setData(GameItem gameItem) {
		GameItem item = gameItem;
		if (!TextUtils.isEmpty(gameItem.getTitle())) {
			tv.setText(getString(R.string.mzw_about_savefile,
					gameItem.getTitle()));
		} else {
			tv.setText(R.string.mzw_about_savefile_defult);
		}
		((TextView) line1.findViewById(R.id.mzw_index_selected_text))
				.setText(R.string.mzw_about_category);

		// These tell the DataView which child view to show for loading, network error, server
		// error, empty and content states.
		dataLayout.setLoadingid(R.id.mzw_data_loading);
		dataLayout.setErrorId(R.id.mzw_data_error);
		dataLayout.setServerErrorId(R.id.mzw_data_server_error);
		dataLayout.setEmptyid(R.id.mzw_data_empty);
		dataLayout.setDataId(R.id.mzw_data_content);
		dataLayout.setShowRetry(true);
		// The listener reads sameAppDao when clicked, not when created, so it reaches the DAO
		// assigned a few lines below. It clears that DAO and restarts from the first page.
		dataLayout.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sameAppDao.clear();
				sameAppDao.first(true);
			}
		});

		// The DAO receives dataLayout, and its results arrive through the listener set below.
		sameAppDao = new GameItemDao(dataLayout, MarketPaths.SAME_APP);
		sameAppDao.setApiLevel(0);
		// Eight matches the eight display slots in refreshViews.
		sameAppDao.setPageSize(8);
		sameAppDao.setCategory(gameItem.getCategoryid());
		sameAppDao.setItem(item);
		sameAppDao.setmSimpleHttpListener(new SameAppDaoLoadingListener());
		// Starts the first load. Results come back in SameAppDaoLoadingListener.onComplete.
		sameAppDao.first();
	}

	/**
	 * Reused across loads: onComplete clears this list and refills it rather than replacing it.
	 */
	List<GameItem> gameItems;
	List<User> users;

	/**
	 * The isAdded check skips updates after the fragment is detached. The list size picks the
	 * layout: zero hides both rows and shows the empty message; one to three shows only the first
	 * row; anything else shows both. For example, five items show both rows and fill slots 1 to 5,
	 * while slots 6 to 8 keep whatever visibility they had. Items past the eighth are ignored.
	 */
	private void refreshViews(List<GameItem> gameItems, List<User> users) {
		if (this.isAdded()) {
			if (gameItems != null && gameItems.size() == 0) {
				totalView1.setVisibility(View.GONE);
				totalView2.setVisibility(View.GONE);
				appEmptyView.setVisibility(View.VISIBLE);
			} else if ((gameItems!=null) && (gameItems.size() > 0) && (gameItems.size() < 4)) {
				totalView1.setVisibility(View.VISIBLE);
				totalView2.setVisibility(View.GONE);
				appEmptyView.setVisibility(View.GONE);
			} else {
				totalView1.setVisibility(View.VISIBLE);
				totalView2.setVisibility(View.VISIBLE);
				appEmptyView.setVisibility(View.GONE);
			}
			// The index selects the slot. Each slot gets its icon, title and category, and its
			// GameItem as the tag that excuteClick reads. The per-item catch lets a bad entry skip
			// only its own slot.
			for (int i = 0; i < gameItems.size(); i++) {
				try {
					if (i == 0) {
						app1.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(0).getIconpath(),
								appIcon1);
						app1.setTag(gameItems.get(0));
						appnameTv1.setText(gameItems.get(0).getTitle());
						appcategoryTv1.setText(gameItems.get(0).getCategory());
					} else if (i == 1) {
						app2.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(1).getIconpath(),
								appIcon2);
						app2.setTag(gameItems.get(1));
						appnameTv2.setText(gameItems.get(1).getTitle());
						appcategoryTv2.setText(gameItems.get(1).getCategory());
					} else if (i == 2) {
						app3.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(2).getIconpath(),
								appIcon3);
						app3.setTag(gameItems.get(2));
						appnameTv3.setText(gameItems.get(2).getTitle());
						appcategoryTv3.setText(gameItems.get(2).getCategory());
					} else if (i == 3) {
						app4.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(3).getIconpath(),
								appIcon4);
						app4.setTag(gameItems.get(3));
						appnameTv4.setText(gameItems.get(3).getTitle());
						appcategoryTv4.setText(gameItems.get(3).getCategory());
					} else if (i == 4) {
						app5.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(4).getIconpath(),
								appIcon5);
						app5.setTag(gameItems.get(4));
						appnameTv5.setText(gameItems.get(4).getTitle());
						appcategoryTv5.setText(gameItems.get(4).getCategory());
					} else if (i == 5) {
						app6.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(5).getIconpath(),
								appIcon6);
						app6.setTag(gameItems.get(5));
						appnameTv6.setText(gameItems.get(5).getTitle());
						appcategoryTv6.setText(gameItems.get(5).getCategory());
					} else if (i == 6) {
						app7.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(6).getIconpath(),
								appIcon7);
						app7.setTag(gameItems.get(6));
						appnameTv7.setText(gameItems.get(6).getTitle());
						appcategoryTv7.setText(gameItems.get(6).getCategory());
					} else if (i == 7) {
						app8.setVisibility(View.VISIBLE);
						ImageUtil.getBitmap(gameItems.get(7).getIconpath(),
								appIcon8);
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

	/**
	 * Only onComplete acts; the prepare, progress, error and cancel callbacks do nothing here.
	 */
	private class SameAppDaoLoadingListener implements
			SimpleHttpListener<GameItem> {

		@Override
		public void onPrepare() {

		}

		@Override
		public void onCompleting(int resultCode, List<GameItem> list) {

		}

		@Override
		public void onComplete(int resultCode, List<GameItem> list) {

			// Results arriving after detach are dropped. Copying with addAll means later changes
			// to the DAO's list do not alter gameItems.
			if (LocalAboutFragment.this.isAdded()) {
				if (gameItems == null) {
					gameItems = new ArrayList<GameItem>();
					gameItems.addAll(list);
				} else {
					gameItems.clear();
					gameItems.addAll(list);
				}
				refreshViews(gameItems, users);
			}

		}

		@Override
		public void onError(int resultCode, Throwable ex, Object stack) {

		}

		@Override
		public void onCancel() {

		}

	}

}
