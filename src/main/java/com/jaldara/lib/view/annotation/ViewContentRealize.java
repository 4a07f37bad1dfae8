package com.jaldara.lib.view.annotation;

/**
 * A page that its owner refreshes, resumes and releases together with itself.
 */
public interface ViewContentRealize {

	void refresh();

	void release();

	void resume();
}
