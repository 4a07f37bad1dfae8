/*
 * Shows a two-page category screen: initView inflates the layout, and initData builds a
 * CategoryPagerAdapter from the CONTENT titles, attaches it to the injected pager and binds the
 * tab and underline indicators to that pager. Selecting a page logs an analytics event through
 * ClickTabListener, and onRefresh asks the adapter to reload whichever page is current.
 */
package com.solsatra.market.ui.category;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;

import com.solsatra.market.R;
import com.solsatra.market.adapter.CategoryPagerAdapter;
import com.solsatra.market.view.indicator.TabPageIndicator;
import com.solsatra.market.view.indicator.UnderlinePageIndicator;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class CategoryFragment420 extends AbstractLevelFragment {

	@ViewInject(id = R.id.indicator1)
	TabPageIndicator tabIndicator;

	@ViewInject(id = R.id.indicator2)
	UnderlinePageIndicator underlineIndicator;

	@ViewInject(id = R.id.viewpager)
	CategoryViewPager viewpager;

	/**
	 * String resource ids for the page titles, one per page; their order matches the indices 0 and
	 * 1 handled in ClickTabListener.
	 */
	private static final int[] CONTENT = new int[] {
			R.string.mzw_category_game, R.string.mzw_category_game_tags };

	private CategoryPagerAdapter adapter;

	public CategoryFragment420() {
	}

	public CategoryFragment420(AbstractLevelFragment parent, int layoutId,
			AbstractFragmentActivity context) {
		super(parent, layoutId, context);
	}

	@Override
	protected void initView() {
		view = fragmentActivity.getLayoutInflater().inflate(
				R.layout.mzw_public_title_viewpager_category, null);
	}

	@Override
	protected void release() {

	}

	@Override
	public void onRefresh() {
		// adapter is null until initData runs, so a refresh before then does nothing.
		if(adapter!= null){
			adapter.refresh(viewpager.getCurrentItem());
		}
	}

	@Override
	protected void initData() {
		adapter = new CategoryPagerAdapter(fragmentActivity, CONTENT);
		viewpager.setAdapter(adapter);
		tabIndicator.setViewPager(viewpager);
		// The page-change listener is given to the tab indicator, not set on the pager directly.
		tabIndicator.setOnPageChangeListener(new ClickTabListener());
		underlineIndicator.setViewPager(viewpager);
		underlineIndicator.setFades(false);
	}


	private class ClickTabListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Pages 0 and 1 each report their own MobclickAgent event; any other index reports
			// nothing.
			switch (arg0) {
			case 0:
				MobclickAgent.onEvent(fragmentActivity, "20001");
				break;
			case 1:
				MobclickAgent.onEvent(fragmentActivity, "20014");
				break;
			default:
				break;
			}
		}
	}

}
