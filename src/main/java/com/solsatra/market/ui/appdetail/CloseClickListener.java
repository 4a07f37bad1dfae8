/*
 * Handles taps on the promo overlay's close button by asking the shared floating window to dismiss
 * the mode for the position given at construction.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.view.View;

import com.solsatra.market.ui.download.FloatingWindow;

class CloseClickListener implements View.OnClickListener
{
	final PromoOverlay overlay;
	final Context context;
	final int position;

	CloseClickListener(PromoOverlay overlay, Context context, int position)
	{
		this.overlay = overlay;
		this.context = context;
		this.position = position;
	}

	@Override
	public void onClick(View view)
	{
		FloatingWindow.getInstance(context).dismissMode(position);
	}
}
