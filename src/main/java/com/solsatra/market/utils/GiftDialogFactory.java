/*
 * Shows one of three dialogs chosen by a status code, through a single shared instance that keeps
 * one dialog and its Activity in static fields. getInstance and updateActivity retarget that
 * Activity. showDialog dismisses any open dialog, builds a new one for the current Activity, fills
 * it according to the status and then shows it.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.dialog.SimpleDialog;

public class GiftDialogFactory implements View.OnClickListener {

	private static SimpleDialog dialog;
	public static GiftDialogFactory instance;
	private int status;
	private static Activity mActivity;

	// 当使用单例模式的时候在多个activity不断地刷新的时候，要实时更新mActivity,否则内存泄露
	public void updateActivity(Activity mactivity) {
		mActivity = mactivity;
	}

	/**
	 * Stores the passed Activity even when the instance already exists, so each caller's dialogs
	 * attach to its own Activity.
	 */
	public static GiftDialogFactory getInstance(Activity activity) {
		mActivity = activity;
		if (instance == null) {
			instance = new GiftDialogFactory(activity);
		}
		return instance;
	}

	private GiftDialogFactory(Activity activity) {
		mActivity = activity;
		dialog = new SimpleDialog(activity);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showDialog(int status, Object... objs) {
		dismiss();
		dialog = null;
		dialog = new SimpleDialog(mActivity);
		this.status = status;
		switch (status) {
		// objs must hold an Integer title resource, an Integer message resource and the listener
		// for the second button, in that order; other types throw ClassCastException.
		case 8192:
			int title = (Integer) objs[0];
			int info = (Integer) objs[1];
			View.OnClickListener loading_listener = (View.OnClickListener) objs[2];
			View loading = LayoutInflater.from(mActivity).inflate(
					R.layout.mzw_loading3, null);
			TextView loading_textView = (TextView) loading
					.findViewById(R.id.mzw_loading_text);
			loading_textView.setText(info);
			dialog.createOrUpdate(title, loading);
			dialog.hideButton1();
			dialog.showButton2();
			dialog.setButton2(R.string.mzw_dialog_no, loading_listener);
			break;
		case 8193:
			int operatetitle = (Integer) objs[0];
			int operateinfo = (Integer) objs[1];
			View.OnClickListener operate_listener = (View.OnClickListener) objs[2];
			dialog.createOrUpdate(operatetitle, operateinfo);
			dialog.hideButton1();
			dialog.showButton2();
			dialog.setButton2(R.string.mzw_dialog_no, operate_listener);
			break;
		case 8194:
			// objs[0] must be a boxed Long; an Integer here throws ClassCastException.
			final long appid = (Long) objs[0];
			dialog.createOrUpdate(R.string.mzw_notice,
					R.string.mzw_gift_dialog_uninstall_notice);
			dialog.setButton2(R.string.mzw_cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.setButton1(R.string.mzw_gift_dialog_btn2_download,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The second button opens the detail page for a GameItem carrying only
							// this appid.
							GameItem gameItem = new GameItem();
							gameItem.setAppid(appid);
							MarketUtils.jumpDetalPage(mActivity, gameItem);
							dialog.dismiss();
						}
					});
			break;
		}

		// Skipping a finishing Activity avoids attaching a window to one that is going away.
		if (dialog != null && !dialog.isShowing() && !mActivity.isFinishing()) {
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		
	}
}
