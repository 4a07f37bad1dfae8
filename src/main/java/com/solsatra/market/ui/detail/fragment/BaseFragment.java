/*
 * Base for detail-page fragments. It reads a GameItem from the fragment arguments on create,
 * inflates the layout given by getLayoutId, and passes the item to setData through init.
 */
package com.solsatra.market.ui.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.solsatra.market.extend.constants.BundleConstants;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.fragment.AbstractFragment;

public abstract class BaseFragment extends AbstractFragment {
	protected boolean attachInited;
	protected GameItem gameItem;
	protected String TAG = getClass().getSimpleName();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The item is read under the detailPage key and stored for init to pass on.
		gameItem=(GameItem)getArguments().get(BundleConstants.detailPage);
	}

	@Override
	protected void initView() {
		view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected abstract void release();

	public abstract int getLayoutId();
	public abstract void setData(GameItem gameItem);
	/**
	 * attachInited makes later calls no-ops, so setData runs at most once per fragment instance.
	 */
	public void init() {
		if(!attachInited){
			attachInited=true;
			setData(gameItem);
			
		}

	}

}
