package com.solsatra.market.extend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;

/**
 * Base of the app's plain activities: onCreate sets the layout getLayoutId(), and every
 * setContentView(int) fills the @ViewInject fields from the new layout. The activity given by
 * recordActivity() is kept in GlobalResources' list (closed all at once on quit) until onDestroy.
 */
public abstract class BaseActivity extends Activity implements ViewInjectable {

	protected abstract int getLayoutId();

	/** The activity to keep in GlobalResources' list, usually this. */
	protected abstract Activity recordActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		Activity record = recordActivity();
		if (record != null && !GlobalResources.activities.contains(record)) {
			GlobalResources.addActivity(record);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		new AnnotationViewParser().parse(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(recordActivity());
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
