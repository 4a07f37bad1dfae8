package com.solsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

/**
 * The sectioned list with pinned section headers, pull-to-refresh and load-more footer that the
 * newest-games screen uses (declared in its layout); all of it comes from ResultsListView.
 */
public class RefreshSubfieldListView extends ResultsListView {

	public RefreshSubfieldListView(Context context) {
		super(context);
	}

	public RefreshSubfieldListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshSubfieldListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
