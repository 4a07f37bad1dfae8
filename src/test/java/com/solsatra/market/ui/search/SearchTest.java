package com.solsatra.market.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.SearchItem;
import com.libs.zxing.CaptureActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.SearchPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The search screen: hot words, realtime suggestions, results, the package-name search and the QR entry. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** The app process as MainActivity leaves it (resources set up), with the search screen on top of its task. */
	@Before
	public void appStarted() {
		StartHost.freshProcess();
		GlobalResources.initResources(RuntimeEnvironment.getApplication(), null, null);
		SearchPolicy.policy = null;
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), Search.class);
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	static Search open(Intent intent) {
		return Robolectric.buildActivity(Search.class, intent != null ? intent
				: new Intent(RuntimeEnvironment.getApplication(), Search.class)).setup().get();
	}

	/** Types text at the end of the search box, as the keyboard does. */
	static void type(Search search, String text) {
		search.editText.requestFocus();
		search.editText.getText().append(text);
	}

	/** The suggestion popup once it shows text. */
	static View popupWith(final String text) {
		TestHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()
				&& TestHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains(text));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the suggestion row showing text. */
	static void tapSuggestion(String text) {
		View view = TestHost.withText(popupWith(text), text);
		while (!(view.getTag() instanceof SearchItem)) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** The titles of the shown results, once they have loaded, after the "N results" title. */
	static String results(final Search search) {
		final ViewGroup content = (ViewGroup) search.findViewById(R.id.mzw_search_content);
		final View[] shown = new View[1];
		TestHost.idleUntil(() -> {
			for (int i = 0; i < content.getChildCount(); i++) {
				View title = content.getChildAt(i).findViewById(R.id.mzw_search_result_title);
				if (title != null && title.isShown()) {
					shown[0] = content.getChildAt(i);
				}
			}
			return shown[0] != null;
		});
		ListView list = (ListView) shown[0].findViewById(R.id.mzw_search_result_data_content);
		StringBuilder sb = new StringBuilder(((TextView) shown[0].findViewById(R.id.mzw_index_selected_text)).getText());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GameItem) {
				sb.append(", ").append(((GameItem) item).getTitle());
			}
		}
		return sb.toString();
	}

	@Test
	public void hotWordsAreShownAndATapSearchesIt() {
		final Search search = open(null);
		final ViewGroup words = (ViewGroup) search.findViewById(R.id.mzw_search_hotword_content);
		TestHost.idleUntil(() -> words.getChildCount() > 0);
		assertEquals(Arrays.asList("Sky Racer", "Castle", "Puzzle", "Dragon", "Blade", "Farm", "Rally", "Tank"), TestHost.texts(words));
		TestHost.idleUntil(() -> words.getChildAt(7).getBottom() > 0);
		assertTrue(words.getChildAt(7).getBottom() <= words.getHeight()); // the box shows every row
		TestHost.withText(words, "Farm").performClick();
		assertEquals("Farm", search.editText.getText().toString());
		assertEquals(search.getString(R.string.mzw_search_result, 1) + ", Farm Valley", results(search));
	}

	@Test
	public void searchButtonListsTheResults() {
		final Search search = open(null);
		type(search, "northwind");
		search.findViewById(R.id.mzw_search_search).performClick();
		assertEquals(search.getString(R.string.mzw_search_result, 3) + ", Goal Master, Sky Racer, Rally Kings", results(search));
	}

	@Test
	public void suggestionsOfferPastSearchesAndGames() {
		Search search = open(null);
		type(search, "rally");
		search.findViewById(R.id.mzw_search_search).performClick();
		results(search);
		search.findViewById(R.id.mzw_search_del).performClick();
		type(search, "farm");
		search.findViewById(R.id.mzw_search_search).performClick();
		results(search);
		search.findViewById(R.id.mzw_search_back).performClick();

		search.findViewById(R.id.mzw_search_del).performClick();
		type(search, "a");
		tapSuggestion("rally");
		assertEquals(search.getString(R.string.mzw_search_result, 1) + ", Rally Kings", results(search));
		search.findViewById(R.id.mzw_search_back).performClick();
		search.findViewById(R.id.mzw_search_del).performClick();
		type(search, "a");
		tapSuggestion("farm");
		assertEquals(search.getString(R.string.mzw_search_result, 1) + ", Farm Valley", results(search));

		search.findViewById(R.id.mzw_search_del).performClick();
		type(search, "sky");
		tapSuggestion("Sky Racer");
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
	}

	@Test
	public void packageNameFromAMarketLinkIsSearchedAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Search.class);
		intent.putExtra(BundleConstants.PACKAGENAME, "com.example.tankstorm");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mzw_search_result, 1) + ", Tank Storm", results(open(intent)));
	}

	@Test
	public void qrButtonOpensTheScanner() {
		open(null).findViewById(R.id.mzw_search_two_code).performClick();
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
