package com.solsatra.market.ui.necessary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The essentials: game and app pages of categories, a game opening its page, and a category's "more" list. */
@RunWith(RobolectricTestRunner.class)
public class NecessaryActivityTest {

	private static void await(final View root, final String text) {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.texts(root).contains(text);
			}
		});
	}

	private static long openedAppid(Application app) {
		GameItem game = shadowOf(app).getNextStartedActivity().getParcelableExtra(BundleConstants.detailPage);
		return game.getAppid();
	}

	@Test
	public void categoriesOpenTheirGamesAndTheirMoreList() {
		Application app = GlobalResourcesTest.started();
		NecessaryActivity necessary = Robolectric.buildActivity(NecessaryActivity.class, new Intent(app, NecessaryActivity.class)).setup().get();
		View pager = necessary.findViewById(R.id.mzw_necessary_pager);
		await(pager, "Racing must-haves");
		assertTrue(TestHost.texts(pager).containsAll(java.util.Arrays.asList("Sky Racer", "Rally Kings", "Brain teasers", "Puzzle Garden")));
		TestHost.tap(pager, "Rally Kings");
		assertEquals(1011, openedAppid(app));

		View brain = TestHost.rowWith((android.view.ViewGroup) pager, "Brain teasers");
		TestHost.tap(brain, app.getString(R.string.mzw_userinfo_more));
		Intent more = shadowOf(app).getNextStartedActivity();
		NecessaryMoreList list = Robolectric.buildActivity(NecessaryMoreList.class, more).setup().get();
		AbsListView rows = (AbsListView) list.findViewById(R.id.mzw_necessary_more_list);
		await(rows, "Farm Valley");
		assertTrue(TestHost.texts(list.findViewById(android.R.id.content)).contains("Brain teasers"));
		assertTrue(TestHost.texts(rows).contains("Block Builder"));
		assertFalse(TestHost.texts(rows).contains("Sky Racer"));
		TestHost.clickRowWith(rows, "Farm Valley");
		assertEquals(1009, openedAppid(app));

		necessary.findViewById(R.id.mzw_public_bar_second).performClick(); // the apps page
		await(pager, "Helpers");
		TestHost.tap(pager, "Game Helper");
		assertEquals(1012, openedAppid(app));
	}
}
