/*
 * A vertical cell that stacks an icon above a black, 10-unit, single-line caption, and keeps a
 * reference to the adapter that created it.
 */
package com.solsatra.market.ui.floating;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CellLayout extends LinearLayout {

	final AppListAdapter owner;
	ImageView iconView;
	TextView titleView;

	public CellLayout(AppListAdapter owner, Context context) {
		super(context);
		this.owner = owner;
		setOrientation(VERTICAL);

		iconView = new ImageView(context);
		// The same params object serves both children, so the icon and the title each take the
		// full width and their own content height.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(iconView, params);

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(10);
		titleView.setSingleLine(true);
		// Marquee text only scrolls while the view is selected, so selecting it here lets long
		// titles move without needing focus.
		titleView.setSelected(true);
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView, params);

	}
}
