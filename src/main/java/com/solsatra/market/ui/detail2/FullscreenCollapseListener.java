/*
 * Closes the full-screen gallery when one of its items is tapped, then moves the inline screenshot
 * gallery to the same position so both match.
 */
package com.solsatra.market.ui.detail2;

import android.view.View;
import android.widget.AdapterView;

class FullscreenCollapseListener implements AdapterView.OnItemClickListener
{

	final DetailView detail;
	
	FullscreenCollapseListener(DetailView view)
	{
		detail = view;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		if (detail.fullscreenGallery.getVisibility() == View.VISIBLE)
		{
			detail.fullscreenGallery.setVisibility(View.GONE);
			detail.screenshotGallery.setSelection(i);
		}
	}
}
