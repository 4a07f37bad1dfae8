package com.jaldara.lib.view.popwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window whose content is the view the subclass builds in getLayout(), called once from
 * the constructor (mContext is already set then).
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected Activity mContext;

	public BasePopupWindow(Activity context, int width, int height, boolean focusable) {
		super(width, height);
		setFocusable(focusable);
		mContext = context;
		setContentView(getLayout());
	}

	public abstract ViewGroup getLayout();
}
