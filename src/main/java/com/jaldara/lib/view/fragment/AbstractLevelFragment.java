package com.jaldara.lib.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;

/**
 * A screen level shown by an AbstractFragmentActivity in its content container, kept in the
 * activity's states under its root id. Its view is built once: initView() sets view, the
 * @ViewInject fields are filled from it, then initData() runs. The view is kept while the
 * fragment is hidden and shown again, so the data is not loaded twice. previous is the level that
 * back() returns to.
 */
public abstract class AbstractLevelFragment extends Fragment implements ViewInjectable {

	protected View view;
	protected Context context;
	protected AbstractFragmentActivity fragmentActivity;

	private AbstractLevelFragment previous;
	private int rootId;

	public AbstractLevelFragment() {
	}

	public AbstractLevelFragment(AbstractLevelFragment previous, int rootId, AbstractFragmentActivity fragmentActivity) {
		this.previous = previous;
		this.rootId = rootId;
		setFragmentActivity(fragmentActivity);
	}

	/** Sets view, for example by inflating the layout through fragmentActivity. */
	protected abstract void initView();

	/** Runs once after initView() and the injection of the @ViewInject fields. */
	protected abstract void initData();

	/** Frees what the fragment holds; runs when the fragment is destroyed. */
	protected abstract void release();

	void setFragmentActivity(AbstractFragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
		if (fragmentActivity != null) {
			this.context = fragmentActivity;
		}
	}

	/** Builds the view on first use (see the class comment) and returns it. */
	View prepareView() {
		if (view == null) {
			if (context == null) {
				context = fragmentActivity;
			}
			initView();
			new AnnotationViewParser().parse(this);
			initData();
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AbstractFragmentActivity) {
			setFragmentActivity((AbstractFragmentActivity) activity);
		}
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepareView();
		// A kept view may still hang in the container it was shown in before.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	/** Called when this level is shown again while it is already the current one. */
	public void onRefresh() {
	}

	/** Goes back to the previous level, if there is one. */
	public void back() {
		if (previous != null && fragmentActivity != null) {
			fragmentActivity.replace(previous);
		}
	}

	public AbstractLevelFragment getPrevious() {
		return previous;
	}

	public void setPrevious(AbstractLevelFragment previous) {
		this.previous = previous;
	}

	public int getRootId() {
		return rootId;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	@Override
	public View findView(int id) {
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public Context getContext() {
		return context;
	}
}
