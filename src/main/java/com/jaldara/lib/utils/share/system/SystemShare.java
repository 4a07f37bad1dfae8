package com.jaldara.lib.utils.share.system;

import android.app.Activity;
import android.content.Intent;

/**
 * 用系统的分享（ACTION_SEND选择器）分享一段文字。
 */
public class SystemShare {

	private static SystemShare instance;

	public static synchronized SystemShare getInstance() {
		if (instance == null) {
			instance = new SystemShare();
		}
		return instance;
	}

	public void share(Activity activity, ShareMsg msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
		intent.putExtra(Intent.EXTRA_TEXT, msg.text);
		activity.startActivity(Intent.createChooser(intent, msg.title));
	}

	/**
	 * 分享的内容和选择器的标题
	 */
	public static class ShareMsg {

		private final String text;
		private final String title;

		public ShareMsg(String text, String title) {
			this.text = text;
			this.title = title;
		}
	}
}
