/*
 * Reusable prompt for the data move setting that is reconfigured on each call to one of three
 * states. showState first dismisses, then sets both buttons, picks which ones show, fills a fixed
 * title and a state-specific message, and shows the dialog. In NORMAL and CLOSE, button one runs
 * the caller's listener and button two just dismisses. In INTERCONVERT button one is hidden, so a
 * null listener is never reached.
 */
package com.solsatra.market.ui.plus;

import android.content.Context;
import android.view.View;

import com.solsatra.market.R;
import com.jaldara.lib.view.dialog.SimpleDialog;

public class DataMovePromptDialog extends SimpleDialog {

	Context context;

	public DataMovePromptDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void dismiss() {
		// Checked first so that dismissing a hidden dialog, which showState does on every call,
		// does nothing.
		if (isShowing()) {
			super.dismiss();
		}
	}

	public enum DialogState {
		NORMAL, INTERCONVERT, CLOSE
	}

	public void showState(DialogState dialogState, View.OnClickListener onClickListener) {
		dismiss();
		switch (dialogState) {
		case NORMAL:
			setButton1(R.string.mzw_dialog_yes, onClickListener);
			setButton2(R.string.mzw_dialog_no, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			showButton1();
			showButton2();
			createOrUpdate(R.string.mzw_dialog_title, R.string.mzw_plugins_data_move_dialog_content_normal);
			break;
		case INTERCONVERT:
			setButton1(R.string.mzw_dialog_yes, onClickListener);
			setButton2(R.string.mzw_plugins_data_move_dialog_button_know, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			hideButton1();
			showButton2();
			createOrUpdate(R.string.mzw_dialog_title, R.string.mzw_plugins_data_move_dialog_content_interconvert);
			break;
		case CLOSE:
			setButton1(R.string.mzw_dialog_yes, onClickListener);
			setButton2(R.string.mzw_dialog_no, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			showButton1();
			showButton2();
			createOrUpdate(R.string.mzw_dialog_title, R.string.mzw_plugins_data_move_off_prompt);
			break;
		}

		show();
	}

}
