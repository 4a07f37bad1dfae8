/*
 * A content view hook with no behavior: creating it and changing its state both do nothing, and
 * getContentViewId returns 0.
 */
package com.solsatra.market.ui.detail.fragment;

import android.app.Activity;
import android.view.View;

import com.jaldara.lib.view.content.AbstractContentViewContent;

public class SendCommentViewContent extends AbstractContentViewContent {

	public SendCommentViewContent(int id, Activity activity) {
		super(id, activity);
	}

	@Override
	protected void onCreate(View view, Activity activity) {
	}
	
	@Override
	public void onChange(View v, int state) {
		
	}
	
	@Override
	public int getContentViewId() {
		return 0;
	}
}
