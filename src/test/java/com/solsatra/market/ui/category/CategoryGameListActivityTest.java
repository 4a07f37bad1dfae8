package com.solsatra.market.ui.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.view.GeneralListView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The category page (categories grid and tags) and the game lists it opens. Nothing in the app puts
 * CategoryFragment420 on the main screen any more; it is shown here where its bottom-bar slot
 * (mzw_bottombar_category, which MainActivity.clickBottom still handles) would show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryGameListActivityTest {

	static CategoryFragment420 categoryPage() {
		MainActivity main = StartHost.main(null);
		final CategoryFragment420 page = new CategoryFragment420(null, R.id.mzw_bottombar_category, main);
		main.putFragment(page);
		main.replace(R.id.mzw_bottombar_category);
		TestHost.idleUntil(() -> TestHost.texts(page.getView()).contains("Strategy"));
		return page;
	}

	/** The activity built from the intent the last tap started. */
	static CategoryGameListActivity started() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(CategoryGameListActivity.class, intent).setup().get();
	}

	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof GameItem) {
				titles.add(((GameItem) adapter.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** The game list of page position of the activity's pager, once loaded. */
	static ListView page(CategoryGameListActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mzw_category_viewpager);
		View root = ((MainViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
		final ListView list = ((GeneralListView2) root.findViewById(R.id.list)).getRefreshableView();
		TestHost.idleUntil(() -> titles(list).size() > 0);
		return list;
	}

	@Test
	public void categoryOpensItsNewestAndPopularGames() {
		View strategy = TestHost.withText(categoryPage().getView(), "Strategy");
		while (!(strategy.getParent() instanceof AdapterView)) {
			strategy = (View) strategy.getParent();
		}
		AdapterView<?> grid = (AdapterView<?>) strategy.getParent();
		grid.performItemClick(strategy, grid.getPositionForView(strategy), 0);
		CategoryGameListActivity list = started();
		assertEquals("[Strategy, Newest, Popular]", TestHost.texts(list.getWindow().getDecorView()).subList(0, 3).toString());
		assertEquals("[Castle Siege, Farm Valley]", titles(page(list, 0)).toString());
		TestHost.clickRowWith(page(list, 0), "Castle Siege");
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Castle Siege", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());

		list.findViewById(R.id.mzw_public_bar_second).performClick();
		assertEquals(1, ((ViewPager) list.findViewById(R.id.mzw_category_viewpager)).getCurrentItem());
		assertEquals("[Farm Valley, Castle Siege]", titles(page(list, 1)).toString());
	}

	@Test
	public void tagOpensItsGamesWithTheirCount() {
		final CategoryFragment420 page = categoryPage();
		TestHost.withText(page.getView(), "Tags").performClick();
		assertEquals(1, page.viewpager.getCurrentItem());
		TestHost.idleUntil(() -> TestHost.texts(page.getView()).contains("Multiplayer"));
		TestHost.withText(page.getView(), "Multiplayer").performClick();
		final CategoryGameListActivity list = started();
		final ListView games = (ListView) list.findViewById(R.id.mzw_topic_listview);
		TestHost.idleUntil(() -> StartHost.titles(games).size() == 3);
		assertEquals("[Castle Siege, Ember Realms, Tank Storm]", StartHost.titles(games).toString());
		assertEquals(list.getString(R.string.mzw_tags_game_number, 3), ((TextView) list.findViewById(R.id.mzw_topic_choice_list_title)
				.findViewById(R.id.mzw_index_selected_text)).getText().toString());
		View bigGame = StartHost.row(games, "Ember Realms");
		assertEquals(View.VISIBLE, bigGame.findViewById(R.id.mzw_general_item_is_big_game).getVisibility());
		bigGame.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Ember Realms", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());
	}
}
