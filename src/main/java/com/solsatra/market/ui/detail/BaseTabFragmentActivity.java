package com.solsatra.market.ui.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the tabbed detail screens; holds the description of one tab.
 */
public abstract class BaseTabFragmentActivity extends FragmentActivity {

	/**
	 * One tab: its tag, the text of its indicator, the fragment class of its page and the
	 * arguments of that fragment.
	 */
	public static class TabBean {
		public String tag;
		public CharSequence labelIndicator;
		public Class<?> content;
		public Bundle bundle;

		public TabBean(String tag, String labelIndicator, Class<?> content, Bundle bundle) {
			this.tag = tag;
			this.labelIndicator = labelIndicator;
			this.content = content;
			this.bundle = bundle;
		}
	}
}
