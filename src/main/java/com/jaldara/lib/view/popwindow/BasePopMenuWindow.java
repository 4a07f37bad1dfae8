package com.jaldara.lib.view.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A drop-down menu over a list of items: the subclass builds the container (preContentView) and one
 * row per item (preChildView; null leaves the item out). Rows are separated by a one-pixel line of
 * the lineBg colour or drawable when lineBg is not 0. A tap on a row calls onItemClick and closes
 * the menu, as does a tap outside it. Both hooks are called from the constructor, with mContext set.
 */
public abstract class BasePopMenuWindow<T> extends PopupWindow {

	protected Activity mContext;
	protected List<T> mList;

	public BasePopMenuWindow(Activity context, List<T> list) {
		this(context, list, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	public BasePopMenuWindow(Activity context, List<T> list, int width, int lineBg) {
		this(context, list, width, lineBg, 0);
	}

	public BasePopMenuWindow(Activity context, List<T> list, int width, int lineBg, int animationStyle) {
		super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		mContext = context;
		mList = list;
		ViewGroup content = preContentView();
		for (int i = 0; i < list.size(); i++) {
			final T item = list.get(i);
			final int position = i;
			View child = preChildView(item, position);
			if (child == null) {
				continue;
			}
			if (lineBg != 0 && content.getChildCount() > 0) {
				View line = new View(context);
				line.setBackgroundResource(lineBg);
				content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					onItemClick(item, position);
				}
			});
			content.addView(child);
		}
		setContentView(content);
		// A background lets a tap outside the menu close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		if (animationStyle != 0) {
			setAnimationStyle(animationStyle);
		}
	}

	protected abstract ViewGroup preContentView();

	protected abstract View preChildView(T t, int position);

	/** Called after the row of the item was tapped and the menu closed. */
	protected void onItemClick(T item, int position) {
	}
}
