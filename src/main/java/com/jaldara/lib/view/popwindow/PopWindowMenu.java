package com.jaldara.lib.view.popwindow;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldara.download.R;

import java.util.List;

/**
 * Shows the visible items of a SpecialMenu as a drop-down list of icon and title rows. A tap on an
 * item runs its own click listener, if it has one that handles it, or else the activity's
 * onOptionsItemSelected, as an options menu would.
 */
public class PopWindowMenu extends BasePopMenuWindow<SpecialMenuItem> {

	public PopWindowMenu(Activity context, List<SpecialMenuItem> list) {
		super(context, list);
	}

	public PopWindowMenu(Activity context, List<SpecialMenuItem> list, int width, int lineBg) {
		super(context, list, width, lineBg);
	}

	public PopWindowMenu(Activity context, List<SpecialMenuItem> list, int width, int lineBg, int animationStyle) {
		super(context, list, width, lineBg, animationStyle);
	}

	@Override
	protected ViewGroup preContentView() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.drawable.mzw_public_share_bg);
		return layout;
	}

	@Override
	protected View preChildView(SpecialMenuItem item, int position) {
		if (!item.isVisible()) {
			return null;
		}
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		TextView row = new TextView(mContext);
		row.setText(item.getTitle());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setCompoundDrawablePadding(padding);
		row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		row.setEnabled(item.isEnabled());
		return row;
	}

	@Override
	protected void onItemClick(SpecialMenuItem item, int position) {
		if (!item.invoke()) {
			mContext.onOptionsItemSelected(item);
		}
	}
}
