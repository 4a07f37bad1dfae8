/*
 * Hosts a two-page pager: page 0 is the curated topic list (TopicSelectedViewContent), page 1 the
 * developer list (TopicDevViewContent), titled from CONTENT in the same order. initData builds
 * both pages, binds a tab indicator and an underline indicator to the same pager, and logs an
 * analytics event when a page is selected. onRefresh clears and reloads only the page on screen,
 * onResume redraws both adapters, and release clears both adapters and the image memory cache.
 */
package com.solsatra.market.ui.topic;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.view.indicator.TabPageIndicator;
import com.solsatra.market.view.indicator.UnderlinePageIndicator;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class TopicFragment extends AbstractLevelFragment {

    // 分类显示选项文字信息
    private static final int[] CONTENT     = new int[] { R.string.mzw_topic_choiceness, R.string.mzw_topic_producer };

    private TopicSelectedViewContent listViewContent;
    private TopicDevViewContent     devViewContent;

    /** ViewGroup:显示游戏专题界面 */
    @ViewInject(id = R.id.viewpager)
    ViewPager viewpager;
    /** 标题栏指示器 */
    @ViewInject(id = R.id.indicator1)
    TabPageIndicator tabIndicator;
    /** 底部指示器 */
    @ViewInject(id = R.id.indicator2)
    UnderlinePageIndicator underlineIndicator;

    public TopicFragment() {
    }

    public TopicFragment(AbstractLevelFragment previous, int rootId, AbstractFragmentActivity activity) {
        super(previous, rootId, activity);
    }

    @Override
    protected void initView() {
        // The layout is inflated without a parent and kept in the inherited view field.
        view = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_public_title_viewpager, null);
    }

    @Override
    protected void initData() {
        MainViewPagerAdapter mAdapter = new MainViewPagerAdapter(fragmentActivity, CONTENT);
        // 默认精选列表
        listViewContent = new TopicSelectedViewContent(R.layout.mzw_special_choiceness, getActivity());
        // The order of addView fixes page indexes: curated is 0 and developers 1, which the
        // switches in onPageSelected and onRefresh rely on.
        mAdapter.addView(listViewContent);
        devViewContent = new TopicDevViewContent(R.layout.mzw_topic_dev, getActivity());
        mAdapter.addView(devViewContent);
        viewpager.setAdapter(mAdapter);
        tabIndicator.setViewPager(viewpager);
        // ClickTabListener is registered on the tab indicator, not directly on the pager.
        tabIndicator.setOnPageChangeListener(new ClickTabListener());
        underlineIndicator.setViewPager(viewpager);
        // Fading is switched off so the underline stays shown rather than fading while the pager
        // is idle.
        underlineIndicator.setFades(false);
    }

    @Override
    protected void release() {
        // Any exception while clearing is printed and swallowed, so release never throws to its
        // caller.
        try {
            if (listViewContent.adapter != null) {
                listViewContent.adapter.clearView();
            }
            // The producer page is null until initData has run, so it is null-checked.
            if (devViewContent != null && devViewContent.adapter != null) {
                devViewContent.adapter.clearView();
            }
            // Frees decoded images held in memory once both lists are cleared.
            ImageUtil.clearImageMemCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听viewPager上标题栏的点击事件
     */
    private class ClickTabListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Logs one analytics event id per page; positions outside 0 and 1 log nothing.
            switch (position) {
                case 0:
                    MobclickAgent.onEvent(fragmentActivity, "40001");
                    break;
                case 1:
                    MobclickAgent.onEvent(fragmentActivity, "40003");
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each page and its adapter are null-checked before redrawing, so a resume before initData
        // leaves both pages untouched.
        if (listViewContent != null && listViewContent.adapter != null) {
            listViewContent.adapter.notifyDataSetChanged();
        }
        if (devViewContent != null && devViewContent.adapter != null) {
            // 只有刷新子控件才显示dataview
            devViewContent.show();
            devViewContent.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Only the visible page reloads; e.g. with the developer page (index 1) on screen, the
        // curated page keeps its current data.
        switch (viewpager.getCurrentItem()) {
            case 0:
                // A page with no dao is skipped; otherwise its adapter's views are cleared before
                // CommonUtils.refresh reloads the dao.
                if (listViewContent.dao != null) {
                    if (listViewContent.adapter != null) {
                        listViewContent.adapter.clearView();
                    }
                    CommonUtils.refresh(listViewContent.dao);
                }
                break;
            case 1:
                if (devViewContent.dao != null) {
                    if (devViewContent.adapter != null) {
                        devViewContent.adapter.clearView();
                    }
                    CommonUtils.refresh(devViewContent.dao);
                }
                break;
            default:
                break;
        }
    }
}
