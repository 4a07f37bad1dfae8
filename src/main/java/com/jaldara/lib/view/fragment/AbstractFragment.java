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
 * A fragment whose view is built once, the first time it is asked for: initView() sets view, the
 * @ViewInject fields are filled from it, then initData() runs. release() runs when the fragment is
 * destroyed.
 */
public abstract class AbstractFragment extends Fragment implements ViewInjectable {

	protected View view;
	protected Context context;

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void release();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			initView();
			new AnnotationViewParser().parse(this);
			initData();
		} else if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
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
