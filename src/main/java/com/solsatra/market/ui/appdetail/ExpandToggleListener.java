package com.solsatra.market.ui.appdetail;

import android.view.View;

import com.solsatra.market.ui.widget.util.BitmapUtil;

/**
 * Toggles the description between the five-line limit and the expanded height, and swaps the arrow
 * image to match.
 */
class ExpandToggleListener implements View.OnClickListener {

	final AppDetailView owner;
	
	ExpandToggleListener(AppDetailView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			// descriptionCollapsed is true while the text is capped at five lines. A click lifts
			// the cap and clears the flag, and the next click restores the cap.
			if (owner.descriptionCollapsed) {
				owner.descriptionView.setMaxLines(this.owner.context.getWallpaperDesiredMinimumHeight());
				owner.expandButton.setImageDrawable(BitmapUtil.getDrawable(owner.context, 13));
				owner.descriptionCollapsed = false;
			} else {
				owner.descriptionView.setMaxLines(5);
				owner.expandButton.setImageDrawable(BitmapUtil.getDrawable(owner.context, 1));
				owner.descriptionCollapsed = true;
			}
		} catch (Exception ex) {
		}
	}
}
