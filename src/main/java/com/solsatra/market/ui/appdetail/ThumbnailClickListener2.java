package com.solsatra.market.ui.appdetail;

import android.view.View;

/**
 * Sends the tapped button's tag index to the row's select listener. A listener must be set before
 * the first click.
 */
class ThumbnailClickListener2 implements View.OnClickListener
{
	final ThumbnailRow strip;

	ThumbnailClickListener2(ThumbnailRow thumbnailrow)
	{
		strip = thumbnailrow;

	}

	public void onClick(View paramView)
	{
		strip.selectListener.onThumbnailSelected(((Integer) paramView.getTag()).intValue());

	}
}
