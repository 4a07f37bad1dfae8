/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent's bundle,
 * opening at a given index. onCreate reads the URLs and start index before the base activity's
 * onCreate runs, which binds the annotated fields. initData then attaches a fragment pager
 * adapter, builds one indicator dot per image and sets an "n of total" title. Each page change
 * refreshes the title and the dots. Pages cancel their work as the pager drops them, and the image
 * memory cache is cleared when the activity is destroyed.
 */
package com.solsatra.market.ui.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseFragmentActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.fragment.ImageDetailFragment;
import com.jaldara.lib.view.annotation.ViewInject;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class ImageDetailActivity extends BaseFragmentActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Holds the indicator dots, one ImageView per URL in the same order, so changeCircle can match
	 * child index to page index.
	 */
	@ViewInject(id = R.id.mzw_splash_circle, visible = View.VISIBLE)
	ViewGroup circleView;
	@ViewInject(id = R.id.image_screen_pager)
	ViewPager viewPager;

	@ViewInject(id = R.id.detail_tv_title_mzw)
	TextView titleTv;
	/**
	 * clickMethod names clickBack as a string, so renaming that method means updating both
	 * annotations.
	 */
	@ViewInject(clickMethod = "clickBack", id = R.id.detail_img_back_mzw)
	View backBtn;
	@ViewInject(clickMethod = "clickBack", id = R.id.backLayout)
	View backLayout;

	@ViewInject(visible = View.GONE, id = R.id.imagedetail_layout_head)
	RelativeLayout titleLayout;

	@ViewInject(visible = View.GONE, id = R.id.detail_img_share_mzw)
	View hideView;
	@ViewInject(visible = View.GONE, id = R.id.detail_img_gameicon)
	View hideView2;

	void clickBack(View view) {
		finish();
	}

	private LayoutInflater inflater = null;
	ImagePagerAdapter mAdapter;
	String screentshots[];
	int position;

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bd = getIntent().getBundleExtra(BundleConstants.screenBundle);
		screentshots = bd.getStringArray(BundleConstants.IMAGE_URLS);
		position = bd.getInt(BundleConstants.currentPostion);
		// With no URLs the activity finishes and shows a toast, but super.onCreate still runs
		// below; the later check returns before initData, which would read the null array.
		if (screentshots == null) {
			finish();
			Toast.makeText(this, R.string.mzw_image_error, Toast.LENGTH_SHORT).show();
		}
		// Fullscreen and no-limits flags are set on the window before the base class's onCreate
		// runs.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		super.onCreate(savedInstanceState);
		if (screentshots == null) {
			return;
		}
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Created on first use and reused for every dot that initPoint inflates.
	 */
	private LayoutInflater getInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		return inflater;
	}

	public void onPageScrollStateChanged(int arg0) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The page index is zero-based, so the title shows it plus one: page 0 of 5 URLs gives the
		// arguments 1 and 5.
		titleTv.setText(this.getString(R.string.mzw_screen_image_des, position + 1,screentshots.length));
		changeCircle(position);
	}

	@Override
	protected void onDestroy() {
		ImageUtil.clearImageMemCache();
		super.onDestroy();
	}

	/**
	 * getItemPosition returns POSITION_NONE, so every page is rebuilt whenever the adapter reports
	 * a data change.
	 */
	public static class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private String[] screentshots;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public ImagePagerAdapter(FragmentManager fm, String[] screentshots) {
			super(fm);
			this.screentshots = screentshots;
		}

		@Override
		public int getCount() {
			return screentshots.length;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(screentshots[position]);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast holds because getItem only ever creates ImageDetailFragment pages; work is
			// cancelled before the base class removes the fragment.
			ImageDetailFragment fragment = (ImageDetailFragment) object;
			fragment.cancelWork();
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	protected void initData() {
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				screentshots);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
		// The pager already starts at page 0, so it is moved only for a non-zero start index.
		if (position != 0) {
			viewPager.setCurrentItem(position);
		}
		circleView.setVisibility(View.VISIBLE);// 显示小点
		// Appends new dot views, so it must run only once for each circleView.
		initPoint(screentshots.length, position);
		titleTv.setText(this.getString(R.string.mzw_screen_image_des, position + 1,screentshots.length));
	}

	/**
	 * Resizes the existing dots in place: the dot at currentItem gets the larger selected size and
	 * drawable, and all others get the normal size.
	 */
	private void changeCircle(int currentItem) {
		int count = circleView.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView img = (ImageView) circleView.getChildAt(i);
			int wh;
			if (i == currentItem) {
				wh = this.getResources().getDimensionPixelSize(R.dimen.mzw_index_splash_circle_wh_selected);
				img.getLayoutParams().width = wh;
				img.getLayoutParams().height = wh;
				img.setImageResource(R.drawable.mzw_index_splash_circle_selected);
			} else {
				wh = this.getResources().getDimensionPixelSize(R.dimen.mzw_index_splash_circle_wh);
				img.getLayoutParams().width = wh;
				img.getLayoutParams().height = wh;
				img.setImageResource(R.drawable.mzw_index_splash_circle_white);
			}
		}
	}

	/**
	 * Each dot gets the same left margin. With length 3 and currentItem 1, the middle dot is the
	 * large selected one and the other two are small.
	 */
	private void initPoint(int length, int currentItem) {
		int wh;// 小点的宽高
		int leftSpace = this.getResources().getDimensionPixelSize(
				R.dimen.mzw_index_splash_indicator_img_padding);// 小点相对左边的边距
		for (int i = 0; i < length; i++) {
			ImageView img = (ImageView) getInflater().inflate(R.layout.mzw_point, null);
			if (i == currentItem) {
				wh = this.getResources().getDimensionPixelSize(R.dimen.mzw_index_splash_circle_wh_selected);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
				layoutParams.setMargins(leftSpace, 0, 0, 0);
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.mzw_index_splash_circle_selected);
			} else {
				wh = this.getResources().getDimensionPixelSize(R.dimen.mzw_index_splash_circle_wh);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wh, wh);
				layoutParams.setMargins(leftSpace, 0, 0, 0);
				img.setLayoutParams(layoutParams);
				img.setImageResource(R.drawable.mzw_index_splash_circle_white);
			}
			circleView.addView(img);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a view with id imageView finishes the activity; any other id is ignored.
		switch (v.getId()) {
		case R.id.imageView:
			finish();
			break;
		}
	}

	private TranslateAnimation mShowAnimation, mHideAnimation;

	/**
	 * Both animations move by the view's own height over 500 ms: show slides down from one height
	 * above into place, and hide slides up by one height.
	 */
	private void initAnimation() {
		mShowAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF,  -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF,  0.0f);
		mHideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF,  0.0f,
				TranslateAnimation.RELATIVE_TO_SELF,  -1.0f);
		mShowAnimation.setDuration(500);
		mHideAnimation.setDuration(500);
	}

	@Override
	protected void initFragment() {

	}

	/**
	 * Runs the base class's handling first, then closes this activity.
	 */
	@Override
	protected void finishActivity() {
		super.finishActivity();
		finish();
	}

	@Override
	public int getRootContentId() {
		return 0;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_detail_screen_pager;
	}
	
	boolean isHide = true;

}
