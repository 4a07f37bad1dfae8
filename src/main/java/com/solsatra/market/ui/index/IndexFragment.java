/*
 * Hosts the index screen as a two-page ViewPager with a tab indicator and an underline indicator
 * bound to the same pager. initData() puts the featured content and the online-game content into
 * one MainViewPagerAdapter; onResume() resumes both and shows MainActivity's top and bottom bars;
 * onRefresh() reloads only the page on screen; release() releases the featured content and clears
 * the image memory cache.
 */
package com.solsatra.market.ui.index;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.view.indicator.TabPageIndicator;
import com.solsatra.market.view.indicator.UnderlinePageIndicator;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class IndexFragment extends AbstractLevelFragment {

    /**
     * Tab title string ids in page order; indices 0 and 1 match the order of addView in initData()
     * and the cases in onPageSelected and onRefresh.
     */
    private static final int[] CONTENT = new int[]{
            R.string.mzw_index_featured_recommended,
            R.string.mzw_index_online_game};
    @ViewInject(id = R.id.indicator1)
    TabPageIndicator tabIndicator;
    @ViewInject(id = R.id.indicator2)
    UnderlinePageIndicator underlineIndicator;
    @ViewInject(id = R.id.viewpager)
    ViewPager viewpager;

    private FeaturedRecommendedViewContent featuredRecommendedViewContent;
    private OnlineGamePrefectureViewContent onlineGamePrefectureViewContent;

    @Override
    protected void initView() {
        view = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_public_title_viewpager, null);
    }

    @Override
    protected void initData() {
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(fragmentActivity, CONTENT);
        // Both contents use the mzw_index_featured layout; the addView order fixes them at page
        // indices 0 and 1.
        featuredRecommendedViewContent = new FeaturedRecommendedViewContent(R.layout.mzw_index_featured, fragmentActivity);
        adapter.addView(featuredRecommendedViewContent);
        onlineGamePrefectureViewContent = new OnlineGamePrefectureViewContent(R.layout.mzw_index_featured, fragmentActivity);
        adapter.addView(onlineGamePrefectureViewContent);
        viewpager.setAdapter(adapter);

        // The tab indicator carries the page-change listener, so tab analytics fire on selection;
        // the underline indicator follows the same pager without fading.
        tabIndicator.setViewPager(viewpager);
        tabIndicator.setOnPageChangeListener(new ClickTabListener());

        underlineIndicator.setViewPager(viewpager);
        underlineIndicator.setFades(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover onResume before initData() has built the contents. Each gets the
        // base onResume with a null view, then its own resume().
        if(featuredRecommendedViewContent != null) {
            featuredRecommendedViewContent.onResume(null, fragmentActivity);
            featuredRecommendedViewContent.resume();
        }
        if(onlineGamePrefectureViewContent != null) {
            onlineGamePrefectureViewContent.onResume(null, fragmentActivity);
            onlineGamePrefectureViewContent.resume();
        }
        // getActivity() returns null while detached, so the result is checked before the bars are
        // touched.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.bottomView.setVisibility(View.VISIBLE);
            mainActivity.topView.setVisibility(View.VISIBLE);
        }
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
            // Logs one analytics event per tab; any other index logs nothing.
            switch (arg0) {
                case 0: {
                    MobclickAgent.onEvent(fragmentActivity, "30001");
                }
                break;
                case 1: {
                    MobclickAgent.onEvent(fragmentActivity, "10009");
                }
                break;
            }
        }
    }


    @Override
    protected void release() {
        if (featuredRecommendedViewContent != null) {
            featuredRecommendedViewContent.release();
        }
        ImageUtil.clearImageMemCache();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the visible page reloads; any index other than 0 or 1 is ignored.
        switch (viewpager.getCurrentItem()) {
            case 0: {
                featuredRecommendedViewContent.refresh();
            }
            break;
            case 1: {
                onlineGamePrefectureViewContent.refresh();
            }
            break;
            default: {

            }
        }
    }
}
