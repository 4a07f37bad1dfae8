/*
 * Lets outside code handle overlay touches, given the overlay's position. The result it returns
 * becomes the touch event's return value.
 */
package com.solsatra.market.ui.appdetail;

import android.view.MotionEvent;

public interface TouchInterceptor
{
	public boolean intercept(MotionEvent event, int position);
}
