package com.solsatra.market.ui.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Newest games by day, opened from the end of the index list. */
@RunWith(RobolectricTestRunner.class)
public class NewestGameListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadMoreOpensTheNewestGamesUnderTheirDayAndATapOpensTheGame() {
        MainActivity main = StartHost.main(null);
        ListView index = (ListView) StartHost.indexPage(main, 0).findViewById(R.id.mzw_index_listview);
        TestHost.idleUntil(() -> StartHost.titles(index).size() > 0);
        index.setSelection(index.getCount() - 1);
        String loadMore = main.getString(R.string.mzw_load_more);
        TestHost.idleUntil(() -> TestHost.texts(index).contains(loadMore));
        TestHost.tap(index, loadMore);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewestGameList.class.getName(), intent.getComponent().getClassName());

        NewestGameList newest = Robolectric.buildActivity(NewestGameList.class, intent).setup().get();
        ListView list = (ListView) newest.findViewById(R.id.index_list);
        TestHost.idleUntil(() -> StartHost.titles(list).size() >= 3);
        List<String> texts = TestHost.texts(list);
        int today = texts.indexOf(newest.getString(R.string.mzw_today_the_latest));
        assertEquals("Sky Racer", texts.get(today + 1));
        assertEquals("Castle Siege", StartHost.titles(list).get(1));
        assertEquals("Ember Realms", StartHost.titles(list).get(2));

        TestHost.clickRowWith(list, "Ember Realms");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Ember Realms", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());
    }
}
