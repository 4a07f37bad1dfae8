/*
 * Shows a game list for either a category or a game tag, read from the launching intent's extras,
 * as pages in a ViewPager under a header and a two-tab navigation bar. onCreate chooses the pages:
 * a category gets newest and hot lists unless its tab is hidden, a tag with id 10000 or 10001 gets
 * the same two lists, and any other tag gets one TagsGameListViewContent with the navigation bar
 * hidden. Tapping a bar item moves the pager, and each page change moves the navigation highlight
 * through CommonUtils.changeNavigation, storing the returned index in currIndex.
 */
package com.solsatra.market.ui.category;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class CategoryGameListActivity extends BaseActivity {

	@ViewInject(id = R.id.mzw_category_headlayout)
	private View headLayout;

	@ViewInject(id = R.id.mzw_category_viewpager)
	private ViewPager viewpager;

	/**
	 * Bound to the same view id as navigationView; this reference is the one used to show and hide
	 * the tab.
	 */
	@ViewInject(id = R.id.mzw_category_tab)
	private View tab;
	@ViewInject(id = R.id.mzw_category_tab_layout)
	View navigationViewLayout;
	@ViewInject(id = R.id.mzw_category_tab)
	View navigationView;

	@ViewInject(id = R.id.mzw_public_bar_first, clickMethod = "clickTitle")
	private View newestView;

	// 选择新游上线text
	@ViewInject(id = R.id.mzw_public_bar_first_text, textId = R.string.mzw_category_game_1)
	private TextView newestTxt;

	@ViewInject(id = R.id.mzw_public_bar_second, clickMethod = "clickTitle")
	private View hotestView;

	// 选择热门文字text
	@ViewInject(id = R.id.mzw_public_bar_second_text, textId = R.string.mzw_category_game_2)
	private TextView hotestTxt;

	// 竖线
	@ViewInject(id = R.id.mzw_public_bar_divider, visible = View.VISIBLE)
	private TextView divider;

	@ViewInject(id = R.id.mzw_public_bar_third, visible = View.GONE)
	private View thirdView;

	private ActivityManager mActivityManager = null;

	private static final int PAGER1 = 0;
	private static final int PAGER2 = 1;
	public static final int PAGER_COUNT = 2;
	// 新游上线
	public static final Integer SORT_NEWEST = 0;
	// 热门
	public static final Integer SORT_HOT = 1;

	/**
	 * Delay passed to changeNavigation on page changes; the first call in onCreate passes 0
	 * instead.
	 */
	private static final long DIVIDER_CHANGE_DELAY = 300;

	private int dividerWidth;
	OnlineHeadView onlineHeadView;

	/**
	 * Set to true in onCreate only for category id 12; onResume reapplies it to the tab's
	 * visibility every time the activity resumes.
	 */
	public boolean HIDE_TAB = false;;

	public int currIndex = 0;

	private Category category;
	private GameTag gameTag;
	/**
	 * 0 for a category list, 1 for a tag list; it stays -1 when neither extra is present, and then
	 * no page is added.
	 */
	private int listType = -1;

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_category_game_list;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Returning right after finish keeps onCreate from reading extras and building pages.
		if (!GlobalResources.inited) {
			finish();
			return;
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("category")) {
				category = (Category) bundle.get("category");
				onlineHeadView = new OnlineHeadView(this, headLayout,
						category.getTitle());
				onlineHeadView.setData();
				if (category.getCateId().intValue() == 12) {
					HIDE_TAB = true;
					tab.setVisibility(View.GONE);
				}
				listType = 0;
			}
			// Checked after the category branch, so when both extras are present the tag wins:
			// listType becomes 1 and the header is rebuilt with the tag name.
			if (bundle.containsKey("gameTag")) {
				gameTag = bundle.getParcelable("gameTag");
				onlineHeadView = new OnlineHeadView(this, headLayout,
						gameTag.getTagName());
				onlineHeadView.setData();
				listType = 1;
			}
		}

		// 将indicator赋值
		CommonUtils.changeNavigation(this, navigationView, 2, currIndex,
				currIndex, 0);
		// 给viewpager填充内容
		MainViewPagerAdapter mainViewPagerAdapter = new MainViewPagerAdapter(
				null);

		// Each CategoryGameListViewContent gets a sort (SORT_NEWEST or SORT_HOT), the category id
		// and the column keys it shows; the newest page ends with "datetime" and the hot page with
		// "download".
		if (listType == 0) {
			if (HIDE_TAB) {
				// Category ids 12, 35, 25 and 11 also show the "category" column; for example id
				// 35 with the tab visible gets pages with {category, size, datetime} and
				// {category, size, download}, while id 7 gets {size, datetime} and {size,
				// download}.
				if (category.getCateId().intValue() == 12
						|| category.getCateId().intValue() == 35
						|| category.getCateId().intValue() == 25
						|| category.getCateId().intValue() == 11) {
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_NEWEST, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "category", "size",
											"datetime" }, this, 0));
				} else {
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_NEWEST, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "size", "datetime" }, this,
									0));
				}
			} else {
				if (category.getCateId().intValue() == 12
						|| category.getCateId().intValue() == 35
						|| category.getCateId().intValue() == 25
						|| category.getCateId().intValue() == 11) {
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_NEWEST, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "category", "size",
											"datetime" }, this, 0));
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_HOT, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "category", "size",
											"download" }, this, 0));
				} else {
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_NEWEST, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "size", "datetime" }, this,
									0));
					mainViewPagerAdapter
							.addView(new CategoryGameListViewContent(
									SORT_HOT, category.getCateId(),
									R.layout.mzw_public_dataview_generallistview2,
									new String[] { "size", "download" }, this,
									0));
				}
			}
		}
		if (listType == 1) {
			if (gameTag.getTagid() == 10000 || gameTag.getTagid() == 10001) {
				mainViewPagerAdapter.addView(new CategoryGameListViewContent(
						SORT_NEWEST, gameTag.getTagid(),
						R.layout.mzw_public_dataview_generallistview2,
						new String[] { "category", "size", "datetime" }, this,
						1));
				mainViewPagerAdapter.addView(new CategoryGameListViewContent(
						SORT_HOT, gameTag.getTagid(),
						R.layout.mzw_public_dataview_generallistview2,
						new String[] { "category", "size", "download" }, this,
						1));
			} else {
				// A plain tag has a single page, so the two-tab navigation layout is hidden.
				navigationViewLayout.setVisibility(View.GONE);

				TagsGameListViewContent tagsGameListViewContent = new TagsGameListViewContent(
						R.layout.mzw_tags_game_list, this, gameTag);
				mainViewPagerAdapter.addView(tagsGameListViewContent);
			}
		}

		viewpager.setAdapter(mainViewPagerAdapter);
		// The pager reports page changes to the adapter, and the activity's own listener is handed
		// to the adapter through setListener.
		viewpager.setOnPageChangeListener(mainViewPagerAdapter);
		mainViewPagerAdapter.setListener(new GamelistPagerChangeListener());
		// ViewPager does not report its initial page as selected, so page 0 is announced to the
		// adapter by hand.
		mainViewPagerAdapter.onPageSelected(0);
	}

	private class GamelistPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves the highlight from currIndex to the new position across the two tabs and keeps
			// the returned index as the new current one.
			currIndex = CommonUtils.changeNavigation(CategoryGameListActivity.this,
					navigationView, 2, currIndex, position,
					DIVIDER_CHANGE_DELAY);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from GlobalResources when it is destroyed.
		GlobalResources.removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		if (HIDE_TAB) {
			tab.setVisibility(View.GONE);
		} else {
			tab.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called for the first and second bar items through the clickMethod of their ViewInject
	 * bindings; the first shows page 0, the second page 1.
	 */
	protected void clickTitle(View view) {
		switch (view.getId()) {

		case R.id.mzw_public_bar_first:
			viewpager.setCurrentItem(0);
			break;

		case R.id.mzw_public_bar_second:
			viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Either back control closes the activity; other ids are ignored.
	 */
	protected void clickTop(View view) {
		switch (view.getId()) {

		case R.id.backLayout:
			finish();
			break;

		case R.id.mzw_category_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

}
