/*
 * Shows the signed-in user's profile and four activity counters, or a signed-out layout, and
 * offers plugin shortcuts. initData wires a DataView, a login listener registered with
 * GlobalResources, a UserRecordDao whose completion callback fills the counters, and a logout
 * confirmation dialog, then calls refreshLoginState. That method loads the account, builds a
 * RestorePolicy, starts the count request and switches layouts. The login listener calls it again
 * after login and falls back to the signed-out layout after logout. Clicks reach butClick,
 * optionItem and clickPlugins through the ViewInject bindings, and release unregisters the
 * listener that initData registered.
 */
package com.solsatra.market.ui.userinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.gsf.InstallToolActivity;
import com.solsatra.market.extend.installer.LocalDirectoryInstallActivity;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.ui.plus.DataMoveSettingActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.UserRecordDao;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.constants.DaoConstants;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的信息
 */
@SuppressLint("ValidFragment")
public class UserInfoRecordFragment extends AbstractLevelFragment {

	@ViewInject(id = R.id.dataview_userinfo)
	private DataView dataView;

	/**
	 * Kept in a field so release can unregister the same instance that initData registered with
	 * GlobalResources.
	 */
	LoginListener listener;
	// 未登录布局 按钮
	@ViewInject(id = R.id.mzw_login_name, clickMethod = "butClick")
	private Button login;
	// 已登录布局 按钮
	@ViewInject(id = R.id.mzw_logout_name, clickMethod = "butClick")
	private Button logout;

	// 未登录布局
	@ViewInject(id = R.id.mzw_user_info_no_login_layout, clickMethod = "butClick")
	private View noLoginLayout;
	// 已登录布局
	@ViewInject(id = R.id.mzw_user_info_has_login_layout, clickMethod = "butClick")
	private View hasLoginLayout;

	// 已登录 用户头像
	@ViewInject(id = R.id.mzw_userinfo_icon)
	ImageView userIcon;
	// 已登录 用户名
	@ViewInject(id = R.id.mzw_userinfo_name, clickMethod = "butClick")
	private TextView userNameView;

	// 已登录 手机型号
	@ViewInject(id = R.id.mzw_userinfo_model, clickMethod = "butClick")
	private TextView modelView;

	/**
	 * Built once in initData; Logout shows it and the two listener fields below dismiss it.
	 */
	private SimpleDialog logoutDialog;
	
	private static final int USER_ID_NOHAVE = -1 ;

	@ViewInject(id = R.id.mzw_userinfo_option_record, clickMethod = "optionItem")
	private View optionRecord;

	@ViewInject(id = R.id.mzw_userinfo_option_download, clickMethod = "optionItem")
	private View optionDownload;

	@ViewInject(id = R.id.mzw_userinfo_option_gifts, clickMethod = "optionItem")
	private View optionGifts;

	@ViewInject(id = R.id.mzw_userinfo_option_comment, clickMethod = "optionItem")
	private View optionComment;

	/**
	 * Blank counters for the signed-out state, in the order setOptionView(String...) reads them:
	 * comment, gifts, download, record. Empty strings stay blank because only "0" is swapped for
	 * the default label.
	 */
	String[] initCount = new String[] { "", "", "", "" };

	/**
	 * Created once in initData and reused; refreshLoginState sets its user id before each load.
	 */
	UserRecordDao userDao;
	
	@ViewInject(id = R.id.mzw_about_icon1 , clickMethod = "clickPlugins" , visible = View.VISIBLE)
	private LinearLayout mzw_about_icon_view_1;
	@ViewInject(id = R.id.mzw_about_icon2 , clickMethod = "clickPlugins" , visible = View.VISIBLE)
	private LinearLayout mzw_about_icon_view_2;
	@ViewInject(id = R.id.mzw_about_icon3 , clickMethod = "clickPlugins" , visible = View.VISIBLE)
	private LinearLayout mzw_about_icon_view_3;
	@ViewInject(textId = R.string.mzw_plugins , id = R.id.mzw_about_item_title)
	private TextView  mzw_plugins;
	
	/**
	 * Last account loaded by refreshLoginState, or null when no one is signed in;
	 * setHasLoginLayout reads it.
	 */
	User user;

	public UserInfoRecordFragment(AbstractLevelFragment previous, int rootId,
			AbstractFragmentActivity fragmentActivity) {
		super(previous, rootId, fragmentActivity);
	}

	@Override
	protected void initView() {
		view = fragmentActivity.getLayoutInflater().inflate(
				R.layout.mzw_userinfo_record_fragment, null);

	}

	@Override
	protected void release() {
		Log.i("UserInfoRecordFragment", "logoutRefresh");
		GlobalResources.unRegisterLoginListener(listener);
	}

