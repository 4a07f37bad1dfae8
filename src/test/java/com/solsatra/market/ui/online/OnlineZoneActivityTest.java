package com.solsatra.market.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The online zone (hot zones, then the others) and the open servers (today, coming, past), opened from the index tab. */
@RunWith(RobolectricTestRunner.class)
public class OnlineZoneActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = GlobalResourcesTest.started();
	}

	private List<String> shown(final View list, final String last) {
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.texts(list).contains(last);
			}
		});
		return TestHost.texts(list);
	}

	/** The index tab's "Online games" page, opened from the start as a user opens it. */
	private View onlineGamesPage() {
		MainActivity main = StartHost.main(null);
		TestHost.tap(main.findViewById(R.id.indicator1), app.getString(R.string.mzw_index_online_game));
		return StartHost.indexPage(main, 1);
	}

	/** The intent that a tile of the index tab's "Online games" page starts. */
	private Intent tile(int id, Class<?> opens) {
		onlineGamesPage().findViewById(id).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void zoneListsTheHotGroupThenTheOthers() {
		OnlineZoneActivity zone = Robolectric.buildActivity(OnlineZoneActivity.class, tile(R.id.mzw_headview_2, OnlineZoneActivity.class)).setup().get();
		List<String> texts = shown(zone.findViewById(R.id.mzw_backup_index_listview_content), "Newcomers' corner");
		assertTrue(texts.toString(), texts.indexOf("Castle Siege zone") < texts.indexOf("Ember Realms zone")
				&& texts.indexOf("Ember Realms zone") < texts.indexOf("Tank Storm zone"));
	}

	@Test
	public void openServersGoByDayAndARowOpensItsGame() {
		OpenServerActivity servers = Robolectric.buildActivity(OpenServerActivity.class, tile(R.id.mzw_headview_1, OpenServerActivity.class)).setup().get();
		AbsListView list = (AbsListView) servers.findViewById(R.id.mzw_data_content);
		List<String> texts = shown(list, "Server 11 - Stone Keep");
		int today = texts.indexOf("Server 11 - Stone Keep"), coming = texts.indexOf(app.getString(R.string.mzw_online_openserver_fureture, 2));
		int tomorrow = texts.indexOf("Server 12 - Iron Gate"), opened = texts.indexOf(app.getString(R.string.mzw_online_openserver_history, 2));
		assertTrue(texts.toString(), 0 <= today && today < coming && coming < tomorrow && tomorrow < opened);

		TestHost.clickRowWith(list, "Server 11 - Stone Keep");
		GameItem game = shadowOf(app).getNextStartedActivity().getParcelableExtra(BundleConstants.detailPage);
		assertEquals(Long.valueOf(1002), game.getAppid());
	}

	@Test
	public void onlineGamesPageEndsWithTheEndOfListTextOnceAllItsGamesAreIn() {
		final ListView list = (ListView) onlineGamesPage().findViewById(R.id.mzw_index_listview);
		final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TestHost.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
		assertEquals(Arrays.asList(app.getString(R.string.mzw_item_loading_complete)), TestHost.texts(footer));
	}
}
