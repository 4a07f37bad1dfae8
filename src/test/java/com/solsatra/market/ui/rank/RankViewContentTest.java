package com.solsatra.market.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rank tab: week, month and all-time pages ranked by the server; a tap opens the game. */
@RunWith(RobolectricTestRunner.class)
public class RankViewContentTest {

    @Test
    public void weekMonthAndAllPagesListTheirRankingAndATapOpensTheGame() {
        MainActivity main = StartHost.main(null);
        main.findViewById(R.id.mzw_bottombar_rank).performClick();
        TestHost.idleUntil(() -> TestHost.texts(main.findViewById(R.id.mzw_main_content))
                .contains(main.getString(R.string.mzw_rank_week)));
        ViewPager pager = (ViewPager) StartHost.shown(main.findViewById(R.id.mzw_main_content), R.id.viewpager);
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Castle Siege", "Ember Realms", "Shadow Blade"),
                Arrays.asList("Castle Siege", "Sky Racer", "Ember Realms"),
                Arrays.asList("Goal Master", "Sky Racer", "Farm Valley"));
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            View list = ((MainViewPagerAdapter) pager.getAdapter()).getItem(page).getView()
                    .findViewById(R.id.topic_classify_newest_list);
            TestHost.idleUntil(() -> StartHost.titles(list).size() >= 3);
            assertEquals(expected.get(page), StartHost.titles(list).subList(0, 3));
        }

        ListView all = (ListView) ((MainViewPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.topic_classify_newest_list);
        TestHost.clickRowWith(all, "Farm Valley");
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Farm Valley", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());
    }
}