	@Override
	protected void initData() {

		dataView.setDataId(R.id.mzw_data);
		dataView.setErrorId(R.id.mzw_data_error);
		dataView.setLoadingid(R.id.mzw_data_loading);
		dataView.setShowRetry(true);
		// Retry drops cached results, turns off the refresh flag and reloads from the first page
		// so a failed count request can be repeated.
		dataView.setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataView.showLoadingView();
				userDao.clear();
				userDao.setRefresh(false);
				userDao.first(true);
			}
		});

		listener = new LoginListener() {

			@Override
			public void logoutRefresh() {
				setNoLoginLayout();
			}

			@Override
			public void loginRefresh() {
				refreshLoginState();
			}
		};

		GlobalResources.registerLoginListener(listener);

		// The user id is not known yet; refreshLoginState sets it and starts the load.
		userDao = new UserRecordDao(null, MarketPaths.MY_INFO_COUNT);
		userDao.setApiLevel(1);
		userDao.setListener(new DataListener() {

			@Override
			public void onProgress(long progress, long len) {
				Log.i("TestUserDao", "onProgress");
			}

			@Override
			public void onPrepare() {
				Log.i("TestUserDao", "onPrepare");
			}

			@Override
			public void onError(int resultCode, Throwable ex, Object obj) {
				Log.i("TestUserDao", "onError" + resultCode);
			}

			@Override
			public void onCompleting(Object obj) {
				Log.i("TestUserDao", "onCompleting");
			}

			@Override
			public void onComplete(Object obj) {
				dataView.showContentView();
				// The store count goes into the record option, because setOptionView(String...)
				// fills comment, gifts, download and record in that order; counts 3, 0, 12 and 5
				// show 3, the default label, 12 and 5.
				setOptionView("" + ((User) obj).getCommentCount(), ""
						+ ((User) obj).getGiftsCount(), ""
						+ ((User) obj).getDownloadCount(), ""
						+ ((User) obj).getStoreCount());
				Log.i("TestUserDao", "onComplete");
			}

			@Override
			public void onCancel() {
				Log.i("TestUserDao", "onCancel");
			}
		});

		// The dialog listener fields are instance initializers, so they are already set when this
		// runs.
		logoutDialog = new SimpleDialog(getActivity());
		logoutDialog.setInfo(R.string.mzw_dialog_logout_msg);
		logoutDialog.setButton1(R.string.mzw_dialog_yes, dialogYesListener);
		logoutDialog.setButton2(R.string.mzw_dialog_no, dialogNoListener);
		
		// Starts from the signed-out layout with blank counters; refreshLoginState then switches
		// to the signed-in layout and starts loading if an account is stored.
		dataView.showContentView();
		setNoLoginLayout();
		refreshLoginState();
		// The third tile, data move, is hidden when storage mounting is not supported, and also on
		// any device whose model name contains GT-I95.
		if(!SDCardUtils.isSupportMount(context)){
			mzw_about_icon_view_3.setVisibility(View.GONE);
		}
		if(Build.MODEL.contains("GT-I95")){
			mzw_about_icon_view_3.setVisibility(View.GONE);
		}
		// Each plugin tile reuses one item layout, so its icon and name views are looked up inside
		// the tile and filled here.
		ImageView mzw_about_icon1 = (ImageView) mzw_about_icon_view_1.findViewById(R.id.mzw_about_icon);
		TextView mzw_about_name1 = (TextView) mzw_about_icon_view_1.findViewById(R.id.mzw_about_name);
		mzw_about_icon1.setImageResource(R.drawable.mzw_about_gsfinstaller);
		mzw_about_name1.setText(R.string.mzw_plugins_gsf_txt);
		ImageView mzw_about_icon2 = (ImageView) mzw_about_icon_view_2.findViewById(R.id.mzw_about_icon);
		TextView mzw_about_name2 = (TextView) mzw_about_icon_view_2.findViewById(R.id.mzw_about_name);
		mzw_about_icon2.setImageResource(R.drawable.mzw_about_gamehelper);
		mzw_about_name2.setText(R.string.mzw_plugins_gpk_txt);
		ImageView mzw_about_icon3 = (ImageView) mzw_about_icon_view_3.findViewById(R.id.mzw_about_icon);
		TextView mzw_about_name3 = (TextView) mzw_about_icon_view_3.findViewById(R.id.mzw_about_name);
		mzw_about_icon3.setImageResource(R.drawable.mzw_about_datamove);
		mzw_about_name3.setText(R.string.mzw_plugins_data_move_title);
	}

	/**
	 * Routes plugin tile clicks by view id; other ids do nothing.
	 */
	void clickPlugins(View view) {
		switch(view.getId()){
		   case R.id.mzw_about_icon1:
			   Intent gsfinIntent = new Intent();
			   gsfinIntent.setClass(this.getActivity(), InstallToolActivity.class);
			   gsfinIntent.putExtra("gametool", "gsf");
			   this.getActivity().startActivity(gsfinIntent);
			   break;
		   case R.id.mzw_about_icon2:
			   // The local-directory installer needs external storage, so without a mounted card
			   // only a short toast is shown and nothing is launched.
			   if (!GeneralUtils.isSDCardMouted()) {
					Toast.makeText(getActivity(), R.string.mzw_sdcard_unmoute,
							Toast.LENGTH_SHORT).show();
	                return;
			   }
				Intent intent = new Intent(getActivity(), LocalDirectoryInstallActivity.class);
				startActivityForResult(intent, 1);
		       break;
		   case R.id.mzw_about_icon3:
		       startActivity(new Intent(getActivity(), DataMoveSettingActivity.class));
		       break;
		}
	}

	/**
	 * Needs at least four values, or indexing throws ArrayIndexOutOfBoundsException; index 0 is
	 * comment, 1 gifts, 2 download and 3 record.
	 */
	private  void setOptionView(String... num) {
		setOptionView(optionComment,
				R.drawable.mzw_user_center_my_comment_icon,
				R.string.mzw_user_center_my_comment, num[0]);

		setOptionView(optionGifts, R.drawable.mzw_user_center_my_gifts_icon,
				R.string.mzw_user_center_my_gifts, num[1]);

		setOptionView(optionDownload,
				R.drawable.mzw_user_center_my_download_icon,
				R.string.mzw_user_center_my_download, num[2]);

		setOptionView(optionRecord, R.drawable.mzw_user_center_my_record_icon,
				R.string.mzw_user_center_my_record, num[3]);
	}

	/**
	 * Fills one option row inside optionView with icon, title and count. A count of exactly "0"
	 * shows the mzw_user_option_defnum string instead; any other text, an empty string included,
	 * is shown as is.
	 */
	private  void setOptionView(View optionView, int iconRes, int title,
			String num) {
		ImageView iv = (ImageView) optionView.findViewById(R.id.option_icon);
		TextView tv = (TextView) optionView.findViewById(R.id.option_title);
		TextView numTv = (TextView) optionView.findViewById(R.id.option_num);

		iv.setImageResource(iconRes);
		tv.setText(title);
		numTv.setText("0".equals(num) ? getString(R.string.mzw_user_option_defnum)
				: num);
	}

	@Override
	public void onResume() {
		super.onResume();
		// restorePolicy stays null until a signed-in account has been seen. After reLoad, when
		// isFirst is false the record count comes from the local store size rather than the server
		// count, so 7 stored items show 7 and 0 shows the default label.
		if (restorePolicy != null) {
			restorePolicy.reLoad();
			if (restorePolicy.isFirst() == false) {
				setOptionView(optionRecord,
						R.drawable.mzw_user_center_my_record_icon,
						R.string.mzw_user_center_my_record,
						String.valueOf(this.restorePolicy.storeSize()));
			}
		}
	}

	@Override
	public void onRefresh() {
		// Re-reads the account before the base refresh so a login or logout made elsewhere is
		// reflected.
		refreshLoginState();
		super.onRefresh();
	}

	/**
	 * Returns true when an account is stored. For that user it builds a fresh RestorePolicy, runs
	 * excuteOnfailStore, clears the dao, points it at the user id and starts the first load, whose
	 * onComplete later fills the counters.
	 */
	private boolean refreshLoginState() {
		user = MzwAccountManager.getInstance().loadUser(getActivity());
		boolean loggedIn = false;
		if (user != null) {
			this.restorePolicy = new RestorePolicy(user);
			this.restorePolicy.excuteOnfailStore();
			userDao.clear();
			userDao.setUserId(user.getUserid());
			userDao.first();
			setHasLoginLayout();
			loggedIn = true;
		} else {
			setNoLoginLayout();
		}
		return loggedIn;
	}

	RestorePolicy restorePolicy;

	/*
	 * 按钮监听器
	 */
	void butClick(View view) {
		// Only the two buttons act; the layouts and text views also bound to this method fall
		// through to default and do nothing.
		switch (view.getId()) {
		case R.id.mzw_login_name: {
			Login();
		}
			break;

		case R.id.mzw_logout_name: {
			Logout();
		}
			break;

		default:
			break;
		}
	}

	private void Logout() {
		// A failure while showing the dialog is printed and swallowed, leaving the screen
		// unchanged.
		try {
			if (logoutDialog != null) {
				logoutDialog.show();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void Login() {
		MarketUtils.jumpLoginPage(getActivity());
	}

	private void setNoLoginLayout() {
        noLoginLayout.setVisibility(View.VISIBLE);
        hasLoginLayout.setVisibility(View.GONE);
		setOptionView(initCount);

	}

	private void setHasLoginLayout() {
		if (noLoginLayout != null) {
			this.noLoginLayout.setVisibility(View.GONE);
		}

		if (hasLoginLayout != null) {
			this.hasLoginLayout.setVisibility(View.VISIBLE);
		}
		
		// The female label is used both when sex is null and when it is 0; any other value gives
		// the male label.
		int sexName = R.string.mzw_userinfo_sex_female;
		
		if (user.getSex() != null) {
			if (user.getSex() == 0) {
				sexName = R.string.mzw_userinfo_sex_female;
			} else {
				sexName = R.string.mzw_userinfo_sex_male;
			}
		}

        if(user != null && isAdded() && userNameView != null){
		// Username and sex label are joined as username(label).
		userNameView.setText(new StringBuilder().append(user.getUsername())
				.append("(").append(getString(sexName)).append(")").toString());
        }
		
		if (modelView != null) {
			// Device maker and model, separated by one space.
			modelView.setText(new StringBuilder().append(Build.MANUFACTURER)
					.append(" ").append(Build.MODEL).toString());
		}

		String iconPath = user.getIcon();
		// Without a stored icon the avatar URL is built from the user id; uid 42 gives
		// PATH_PREFIX_WWW followed by /bbs/uc_server/avatar.php?size=middle&uid=42.
		if (GeneralUtils.isEmpty(iconPath)) {
			iconPath = new StringBuilder()
					.append(Paths.PATH_PREFIX_WWW)
					.append("/bbs/uc_server/avatar.php?size=middle&uid=")
					.append(user.getUserid()).toString();
		}
		// mzw_default_icon is passed both in the display options and as the fallback resource.
		ImageUtil.getBitmap(iconPath, userIcon, null,
				ImageUtil.getCustomizeOption(R.drawable.mzw_default_icon),
				R.drawable.mzw_default_icon, null);
	}

	/**
	 * Confirms logout: records analytics event 70010, dismisses the dialog, signs the account out
	 * and switches at once to the signed-out layout with blank counters. Exceptions are printed
	 * and swallowed.
	 */
	private View.OnClickListener dialogYesListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				MobclickAgent.onEvent(getActivity(), "70010");
				if (logoutDialog != null && logoutDialog.isShowing()) {
					logoutDialog.dismiss();
				}
				MzwAccountManager.getInstance().logout(getActivity());
				setNoLoginLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Declines logout by only dismissing the dialog.
	 */
	private View.OnClickListener dialogNoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (logoutDialog != null && logoutDialog.isShowing()) {
					logoutDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reloads the account on each click instead of using the user field. Without an account a
	 * notice toast is shown and the login page opens; otherwise record and gifts open their own
	 * pages and the other options open UserInfoList with an action type.
	 */
	void optionItem(View view) {
		User user = MzwAccountManager.getInstance().loadUser(getActivity());
		if (user == null) {
			Toast.makeText(getActivity(), R.string.mzw_user_login_notice,
					Toast.LENGTH_SHORT).show();
			Login();
		}
		else if (view.getId() == R.id.mzw_userinfo_option_record)
		{
			MobclickAgent.onEvent(getActivity(), "70012");
			MarketUtils.jumpRestorePage(getActivity());
		}
		else if (view.getId() == R.id.mzw_userinfo_option_gifts)
		{
			MobclickAgent.onEvent(getActivity(), "70011");
			MarketUtils.jumpGiftUserPage(getActivity(), user.getUserid());
		} 
		else {
			// Download and comment each send their own analytics event and action type to the list
			// screen.
			Intent intent = new Intent(getActivity(), UserInfoList.class);
			switch (view.getId()) {
			
			
			case R.id.mzw_userinfo_option_record:
				intent.putExtra(BundleConstants.ACTIONTYPE, "userRecord");
				break;

			case R.id.mzw_userinfo_option_download:
				MobclickAgent.onEvent(getActivity(), "70013");
				intent.putExtra(BundleConstants.ACTIONTYPE,
						DaoConstants.ACTION_TYPE_LASTDOWNLOAD);
				break;

			case R.id.mzw_userinfo_option_comment:
				MobclickAgent.onEvent(getActivity(), "70014");
				intent.putExtra(BundleConstants.ACTIONTYPE,
						DaoConstants.ACTION_TYPE_LASTCOMMENT);
				break;

			default:
				break;
			}

			startActivity(intent);
		}
	}
}
