package com.jaldara.lib.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list, changed under mLock and notifying the list after each change while
 * mNotifyOnChange is true. totalCount is how many items exist in all, loaded or not. Set as (or
 * chained to) the list's scroll listener, it asks its OnScrollLoadMoreListener for more when the
 * last row comes into sight, unless that listener says there is nothing more.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	protected final String TAG = getClass().getSimpleName();
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList;
	protected final Object mLock = new Object();
	protected boolean mNotifyOnChange = true;

	private int totalCount;
	private OnScrollLoadMoreListener<T> loadMoreListener;
	/** List size when more was last asked for; no second request until the list changed. */
	private int requestedAt = -1;

	public ArrayListAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public ArrayListAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addAll(List<T> list) {
		synchronized (mLock) {
			mList.addAll(list);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void insert(T item, int index) {
		synchronized (mLock) {
			mList.add(index, item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clear() {
		synchronized (mLock) {
			mList.clear();
		}
		requestedAt = -1;
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setOnScrollLoadMoreListener(OnScrollLoadMoreListener<T> listener) {
		this.loadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling to the end again asks again, for instance after a failed load.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
			requestedAt = -1;
			loadMore();
		}
	}

	private void loadMore() {
		if (loadMoreListener == null || loadMoreListener.isLoading() || requestedAt == getCount()) {
			return;
		}
		requestedAt = getCount();
		loadMoreListener.loadMore(mList);
	}

	/**
	 * Loads the next part of the list. isLoading() is true when no more should be asked for,
	 * because a load is running or everything is loaded.
	 */
	public interface OnScrollLoadMoreListener<T> {
		void loadMore(List<T> list);

		boolean isLoading();
	}
}
