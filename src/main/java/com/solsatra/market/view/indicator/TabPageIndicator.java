package com.solsatra.market.view.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.market.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle and styled by
 * the theme's vpiTabPageIndicatorStyle (after Jake Wharton's ViewPagerIndicator). The tab of the
 * current page is selected; tapping a tab shows its page. Page changes are passed on to the
 * listener given to setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedTabIndex;
	private Runnable tabSelector;

	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setCurrentItem((Integer) view.getTag());
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		listen(view, this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPos) {
		setViewPager(view);
		setCurrentItem(initialPos);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		if (selectedTabIndex >= count) {
			selectedTabIndex = count - 1;
		}
		if (selectedTabIndex >= 0) {
			setCurrentItem(selectedTabIndex);
		}
		requestLayout();
	}

	private void addTab(int index, CharSequence text) {
		TextView tabView = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
		tabView.setGravity(Gravity.CENTER);
		tabView.setFocusable(true);
		tabView.setTag(index);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	/** Changes the title of one tab. */
	public void setTab(int index, String text) {
		if (index >= 0 && index < tabLayout.getChildCount()) {
			((TextView) tabLayout.getChildAt(index)).setText(text);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedTabIndex = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View child = tabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item) {
				animateToTab(child);
			}
		}
	}

	private void animateToTab(final View tabView) {
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			public void run() {
				smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
				tabSelector = null;
			}
		};
		post(tabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	private static final Map<ViewPager, Fanout> FANOUTS = new WeakHashMap<ViewPager, Fanout>();

	/**
	 * A ViewPager has a single page change listener, yet a tab row and an underline follow the
	 * same pager: both listen through one Fanout set on the pager.
	 */
	static void listen(ViewPager pager, ViewPager.OnPageChangeListener indicator) {
		Fanout fanout = FANOUTS.get(pager);
		if (fanout == null) {
			fanout = new Fanout();
			FANOUTS.put(pager, fanout);
		}
		fanout.add(indicator);
		pager.setOnPageChangeListener(fanout);
	}

	/** Passes page changes on to the indicators of a pager (held weakly, as the map holds it). */
	private static class Fanout implements ViewPager.OnPageChangeListener {
		private final List<WeakReference<ViewPager.OnPageChangeListener>> listeners =
				new ArrayList<WeakReference<ViewPager.OnPageChangeListener>>();

		void add(ViewPager.OnPageChangeListener listener) {
			if (!current().contains(listener)) {
				listeners.add(new WeakReference<ViewPager.OnPageChangeListener>(listener));
			}
		}

		private List<ViewPager.OnPageChangeListener> current() {
			List<ViewPager.OnPageChangeListener> list = new ArrayList<ViewPager.OnPageChangeListener>();
			for (WeakReference<ViewPager.OnPageChangeListener> ref : listeners) {
				if (ref.get() != null) {
					list.add(ref.get());
				}
			}
			return list;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			for (ViewPager.OnPageChangeListener l : current()) {
				l.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (ViewPager.OnPageChangeListener l : current()) {
				l.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			for (ViewPager.OnPageChangeListener l : current()) {
				l.onPageScrollStateChanged(state);
			}
		}
	}
}
