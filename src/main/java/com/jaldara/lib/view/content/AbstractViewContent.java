package com.jaldara.lib.view.content;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;

/**
 * A ViewContent built from a layout (or a given view): the constructor inflates it and fills the
 * @ViewInject fields, so they can be used in the subclass constructor. init() runs onCreate once.
 * show() marks the page visible and calls onResume(view, activity); dismiss() marks it hidden.
 */
public abstract class AbstractViewContent implements ViewContent, ViewInjectable {

	protected View view;
	protected Activity activity;

	private boolean inited;
	private boolean visible;

	public AbstractViewContent(int layoutId, Activity activity) {
		this(activity.getLayoutInflater().inflate(layoutId, null), activity);
	}

	public AbstractViewContent(View view, Activity activity) {
		this.activity = activity;
		this.view = view;
		if (view != null) {
			new AnnotationViewParser().parse(this);
		}
	}

	/** For a subclass that has no view of its own. */
	public AbstractViewContent(Activity activity) {
		this.activity = activity;
	}

	/** Sets the page up; runs once, from init(). */
	protected abstract void onCreate(View view, Activity activity);

	@Override
	public void init() {
		if (!inited) {
			inited = true;
			onCreate(view, activity);
		}
	}

	@Override
	public boolean isInited() {
		return inited;
	}

	@Override
	public void show() {
		visible = true;
		onResume(view, activity);
	}

	@Override
	public void dismiss() {
		visible = false;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Called each time the page comes to the front; view is null when the owner has none at hand. */
	public void onResume(View view, Activity activity) {
	}

	/** Updates what the page shows; changed tells whether its data changed. */
	public void refresh(boolean changed) {
	}

	/** Called when the owner goes away. */
	public void onDestroy() {
	}

	@Override
	public View getView() {
		return view;
	}

	public Activity getActivity() {
		return activity;
	}

	@Override
	public View findView(int id) {
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public Context getContext() {
		return activity;
	}
}
