package com.solsatra.market.extend.gsf;

import android.app.Activity;
import android.view.View;

import com.jaldara.lib.view.dialog.SimpleDialog;
import com.solsatra.market.R;

/**
 * The dialog of the Google services removal, one state at a time: 10 asks to confirm, 11 shows
 * the removal running, 12 tells it is done and offers the reboot, 13 shows the reboot running.
 * The listener is the confirm button of 10 and the reboot button of 12.
 */
public class UninstallGoogleSimpleDialog {

	private Activity activity;
	private SimpleDialog dialog;

	public UninstallGoogleSimpleDialog(Activity activity) {
		this.activity = activity;
	}

	public void showState(int state, View.OnClickListener listener) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (activity.isFinishing()) {
			return;
		}
		dialog = new SimpleDialog(activity);
		dialog.setCancelable(false);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		switch (state) {
		case 10:
			dialog.createOrUpdate(R.string.mzw_prompt, R.string.mzw_plugins_uninstall_google_prompt);
			dialog.setButton1(R.string.mzw_confirm, listener);
			dialog.setButton2(R.string.mzw_cancel, dismiss);
			break;
		case 11:
			dialog.createOrUpdate(R.string.mzw_prompt, R.string.mzw_plugins_uninstall_google_doing);
			break;
		case 12:
			dialog.createOrUpdate(R.string.mzw_prompt, R.string.mzw_plugins_uninstall_google_reboot_prompt);
			dialog.setButton1(R.string.mzw_settings_reboot, listener);
			dialog.setButton2(R.string.mzw_cancel, dismiss);
			break;
		case 13:
			dialog.createOrUpdate(R.string.mzw_prompt, R.string.mzw_plugins_uninstall_google_rebooting);
			break;
		default:
			return;
		}
		dialog.show();
	}
}
