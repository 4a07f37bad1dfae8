/*
 * Shows two ViewPager pages of topic lists, newest and hottest, for the category given by the
 * intent extra "classify_name_key". init reads that key and picks the header title. onCreate
 * builds both pages from the same layout, each told the key and its own page index. The navigation
 * bar follows the selected page, and both pages are released when the activity is destroyed.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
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
import com.jaldara.lib.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 专题精选
 * 
 */
public class TopicSelectedListActivity extends BaseActivity {
	/**
	 * Page indexes, also passed to each page's setParameter as its mode.
	 */
	private static final int PAGER = 0;
	private static final int PAGER1 = 1;
	public static final int PAGER_COUNT = 2;
	
	/**
	 * Category key read from the intent, defaulting to 0; values 1 to 4 choose a header title, and
	 * the key is passed to both pages.
	 */
	private int mIntentKay;
	private Intent mIntent;
	
	private View mHeadLayout;
	@ViewInject(id = R.id.mzw_topic_classify_pager)
	private ViewPager mViewPager;
	@ViewInject(id = R.id.mzw_public_bar_first, clickMethod="clickTitle")
	private View mNewestView; //最新
	@ViewInject(id = R.id.mzw_public_bar_second, clickMethod="clickTitle")
	private View mHotestView; //最热
	@ViewInject(id = R.id.mzw_public_bar_third, visible=View.GONE)
	private View thridView; 
	@ViewInject(id = R.id.mzw_public_bar_first_text, textId=R.string.mzw_the_newly_created)
	private TextView choicenessTxtView;//新创建
	@ViewInject(id = R.id.mzw_public_bar_second_text, textId=R.string.mzw_have_the_call)
	private TextView producerTxtView;// 连载
	@ViewInject(id = R.id.mzw_public_bar_divider, visible=View.VISIBLE)
	private TextView mDivider;// 导航条分隔线
	@ViewInject(id = R.id.navigation)
	View navigationView;
	/**
	 * Index of the highlighted tab; it is replaced by the return value of changeNavigation on each
	 * page change.
	 */
	public int mCurrIndex = 0;
	private int mDividerWidth;
	
	private TopicSelectedListViewContent newestContent;
	private TopicSelectedListViewContent hotestContent;
	
	@Override
	protected int getLayoutId() {
		return R.layout.mzw_topic_classify_list;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		// init runs before the readiness check and reads mIntent, so mIntent must be assigned
		// first; the header is built even when the activity then finishes.
		init();
		if(!GlobalResources.inited){
			finish();
			return;	
		}
		// 设置分组导航条
		CommonUtils.changeNavigation(this, navigationView, PAGER_COUNT, 
				mCurrIndex, mCurrIndex, 0);	

		// Both pages inflate the same layout and differ only in the index given to setParameter.
		MainViewPagerAdapter adapter = new MainViewPagerAdapter(null, false);
		
		//最新
		newestContent = new TopicSelectedListViewContent(R.layout.mzw_topic_classify_newest_layout, this);
		newestContent.setParameter(mIntentKay, PAGER);
		adapter.addView(newestContent);
		
		//最热
		hotestContent = new TopicSelectedListViewContent(R.layout.mzw_topic_classify_newest_layout, this);
		hotestContent.setParameter(mIntentKay, PAGER1);
		adapter.addView(hotestContent);

		//添加到Viewpager
		mViewPager.setAdapter(adapter);
		// The adapter is the pager's page-change listener and is given a ListPagerChangeListener.
		// Calling adapter.onPageSelected(PAGER) directly marks page 0 selected, because setting an
		// adapter does not fire that callback for the first page.
		mViewPager.setOnPageChangeListener(adapter);
		//给子页面注册切换物标时候的监听
		adapter.setListener(new ListPagerChangeListener());
		adapter.onPageSelected(PAGER);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where onCreate returned early, before either page was
		// created.
		if (newestContent != null) {
			newestContent.release();
		}
		if (hotestContent != null) {
			hotestContent.release();
		}
	}
	/**
	 * 初始化方法
	 */
	private void init() {
		// The pager is also bound through its annotation; this lookup assigns it again by the same
		// id.
		mViewPager = (ViewPager) findViewById(R.id.mzw_topic_classify_pager); // 滑动的页面
		mHeadLayout = findView(R.id.mzw_category_headlayout); //头部布局

		mIntentKay = mIntent.getIntExtra("classify_name_key", 0);
		
		OnlineHeadView head = null;
		

		// Key 0 or any value outside 1 to 4 leaves head null, so no header title is set.
		switch (mIntentKay) {
		case 1:
			head = new OnlineHeadView(this, mHeadLayout, getString(R.string.mzw_phone_model_special));
			break;
		case 2:
			head = new OnlineHeadView(this, mHeadLayout, getString(R.string.mzw_players_original_special));
			break;
		case 3:
			head = new OnlineHeadView(this, mHeadLayout, getString(R.string.mzw_factory_house_special));
			break;
		case 4:
			head = new OnlineHeadView(this, mHeadLayout, getString(R.string.mzw_editor_rating_special));
			break;
		default:
			break;
		}
		if (head != null) {
			head.setData();
		}
	}

	/**
	 * Named as clickMethod on the first and second tab views; each tap moves the pager to that
	 * tab's page.
	 */
	protected void clickTitle(View view){//设置点击事件
		switch(view.getId()){
		case R.id.mzw_public_bar_first:
			mViewPager.setCurrentItem(PAGER);
			break;
		case R.id.mzw_public_bar_second:
			mViewPager.setCurrentItem(PAGER1);
			break;
		}
	}
	/**
	 * 切换页面时的监听;继承自父接口OnPageChangeListener
	 */
	private class ListPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Passes the previous and new indexes and stores the returned index, so the next
			// change starts from this tab. The call in onCreate passes 0 as the last argument
			// where this one passes 300.
			mCurrIndex = CommonUtils.changeNavigation(TopicSelectedListActivity.this, navigationView, PAGER_COUNT, 
					mCurrIndex, position, 300);	
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	/**
	 * Reports the resume to the Umeng analytics agent after the base class handles it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
