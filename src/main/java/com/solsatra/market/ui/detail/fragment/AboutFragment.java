/*
 * Shows two grids of up to eight entries each for the item on a detail page: items in the same
 * category, and users fetched for the item's app id, each list loaded by its own DAO. setData
 * configures and starts both DAOs. Their listener classes store results in the gameItems and users
 * fields and bump the shared httpIsOk counter, and only once both have completed does refreshViews
 * fill the slots and swap the loading view for the content. An error from either DAO resets the
 * counter and shows the error view, whose retry button restarts both loads; the shared lock
 * serialises the loading, error and content visibility switches across both listeners. Tapping a
 * filled slot opens a detail or user screen for the object stored in its tag.
 */
package com.solsatra.market.ui.detail.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.userinfo.UserInfo;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.dao.UserDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AboutFragment extends BaseFragment {
	/**
	 * Guards the visibility switches of loadingView, errorView and contentView made by both
	 * listener classes; the counter itself is atomic and is updated outside this lock.
	 */
	private Object lock = new Object();

	/**
	 * Fetches up to eight items of the shown item's category; a new instance is built on each
	 * setData call.
	 */
	GameItemDao sameAppDao;

	/**
	 * Fetches up to eight users for the shown item's app id; also rebuilt on each setData call.
	 */
	UserDao sameUserDao;

	/**
	 * Each annotated field is bound to the view with the given id, and visible gives its starting
	 * visibility. clickMethod names one of this class's methods as a string, so renaming
	 * clickApp1..8 or clickUser1..8 must be matched in these annotations.
	 */
	@ViewInject(id = R.id.detail_line1_view)
	View line1;

	@ViewInject(id = R.id.detail_line2_view)
	View line2;

	/**
	 * Starts VISIBLE, so of the three state views only this one is on screen before any DAO
	 * callback arrives.
	 */
	@ViewInject(id = R.id.mzw_data_loading, visible = View.VISIBLE)
	View loadingView;

	@ViewInject(id = R.id.mzw_data_error, visible = View.GONE)
	View errorView;

	/**
	 * Not annotated: it is looked up inside errorView during setData, after the layout's views are
	 * bound.
	 */
	View retryBtn;

	@ViewInject(id = R.id.mzw_data_content, visible = View.GONE)
	ScrollView contentView;

	@ViewInject(id = R.id.mzw_public_apptotallayout1)
	View totalView1;

	@ViewInject(id = R.id.mzw_public_apptotallayout2)
	View totalView2;

	/**
	 * Shown instead of both app rows when the category list comes back empty.
	 */
	@ViewInject(id = R.id.mzw_public_appcategory_empty, visible = View.GONE)
	TextView appEmptyView;

	/**
	 * The eight app slots start INVISIBLE rather than GONE, so unfilled slots keep their place in
	 * the row; refreshViews only ever turns them VISIBLE.
	 */
	@ViewInject(id = R.id.mzw_public_applayout1, visible = View.INVISIBLE, clickMethod = "clickApp1")
	View app1;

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

	@ViewInject(id = R.id.mzw_public_usertotallayout1)
	View totalUserView1;

	@ViewInject(id = R.id.mzw_public_usertotallayout2)
	View totalUserView2;

	@ViewInject(id = R.id.mzw_public_user_empty, visible = View.GONE)
	TextView userEmptyView;

	@ViewInject(id = R.id.mzw_public_userlayout1, visible = View.INVISIBLE, clickMethod = "clickUser1")
	View user1;

	@ViewInject(id = R.id.mzw_public_userlayout2, visible = View.INVISIBLE, clickMethod = "clickUser2")
	View user2;

	@ViewInject(id = R.id.mzw_public_userlayout3, visible = View.INVISIBLE, clickMethod = "clickUser3")
	View user3;

	@ViewInject(id = R.id.mzw_public_userlayout4, visible = View.INVISIBLE, clickMethod = "clickUser4")
	View user4;

	@ViewInject(id = R.id.mzw_public_userlayout5, visible = View.INVISIBLE, clickMethod = "clickUser5")
	View user5;

	@ViewInject(id = R.id.mzw_public_userlayout6, visible = View.INVISIBLE, clickMethod = "clickUser6")
	View user6;

	@ViewInject(id = R.id.mzw_public_userlayout7, visible = View.INVISIBLE, clickMethod = "clickUser7")
	View user7;

	@ViewInject(id = R.id.mzw_public_userlayout8, visible = View.INVISIBLE, clickMethod = "clickUser8")
	View user8;

	/**
	 * User icons and names start INVISIBLE as well, while the matching error texts below start
	 * VISIBLE; refreshViews flips both for each slot it fills.
	 */
	@ViewInject(id = R.id.mzw_public_usericon1, visible = View.INVISIBLE)
	ImageView userIcon1;
	@ViewInject(id = R.id.mzw_public_usericon2, visible = View.INVISIBLE)
	ImageView userIcon2;
	@ViewInject(id = R.id.mzw_public_usericon3, visible = View.INVISIBLE)
	ImageView userIcon3;
	@ViewInject(id = R.id.mzw_public_usericon4, visible = View.INVISIBLE)
	ImageView userIcon4;
	@ViewInject(id = R.id.mzw_public_usericon5, visible = View.INVISIBLE)
	ImageView userIcon5;
	@ViewInject(id = R.id.mzw_public_usericon6, visible = View.INVISIBLE)
	ImageView userIcon6;
	@ViewInject(id = R.id.mzw_public_usericon7, visible = View.INVISIBLE)
	ImageView userIcon7;
	@ViewInject(id = R.id.mzw_public_usericon8, visible = View.INVISIBLE)
	ImageView userIcon8;

	@ViewInject(id = R.id.mzw_public_username1, visible = View.INVISIBLE)
	TextView userName1;
	@ViewInject(id = R.id.mzw_public_username2, visible = View.INVISIBLE)
	TextView userName2;
	@ViewInject(id = R.id.mzw_public_username3, visible = View.INVISIBLE)
	TextView userName3;
	@ViewInject(id = R.id.mzw_public_username4, visible = View.INVISIBLE)
	TextView userName4;
	@ViewInject(id = R.id.mzw_public_username5, visible = View.INVISIBLE)
	TextView userName5;
	@ViewInject(id = R.id.mzw_public_username6, visible = View.INVISIBLE)
	TextView userName6;
	@ViewInject(id = R.id.mzw_public_username7, visible = View.INVISIBLE)
	TextView userName7;
	@ViewInject(id = R.id.mzw_public_username8, visible = View.INVISIBLE)
	TextView userName8;

	/**
	 * Each user slot shows this text until refreshViews fills the slot and hides it.
	 */
	@ViewInject(id = R.id.mzw_public_errormsg1, visible = View.VISIBLE)
	TextView userError1;
	@ViewInject(id = R.id.mzw_public_errormsg2, visible = View.VISIBLE)
	TextView userError2;
	@ViewInject(id = R.id.mzw_public_errormsg3, visible = View.VISIBLE)
	TextView userError3;
	@ViewInject(id = R.id.mzw_public_errormsg4, visible = View.VISIBLE)
	TextView userError4;
	@ViewInject(id = R.id.mzw_public_errormsg5, visible = View.VISIBLE)
	TextView userError5;
	@ViewInject(id = R.id.mzw_public_errormsg6, visible = View.VISIBLE)
	TextView userError6;
	@ViewInject(id = R.id.mzw_public_errormsg7, visible = View.VISIBLE)
	TextView userError7;
	@ViewInject(id = R.id.mzw_public_errormsg8, visible = View.VISIBLE)
	TextView userError8;

	/**
	 * Counts DAO loads completed since the last reset, and the content is shown when it reaches
	 * API_COUNT. It is created in setData, so setData must run before any listener callback
	 * touches it.
	 */
	AtomicInteger httpIsOk;

	/**
	 * One per DAO, sameAppDao and sameUserDao; raising it without adding a third completing load
	 * would keep the content hidden.
	 */
	final int API_COUNT = 2;

	/**
	 * Shared by all sixteen click methods. The tag is set by refreshViews, so a slot that was
	 * never filled has a null tag and the tap does nothing. A GameItem tag opens DetailActivity,
	 * passing the item as a Parcelable; a User tag opens UserInfo. Each path first logs its own
	 * analytics event.
	 */
	private void excuteClick(View view) {
		Object object = view.getTag();
		if (object != null) {
			if (object instanceof GameItem) {
				MobclickAgent.onEvent(getActivity(), "90011");
				CommonUtil
						.startActivity(getActivity(), DetailActivity.class,
								BundleConstants.detailPage, (Parcelable) object);
			} else if (object instanceof User) {
				MobclickAgent.onEvent(getActivity(), "90012");
				CommonUtil.startActivity(getActivity(), UserInfo.class,
						BundleConstants.USER, (User) object);

			}
		}
	}

	/**
	 * Named by the app1 annotation's clickMethod; the other clickApp and clickUser methods are
	 * wired to their slots the same way.
	 */
	void clickApp1(View view) {
		excuteClick(view);
	}

	void clickApp2(View view) {
		excuteClick(view);
	}

	void clickApp3(View view) {
		excuteClick(view);
	}

	void clickApp4(View view) {
		excuteClick(view);
	}

	void clickApp5(View view) {
		excuteClick(view);
	}

	void clickApp6(View view) {
		excuteClick(view);
	}

	void clickApp7(View view) {
		excuteClick(view);
	}

	void clickApp8(View view) {
		excuteClick(view);
	}

	void clickUser1(View view) {
		excuteClick(view);
	}

	void clickUser2(View view) {
		excuteClick(view);
	}

	void clickUser3(View view) {
		excuteClick(view);
	}

	void clickUser4(View view) {
		excuteClick(view);
	}

	void clickUser5(View view) {
		excuteClick(view);
	}

	void clickUser6(View view) {
		excuteClick(view);
	}

	void clickUser7(View view) {
		excuteClick(view);
	}

	void clickUser8(View view) {
		excuteClick(view);
	}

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
		// Layout holding every view id referenced by the annotated fields.
		return R.layout.mzw_detail_about;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs an analytics event on every resume, not only the first time the fragment is shown.
		MobclickAgent.onEvent(getActivity(), "90008");
	}

	@Override
	public void setData(GameItem item) {
		// A fresh counter per call, so counts from an earlier item's loads are not carried into
		// this one. It must exist before first() starts either load at the end of this method.
		httpIsOk = new AtomicInteger();

		((TextView) line1.findViewById(R.id.mzw_index_selected_text))
				.setText(R.string.mzw_about_category);
		((TextView) line2.findViewById(R.id.mzw_index_selected_text))
				.setText(R.string.mzw_about_download_game);

		// A page size of 8 matches the eight app slots. refreshViews fills only slots 1 to 8 even
		// if a longer list arrives.
		sameAppDao = new GameItemDao(null, MarketPaths.SAME_APP);
		sameAppDao.setApiLevel(0);
		sameAppDao.setPageSize(8);
		sameAppDao.setCategory(item.getCategoryid());
		sameAppDao.setItem(item);
		// The listener must be attached before sameAppDao.first() below starts the load, or the
		// completion would not reach this fragment.
		sameAppDao.setmSimpleHttpListener(new SameAppDaoLoadingListener());

		// Keyed by app id rather than category. Its listener setter is setmListener, not the
		// setmSimpleHttpListener used by the app DAO.
		sameUserDao = new UserDao(null, MarketPaths.USER_DOWNLOADLIST);
		sameUserDao.setAppid(item.getAppid());
		sameUserDao.setPageSize(8);
		sameUserDao.setmListener(new SameUserDaoLoadingListener());

		retryBtn = errorView.findViewById(R.id.mzw_error_retrybtn);
		retryBtn.setVisibility(View.VISIBLE);
		// Both DAOs reload even if only one failed. The counter is reset to 0 here, so both
		// must complete again.
		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reset comes before the reloads, so counts left from the failed round cannot
				// reach API_COUNT early. Each DAO is cleared before its first(true) call.
				httpIsOk.set(0);
				sameUserDao.clear();
				sameAppDao.clear();
				sameUserDao.first(true);
				sameAppDao.first(true);
			}
		});
		// The app load starts first, but the completion order is not fixed; the shared counter
		// makes the order irrelevant to when content appears.
		sameAppDao.first();
		sameUserDao.first();

	}

	@Override
	protected void release() {
		Log.d(TAG, "about ,release");
		// The null checks cover release being called before setData has created the DAOs.
		if (null != sameAppDao)
			sameAppDao.stopHTTP();
		if (null != sameUserDao)
			sameUserDao.stopHTTP();
		// Drops the icons from all sixteen image views. Any Throwable raised here is printed and
		// swallowed, so it does not escape release.
		try {
			appIcon1.setImageDrawable(null);
			appIcon2.setImageDrawable(null);
			appIcon3.setImageDrawable(null);
			appIcon4.setImageDrawable(null);
			appIcon5.setImageDrawable(null);
			appIcon6.setImageDrawable(null);
			appIcon7.setImageDrawable(null);
			appIcon8.setImageDrawable(null);
			userIcon1.setImageDrawable(null);
			userIcon2.setImageDrawable(null);
			userIcon3.setImageDrawable(null);
			userIcon4.setImageDrawable(null);
			userIcon5.setImageDrawable(null);
			userIcon6.setImageDrawable(null);
			userIcon7.setImageDrawable(null);
			userIcon8.setImageDrawable(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Latest results from each DAO. Each field holds the same list object across reloads and is
	 * cleared and refilled by its listener's onComplete.
	 */
	List<GameItem> gameItems;

	List<User> users;

	/**
	 * Listener for sameAppDao. SameUserDaoLoadingListener mirrors it, and both share the lock, the
	 * counter and the three state views.
	 */
	private class SameAppDaoLoadingListener implements
			SimpleHttpListener<GameItem> {

		@Override
		public void onCancel() {

		}

		@Override
		public void onPrepare() {
			// The isShown check means only the first DAO to prepare performs the switch; the
			// second finds the loading view already shown.
			synchronized (lock) {
				if (!loadingView.isShown()) {
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onError(int returnCode, Throwable throwable, Object model) {
			// Whichever DAO fails first shows the error view; a later failure finds it already
			// shown and leaves it.
			synchronized (lock) {
				if (!errorView.isShown()) {
					loadingView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			}
			// With the counter at zero, a later success from the other DAO counts only to 1, not
			// 2, so content does not replace the error view until retry reloads both.
			httpIsOk.set(0);
		}

		@Override
		public void onCompleting(int count, List<GameItem> currentList) {

		}

		@Override
		public void onComplete(int count, List<GameItem> currentList) {
			// Results that arrive after the fragment is detached are dropped without touching the
			// list or the counter.
			if (isAdded()) {
				// The list object is created once and then refilled, so refreshViews always reads
				// the field's current contents.
				if (gameItems == null) {
					gameItems = new ArrayList<GameItem>();
					gameItems.addAll(currentList);
				} else {
					gameItems.clear();
					gameItems.addAll(currentList);
				}
				// Example: the app load completes first and the counter goes 0 to 1, so nothing is
				// shown yet. The user load then completes, 1 to 2 equals API_COUNT, and this
				// branch runs. Only the second completion of a round reaches it.
				if (httpIsOk.incrementAndGet() == API_COUNT) {// 同步
					synchronized (lock) {
						// The refresh is skipped if the content view is already on screen; isShown
						// is also false while any ancestor is hidden.
						if (!contentView.isShown()) {
							refreshViews(gameItems, users);
							loadingView.setVisibility(View.GONE);
							errorView.setVisibility(View.GONE);
							contentView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

	}

	/**
	 * Called only from the two onComplete methods once both lists are stored. It decides how many
	 * rows of each grid to show, then fills slots by index.
	 */
	private void refreshViews(List<GameItem> gameItems, List<User> users) {
		if (!isAdded()) {// 已经detach
			return;
		}
		// Rows hold four slots each. 0 items hides both rows and shows the empty text, 1 to 3 show
		// only the first row, and anything else, including 4 to 8 or a null list, shows both.
		// Example: 5 items shows both rows, fills slots 1 to 5 and leaves slots 6 to 8 as they
		// were.
		if (gameItems != null && gameItems.size() == 0) {
			totalView1.setVisibility(View.GONE);
			totalView2.setVisibility(View.GONE);
			appEmptyView.setVisibility(View.VISIBLE);
		} else if (gameItems != null && gameItems.size() > 0
				&& gameItems.size() < 4) {
			totalView1.setVisibility(View.VISIBLE);
			totalView2.setVisibility(View.GONE);
			appEmptyView.setVisibility(View.GONE);
		} else {
			totalView1.setVisibility(View.VISIBLE);
			totalView2.setVisibility(View.VISIBLE);
			appEmptyView.setVisibility(View.GONE);
		}
		// The same row rule applies to users: for example, 2 users shows totalUserView1 only and
		// fills user1 and user2.
		if (users != null && users.size() == 0) {
			totalUserView1.setVisibility(View.GONE);
			totalUserView2.setVisibility(View.GONE);
			userEmptyView.setVisibility(View.VISIBLE);
		} else if (users != null && users.size() > 0 && users.size() < 4) {
			totalUserView1.setVisibility(View.VISIBLE);
			totalUserView2.setVisibility(View.GONE);
			userEmptyView.setVisibility(View.GONE);
		} else {
			totalUserView1.setVisibility(View.VISIBLE);
			totalUserView2.setVisibility(View.VISIBLE);
			userEmptyView.setVisibility(View.GONE);
		}
		// Index i fills slot i+1, and indices past 7 match no branch, so they are skipped. Each
		// slot's try block keeps an exception in one slot from stopping the rest.
		for (int i = 0; i < gameItems.size(); i++) {
			try {
				if (i == 0) {
					app1.setVisibility(View.VISIBLE);
					// Loads the icon into the slot's image view. The tag set next is what
					// excuteClick reads when the slot is tapped.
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
		// Fills user slots by index in the same way through a switch. Each case also reveals the
		// icon and name views and hides the slot's error text, which start the opposite way.
		for (int i = 0; i < users.size(); ++i)
			switch (i) {
			case 0:
				try {
					user1.setVisibility(View.VISIBLE);
					userIcon1.setVisibility(View.VISIBLE);
					userName1.setVisibility(View.VISIBLE);
					userError1.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(0).getIcon(), userIcon1);
					userName1.setText(users.get(0).getUsername());
					user1.setTag(users.get(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					user2.setVisibility(View.VISIBLE);
					userIcon2.setVisibility(View.VISIBLE);
					userName2.setVisibility(View.VISIBLE);
					userError2.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(1).getIcon(), userIcon2);
					userName2.setText(users.get(1).getUsername());
					user2.setTag(users.get(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					user3.setVisibility(View.VISIBLE);
					userIcon3.setVisibility(View.VISIBLE);
					userName3.setVisibility(View.VISIBLE);
					userError3.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(2).getIcon(), userIcon3);
					userName3.setText(users.get(2).getUsername());
					user3.setTag(users.get(2));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					user4.setVisibility(View.VISIBLE);
					userIcon4.setVisibility(View.VISIBLE);
					userName4.setVisibility(View.VISIBLE);
					userError4.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(3).getIcon(), userIcon4);
					userName4.setText(users.get(3).getUsername());
					user4.setTag(users.get(3));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					user5.setVisibility(View.VISIBLE);
					userIcon5.setVisibility(View.VISIBLE);
					userName5.setVisibility(View.VISIBLE);
					userError5.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(4).getIcon(), userIcon5);
					userName5.setText(users.get(4).getUsername());
					user5.setTag(users.get(4));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				try {
					user6.setVisibility(View.VISIBLE);
					userIcon6.setVisibility(View.VISIBLE);
					userName6.setVisibility(View.VISIBLE);
					userError6.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(5).getIcon(), userIcon6);
					userName6.setText(users.get(5).getUsername());
					user6.setTag(users.get(5));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				try {
					user7.setVisibility(View.VISIBLE);
					userIcon7.setVisibility(View.VISIBLE);
					userName7.setVisibility(View.VISIBLE);
					userError7.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(6).getIcon(), userIcon7);
					userName7.setText(users.get(6).getUsername());
					user7.setTag(users.get(6));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				try {
					user8.setVisibility(View.VISIBLE);
					userIcon8.setVisibility(View.VISIBLE);
					userName8.setVisibility(View.VISIBLE);
					userError8.setVisibility(View.GONE);
					ImageUtil.getBitmap(users.get(7).getIcon(), userIcon8);
					userName8.setText(users.get(7).getUsername());
					user8.setTag(users.get(7));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
	}

	/**
	 * Mirror of SameAppDaoLoadingListener for sameUserDao, storing into users. Its onComplete
	 * increments the same counter, so whichever listener completes second triggers refreshViews.
	 */
	private class SameUserDaoLoadingListener implements SimpleHttpListener<User> {

		@Override
		public void onCancel() {

		}

		@Override
		public void onPrepare() {
			synchronized (lock) {
				if (!loadingView.isShown()) {
					loadingView.setVisibility(View.VISIBLE);
					errorView.setVisibility(View.GONE);
					contentView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onError(int returnCode, Throwable throwable, Object model) {
			synchronized (lock) {
				// Same first-failure-wins check as the app listener's onError.
				if (!errorView.isShown()) {
					loadingView.setVisibility(View.GONE);
					errorView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			}
			// Same reset as in the app listener, so a pending app success cannot reach API_COUNT
			// on its own.
			httpIsOk.set(0);
		}

		@Override
		public void onCompleting(int count, List<User> currentList) {

		}

		@Override
		public void onComplete(int count, List<User> currentList) {
			// Late results after detach are ignored here too, leaving users and the counter
			// untouched.
			if (isAdded()) {
				if (users == null) {
					users = new ArrayList<User>();
					users.addAll(currentList);
				} else {
					users.clear();
					users.addAll(currentList);
				}
				// Same two-of-two check as the app listener; it passes in whichever listener
				// completes second in the round.
				if (httpIsOk.incrementAndGet() == API_COUNT) {// 同步
					synchronized (lock) {
						if (!contentView.isShown()) {
							refreshViews(gameItems, users);
							loadingView.setVisibility(View.GONE);
							errorView.setVisibility(View.GONE);
							contentView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

}
