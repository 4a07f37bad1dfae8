package com.solsatra.market.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.manager.UpdateManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The header bar of the online screens: title, update badge, manager, search and back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineHeadViewTest {

	@Test
	public void headerShowsTheUpdateCountAndOpensTheManagerAndSearch() {
		TestHost.server();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo old = new PackageInfo();
		old.packageName = "com.example.skyracer";
		old.versionCode = 19;
		shadowOf(app.getPackageManager()).installPackage(old);
		GlobalResources.inited = false;
		GlobalResources.initResources(app, null, null);
		final UpdateManager updates = GlobalResources.getResource(GlobalResources.RES_UPDATE);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return updates.getUpdateCount() == 1;
			}
		});

		OpenServerActivity screen = Robolectric.buildActivity(OpenServerActivity.class, new Intent(app, OpenServerActivity.class)).setup().get();
		assertEquals(app.getString(R.string.mzw_online_openserver), ((TextView) screen.findViewById(R.id.detail_img_gametxt)).getText().toString());
		TextView badge = (TextView) screen.findViewById(R.id.mzw_top_manager_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
		for (ManagerListener listener : GlobalResources.listeners) {
			listener.update(0); // as the update list reports none left
		}
		assertEquals(View.GONE, badge.getVisibility());

		screen.findViewById(R.id.mzw_top_manager).performClick();
		assertEquals(ManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.mzw_top_search).performClick();
		assertEquals(Search.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.backLayout).performClick();
		assertTrue(screen.isFinishing());
	}
}
