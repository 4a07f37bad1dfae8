/*
 * Shows the detail screen for one game item passed in the launching intent's extras, with three
 * swipeable tabs: introduction, comments and about. onCreate reads the bundle and GameItem before
 * calling super.onCreate, so getChildLayout and setData find them already set. The header labels,
 * the navigation indicator and the ViewPager are kept in step by the open* click methods and the
 * page listener, which all share currIndex and the two text colours. A popup from the share icon
 * leads to store/unstore and to WeChat, system or QR-code sharing, which share the cached
 * thumbnail bytes in data. The download badge listener is registered in setData and unregistered
 * in onDestroy, and the network receiver is registered in onResume and unregistered in onStop.
 */
package com.solsatra.market.ui.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.receiver.NetworkChangeReceiver;
import com.solsatra.market.ui.detail.BaseTabFragmentActivity.TabBean;
import com.solsatra.market.ui.detail.fragment.BaseFragment;
import com.solsatra.market.ui.detail.fragment.CommentFragment;
import com.solsatra.market.ui.detail.fragment.DetailFragment;
import com.solsatra.market.ui.detail.fragment.GiftAboutFragment;
import com.solsatra.market.ui.detail.fragment.LocalAboutFragment;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.InstallDialogFactory;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MenuUtils;
import com.google.zxing.WriterException;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.GameNumRt;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.utils.share.system.SystemShare;
import com.jaldara.lib.utils.share.weixin.WeiXinShare;
import com.jaldara.lib.utils.share.zxing.encoding.EncodingHandler;
import com.jaldara.lib.view.MarqueeTextView;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.lib.view.popwindow.PopWindowMenu;
import com.jaldara.lib.view.popwindow.SpecialMenu;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DetailActivity extends BaseTabPagerFragmentActivity {

	protected static final boolean DEBUG = false;

	/**
	 * Number of tabs; it sizes the TabBean array in getChildLayout and is passed to every
	 * changeNavigation call, and the page listener handles exactly positions 0 to 2.
	 */
	public static final int PAGER_COUNT = 3;

	/**
	 * Filled from the "position" and "tag" intent extras in onCreate; position is -1 when the
	 * extra is absent.
	 */
	public int position;
	public String tag;

	@ViewInject(id = R.id.mzw_detail_pager)
	ViewPager viewPager;

	// 面板背景
	@ViewInject(id = R.id.navigation)
	View navigationView;
	// 返回按钮
	@ViewInject(id = R.id.backLayout, clickMethod = "clickBack")
	View backLayout;
	// 导航文字
	@ViewInject(id = R.id.mzw_public_bar_first, clickMethod = "openIntroduce")
	View introduceView;
	@ViewInject(id = R.id.mzw_public_bar_first_text, textId = R.string.mzw_tab_detail_introduce)
	TextView introduceTv;
	@ViewInject(id = R.id.mzw_public_bar_second, clickMethod = "openComment")
	View commentView;
	@ViewInject(id = R.id.mzw_public_bar_second_text)
	TextView commentTv;

	@ViewInject(id = R.id.mzw_public_bar_third, clickMethod = "openAbout")
	View aboutView;
	@ViewInject(id = R.id.mzw_public_bar_third_text, textId = R.string.mzw_tab_detail_about)
	TextView aboutTv;

	@ViewInject(id = R.id.mzw_public_bar_divider, visible = 0)
	TextView divider;

	@ViewInject(id = R.id.detail_head_layout_mzw)
	// 面板背景
	View headLayout;
	// 游戏信息标题
	@ViewInject(id = R.id.detail_tv_title_mzw)
	MarqueeTextView titleView;
	// icon
	@ViewInject(id = R.id.detail_img_gameicon)
	ImageView gameIcon;
	// 分享
	@ViewInject(id = R.id.detail_img_share_mzw, clickMethod = "clickShare")
	View shareView;
	// 返回按钮
	@ViewInject(id = R.id.detail_img_back_mzw, clickMethod = "clickBack")
	View finishView;

	@ViewInject(id = R.id.mzw_top_manager, clickMethod = "clickManager")
	View downloadView;
	@ViewInject(id = R.id.mzw_top_manager_count)
	TextView countTextView;

	/**
	 * These three strings are each used as both tag and label of a TabBean and as the argument to
	 * setCurrentTabByTag, so the values in getChildLayout and in the tab switching must stay
	 * identical.
	 */
	private final String detail = "detail".intern();

	private final String comment = "comment".intern();

	private final String about = "about".intern();

	GameNumRt gameNumRt;

	private Bundle bundle;

	private GameItem gameItem;

	String path;

	/**
	 * Set from the THIRD bundle flag; when true, both finish and the back key set RESULT_OK so the
	 * calling activity receives a result.
	 */
	private boolean third;

	/**
	 * Multiplied by screen density in showMenu; for example, density 2.0 gives a popup 320 pixels
	 * wide.
	 */
	private final int menuWidth = 160;

	/**
	 * Index the navigation indicator currently points at; the page listener stores the value
	 * changeNavigation returns, and onResume redraws at this index.
	 */
	int currIndex = 0;

	/**
	 * Both colours start as white and are replaced with resource colours in setData, so a label
	 * switch before setData runs leaves every label white.
	 */
	int normalColor = Color.WHITE;

	int selectColor = Color.WHITE;

	/**
	 * Kept as a field so onDestroy can unregister the same instance that setData registered.
	 */
	ManagerListener listener;

	int i;

	public boolean isLoaded() {
		return isLoaded;
	}

	public GameNumRt getGameNumRt() {
		return gameNumRt;
	}

	public void setGameNumRt(GameNumRt gameNumRt) {
		this.gameNumRt = gameNumRt;
	}

	/**
	 * Bound through the clickMethod string in the download view's ViewInject annotation, so
	 * renaming any of these click methods means changing that string too.
	 */
	void clickManager(View v) {
		CommonUtil.startActivity(this, ManagerActivity.class);
	}

	void clickBack(View v) {
		finish();
	}

	/**
	 * 弹出菜单
	 * 
	 * @param v
	 */
	void clickShare(View v) {
		MobclickAgent.onEvent(this, "90013");
		showMenu();
	}

	/**
	 * Uses the same colour pattern as case 0 of the page listener: only the selected label gets
	 * selectColor, then the tab host switches by tag.
	 */
	void openIntroduce(View v) {
		introduceTv.setTextColor(selectColor);
		commentTv.setTextColor(normalColor);
		aboutTv.setTextColor(normalColor);
		mTabHost.setCurrentTabByTag(detail);
	}

	void openComment(View v) {
		introduceTv.setTextColor(normalColor);
		commentTv.setTextColor(selectColor);
		aboutTv.setTextColor(normalColor);
		mTabHost.setCurrentTabByTag(comment);
	}

	void openAbout(View v) {
		introduceTv.setTextColor(normalColor);
		commentTv.setTextColor(normalColor);
		aboutTv.setTextColor(selectColor);
		mTabHost.setCurrentTabByTag(about);
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_detail_main;
	}

	private NetworkChangeReceiver connChangeReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The receiver is created once and reused; it is registered on every resume and
		// unregistered in onStop, so registrations stay paired.
		if (connChangeReceiver == null) {
			connChangeReceiver = new NetworkChangeReceiver();
		}
		IntentFilter connChangeFilter = new IntentFilter();
		connChangeFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connChangeReceiver, connChangeFilter);
		
		// From and to are both currIndex with a zero duration, so returning to the screen redraws
		// the indicator under the current tab without animating.
		if (navigationView != null) {
				CommonUtils.changeNavigation(this, navigationView, PAGER_COUNT,
						currIndex, currIndex, 0);
		}

		// The download and install dialog factory singletons are handed this activity again on
		// each resume.
		DownloadDialogFactory.getInstance(this).updateActivity(this);
		InstallDialogFactory.getInstance(this).updateActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		CommonUtil.hideSoftInputFromWindow(this, navigationView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (connChangeReceiver != null) {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the call is wrapped to keep onStop from failing.
			try {
				unregisterReceiver(connChangeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ImageUtil.clearAllAnimation();
		ImageUtil.clearImageMemCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate; the icon drawable and the cached share thumbnail are
		// then dropped so they are not held after the screen closes.
		GlobalResources.removeActivity(this);
		if (gameIcon != null)
			gameIcon.setImageDrawable(null);
		data = null;
		ImageUtil.clearAllAnimation();
		ImageUtil.clearImageMemCache();

		GlobalResources.unRegisterUpdateListener(listener);
	}

	@Override
	public String openCurrentTab() {
		return detail;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		
		GlobalResources.addActivity(this);
		// GlobalResources.addActivity runs before anything else so onDestroy can remove the same
		// instance later.
		ImageUtil.stop();

		// The bundle and item are read before super.onCreate so they are already available when
		// the base class builds its tabs and data during its own setup.
		bundle = getIntent().getExtras();
		gameItem = bundle == null ? null : (GameItem) bundle
				.getParcelable(BundleConstants.detailPage);
		super.onCreate(arg0);
		// Without extras the activity finishes, but super.onCreate has already run by then.
		if (bundle == null)
			finish();
		else {
			try {
				position = getIntent().getIntExtra("position", -1);
				tag = getIntent().getStringExtra("tag");
			} catch (Throwable e) {
				e.printStackTrace();
			}

			third = bundle.getBoolean(BundleConstants.THIRD, false);

			// Analytics runs inside a catch of Throwable, so a missing resource or null item here
			// never stops the screen from opening.
			try {
				AnalyticsV2 analytics = (AnalyticsV2) GlobalResources
						.getResource(GlobalResources.RES_ANALYTICS);

				analytics.viewItem(this, gameItem);

			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			// Loaded only when extras exist; bounds are set to the drawable's minimum size so it
			// can be placed beside the about label in updateGameItemAndUI.
			giftDrawable = this.getResources().getDrawable(R.drawable.detail_gift);
			giftDrawable.setBounds(0, 0, giftDrawable.getMinimumWidth(), giftDrawable.getMinimumHeight());
		}
	}

	@Override
	public TabBean[] getChildLayout() {
		// Array index order must match the page positions the listener switches on: 0 detail, 1
		// comment, 2 about. All three fragments receive the same bundle.
		TabBean[] childLayoutBeanArray = new TabBean[PAGER_COUNT];

		childLayoutBeanArray[0] = new TabBean(detail, detail,
				DetailFragment.class, bundle);

		childLayoutBeanArray[1] = new TabBean(comment, comment,
				CommentFragment.class, bundle);
		// Online items get the gift variant of the about tab and others the local one; the choice
		// uses the item read in onCreate, not a later replacement.
		if(gameItem.isOnline())
		childLayoutBeanArray[2] = new TabBean(about, about,
				GiftAboutFragment.class, bundle);
		else
		childLayoutBeanArray[2] = new TabBean(about, about,
				LocalAboutFragment.class, bundle);
		return childLayoutBeanArray;
	}

	@Override
	public void setData() {

		try {
			if (gameItem == null) {
				finish();
			} else {
				// A count of 0 hides the badge; any other count is shown as text, for example 5
				// shows "5".
				listener = new ManagerListener() {

					@Override
					public void update(int outerCount) {
						if (outerCount == 0 ) {
							countTextView.setVisibility(View.GONE);
							return;
						}
						countTextView.setText(String.valueOf(outerCount));
						countTextView.setVisibility(View.VISIBLE);
					}

				};
				UpdateManager updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);

				// The first badge appears only when the update count is above zero and the
				// update-check setting is on; the listener later shows any nonzero count without
				// checking the setting.
				int count = updateManager.getUpdateCount();
				// The config value is unboxed to boolean; if it is null the resulting exception
				// reaches the outer catch, which finishes the activity.
				boolean b = (Boolean) MzwConfig.getInstance().getValue(
						ConfigConstants.SETTINGS_UPDATECHECK.getKey());
				if (count > 0 && b) {
					countTextView.setVisibility(View.VISIBLE);
					countTextView.setText(String.valueOf(count));
				} else {
					countTextView.setVisibility(View.GONE);
				}
				GlobalResources.registerUpdateListener(listener);
				CommonUtils.changeNavigation(this, navigationView, PAGER_COUNT,
						currIndex, currIndex, 0);

				titleView.setText(gameItem.getTitle());
				normalColor = getResources().getColor(R.color.mzw_rank_text_normal);
				selectColor = getResources().getColor(R.color.mzw_rank_text_selected);
				introduceTv.setTextColor(selectColor);
				commentTv.setTextColor(normalColor);
				aboutTv.setTextColor(normalColor);
				// Until counts arrive the comment label shows 0 through its format string;
				// updateCommentTv replaces it later.
				if (gameNumRt == null) {
					commentTv.setText(getString(R.string.mzw_tab_detail_comment_num, 0));
				}
				ImageUtil.getBitmap(gameItem.getIconpath(),
						gameIcon,
						null,
						ImageUtil
						.getCustomizeOption(R.drawable.mzw_general_nopic),
						R.drawable.mzw_general_nopic,
						new SimpleImageLoadingListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public OnPagerSelectedListener registerListener() {
		return new OnPagerSelectedListenerImp();
	}

	/**
	 * currentPosition starts at -1 so the first selection always runs, while a repeated selection
	 * of the same page is ignored.
	 */
	private class OnPagerSelectedListenerImp implements
			OnPagerSelectedListener {
		
		/**
		 * 当前页
		 */
		private int currentPosition = -1;

		@Override
		public void onCurrentPageSelect(int position, TabsAdapter.TabInfo info) {
			// 避免第二次加载
			if (currentPosition == position)
				return;
			currentPosition = position;
			// Animates the indicator from currIndex to the new position over 300 ms and stores the
			// index it returns.
			currIndex = CommonUtils.changeNavigation(DetailActivity.this,
					navigationView, PAGER_COUNT, currIndex,
					position, 300L);
			
			// init runs on each change to a different page, so swiping back and forth calls it
			// again on fragments already shown.
			if(info!=null&&info.fragment!=null&&info.fragment instanceof BaseFragment){
				BaseFragment b=(BaseFragment)info.fragment;
				b.init();
			}
			
			// Positions outside 0 to 2 only move the indicator and do not change label colours or
			// tabs.
			switch (position) {
			case 0:
				introduceTv.setTextColor(selectColor);
				commentTv.setTextColor(normalColor);
				aboutTv.setTextColor(normalColor);
				mTabHost.setCurrentTabByTag(detail);
				break;
			case 1:
				introduceTv.setTextColor(normalColor);
				commentTv.setTextColor(selectColor);
				aboutTv.setTextColor(normalColor);
				mTabHost.setCurrentTabByTag(comment);
				break;
			case 2:
				introduceTv.setTextColor(normalColor);
				commentTv.setTextColor(normalColor);
				aboutTv.setTextColor(selectColor);
				mTabHost.setCurrentTabByTag(about);
				break;
			}
		}

	}

	// 微信分享需要的数据
	byte[] data = null;
	StoreDao storeDao = null;

	/**
	 * 存储和取消存储操作
	 * 
	 * @param uid
	 * @param operate
	 */
	private void excuteStoreOprate(String uid,
			StoreDao.SotreOperate operate) {
		if (storeDao == null) {
			storeDao = new StoreDao(null, MarketPaths.FAV_RECORD);
			storeDao.setAppId(String.valueOf(gameItem.getAppid()));
		}
		storeDao.setUid(uid);
		storeDao.setAction(operate);
		storeDao.clear();
		storeDao.first(true);
	}

	/**
	 * 分享弹出框
	 */
	SimpleDialog shareDialog = null;
	private boolean isLoaded = false;
	private Drawable giftDrawable = null;

	private void createAndShowDialog() {
		// When WeChat is missing the method goes straight to system sharing and caches no dialog,
		// so the check repeats on every call.
		if (shareDialog == null) {
			// 此处应该先判断有没有微信客户端
			/**
			 * 1. 只判断有无微信 2. 微信好友和微信朋友圈 3. 其他分享
			 */
			if (!WeiXinShare.getInstance().haveWeiXin(this)) {
				shareOther();
				return;
			}
			shareDialog = new SimpleDialog(this);
			View shareView = inflater.inflate(R.layout.mzw_dialog_share_view,
					null);
			shareDialog.createOrUpdate(R.string.mzw_share_dialog_title,
					shareView, new SimpleDialog.CallBackforBackKey() {

				@Override
				public void extraOperate() {
					shareDialog.dismiss();
				}
			});

			View shareWeixin = shareView.findViewById(R.id.mzw_shared_weixin);
			View shareWeixinFriend = shareView
					.findViewById(R.id.mzw_shared_friend);
			View shareOther = shareView.findViewById(R.id.mzw_shared_other);

			shareWeixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareWeixin();
				}
			});

			shareWeixinFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareFriends();
				}
			});

			shareOther.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareOther();
				}
			});
		}
		// The cancel button and the hidden first button are set on every show, including when the
		// cached dialog is reused.
		shareDialog.hideButton1();
		shareDialog.setButton2(R.string.mzw_cancel, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.show();
	}

	/**
	 * 微信好友分享
	 */
	private void shareWeixin() throws Resources.NotFoundException {
		// Sharing needs the item's web URL; with none the user gets a toast and nothing is sent.
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(this, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// On the first share the icon is loaded again and the request is sent from the load
			// callback; later shares use the cached bytes directly.
			if (data == null) {
				ImageUtil.getBitmap(gameItem.getIconpath(),
						gameIcon,
						null,
						ImageUtil
						.getCustomizeOption(R.drawable.mzw_general_nopic),
						R.drawable.mzw_general_nopic,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// 成功显示图片,压缩一下
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								loadedImage.compress(
										Bitmap.CompressFormat.JPEG, 100, baos);
								data = baos.toByteArray();
								// 只支持小于32KB的缩略图
								if (data.length >= 32768) {
									float tem = 32768.0F / data.length;
									int imgZoom = (int) (100 * tem) - 5;
									baos.reset();
									CommonUtils.zoomImage(loadedImage, imgZoom,
											baos);
									data = baos.toByteArray();
								}
								if (data == null) {
									Toast.makeText(DetailActivity.this,
											R.string.mzw_share_weburl_error,
											Toast.LENGTH_SHORT).show();
								} else {
									WeiXinShare
									.getInstance()
									.share(DetailActivity.this,
											WeiXinShare.getInstance()
											.createReq(
													gameItem.getWeburl(),
													gameItem.getTitle(),
													gameItem.getDescription(),
													data, 888));

								}
							}
						});
			} else {
				// Reuses whatever bytes an earlier share cached, even if they came from the PNG
				// path in shareFriends.
				WeiXinShare
						.getInstance()
						.share(this,
								WeiXinShare.getInstance().createReq(
										gameItem.getWeburl(),
										gameItem.getTitle(),
										gameItem.getDescription(), data, 888));
			}

		}
	}

	/**
	 * 微信朋友分享
	 */
	private void shareFriends() throws Resources.NotFoundException {
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(this, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 判断朋友圈版本
		else if (!WeiXinShare.getInstance().friendsVersionIsOK(this)) {
			Toast.makeText(this, R.string.mzw_detail_share_fail_cricle,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (data == null) {
				ImageUtil.getBitmap(gameItem.getIconpath(),
						gameIcon,
						null,
						ImageUtil
						.getCustomizeOption(R.drawable.mzw_general_nopic),
						R.drawable.mzw_general_nopic,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// 显示图片成功,压缩一下
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// This path encodes PNG at full quality without the size cap used
								// in shareWeixin.
								loadedImage.compress(Bitmap.CompressFormat.PNG,
										100, baos);
								data = baos.toByteArray();
								if (data == null) {
									Toast.makeText(DetailActivity.this,
											R.string.mzw_share_weburl_error,
											Toast.LENGTH_SHORT).show();
								} else {
									WeiXinShare
									.getInstance()
									.share(DetailActivity.this,
											WeiXinShare.getInstance()
											.createReq(
													gameItem.getWeburl(),
													gameItem.getTitle(),
													gameItem
													.getDescription(),
													data, 999));

								}
							}
						});
			} else {
				WeiXinShare
						.getInstance()
						.share(this,
								WeiXinShare.getInstance().createReq(
										gameItem.getWeburl(),
										gameItem.getTitle(),
										gameItem.getDescription(), data, 999));
			}
		}
	}

	/**
	 * 系统自带的分享
	 */
	private void shareOther() throws Resources.NotFoundException {
		if (TextUtils.isEmpty(gameItem.getWeburl())) {
			Toast.makeText(this, R.string.mzw_share_weburl_error,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The shared text is built from the title and web URL through a format string
			// resource, with a separate string as the chooser title.
			MobclickAgent.onEvent(this, "90014");
			SystemShare.getInstance().share(
					this,
					new SystemShare.ShareMsg(getString(
							R.string.mzw_shared_text, gameItem.getTitle(),
							gameItem.getWeburl()), getString(R.string.mzw_share)));
		}
	}

	/**
	 * 弹出分享框
	 */
	private void showMenu() {
		// A fresh menu is built each time: setSpecialMenuV2 adds the store and share items,
		// onPrepareOptionsMenu may adjust them, and the popup opens below the share icon only if
		// any item remains.
		final SpecialMenu cm = new SpecialMenu(this);
		setSpecialMenuV2(cm);
		onPrepareOptionsMenu(cm);
		if (cm.getMenuItems().size() > 0) {
			PopWindowMenu pop = new PopWindowMenu(this, cm.getMenuItems(),
					(int) (UIUtil.getInstance().getDensity() * menuWidth),
					R.color.mzw_menu_divider);
			pop.showAsDropDown(shareView, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 由第三方唤醒此页面，点击返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && third) {
			setResult(Activity.RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		if (third) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	/*************** 特殊menu的增加 ***********************/

	/**
	 * 是否收藏，未登录返回false
	 * 
	 * @param user
	 * @return
	 */
	private boolean isStore(User user) {
		// A null user counts as not stored; the RestorePolicy is built once with the first
		// non-null user and is reused for later checks.
		if (user == null) {
			return false;
		} else {
			if (restorePolicy == null) {
				restorePolicy = new RestorePolicy(user);
			}
			return restorePolicy.isStore(gameItem);
		}
	}

	RestorePolicy restorePolicy;

	/**
	 * 分享和收藏菜单项的设置
	 * 
	 * @param cm
	 */
	private void setSpecialMenuV2(SpecialMenu cm) {
		// Clears earlier items, then adds store or unstore depending on the current stored state,
		// followed by share, with orders 1 and 2.
		cm.clear();
		// 判断登录状态
		int order = 0;
		if (isStore(MzwAccountManager.getInstance().loadUser(this))) {
			cm.add(Menu.NONE, R.id.mzw_store_operate, ++order,
					getString(R.string.mzw_unstore_game)).setIcon(
							R.drawable.detail_store);
		} else {
			cm.add(Menu.NONE, R.id.mzw_store_operate, ++order,
					getString(R.string.mzw_store_game)).setIcon(
							R.drawable.detail_store);
		}
		cm.add(Menu.NONE, R.id.mzw_share_game, ++order,
				getString(R.string.mzw_share_game)).setIcon(
						R.drawable.detail_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuUtils.createMenu(menu, this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The QR code encodes the web URL with size 350; the bitmap and title are then passed to
		// the dialog.
		case R.id.mzw_share_qrcode:
			if (TextUtils.isEmpty(gameItem.getWeburl())) {
				Toast.makeText(this, R.string.mzw_share_weburl_error,
						Toast.LENGTH_SHORT).show();
			} else {
				Bitmap qrCodeBitmap = null;
				try {
					qrCodeBitmap = EncodingHandler.createQRCode(
							gameItem.getWeburl(), 350, 0xfff8f7f4);
				} catch (WriterException e) {
					e.printStackTrace();
				}
				showShareQRCodeDialog(qrCodeBitmap, gameItem.getTitle()
						.toString());
			}
			break;
		case R.id.mzw_share_weixin_friend:
			shareWeixin();
			break;
		case R.id.mzw_share_weixin_friends:
			shareFriends();
			break;
		case R.id.mzw_share_public_other:
			shareOther();
			break;
		case R.id.mzw_share_game:
			createAndShowDialog();
			break;
		// 是否收藏
		case R.id.mzw_store_operate:
			// Store and unstore need a web URL; a user who is not logged in gets a toast and is
			// sent to the login screen with COMMENTTOLOGIN_KEY set to 1.
			if (TextUtils.isEmpty(gameItem.getWeburl())) {
				Toast.makeText(this, R.string.mzw_restore_error,
						Toast.LENGTH_SHORT).show();
			} else {
				// 是否登录
				if (!MzwAccountManager.getInstance().isLogin(this)) {
					Toast.makeText(this, R.string.mzw_restore_login,
							Toast.LENGTH_SHORT).show();
					Bundle b = new Bundle();
					b.putInt(BundleConstants.COMMENTTOLOGIN_KEY, 1);
					CommonUtil.startActivity(this, UserLoginActivity.class,
							BundleConstants.COMMENTTOLOGIN, b);
				} else {
					User user = MzwAccountManager.getInstance()
							.loadUser(this);
					// 判断是否存储
					if (isStore(user)) {
						MobclickAgent.onEvent(this, "90029");
						restorePolicy.excuteStoreOprate(gameItem,
								StoreDao.SotreOperate.DEL);
						Toast.makeText(this, R.string.mzw_unrestore_sucess,
								Toast.LENGTH_SHORT).show();
					} else {
						MobclickAgent.onEvent(this, "90028");
						restorePolicy.excuteStoreOprate(gameItem,
								StoreDao.SotreOperate.ADD);
						Toast.makeText(this, R.string.mzw_restore_sucess,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}

		// Every item, handled above or not, is also passed to MenuUtils and the superclass.
		MenuUtils.onOptionSelected(item, this);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示热点分享分享的Dialog
	 * 
	 * @param qrCodeBitmap
	 *            二维码
	 * @param gameTitle
	 *            游戏
	 */
	private Dialog qrShareDialog;

	/**
	 * The dialog and its click listeners are created on the first call, so the confirm button
	 * keeps the bitmap and title captured then; later calls only replace the image shown.
	 */
	private void showShareQRCodeDialog(final Bitmap qrCodeBitmap,
			final String gameTitle) {
		if (qrShareDialog == null) {
			qrShareDialog = new Dialog(this, R.style.MyDialog);
			qrShareDialog.setContentView(R.layout.mzw_dialog_qrcode_share);
			Button shareTo = (Button) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_confirm);
			shareTo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OutputStream os = null;
					File file = null;
					try {
						// The PNG is written to a fixed file name under external storage
						// android/data/<package>, replacing the previous file each time, and the
						// directory is created if missing.
						String fileName = "qr_code_share_cache.png";
						// 缓存目录：外部存储 android/data/包名
						String path = Environment.getExternalStorageDirectory()
								.toString()
								+ File.separator
								+ "android"
								+ File.separator + "data" + File.separator
								+ DetailActivity.this.getPackageName();
						File dir = new File(path);
						if (!dir.exists())
							dir.mkdirs();
						file = new File(dir, fileName);
						os = new FileOutputStream(file);
						qrCodeBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
						os.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (os != null) {
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// The chooser intent carries the title text as both subject and text and
					// attaches the written PNG as a file Uri stream.
					Intent it = new Intent(Intent.ACTION_SEND);
					it.setType("text/plain");
					it.setType("image/png");
					it.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.mzw_share_qrcode_share_text,
									gameTitle));
					it.putExtra(Intent.EXTRA_TEXT,
							getString(R.string.mzw_share_qrcode_share_text,
									gameTitle));
					it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					startActivity(Intent.createChooser(it,
							getString(R.string.mzw_share_qrcode_title)));
					qrShareDialog.dismiss();
				}
			});

			Button cancel = (Button) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					qrShareDialog.dismiss();
				}
			});
		}
		// The image is set and the dialog shown only when it is not already visible, so a repeated
		// call while open changes nothing.
		if (!qrShareDialog.isShowing()) {
			ImageView shareImg = (ImageView) qrShareDialog
					.findViewById(R.id.mzw_dialog_qrshare_img);
			shareImg.setImageBitmap(qrCodeBitmap);
			qrShareDialog.show();
		}
	}
	
	 public GameItem getGameItem()
	  {
	    return this.gameItem;
	  }

	/**
	 * needRefresh is computed from the old item's title before it is replaced; when that title was
	 * empty, setData runs again to fill the header from the new item.
	 */
	public void updateGameItemAndUI(GameItem gameItem) {
		try {
			String title = this.gameItem.getTitle();
			boolean needRefresh = TextUtils.isEmpty(title);
			isLoaded = true;
			this.gameItem = gameItem;
			ImageUtil.getBitmap(gameItem.getIconpath(),
					gameIcon,
					null,
					ImageUtil
					.getCustomizeOption(R.drawable.mzw_general_nopic),
					R.drawable.mzw_general_nopic,
					new SimpleImageLoadingListener());

			// The gift icon is added to the about label when the new item has gifts and is not
			// removed by later updates.
			if (gameItem.isHavegifts()) {
				aboutTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
						giftDrawable, null);
			}
			if (needRefresh) {
				setData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The counts are stored even when null, but a null value leaves the current label text
	 * unchanged.
	 */
	public void updateCommentTv(GameNumRt gameNumRt) {
		this.gameNumRt = gameNumRt;
		if (gameNumRt != null) {
			commentTv.setText(getString(R.string.mzw_tab_detail_comment_num,
					gameNumRt.getCommentcount()));
		}
	}

	/**
	 * Drops the image memory cache and the displayed-image set when the system reports low memory.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		ImageUtil.clearImageMemCache();
		ImageUtil.displayedImages.clear();
	}

}
