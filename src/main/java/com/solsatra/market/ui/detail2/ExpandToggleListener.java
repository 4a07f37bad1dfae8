/*
 * Toggles the description on each tap of the arrow or the text. It flips DetailView.collapsed,
 * which it shares with the view, sets the line cap to match and swaps the arrow image. Any
 * exception during the toggle is swallowed.
 */
package com.solsatra.market.ui.detail2;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.solsatra.market.ui.detail.res.DrawableLoader;

class ExpandToggleListener implements View.OnClickListener {

	final DetailView detail;
	ExpandToggleListener(DetailView d) {
		detail = d;
	}
		
	@Override
	public void onClick(View view) {
		try {
			if (detail.collapsed)
			{ 
				// The expanded cap is the context's desired wallpaper minimum height, used as a
				// line count in place of five.
				detail.descriptionText.setMaxLines(detail.context.getWallpaperDesiredMinimumHeight());
				Drawable drawable = DrawableLoader.getDrawable(detail.context, 13);
				if (drawable != null)
					detail.expandButton.setImageDrawable(drawable);
				detail.collapsed = false;
			} else
			{
				detail.descriptionText.setMaxLines(5);
				Drawable drawable = DrawableLoader.getDrawable(detail.context, 1);
				if (drawable != null)
					detail.expandButton.setImageDrawable(drawable);
				detail.collapsed = true;
			}
		} catch (Exception e) {}
	}
	
}
