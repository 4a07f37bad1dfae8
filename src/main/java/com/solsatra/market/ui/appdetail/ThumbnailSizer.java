package com.solsatra.market.ui.appdetail;

import android.graphics.Bitmap;

import java.util.List;

class ThumbnailSizer implements Runnable
{
	final ThumbnailRow strip;
	final List bitmaps;
	final android.widget.LinearLayout.LayoutParams params;

	ThumbnailSizer(ThumbnailRow thumbnailrow,
	               List paramB,
	               android.widget.LinearLayout.LayoutParams layoutparams)
	{
		strip = thumbnailrow;
		bitmaps = paramB;
		params = layoutparams;
	}

	/**
	 * Scales the first bitmap's aspect ratio to the measured width of the most recently added
	 * button. For example, width 300 and a 200x100 bitmap give height 150. The first non-zero
	 * result is kept in the static field and reused by every row.
	 */
	public void run()
	{
		int i = strip.button.getWidth();
		int j = ((Bitmap) bitmaps.get(0)).getWidth();
		int k = i * ((Bitmap) bitmaps.get(0)).getHeight() / j;
		if (ThumbnailRow.sharedRowHeight == 0)
			ThumbnailRow.sharedRowHeight = k;
		if (ThumbnailRow.sharedRowHeight != 0) {
			params.height = ThumbnailRow.sharedRowHeight;
			strip.button.setLayoutParams(params);
		}
	}
}
