/*
 * A tap on a top gallery item reveals the full-screen gallery and selects the same position in it.
 */
package com.solsatra.market.ui.appdetail;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	final AppDetailView owner;
	
	ThumbnailClickListener(AppDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.fullGallery.setVisibility(View.VISIBLE);
		owner.fullGallery.setSelection(position);
	}
}
