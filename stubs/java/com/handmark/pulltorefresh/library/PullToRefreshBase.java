// Stand-in for handmark's Android-PullToRefresh library (com.handmark.pulltorefresh.library), which
// Maven doesn't serve: a small working replacement with the members the app calls. The refreshable
// view sits between a header and a footer indicator (plain text, built in code). Pulling down at the
// top (Mode.PULL_FROM_START) or up at the end (Mode.PULL_FROM_END) past the indicator's height starts
// a refresh, as does setRefreshing; a refresh calls the OnRefreshListener2 side of the current mode,
// and onRefreshComplete ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {

        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mTouchSlop;
    private int mIndicatorHeight;
    private float mInitialY;
    private boolean mBeingDragged;
    private int mPulled;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        init(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        init(context, null, mode);
    }

    private void init(Context context, AttributeSet attrs, Mode mode) {
        setOrientation(LinearLayout.VERTICAL);
        mMode = mode;
        mCurrentMode = mode;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
        mCurrentMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Starts a refresh in the current mode and calls the listener at once (there is no scroll). */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing || mCurrentMode == Mode.DISABLED) {
            return;
        }
        mRefreshing = true;
        showIndicator(mIndicatorHeight, "Loading...");
        if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            hideIndicators();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mInitialY = event.getY();
            mBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = event.getY() - mInitialY;
            if ((mMode == Mode.PULL_FROM_START && dy > mTouchSlop && isReadyForPullStart())
                    || (mMode == Mode.PULL_FROM_END && -dy > mTouchSlop && isReadyForPullEnd())) {
                mBeingDragged = true;
                mCurrentMode = mMode;
            }
            break;
        default:
            break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            mPulled = Math.min((int) (Math.abs(event.getY() - mInitialY) / FRICTION), 2 * mIndicatorHeight);
            showIndicator(mPulled, mPulled >= mIndicatorHeight ? "Release to refresh" : "Pull to refresh");
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mBeingDragged = false;
            if (mPulled >= mIndicatorHeight) {
                setRefreshing(false);
            } else {
                hideIndicators();
            }
            mPulled = 0;
            break;
        default:
            break;
        }
        return true;
    }

    private void showIndicator(int height, String text) {
        TextView indicator = mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
        indicator.setText(text);
        indicator.getLayoutParams().height = height;
        indicator.setVisibility(View.VISIBLE);
        indicator.requestLayout();
    }

    private void hideIndicators() {
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }
}
