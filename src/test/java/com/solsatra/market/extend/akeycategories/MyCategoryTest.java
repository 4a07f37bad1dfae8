package com.solsatra.market.extend.akeycategories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The "My games" shortcut: made on the launcher, it opens the grid of the games ticked into it. */
@RunWith(RobolectricTestRunner.class)
public class MyCategoryTest {

	@Test
	public void shortcutOpensTheGamesPickedForIt() {
		Application app = RuntimeEnvironment.getApplication();
		addActivity("com.example.launcher", Intent.CATEGORY_HOME, null);
		addActivity("com.example.mygame", Intent.CATEGORY_LAUNCHER, "My Game");

		new InstallGamePreferences(app).createShortCut();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent add = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals(app.getString(R.string.mzw_my_category_def_name), add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		final MyCategory screen = Robolectric.buildActivity(MyCategory.class, (Intent) add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.setup().get();
		TestHost.idleUntil(visible(screen, R.id.mzw_my_category_error));

		screen.findViewById(R.id.mzw_my_category_bottom).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = (ListView) picker.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("My Game".equals(((TextView) row.findViewById(R.id.mzw_general_item_title)).getText().toString())) {
				row.findViewById(R.id.mzw_my_category_item_checkBox).performClick();
			}
		}
		picker.findViewById(R.id.mzw_my_category_add_game_ok).performClick();
		final GridView grid = (GridView) screen.findViewById(R.id.mzw_my_category_list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 1;
			}
		});

		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("My Game", ((TextView) cell.findViewById(R.id.mzw_item_title)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		assertEquals(new ComponentName("com.example.mygame", "com.example.mygame.Main"), shadowOf(screen).getNextStartedActivity().getComponent());
		screen.findViewById(R.id.mzw_my_category_uninstall).performClick();
		grid.performItemClick(cell, 0, 0);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next != null && Intent.ACTION_DELETE.equals(next.getAction())
						&& "package:com.example.mygame".equals(next.getDataString());
			}
		});
	}

	private static void addActivity(String packageName, String category, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(category);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	private static Callable<Boolean> visible(final MyCategory screen, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(id).getVisibility() == View.VISIBLE;
			}
		};
	}
}
