/*
 * Lays out a horizontal strip of equally weighted image buttons, one per bitmap. Each button is
 * tagged with its index, so a click reaches the select listener with that index. After each button
 * is added, a ThumbnailSizer is posted to it to fix the height once widths are known.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solsatra.market.ui.download.util.BitmapUtil;
import com.solsatra.market.ui.download.util.DeviceUtils;

import java.util.List;

public class ThumbnailRow extends LinearLayout
{
	private Context context;
	/**
	 * Holds the most recently added button. Posted sizers read this field when they run, not the
	 * button they were posted from.
	 */
	ImageButton button;
	ThumbnailSelectListener selectListener = null;
	/**
	 * Static, so the first nonzero scaled height is kept and reused for every later row.
	 */
	public static int sharedRowHeight;

	public ThumbnailRow(Context context)
	{
		super(context);
		this.context = context;
		this.setBackgroundColor(0xFFECECEC);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.setLayoutParams(params);
	}

	/**
	 * index is a child position. It matches the thumbnail index while the row holds only buttons
	 * added in list order by addThumbnails.
	 */
	public void setButtonBackground(android.graphics.Bitmap bitmap, int index)
	{
		if (bitmap != null)
			((ImageButton) this.getChildAt(index)).setBackgroundDrawable(BitmapUtil
			        .toDrawable(this.context, bitmap));
	}

	public void setSelectListener(ThumbnailSelectListener listener)
	{
		this.selectListener = listener;
	}

	public void addThumbnails(List bitmaps)
	{
		for (int i = 0; i < bitmaps.size(); i++) {
			button = new ImageButton(context);
			if (((Bitmap) bitmaps.get(i)) != null) {
				button.setBackgroundDrawable(BitmapUtil.toDrawable(context, (Bitmap) bitmaps.get(i)));
			}
			button.setTag(i);
			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			        ((Bitmap) bitmaps.get(i)).getHeight());

			// Weight 1 with a wrap-content width splits the spare width evenly between the
			// buttons.
			params.weight = 1;
			int margin = DeviceUtils.dpToPx(context, 3);

			params.bottomMargin = margin;
			params.topMargin = margin;
			params.leftMargin = margin;
			params.rightMargin = margin;

			this.addView(button, params);
			button.setOnClickListener(new ThumbnailClickListener2(this));

			if (bitmaps.size() > 0)
				button.post(new ThumbnailSizer(this, bitmaps, params));
		}
	}

}
