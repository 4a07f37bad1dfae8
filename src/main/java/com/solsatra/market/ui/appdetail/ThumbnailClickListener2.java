/*
 * Forwards a thumbnail button's click to the row's select listener, passing the integer index
 * stored as the button's tag.
 */
package com.solsatra.market.ui.appdetail;

import android.view.View;

class ThumbnailClickListener2 implements View.OnClickListener
{
	final ThumbnailRow strip;

	ThumbnailClickListener2(ThumbnailRow strip)
	{
		this.strip = strip;

	}

	public void onClick(View view)
	{
		strip.selectListener.onThumbnailSelected(((Integer) view.getTag()).intValue());

	}
}
