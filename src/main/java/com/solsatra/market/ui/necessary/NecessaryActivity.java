/*
 * Hosts a two-page screen whose pages are NecessaryListContent lists: one is built with list type
 * 0 and banner type 2, the other with types 1 and 3. onCreate checks GlobalResources.inited, sets
 * up the header and the navigation indicator, then attaches both pages to a ViewPager. Title-bar
 * clicks switch pages, and each page change moves the indicator through
 * CommonUtils.changeNavigation, with mCurrIndex holding the current page. onDestroy releases both
 * pages.
 */
package com.solsatra.market.ui.necessary;

import android.app.Activity;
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
import com.jaldara.lib.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

public class NecessaryActivity extends BaseActivity {
	private final static int PAGER = 0 ;
	private final static int PAGER1 = 1 ;
	private final static int PAGER_COUNT = 2 ;
	private NecessaryListContent gameContent;
	private NecessaryListContent appContent;
	/**
	 * Index of the page the navigation indicator currently marks; it is replaced with the value
	 * changeNavigation returns.
	 */
	public int mCurrIndex = 0;
	@ViewInject(id = R.id.mzw_public_bar_first_text, textId = R.string.mzw_necessary_game)
	private TextView choicenessTxtView;

	@ViewInject(id = R.id.mzw_public_bar_second_text, textId = R.string.mzw_necessary_app)
	private TextView producerTxtView;

	@ViewInject(id = R.id.mzw_public_bar_divider, visible = View.VISIBLE)
	private TextView mDivider;

	@ViewInject(id = R.id.mzw_public_bar_third, visible = View.GONE)
	private View thridView;
	@ViewInject(id = R.id.mzw_necessary_pager)
	private ViewPager mViewPager;

	/**
	 * 新游节点
	 */
	@ViewInject(clickMethod = "clickTitle", id = R.id.mzw_public_bar_first)
	private View mNewestView;

	/**
	 * 最热节点
	 */
	@ViewInject(clickMethod = "clickTitle", id = R.id.mzw_public_bar_second)
	private View mHotestView;
	@ViewInject(id = R.id.mzw_necessary_headlayout)
	private View headView;
	@ViewInject(id = R.id.mzw_necessary_navigation)
	View navigationView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The @ViewInject fields are read right after this call, so they need to be bound by the
		// time it returns.
		super.onCreate(savedInstanceState);
		init();
		if (!GlobalResources.inited) {
			// When global resources are not ready, the screen closes at once and neither page is
			// created, which is why onDestroy checks both pages for null.
			finish();
		} else {
			OnlineHeadView headAdapter = new OnlineHeadView(NecessaryActivity.this, headView,
					getString(R.string.mzw_necessary_title));
			headAdapter.setData();
			// Places the indicator on page 0 with a delay argument of 0; later page changes pass
			// 300.
			CommonUtils.changeNavigation(this, this.navigationView, PAGER_COUNT, mCurrIndex, mCurrIndex, 0L);
			MainViewPagerAdapter adapter = new MainViewPagerAdapter(null , false);
			gameContent = new NecessaryListContent(R.layout.mzw_necessary_list, this);
			// The first page uses list type 0 and banner type 2, and the second uses 1 and 3; each
			// page reads these values when its onCreate loads its list and banner.
			gameContent.setParameter(0, 2);
			adapter.addView(gameContent);
			appContent = new NecessaryListContent(R.layout.mzw_necessary_list, this);
			appContent.setParameter(1, 3);
			adapter.addView(appContent);
			mViewPager.setAdapter(adapter);
			mViewPager.setOnPageChangeListener(adapter);
			adapter.setListener(new ListPagerChangeListener());
			// Reported by hand for page 0, because ViewPager raises onPageSelected only on later
			// page changes.
			adapter.onPageSelected(0);
		}
	}

	/**
	 * Bound through the clickMethod of the two title-bar annotations: the first bar shows page 0
	 * and the second shows page 1, and the resulting page change updates the indicator.
	 */
	protected void clickTitle(View v) {
		switch (v.getId()) {
			case R.id.mzw_public_bar_first:
				mViewPager.setCurrentItem(PAGER);
				break;
			case R.id.mzw_public_bar_second:
				mViewPager.setCurrentItem(PAGER1);
				break;
			default:
				break;
		}
	}

	private void init() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_necessary_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blanks the icons each page's adapter has drawn; either page can be null when onCreate
		// ended early.
		if (gameContent != null)
			gameContent.release();
		if(appContent != null)
			appContent.release();
	}
	
	private class ListPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float offset, int offsetpixel) {
		}

		@Override
		public void onPageSelected(int position) {
			
			// Moves the indicator from mCurrIndex to the selected position with a delay argument
			// of 300 and stores the index it returns.
			mCurrIndex = CommonUtils.changeNavigation(NecessaryActivity.this, navigationView,PAGER_COUNT, mCurrIndex, position, 300L);
		}
	};
}
