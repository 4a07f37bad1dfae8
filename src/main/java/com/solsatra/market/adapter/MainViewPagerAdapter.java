/*
 * Supplies ViewPager pages from a list of ViewContent objects filled by addView, and also serves
 * as the pager's page-change listener. instantiateItem attaches each page's View and returns that
 * View, which isViewFromObject then matches by identity. The flag field picks the mode. When true,
 * pages are initialised once and shown as soon as they are created. When false, selecting a page
 * shows it and dismisses all the others. onPageSelected notifies the optional listener after its
 * own handling, while the scroll callbacks only forward to it.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.solsatra.market.view.MzwViewPager;
import com.jaldara.lib.view.content.ViewContent;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter implements
        OnPageChangeListener {

    private List<ViewContent> views;

    private String[] titles;

    /**
     * Set only by the second and third constructors; the title-only constructor leaves it false,
     * so pages are shown only when selected.
     */
    private boolean flag;

    private OnPageChangeListener listener;

    MzwViewPager mzwViewPager;

    public void setMzwViewPager(MzwViewPager mzwViewPager) {
        this.mzwViewPager = mzwViewPager;
    }

    public OnPageChangeListener getListener() {
        return listener;
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public ViewContent getItem(int pos) {
        return views.get(pos);
    }

    public MainViewPagerAdapter(String[] titleArray) {
        views = new ArrayList<ViewContent>();
        titles = titleArray;
    }

    public MainViewPagerAdapter(String[] titleArray, boolean isInited) {
        titles = titleArray;
        views = new ArrayList<ViewContent>();
        flag = isInited;
    }

    public MainViewPagerAdapter(Context context, int[] titleIds) {
        views = new ArrayList<ViewContent>();
        flag = true;
        titles = new String[titleIds.length];
        int i = 0;
        for (int id : titleIds) {
            titles[i++] = context.getResources().getString(id);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions wrap with modulo, so with three titles position 4 gets titles[1]; an empty
        // titles array makes this throw ArithmeticException.
        return titles[position % titles.length];
    }

    public void addView(ViewContent viewContent) {
        views.add(viewContent);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removal failures, such as a position no longer in the list, are printed and swallowed so
        // paging carries on.
        try {
            ((ViewPager) container).removeView(views.get(position).getView());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewContent view = views.get(position);
        View viewLayout = null;
        if (view != null) {
            viewLayout = view.getView();
            ((ViewPager) container).addView(viewLayout, 0);
            // In eager mode a page is initialised only the first time it is created, then shown
            // every time it is re-created.
            if (flag) {
                if (view != null) {
                    if (!view.isInited()) {
                        view.init();
                    }
                    view.show();
                }
            }

        }
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }

    }

    @Override
    public void onPageScrolled(int position, float percent,
            int positionPixelOffset) {
        if (listener != null) {
            listener.onPageScrolled(position, percent, positionPixelOffset);
        }
    }

    @Override
    public void onPageSelected(int page) {
        try {
            // Pages are initialised lazily on first selection in both modes.
            ViewContent view = views.get(page);
            if (!view.isInited()) {
                view.init();
            }
            // In non-eager mode every other page is dismissed, leaving the selected one as the
            // only page showing.
            if (!flag) {
                for (ViewContent viewContent : views) {
                    if (viewContent != view) {
                        viewContent.dismiss();
                    }
                }
            }
            view.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The listener is notified even when the handling above threw, because that exception is
        // caught.
        if (listener != null) {
            listener.onPageSelected(page);
        }
    }

    /**
     * Dismiss all of ViewContent
     */
    public void setAllInVisible() {
        for (ViewContent viewContent : views) {
            viewContent.dismiss();
        }
    }

    public void setVisible(int pos) {
        // Positions at or beyond the list size are ignored.
        if (pos < views.size())
            views.get(pos).show();
    }

}
