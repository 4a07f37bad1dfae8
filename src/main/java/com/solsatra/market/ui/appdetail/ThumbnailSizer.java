/*
 * Runs after layout and gives a thumbnail button the height that keeps the first bitmap's aspect
 * ratio at the button's measured width. That height is cached in ThumbnailRow's static field.
 */
package com.solsatra.market.ui.appdetail;

import android.graphics.Bitmap;

import java.util.List;

class ThumbnailSizer implements Runnable
{
	final ThumbnailRow strip;
	final List bitmaps;
	final android.widget.LinearLayout.LayoutParams params;

	ThumbnailSizer(ThumbnailRow strip,
	               List bitmaps,
	               android.widget.LinearLayout.LayoutParams params)
	{
		this.strip = strip;
		this.bitmaps = bitmaps;
		this.params = params;
	}

	public void run()
	{
		int buttonWidth = strip.button.getWidth();
		int bitmapWidth = ((Bitmap) bitmaps.get(0)).getWidth();
		// For example, a 100 px wide button and a 200x300 first bitmap give 100 * 300 / 200 = 150,
		// multiplying before the integer division.
		int scaledHeight = buttonWidth * ((Bitmap) bitmaps.get(0)).getHeight() / bitmapWidth;
		// Once the cache is set, it wins over any value computed later.
		if (ThumbnailRow.sharedRowHeight == 0)
			ThumbnailRow.sharedRowHeight = scaledHeight;
		if (ThumbnailRow.sharedRowHeight != 0) {
			params.height = ThumbnailRow.sharedRowHeight;
			strip.button.setLayoutParams(params);
		}
	}
}
