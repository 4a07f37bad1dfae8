package com.jaldara.lib.view.content;

import android.view.View;

/**
 * A page of a pager: its view, built at once, and its content, set up by init() when the page is
 * first needed. show() and dismiss() tell it whether it is the page in front.
 */
public interface ViewContent {

	View getView();

	boolean isInited();

	void init();

	void show();

	void dismiss();
}
