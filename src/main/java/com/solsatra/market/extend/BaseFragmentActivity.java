package com.solsatra.market.extend;

import android.app.Activity;
import android.os.Bundle;

import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;

/**
 * Base of the app's fragment activities. Like BaseActivity it keeps recordActivity() in
 * GlobalResources' list until onDestroy. Back at the root level finishes the activity.
 */
public abstract class BaseFragmentActivity extends AbstractFragmentActivity {

	/** The activity to keep in GlobalResources' list, usually this. */
	protected abstract Activity recordActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity record = recordActivity();
		if (record != null && !GlobalResources.activities.contains(record)) {
			GlobalResources.addActivity(record);
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(recordActivity());
	}
}
