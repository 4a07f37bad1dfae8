package com.solsatra.market.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.adapter.MainViewPagerAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.category.CategoryGameListActivity;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.necessary.NecessaryActivity;
import com.solsatra.market.utils.MarketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** The index tab: its game list, its banner and its tiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeaturedRecommendedViewContentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listShowsTheFlaggedGamesInOrderThenTheNewestAndATapOpensTheGame() {
        MainActivity main = StartHost.main(null);
        ViewGroup list = (ViewGroup) StartHost.indexPage(main, 0).findViewById(R.id.mzw_index_listview);
        TestHost.idleUntil(() -> StartHost.titles(list).size() >= 3);
        assertEquals(Arrays.asList("Sky Racer", "Castle Siege", "Ember Realms"), StartHost.titles(list).subList(0, 3));
        StartHost.row(list, "Castle Siege").performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
        assertEquals("2", detail.getStringExtra("tag"));

        // the newest section ends with the oldest game, its date shown as yy-MM-dd
        ((ListView) list).setSelection(((ListView) list).getCount() - 1);
        TestHost.idleUntil(() -> StartHost.row(list, "Game Helper") != null);
        String date = new SimpleDateFormat("yy-MM-dd").format(new Date(System.currentTimeMillis() - 30 * 86400000L));
        assertTrue(TestHost.texts(StartHost.row(list, "Game Helper")).contains(date));
    }

    @Test
    public void bannerShowsTheBannerGamesInTurnAndATapOpensTheOneShown() {
        MainActivity main = StartHost.main(null);
        View title = main.findViewById(R.id.mzw_splash_text);
        TestHost.idleUntil(() -> TestHost.texts(title).contains("Sky Racer"));
        TestHost.idleUntil(() -> TestHost.texts(title).contains("Castle Siege"));

        ViewPager pager = (ViewPager) main.findViewById(R.id.mzw_index_splash_viewpager);
        ((MainViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().performClick();
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Castle Siege", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getTitle());
    }

    @Test
    public void tilesOpenBigGamesUnlockedGamesAndMustHaves() {
        MainActivity main = StartHost.main(null);
        StartHost.indexPage(main, 0).findViewById(R.id.mzw_headview_0).performClick();
        Intent big = started();
        assertEquals(CategoryGameListActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Integer.valueOf(24), ((Category) big.getSerializableExtra(MarketUtils.BUNDLE_CATEGORY)).getCateId());
        StartHost.indexPage(main, 0).findViewById(R.id.mzw_headview_1).performClick();
        assertEquals(Integer.valueOf(35), ((Category) started().getSerializableExtra(MarketUtils.BUNDLE_CATEGORY)).getCateId());
        StartHost.indexPage(main, 0).findViewById(R.id.mzw_headview_4).performClick();
        assertEquals(NecessaryActivity.class.getName(), started().getComponent().getClassName());
    }
}
