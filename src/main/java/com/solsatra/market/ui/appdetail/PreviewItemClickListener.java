/*
 * When the full-screen gallery is showing, a tap on one of its items hides it again and moves the
 * top gallery to the tapped position.
 */
package com.solsatra.market.ui.appdetail;

import android.view.View;
import android.widget.AdapterView;

class PreviewItemClickListener implements AdapterView.OnItemClickListener {

	final AppDetailView owner;
	
	PreviewItemClickListener(AppDetailView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (owner.fullGallery.getVisibility() == View.VISIBLE) {
			owner.fullGallery.setVisibility(View.GONE);
			owner.topGallery.setSelection(position);
		}
	}
}
