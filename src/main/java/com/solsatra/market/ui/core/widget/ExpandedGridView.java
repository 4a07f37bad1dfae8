/*
 * A GridView that measures itself tall enough to show every row, so it lays out at full height
 * instead of scrolling within a bounded height.
 */
package com.solsatra.market.ui.core.widget;

import android.content.Context;
import android.widget.GridView;

public class ExpandedGridView extends GridView {
	public ExpandedGridView(final Context context) {
		super(context);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// An AT_MOST bound of Integer.MAX_VALUE >> 2 is far beyond any real layout height, so
		// GridView measures all rows rather than limiting itself to the parent's height.
		final int newHeightSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightSpec);
	}
}
