/*
 * Grid that measures its height under an AT_MOST bound so large that it reports the full height of
 * all rows instead of scrolling.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

public class ExpandedGridView extends GridView
{

	public ExpandedGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
