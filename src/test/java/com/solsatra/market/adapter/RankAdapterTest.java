package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.rank.RankViewContent;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankAdapterTest {

    @Test
    public void weekRowsShowTheRankedGamesAndATapOpensTheDetail() {
        GlobalResourcesTest.started();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankViewContent week = new RankViewContent(R.layout.mzw_topic_classify_newest_layout, activity, "week");
        week.init();
        final ListView list = (ListView) week.getView().findViewById(R.id.topic_classify_newest_list);
        Rows.await(list, 12);
        View row = Rows.row(list, 0);
        assertEquals("Castle Siege", text(row, R.id.mzw_general_item_title));
        assertEquals("Strategy", text(row, R.id.mzw_general_item_type1));
        assertTrue(text(row, R.id.mzw_general_item_type2).matches("[0-9.]+ [kKMG]?B"));
        assertEquals("98.2K downloads", text(row, R.id.mzw_general_item_type3));
        assertEquals("Ember Realms", text(Rows.row(list, 1), R.id.mzw_general_item_title));
        assertEquals("Game Helper", text(Rows.row(list, 11), R.id.mzw_general_item_title));

        int first = list.getHeaderViewsCount();
        list.performItemClick(row, first, first);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
    }
}
