package com.jaldara.lib.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldara.download.R;

/**
 * A container, declared in a layout, that shows the state of the data it holds. Its loading,
 * error, server-error, empty and data views are views inside it, named by id with setLoadingid,
 * setErrorId, setServerErrorId, setEmptyid and setDataId (or given with setContentView). Each
 * show*View() method makes that one view visible and hides the other four. A state whose view is
 * not set or not found is skipped: showEmptyView() then shows the data view, showServerErrorView()
 * the error view, and the other states leave the views as they are.
 * With setShowRetry(true), the retry button (id mzw_error_retrybtn) inside the error and
 * server-error views is shown and calls the listener given to setRetryOnClickListener; an error
 * view without such a button is clickable itself.
 */
public class DataView extends FrameLayout {

	private static final int LOADING = 0;
	private static final int ERROR = 1;
	private static final int SERVER_ERROR = 2;
	private static final int EMPTY = 3;
	private static final int DATA = 4;

	private final View[] views = new View[5];
	private boolean showRetry;
	private View.OnClickListener retryListener;

	public DataView(Context context) {
		super(context);
	}

	public DataView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadingid(int id) {
		views[LOADING] = findViewById(id);
	}

	public void setErrorId(int id) {
		views[ERROR] = findViewById(id);
		bindRetry(views[ERROR]);
	}

	public void setServerErrorId(int id) {
		views[SERVER_ERROR] = findViewById(id);
		bindRetry(views[SERVER_ERROR]);
	}

	public void setEmptyid(int id) {
		views[EMPTY] = findViewById(id);
	}

	public void setDataId(int id) {
		views[DATA] = findViewById(id);
	}

	/** Sets the data view itself. */
	public void setContentView(View view) {
		views[DATA] = view;
	}

	/** Shows or hides the retry buttons of the error views. */
	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
		bindRetry(views[ERROR]);
		bindRetry(views[SERVER_ERROR]);
	}

	public void setRetryOnClickListener(View.OnClickListener listener) {
		this.retryListener = listener;
		bindRetry(views[ERROR]);
		bindRetry(views[SERVER_ERROR]);
	}

	public void showLoadingView() {
		show(views[LOADING]);
	}

	public void showErrorView() {
		show(views[ERROR]);
	}

	public void showServerErrorView() {
		show(views[SERVER_ERROR] != null ? views[SERVER_ERROR] : views[ERROR]);
	}

	public void showEmptyView() {
		show(views[EMPTY] != null ? views[EMPTY] : views[DATA]);
	}

	public void showContentView() {
		show(views[DATA]);
	}

	private void show(View target) {
		if (target == null) {
			return;
		}
		for (View view : views) {
			if (view != null && view != target) {
				view.setVisibility(View.GONE);
			}
		}
		target.setVisibility(View.VISIBLE);
	}

	private void bindRetry(View errorView) {
		if (errorView == null) {
			return;
		}
		View retry = errorView.findViewById(R.id.mzw_error_retrybtn);
		View.OnClickListener listener = showRetry ? retryListener : null;
		if (retry != null) {
			retry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
			retry.setOnClickListener(listener);
		} else {
			errorView.setOnClickListener(listener);
			errorView.setClickable(listener != null);
		}
	}
}
