/*
 * Static helpers that move the user between screens, reboot the device or the app, and show a
 * one-time user-center prompt. Most helpers build an Intent for one activity, attach extras under
 * the BUNDLE_* keys or BundleConstants keys, and start it from the given context. The rest do
 * other work: jumpDownMzwPro opens a view intent, rebootSystem drives a root shell, rebootApp
 * binds a restart service, and jumpCapture registers a callback before opening the scanner. The
 * receiving activities must read extras under the same key strings declared here.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.gsf.InstallToolActivity;
import com.solsatra.market.extend.installer.InstallActivity;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.service.SystemRestart;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.Tutorial;
import com.solsatra.market.ui.WebBrowser;
import com.solsatra.market.ui.category.CategoryGameListActivity;
import com.solsatra.market.ui.detail.CommentAllReplyActivity;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.GiftDetailActivity;
import com.solsatra.market.ui.online.GiftListActivity;
import com.solsatra.market.ui.online.OnlineZoneActivity;
import com.solsatra.market.ui.settings.Settings;
import com.solsatra.market.ui.userinfo.UserInfoRestore;
import com.libs.zxing.CaptureActivity;
import com.libs.zxing.QRCodeCallback;
import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintStream;

public class MarketUtils {
	/**
	 * Extra keys shared with the receiving activities; changing a value breaks the lookup on the
	 * other side.
	 */
	public static final String	BUNDLE_GAMEITEM_COMMENT_ID	= "commentId";

	public static final String	BUNDLE_GAMEITEM_APPID		= "appid";

	public static final String	BUNDLE_GIFTDETAIL			= "GIFTDETAIL";

	public static final String	BUNDLE_TITLE				= "TITLE";

	public static final String	BUNDLE_WEBURL				= "URL";

	public static final String BUNDLE_CATEGORY				= "category";

	public static final String	BUNDLE_GIFTUSER				= "GIFTUSER";

	public static final String	BUNDLE_GAMETAG				= "gameTag";

	/**
	 * Preference flag written false by showPromptUserCenter.
	 */
	public static final String	PREFERENCES_USERCENTER_FIRST_PROMPT			= "user_first_prompt";
	
	/**
	 * 跳转到主页面
	 * 
	 * @param context
	 */
	public static void jumpMainPage(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转web界面
	 * 
	 * @param context
	 * @param title
	 *            界面头部显示的title
	 * @param url
	 *            跳转url
	 */
	public static void jumpWebPage(Context context, String title, String url) {
		Intent intent = new Intent(context, WebBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_WEBURL, url);
		bundle.putString(BUNDLE_TITLE, title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void jumpDetalPage(Context context, GameItem item) {
		// The item is passed as a Parcelable under BundleConstants.detailPage, the same key
		// jumpAllReplyPage uses for its game item.
		CommonUtil.startActivity(context, DetailActivity.class,
				BundleConstants.detailPage, (Parcelable) item);
	}

	public static void jumpRestorePage(Context context) {
		CommonUtil.startActivity(context, UserInfoRestore.class);
	}

	public static void jumpGiftDetailPage(Context context, OnlineGift onLineGift) {
		CommonUtil.startActivity(context, GiftDetailActivity.class,
				BUNDLE_GIFTDETAIL, (Parcelable) onLineGift);
	}

	public static void jumpGiftUserPage(Context context, long uid) {
		// The uid is boxed to Long so it goes through CommonUtil's object-valued extra overload.
		CommonUtil.startActivity(context, GiftListActivity.class, BUNDLE_GIFTUSER, Long.valueOf(uid));
	}

	public static void jumpLoginPage(Context context) {
		// The value 1 under COMMENTTOLOGIN_KEY is nested in a Bundle, which is itself sent as the
		// COMMENTTOLOGIN extra.
		Bundle bundle = new Bundle();
		bundle.putInt(BundleConstants.COMMENTTOLOGIN_KEY, 1);
		CommonUtil.startActivity(context, UserLoginActivity.class,
				BundleConstants.COMMENTTOLOGIN, bundle);
	}

	/**
	 * 跳转到后台安装
	 */
	public static void jumpInstallPage(Context context, String apkPath) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(context, InstallActivity.class);
		// The APK path is sent as the intent's data URI, not as an extra.
		intent.setData(Uri.parse(apkPath));
		context.startActivity(intent);
	}

	/**
	 * 跳转到所有回复界面
	 * 
	 * @param context
	 * @param gameitem
	 * @param commentId
	 */
	public static void jumpAllReplyPage(Context context, GameItem gameitem,
			int commentId) {
		Intent intent = new Intent(context, CommentAllReplyActivity.class);
		intent.putExtra(BundleConstants.detailPage, (Parcelable) gameitem);
		intent.putExtra(BUNDLE_GAMEITEM_COMMENT_ID, commentId);
		context.startActivity(intent);
	}

	/**
	 * 跳转到在线游戏界面
	 * 
	 * @param context
	 */
	public static void jumpOnlineZone(Context context) {
		CommonUtil.startActivity(context, OnlineZoneActivity.class);
	}
	
	/**
	 * 跳转到游戏列表页面
	 * @param context
	 * @param category
	 */
	public static void jumpGameList(Context context, Category category) {
    	
		Intent it = new Intent();
		it.setClass(context, CategoryGameListActivity.class);
		it.putExtra(BUNDLE_CATEGORY, category);
		context.startActivity(it);
	
    }
	
	 /**
	  * 跳转到游戏标签(专题)列表页面
	  * @param context
	  * @param gametag
	  */
	 public static void jumpGameList(Context context, GameTag gametag) {
	    	
		Intent it = new Intent();
	    it.setClass(context, CategoryGameListActivity.class);
	    // Uses the same target activity as the Category overload but a different key, so
	    // CategoryGameListActivity can tell a tag list from a category list by which extra is
	    // present.
	    it.putExtra(BUNDLE_GAMETAG, (Parcelable)gametag);
	    context.startActivity(it);	
	    }
	 
	    public static void jumpGooglePlayTutorial(Context context, String url) {
			MobclickAgent.onEvent(context, "00002");
			
			Intent it = new Intent();
			it.setClass(context, Tutorial.class);
		
			// A null or empty url falls back to a fixed help page, so the Tutorial screen always
			// receives a "url" extra.
			if(!TextUtils.isEmpty(url)) {
				it.putExtra("url", url);
			}
			else {
				it.putExtra("url", "http://www.gamemarket.example/m/help/google.html");
			}
			context.startActivity(it);
		}
	    
	    public static void jumpInstallToolActivity(Context context) {
			Intent it = new Intent();
			it.setClass(context, InstallToolActivity.class);
			context.startActivity(it);
		}
	    
	    /**
	     * 跳转设置页面
	     * @param context
	     */
	    public static void jumpSettings(Context context){
	    	Intent intent=new Intent(context,Settings.class);
	    	context.startActivity(intent);
	    }

	/**
	 * 跳转下载爪机助手专业版
	 * 
	 * @param context
	 */
	public static void jumpDownMzwPro(Context context) {
		Uri uri = Uri.parse(GlobalResources.MARKET_PRO_URL);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// NEW_TASK lets this start from a non-Activity context such as a service or application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
     * ROOT重启系统
     */
    public static void rebootSystem() {
		Process process = null;
		PrintStream ps = null;
		try {
			// Starts a root shell and feeds it commands on standard input: reboot, then exit lines
			// to close the shell.
			process = Runtime.getRuntime().exec("su");
			ps = new PrintStream(process.getOutputStream());
			ps.println("reboot");
			ps.println("exit");
			ps.println("exit");
			ps.close();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Closing again is harmless if the try block already closed the stream, and it covers
			// an exception thrown before that close.
			if (ps != null) {
				try {
					ps.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			try {
				// exitValue throws if su has not finished yet, or fails if exec never created a
				// process; either way the Throwable is caught and only printed.
				int r = process.exitValue();
				Log.i("mzw_superuser", "exit:" + r);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
    }
    
    public static void rebootApp(final Activity context) {
    	// The callback is registered before doBindService so that it is already in place when the
    	// bind reports back.
    	final SystemRestart sr = new SystemRestart();
		sr.setPackageName(context.getPackageName());
		sr.setRestartCallBack(new SystemRestart.RestartCallBack() {

			@Override
			public void onExcute() {
				// The download service is stopped first, then this process is killed; INSTANCE is
				// null when the service is not running.
				if (MzwDownloadService.INSTANCE != null) {
					MzwDownloadService.INSTANCE.stopAll();
				}
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onBindSucess() {
				// A successful bind immediately unbinds.
				sr.unBindService(context);
			}

			@Override
			public void onBindFalture() {

			}

		});
		sr.doBindService(context);
    	
    }
    
    public static void jumpCapture(Context context, QRCodeCallback callback) {
    	Intent intent = new Intent(context, CaptureActivity.class);
    	// The callback is stored statically before the activity starts so CaptureActivity can find
    	// it.
    	CaptureActivity.registerCallback(callback);
    	context.startActivity(intent);
    }

    public static void showPromptUserCenter(final Context context,final View layoutView){
    	
		ImageView closeView=(ImageView) layoutView.findViewById(R.id.mzw_userinfo_prompt_close);
		TextView contentView=(TextView) layoutView.findViewById(R.id.mzw_userinfo_prompt_text);
		// The prompt text depends on whether SDCardUtils reports mount support for this context.
		if (!SDCardUtils.isSupportMount(context)) {
			contentView.setText(R.string.mzw_user_center_tools_box_prompt_content_no_sd);
		}else {
			contentView.setText(R.string.mzw_user_center_tools_box_prompt_content);
		}
		
		closeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				layoutView.setVisibility(View.GONE);
				PreferencesUtils.savePrefBoolean(context, PREFERENCES_USERCENTER_FIRST_PROMPT, false);
			}
		});
		// The preference is set false as soon as the prompt is shown, and again when it is closed.
		layoutView.setVisibility(View.VISIBLE);
		PreferencesUtils.savePrefBoolean(context, PREFERENCES_USERCENTER_FIRST_PROMPT, false);
	}
    
}
