package com.solsatra.market.ui.rank;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.view.indicator.TabPageIndicator;
import com.solsatra.market.view.indicator.UnderlinePageIndicator;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class RankFragment extends AbstractLevelFragment {
	private final static String MZW_RANK_TYPE_WEEK = "week";
	private final static String MZW_RANK_TYPE_MONTH = "month";
	private final static String MZW_RANK_TYPE_ALL = "all";
	private final static String MZW_RANK_TYPE_ONLINE = "online";
	/** ViewPager各页的标题 */
	private static final int[] CONTENT = new int[] { R.string.mzw_rank_week, R.string.mzw_rank_month, R.string.mzw_rank_all,
			R.string.mzw_rank_online };
	/** 设置viewPager */
	@ViewInject(id = R.id.viewpager)
	ViewPager viewpager;
	/** 标题的TabPageIndicator */
	@ViewInject(id = R.id.indicator1)
	TabPageIndicator tabIndicator;
	/** 滑动的横线 */
	@ViewInject(id = R.id.indicator2)
	UnderlinePageIndicator underlineIndicator;

	private RankViewContent week;
	private RankViewContent month;
	private RankViewContent all;
	private RankViewContent online;

	public RankFragment(AbstractLevelFragment previous, int rootId, AbstractFragmentActivity fragmentActivity) {
		super(previous, rootId, fragmentActivity);
	}

	/**
	 * 填充view
	 */
	@Override
	protected void initView() {
		view = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_public_title_viewpager, null);
	}

	/** 释放资源 */
	@Override
	protected void release() {
		try {
			// 如果各ViewContent不为空 ，调用RankViewContent的release()方法清理资源
			if (null != week) {
				week.release();
			}
			if (null != month) {
				month.release();
			}
			if (null != all) {
				all.release();
			}
			if (null != online) {
				online.release();
			}
			// 清理缓存区图片
			ImageUtil.clearImageMemCache();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** 刷新当前页面 */
	@Override
	public void onRefresh() {
		switch (viewpager.getCurrentItem()) {
		case 0:
			week.refresh();
			break;
		case 1:
			month.refresh();
			break;
		case 2:
			all.refresh();
			break;
		case 3:
			online.refresh();
			break;
		}

	}

	@Override
	protected void initData() {
		// 创建viewPagerAdater
		MainViewPagerAdapter mdapter = new MainViewPagerAdapter(fragmentActivity, CONTENT);
		// 填充每个tab的listview
		week = new RankViewContent(R.layout.mzw_topic_classify_newest_layout, fragmentActivity, MZW_RANK_TYPE_WEEK);
		month = new RankViewContent(R.layout.mzw_topic_classify_newest_layout, fragmentActivity, MZW_RANK_TYPE_MONTH);
		all = new RankViewContent(R.layout.mzw_topic_classify_newest_layout, fragmentActivity, MZW_RANK_TYPE_ALL);
		mdapter.addView(week);
		mdapter.addView(month);
		mdapter.addView(all);
		viewpager.setAdapter(mdapter);
		// 绑定viewPager与标题
		tabIndicator.setViewPager(viewpager);
		// 点击标题的监听
		tabIndicator.setOnPageChangeListener(new ClickTabListener());
		// 绑定viewPager与下标题划线
		underlineIndicator.setViewPager(viewpager);
		// 设置滑动是否导致indicator出现或者消失
		underlineIndicator.setFades(false);
	}

	/** 点击标题的监听 */
	private class ClickTabListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// 点击标题，统计的友盟ID
			switch (arg0) {
			case 0:
				MobclickAgent.onEvent(fragmentActivity, "30004");
				break;
			case 1:
				MobclickAgent.onEvent(fragmentActivity, "30005");
				break;
			case 2:
				MobclickAgent.onEvent(fragmentActivity, "30006");
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}
