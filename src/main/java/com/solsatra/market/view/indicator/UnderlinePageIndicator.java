package com.solsatra.market.view.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solsatra.market.R;

/**
 * A line under the current page's share of the width that follows the ViewPager as it scrolls
 * (after Jake Wharton's ViewPagerIndicator). With fades on, the line fades out a while after the
 * pager comes to rest. Page changes are passed on to the listener given to setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private static final int FADE_FRAME_MS = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean fades;
	private int fadeDelay;
	private int fadeBy;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!fades) {
				return;
			}
			int alpha = Math.max(paint.getAlpha() - fadeBy, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME_MS);
			}
		}
	};

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		paint.setColor(res.getColor(R.color.default_underline_indicator_selected_color));
		fadeDelay = res.getInteger(R.integer.default_underline_indicator_fade_delay);
		int fadeLength = res.getInteger(R.integer.default_underline_indicator_fade_length);
		fadeBy = Math.max(1, 0xFF / Math.max(1, fadeLength / FADE_FRAME_MS));
		setFades(res.getBoolean(R.bool.default_underline_indicator_fades));
	}

	public void setFades(boolean fades) {
		if (fades != this.fades) {
			this.fades = fades;
			if (fades) {
				post(fadeRunnable);
			} else {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		if (currentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		int paddingLeft = getPaddingLeft();
		float pageWidth = (getWidth() - paddingLeft - getPaddingRight()) / (1f * count);
		float left = paddingLeft + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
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
		TabPageIndicator.listen(view, this);
		currentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPos) {
		setViewPager(view);
		setCurrentItem(initialPos);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			if (positionOffsetPixels > 0) {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
			} else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(fadeRunnable, fadeDelay);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
			fadeRunnable.run();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
