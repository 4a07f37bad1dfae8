/*
 * Counts down once and then sets the TimedDialog's ready flag, which is what lets the back key
 * close that dialog; ticks are ignored.
 */
package com.solsatra.market.ui.appdetail;

import android.os.CountDownTimer;

class DialogCountdownTimer extends CountDownTimer
{
	final TimedDialog dialog;

	DialogCountdownTimer(TimedDialog d, long start, long interval)
	{
		super(start, interval);
		dialog = d;
	}

	@Override
	public void onFinish() {
		dialog.ready = true;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// nothing to do here
	}
}
