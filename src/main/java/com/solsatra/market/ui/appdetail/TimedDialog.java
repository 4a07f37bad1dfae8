/*
 * Dialog that ignores the back key until a countdown of the record's flags value in seconds has
 * finished. After that, a back press closes it and notifies its dismiss listener.
 */
package com.solsatra.market.ui.appdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solsatra.market.ui.request.ReportRecord;

public class TimedDialog extends Dialog
{
	boolean ready = false;
	private DismissListener dismissListener;

	private ReportRecord promoInfo;

	public TimedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, ReportRecord promoInfo)
	{
		super(context, cancelable, cancelListener);
		this.promoInfo = promoInfo;
		// Starts at construction, so the wait runs from when the dialog is created, not from when
		// it is shown.
		DialogCountdownTimer tm = new DialogCountdownTimer(this, this.promoInfo.flags * 1000, 1000);
		tm.start();
	}

	public void setDismissListener(DismissListener l)
	{
		this.dismissListener = l;
	}

	@Override
	public void onBackPressed() {
		// Back presses before the countdown finishes are dropped entirely.
		if (ready) {
			super.onBackPressed();
			dismissListener.onDismiss();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

}
