/*
 * Drives a list footer during paged loading. onPrepare shows the loading view once the list has
 * items. onComplete appends the page to the adapter, and onError shows the error label only if
 * every item is already loaded. Footer child views are looked up lazily by id and cached. If a
 * Fragment is set and not added, the error and complete callbacks change nothing.
 */
package com.solsatra.market.extend.listener.impl;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * 网络请求的监听器，动态改变尾部View的显示情况
 */
public class HttpViewListenerImpl<T> implements SimpleHttpListener<T>{

	/**
	 * Changing these ids after a view is cached has no effect, because the getters look up a view
	 * only while the cached one is null.
	 */
	private int loaddingViewId = R.id.itemloading;
	private int tagViewId = R.id.footer;
	private View loaddingView;
	private TextView tagView;
	private int completeStr = R.string.mzw_complete;
	private  int errorStr = R.string.mzw_error;
	private Fragment fragment;
	private ArrayListAdapter<T> adapter;
	private View footView;
	public HttpViewListenerImpl(ArrayListAdapter<T> adapter ,View footView) {
		this.adapter=adapter;
		this.footView = footView;
	}
	
	public void setF(Fragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Returns null when there is no footer and no view was set directly.
	 */
	public View getLoaddingView() {
		if(footView!=null)
		{
			if (loaddingView == null) {
				loaddingView = footView.findViewById(loaddingViewId);
			}
			if (footView == null) {
				throw new IllegalArgumentException(
						"loaddingView id Illegal");
			}
		}
		
		return loaddingView;
	}

	public void setLoaddingView(View loaddingView) {
		this.loaddingView = loaddingView;
	}

	public TextView getTagView() {
		if(footView!=null)
		{
			if (tagView == null) {
				tagView = (TextView) footView.findViewById(tagViewId);
			}
			// Throws if the footer has no view with tagViewId.
			if (tagView == null) {
				throw new IllegalArgumentException("tagViewId id Illegal");
			}
		}
		return tagView;
	}

	public void setTagView(TextView tagView) {
		this.tagView = tagView;
	}

	public int getLoaddingViewId() {
		return loaddingViewId;
	}

	public void setLoaddingViewId(int loaddingViewId) {
		this.loaddingViewId = loaddingViewId;
	}

	public int getTagViewId() {
		return tagViewId;
	}

	public void setTagViewId(int tagViewId) {
		this.tagViewId = tagViewId;
	}

	@Override
	public void onPrepare() {
		if (footView != null) {
			// An empty adapter means the first page is loading, so the footer is hidden and no
			// spinner appears under an empty list.
			if (adapter.getCount() == 0) {
				footView.setVisibility(View.GONE);
			} else {
				footView.setVisibility(View.VISIBLE);
				getLoaddingView().setVisibility(View.VISIBLE);
				getTagView().setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onError(int resultCode, Throwable ex, Object obj) {
		// With no fragment set, the listener acts as if attached.
		boolean isAdded = true;
		if(fragment != null) {
			isAdded = fragment.isAdded();
		}
		if(footView != null && isAdded) {
			if (adapter.getCount() == 0) {
				footView.setVisibility(View.GONE);
			} else if (adapter.getCount() >= adapter.getTotalCount()) {
				footView.setVisibility(View.VISIBLE);
				getLoaddingView().setVisibility(View.GONE);
				getTagView().setVisibility(View.VISIBLE);
				getTagView().setText(errorStr);
			} else {
				footView.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onComplete(int count, List<T> list) {
		boolean isAdded = true;
		if(fragment != null) {
			isAdded = fragment.isAdded();
		}
		if(footView != null && isAdded) {
			// Items are added only when footView is non-null and the fragment is added; a null or
			// empty page leaves the total unchanged.
			if (list != null && list.size() > 0) {
				adapter.addAll(list);
				adapter.setTotalCount(count);
			}
			// The complete label needs every item loaded and more than 10 items: 25 of 25 shows
			// it, 8 of 8 hides the footer.
			if (adapter.getCount() >= adapter.getTotalCount() && adapter.getCount()>10) {
				footView.setVisibility(View.VISIBLE);
				getLoaddingView().setVisibility(View.GONE);
				getTagView().setVisibility(View.VISIBLE);
				getTagView().setText(completeStr);
			} else {
				footView.setVisibility(View.GONE);
			}
		}	
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onCompleting(int count, List<T> list) {
		
	}
}
