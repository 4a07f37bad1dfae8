/*
 * Opens the full-screen gallery when an inline screenshot is tapped, selecting the same position
 * so that picture shows first.
 */
package com.solsatra.market.ui.detail2;

import android.view.View;
import android.widget.AdapterView;

class PreviewSelectListener implements AdapterView.OnItemClickListener
{

	final DetailView detail;
	
	PreviewSelectListener(DetailView view)
	{
		detail = view;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		detail.fullscreenGallery.setVisibility(View.VISIBLE);
		detail.fullscreenGallery.setSelection(i);
	}

}
