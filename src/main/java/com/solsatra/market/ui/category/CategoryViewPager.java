package com.solsatra.market.ui.category;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the category screen (games / game tags), declared in its layout.
 */
public class CategoryViewPager extends ViewPager {

	public CategoryViewPager(Context context) {
		super(context);
	}

	public CategoryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
