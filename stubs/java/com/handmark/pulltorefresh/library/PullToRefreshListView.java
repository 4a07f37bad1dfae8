// Stand-in for handmark's Android-PullToRefresh library, which Maven doesn't serve: the pull-to-
// refresh ListView (see PullToRefreshBase). setWhen2LoadNext is the maker's addition: with a count
// n > 0 and the mode PULL_FROM_END, the list starts a refresh (onPullUpToRefresh, the next page)
// by itself once fewer than n rows are left below the visible ones.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private AbsListView.OnScrollListener mOnScrollListener;
    private int mWhen2LoadNext;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = attrs == null ? new ListView(context) : new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // As the library's list extras do: a header and a footer frame (for its loading views)
        // around the rows, so the list counts the rows plus 2, as GeneralListView2 expects.
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (mWhen2LoadNext > 0 && getMode() == Mode.PULL_FROM_END && !isRefreshing() && totalItemCount > 0
                        && totalItemCount - (firstVisibleItem + visibleItemCount) < mWhen2LoadNext) {
                    setRefreshing(false);
                }
            }
        });
        return listView;
    }

    /** The number of rows left below the visible ones at which the next page is loaded; 0 turns it off. */
    public void setWhen2LoadNext(int unvisibleItem) {
        mWhen2LoadNext = unvisibleItem;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (listView.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = listView.getChildAt(0);
        return first == null || first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int last = listView.getCount() - 1;
        if (listView.getLastVisiblePosition() < last) {
            return false;
        }
        View child = listView.getChildAt(last - listView.getFirstVisiblePosition());
        return child == null || child.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
