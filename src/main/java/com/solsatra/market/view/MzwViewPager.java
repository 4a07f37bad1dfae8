/*
 * Handles a pager nested inside an outer ViewPager, and optionally inside a ListView, deciding who
 * gets horizontal swipes. Every dispatch, intercept and touch asks the set list view, and through
 * it its parents, not to intercept. When setViewPager has been called, onTouchEvent blocks the
 * outer pager on every page but the last. On the last page, a rightward drag keeps the outer pager
 * blocked, while a leftward drag releases it so the outer pager can take the swipe.
 */
package com.solsatra.market.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MzwViewPager extends ViewPager {
    private ListView listView;
    /**
     * Threshold in pixels that a horizontal move must pass before the outer pager's permission
     * changes.
     */
    private static final float  UNIT            = 0.5f;
    private float               posDiff         = 0;
    private float               posX            = 0;
    /**
     * True while waiting for the first event of a gesture; reset on ACTION_UP or ACTION_CANCEL.
     */
    private boolean             isDown          = true;

    private ViewPager           viewPager;

    public MzwViewPager(Context context) {
        super(context);
    }

    public MzwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView view) {
        listView = view;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(true);
        }
        getCurrentItem();
        getAdapter().getCount();
        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (listView != null) {
            listView.requestDisallowInterceptTouchEvent(true);
        }
        interceptTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
    }

    private void interceptTouchEvent(MotionEvent ev) {
        if (viewPager != null) {
            // 只在最后一页上处理侧滑手势
            if (getCurrentItem() == getAdapter().getCount() - 1) {
                int action = ev.getAction();
                // Seeds posX from the first event seen on the last page even when it is not
                // ACTION_DOWN, for example when the gesture began on the previous page.
                if (isDown) {
                    posX = ev.getX();
                    isDown = false;
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        posX = ev.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, with posX 100, a move to 100.8 gives 0.8 and blocks the
                        // outer pager, while a move to 99 gives -1 and releases it. Moves within
                        // plus or minus 0.5 leave the last request in place.
                        posDiff = ev.getX() - posX;
                        if (posDiff > UNIT) { // 右滑超过临界值时禁止外层ViewPager拦截，左滑时允许拦截
                            viewPager.requestDisallowInterceptTouchEvent(true);
                        } else if (posDiff < -UNIT) {
                            viewPager.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // After a gesture ends, the outer pager is blocked again until a new
                        // leftward drag.
                        viewPager.requestDisallowInterceptTouchEvent(true);
                        isDown = true;
                        break;
                }
            } else {
                viewPager.requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
