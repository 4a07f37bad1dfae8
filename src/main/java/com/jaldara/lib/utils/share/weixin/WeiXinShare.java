package com.jaldara.lib.utils.share.weixin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaldara.lib.utils.SystemApiUtil;

/**
 * 分享网页链接到微信：交给微信客户端的分享界面（发给好友或发到朋友圈）。
 */
public class WeiXinShare {

	private static final String WEIXIN_PACKAGE = "com.tencent.mm";
	private static final String UI_SESSION = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String UI_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	/** createReq的scene：发到朋友圈；其它值为发给好友 */
	public static final int SCENE_TIMELINE = 999;

	private static WeiXinShare instance;

	public static synchronized WeiXinShare getInstance() {
		if (instance == null) {
			instance = new WeiXinShare();
		}
		return instance;
	}

	/**
	 * 装有微信
	 */
	public boolean haveWeiXin(Context context) {
		return SystemApiUtil.isAppInstall(context.getPackageManager(), WEIXIN_PACKAGE);
	}

	/**
	 * 装有的微信能发朋友圈
	 */
	public boolean friendsVersionIsOK(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(WEIXIN_PACKAGE, UI_TIMELINE));
		return context.getPackageManager().resolveActivity(intent, 0) != null;
	}

	/**
	 * 一次分享：网页地址、标题、描述，scene见SCENE_TIMELINE。缩略图不经分享界面传递，不使用。
	 */
	public Req createReq(String url, String title, String description, byte[] thumb, int scene) {
		Req req = new Req();
		req.url = url;
		req.title = title;
		req.description = description;
		req.scene = scene;
		return req;
	}

	/**
	 * 打开微信的分享界面，文字为标题、描述和链接
	 */
	public void share(Activity activity, Req req) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(req.title)) {
			text.append(req.title).append('\n');
		}
		if (!TextUtils.isEmpty(req.description)) {
			text.append(req.description).append('\n');
		}
		text.append(req.url);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		intent.putExtra("Kdescription", req.description);
		intent.setComponent(new ComponentName(WEIXIN_PACKAGE,
				req.scene == SCENE_TIMELINE ? UI_TIMELINE : UI_SESSION));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			// 微信已卸载或版本不支持
			e.printStackTrace();
		}
	}

	/**
	 * 分享请求
	 */
	public static class Req {
		String url;
		String title;
		String description;
		int scene;
	}
}
