package com.jaldara.lib.view.content;

import android.app.Activity;
import android.view.View;

/**
 * A page holding a content view (getContentViewId(), inside its layout) whose state changes:
 * setState(state) hands that view and the new state to onChange.
 */
public abstract class AbstractContentViewContent extends AbstractViewContent {

	public AbstractContentViewContent(int layoutId, Activity activity) {
		super(layoutId, activity);
	}

	public abstract int getContentViewId();

	public abstract void onChange(View contentView, int state);

	public void setState(int state) {
		onChange(findView(getContentViewId()), state);
	}
}
