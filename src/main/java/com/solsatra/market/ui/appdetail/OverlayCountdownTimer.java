/*
 * One-shot timer that makes the promo overlay's close button visible when it finishes;
 * intermediate ticks do nothing.
 */
package com.solsatra.market.ui.appdetail;

import android.os.CountDownTimer;
import android.view.View;

class OverlayCountdownTimer extends CountDownTimer
{
	final PromoOverlay overlay;

	OverlayCountdownTimer(PromoOverlay o, long millisInFuture, long countDownInterval)
	{
		super(millisInFuture, countDownInterval);
		overlay = o;
	}

	@Override
	public void onFinish() {
		overlay.closeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// nothing to do here
	}
}
