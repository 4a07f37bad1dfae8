package com.solsatra.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.utils.OnLoadListener;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

/**
 * Adapter of a ResultsListView that shows the items of a paging DAO. Set it as the DAO's
 * OnLoadListener: each loaded page refreshes the list and ends its pull-to-refresh state.
 * Subclasses bind rows in getView(..., isScrolling) and put each row they inflate in mClear, so
 * clearView can drop the row images when the screen goes away.
 */
public abstract class BaseAdapter4RL<T> extends BaseAdapter implements OnLoadListener {

	protected Context mContext;

	protected List<View> mClear = new ArrayList<View>();

	protected AbstractItemDao dao;

	protected ResultsListView listView;

	public BaseAdapter4RL(AbstractItemDao dao, ResultsListView listView) {
		this.dao = dao;
		this.listView = listView;
		this.mContext = listView.getContext();
	}

	/**
	 * @param isScrolling true while the list is being flung (rows may skip costly work)
	 */
	public abstract View getView(int position, View convertView, ViewGroup parent, boolean isScrolling);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, false);
	}

	@Override
	public int getCount() {
		return dao.getCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getItem(int position) {
		return (T) dao.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Loads the first page again (pull to refresh).
	 */
	public void refresh() {
		listView.daoClear();
		dao.setRefresh(true);
		dao.first(true);
	}

	/**
	 * Drops the images of every row made so far.
	 */
	public void clearView() {
		for (View view : mClear) {
			clearImages(view);
		}
		mClear.clear();
	}

	private void clearImages(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearImages(group.getChildAt(i));
			}
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onLoaded(Object src, int length) {
		notifyDataSetChanged();
		listView.onRefreshComplete();
	}

	@Override
	public void onError(int errorCode) {
		listView.onRefreshComplete();
	}
}
