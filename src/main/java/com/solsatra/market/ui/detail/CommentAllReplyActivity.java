/*
 * Shows all comments for one game as a single-tab pager with a game header above it. The GameItem
 * and the intent extras are read before the base onCreate runs, because the base class calls
 * getChildLayout and setData during its own onCreate. The only tab hosts a CommentFragment that
 * gets the same extras as its arguments. The options menu shares the game (as a QR code or through
 * other channels) and adds or removes it from the user's store list, which requires a login.
 */
package com.solsatra.market.ui.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.fragment.BaseFragment;
import com.solsatra.market.ui.detail.fragment.CommentFragment;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MenuUtils;
import com.google.zxing.WriterException;
import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.share.zxing.encoding.EncodingHandler;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

public class CommentAllReplyActivity extends BaseTabPagerFragmentActivity {

	/**
	 * Used as both the tag and the indicator label of the only tab.
	 */
	private final String comment = "comment".intern();
	@ViewInject(id = R.id.mzw_detail_pager)
	ViewPager viewPager;
	@ViewInject(id = R.id.detail_head_layout_mzw)
	View headLayout;
	// 点击列表过来传递的参数
	private Bundle bundle;
	private GameItem gameItem;
	// 详情页面头
	DetailHeadView detailHeadView;

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_detail_all_reply;
	}

	protected void onCreate(Bundle arg0) {
		GlobalResources.addActivity(this);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// gameItem is null when the activity starts without extras; setData and the menu actions
		// still read it.
		gameItem = bundle == null ? null : (GameItem) bundle.getParcelable(BundleConstants.detailPage);
		// 继续执行父类方法 添加tab 相关信息就可以了
		super.onCreate(arg0);
	}

	@Override
	public BaseTabFragmentActivity.TabBean[] getChildLayout() {
		// The intent extras become the fragment arguments, so CommentFragment sees the same game
		// data.
		BaseTabFragmentActivity.TabBean t1 = new BaseTabFragmentActivity.TabBean(comment, comment, CommentFragment.class, bundle);
		return new BaseTabFragmentActivity.TabBean[] { t1 };
	}

	@Override
	public String openCurrentTab() {
		// Always returning this tag means the comment tab is selected even when a different saved
		// tag was restored.
		return comment;
	}

	@Override
	public void setData() {
		// 参数绑定
		detailHeadView = new DetailHeadView(CommentAllReplyActivity.this, headLayout, getString(R.string.mzw_tab_detail_comment));
		detailHeadView.setData(gameItem);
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
	 * 描述 ： 自定义滑动切换相关实现 
	 */
	private class OnPagerSelectedListenerImp implements OnPagerSelectedListener {

		// 当前页面
		private int currentPosition = -1;

		@Override
		public void onCurrentPageSelect(int position, TabsAdapter.TabInfo tabInfo) {
			// currentPosition starts at -1, so the first selection always runs init(), and picking
			// the same position again does not run init() twice.
			if (currentPosition != position) {
				currentPosition = position;
				if (tabInfo != null) {
					// fragment
					Fragment fragment = tabInfo.fragment;
					// init() runs only once the pager has created the fragment and it is a
					// BaseFragment.
					if (fragment != null && fragment instanceof BaseFragment) {
						BaseFragment detailFragment = (BaseFragment) fragment;
						detailFragment.init();
					}
				}
			}

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mzw_share_qrcode:
			// Without a web URL there is nothing to encode, so a message replaces the QR dialog.
			if(TextUtils.isEmpty(gameItem.getWeburl())){
				Toast.makeText(CommentAllReplyActivity.this, R.string.mzw_share_weburl_error, Toast.LENGTH_SHORT).show();
			}else{
				Bitmap qrCode = null;
				try {
					// If encoding throws, qrCode stays null and the dialog is still shown with
					// that null bitmap.
					qrCode = EncodingHandler.createQRCode(gameItem.getWeburl(), 350, -460812);
				} catch (WriterException e) {
					e.printStackTrace();
				} 
				detailHeadView.showShareQRCodeDialog(qrCode, gameItem.getTitle().toString());
			}
			break;
		case R.id.mzw_share_weixin_friend:
			detailHeadView.shareWeixin();
			break;
		case R.id.mzw_share_weixin_friends:
			detailHeadView.shareFriends();
			break;
		case R.id.mzw_share_public_other:
			detailHeadView.shareOther();
			break;
		case R.id.mzw_share_game:
			detailHeadView.createAndShowDialog();
			break;
		case R.id.mzw_store_operate:
			// Adding or removing the game from the store list also needs a non-empty web URL.
			if(TextUtils.isEmpty(gameItem.getWeburl())){
				Toast.makeText(CommentAllReplyActivity.this, R.string.mzw_restore_error, Toast.LENGTH_SHORT).show();
			}else{
				// A user who is not logged in gets a message and is sent to the login screen with
				// the comment-to-login flag set to 1; the store list is not changed.
				if(!MzwAccountManager.getInstance().isLogin(this)){
					Toast.makeText(this, R.string.mzw_restore_login, Toast.LENGTH_SHORT).show();
					Bundle bundle = new Bundle();
					bundle.putInt(BundleConstants.COMMENTTOLOGIN_KEY, 1);
					CommonUtil.startActivity(this, UserLoginActivity.class, BundleConstants.COMMENTTOLOGIN, bundle);
					break;
				}else{
					User loadUser = MzwAccountManager.getInstance().loadUser(CommentAllReplyActivity.this);
					// isStore decides the toggle: a stored game is removed with DEL, otherwise it
					// is added with ADD, and each branch logs its own analytics event first.
					if(detailHeadView.isStore(loadUser)){
						MobclickAgent.onEvent(CommentAllReplyActivity.this, "90029");
						detailHeadView.restorePolicy.excuteStoreOprate(gameItem, StoreDao.SotreOperate.DEL);
						Toast.makeText(CommentAllReplyActivity.this, R.string.mzw_unrestore_sucess, Toast.LENGTH_SHORT).show();
					}else{
						MobclickAgent.onEvent(CommentAllReplyActivity.this, "90028");
						detailHeadView.restorePolicy.excuteStoreOprate(gameItem, StoreDao.SotreOperate.ADD);
						Toast.makeText(CommentAllReplyActivity.this, R.string.mzw_restore_sucess, Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			break;
		default:
			break;
		}
		// 分享的拓展
		MenuUtils.onOptionSelected(item, CommentAllReplyActivity.this);
		return super.onOptionsItemSelected(item);
	}

}
