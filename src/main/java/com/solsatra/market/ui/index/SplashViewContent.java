/*
 * Shows one page of a ViewPager banner carousel with a single GameItem's banner; a tap logs
 * analytics and opens DetailActivity for that item. The visibled flag records whether the current
 * item's banner has already been requested into the view. Because of it, onCreate and onResume
 * load the image at most once per item. initData loads at once when this page is the pager's
 * current one. Otherwise it clears the flag so the next onResume loads the new banner.
 */
package com.solsatra.market.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.jaldara.lib.view.content.ViewContent;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class SplashViewContent extends AbstractViewContent implements View.OnClickListener {

	private GameItem item;
	private ViewPager pager;
	private MainViewPagerAdapter adapter;
	private IndexFragment fragment;
	/**
	 * True once the banner of the current item has been requested into the ImageView. initData
	 * resets it when the item is replaced while this page is off-screen.
	 */
	private boolean visibled;
	
	public SplashViewContent(IndexFragment fragment, int viewId, Activity activity, ViewPager pager, MainViewPagerAdapter adapter) {
		super(viewId, activity);
		this.pager = pager;
		this.fragment = fragment;
		this.adapter = adapter;
	}
	
	@Override
	protected void onCreate(View view, Activity activity) {
		try {
			view.setOnClickListener(this);
			ImageView imageView = (ImageView) view.findViewById(R.id.mzw_splash_img);
			imageView.setImageResource(R.drawable.mzw_splash_nopic);
			
			if (item != null && !visibled) {
				ImageUtil.getBitmap(item.getBanner(), (ImageView) view.findViewById(R.id.mzw_splash_img), null, ImageUtil.getCustomizeOption(R.drawable.mzw_splash_nopic), R.drawable.mzw_splash_nopic);
				view.findViewById(R.id.mzw_splash_img).setTag(item);
				visibled = true;
			}
		} catch (Throwable t) {
		    t.printStackTrace();
		}
	}

	@Override
	public void onResume(View view, Activity activity) {
		super.onResume(view, activity);
		try {
			if (item != null && !visibled) {
				ImageUtil.getBitmap(item.getBanner(), (ImageView) view.findViewById(R.id.mzw_splash_img), null, ImageUtil.getCustomizeOption(R.drawable.mzw_splash_nopic), R.drawable.mzw_splash_nopic, null);
				view.findViewById(R.id.mzw_splash_img).setTag(item);
				visibled = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * needReleaseOwnResource stays false only for the first item. For example, replacing item A
	 * with B while another page is current sets visibled to false, so B loads on resume. When this
	 * page is current, the banner loads at once and is tagged with the item.
	 */
	public void initData(GameItem item) {
		try {
			boolean needReleaseOwnResource = true;
			if(this.item == null){
				needReleaseOwnResource = false;
			}
			this.item = item;
			ViewContent vc = adapter.getItem(pager.getCurrentItem());
			if (vc == this) {
				try {
					ImageUtil.getBitmap(item.getBanner(), (ImageView) view.findViewById(R.id.mzw_splash_img), null, ImageUtil.getCustomizeOption(R.drawable.mzw_splash_nopic), -1, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				view.findViewById(R.id.mzw_splash_img).setTag(item);
				visibled = true;
			} else {
				if(needReleaseOwnResource){
					visibled = false;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (item != null) {
				try {
		            AnalyticsV2 analyticsV2 = (AnalyticsV2) GlobalResources.getResource(GlobalResources.RES_ANALYTICS);
		            analyticsV2.clickEffect(v.getContext(), pager.getCurrentItem(), null, "100001", item);
				} catch (Throwable t) {
					t.printStackTrace();
				}
				MobclickAgent.onEvent(activity, "10001");
				Intent intent = new Intent(activity, DetailActivity.class);
				Bundle data = new Bundle();
				data.putParcelable(BundleConstants.detailPage, item);
				data.putInt("position", pager.getCurrentItem());
				intent.putExtras(data);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
