package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.OnlineZone;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.WebBrowser;
import com.solsatra.market.ui.online.OnlineZoneActivity;
import com.solsatra.market.utils.GlobalResourcesTest;
import com.solsatra.market.utils.MarketUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OnlineZoneAdapterTest {

    private static String cells(OnlineZoneAdapter adapter, int section, int row) {
        View view = adapter.getItemView(section, row, null, null);
        View right = view.findViewById(R.id.mzw_topic_producer_item_1);
        return text(view.findViewById(R.id.mzw_topic_producer_item_0), R.id.mzw_topic_producer_title) + " | "
                + (right.getVisibility() == View.VISIBLE ? text(right, R.id.mzw_topic_producer_title) : "");
    }

    @Test
    public void hotAndOtherZonesTwoARowAndATapOpensTheZone() {
        GlobalResourcesTest.started();
        Activity zones = Robolectric.buildActivity(OnlineZoneActivity.class).setup().get();
        final ListView list = (ListView) zones.findViewById(R.id.mzw_backup_index_listview_content);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return zones.findViewById(R.id.mzw_backup_index_listview_content).isShown();
            }
        });
        ListAdapter wrapped = list.getAdapter();
        OnlineZoneAdapter adapter = (OnlineZoneAdapter) (wrapped instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) wrapped).getWrappedAdapter() : wrapped);
        assertEquals(2, adapter.getSectionCount());
        assertEquals("Hot (2)", text(adapter.getSectionHeaderView(0, null, null), R.id.mzw_index_selected_text));
        assertEquals("Others (2)", text(adapter.getSectionHeaderView(1, null, null), R.id.mzw_index_selected_text));
        assertEquals("Castle Siege zone | Ember Realms zone", cells(adapter, 0, 0));
        assertEquals("Tank Storm zone | Newcomers' corner", cells(adapter, 1, 0));
        adapter.getItemView(0, 0, null, null).findViewById(R.id.mzw_topic_producer_item_1).performClick();
        Intent web = shadowOf(zones).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
        assertEquals("http://bbs.market.example/zone-1003.html", web.getStringExtra(MarketUtils.BUNDLE_WEBURL));

        // one group only: a single section, still two different zones a row, the odd one alone
        OnlineZone[] others = { adapter.getItem(1, 0), adapter.getItem(1, 1), adapter.getItem(0, 0) };
        OnlineZoneAdapter one = new OnlineZoneAdapter(zones);
        one.addAll(Arrays.asList(others), OnlineZoneAdapter.GROUP_OTHER);
        assertEquals(1, one.getSectionCount());
        assertEquals(2, one.getCountForSection(0));
        assertEquals("Tank Storm zone | Newcomers' corner", cells(one, 0, 0));
        assertEquals("Castle Siege zone | ", cells(one, 0, 1));
        OnlineZoneAdapter hot = new OnlineZoneAdapter(zones);
        hot.addAll(Arrays.asList(others[2]), OnlineZoneAdapter.GROUP_HOT);
        assertEquals("Castle Siege zone | ", cells(hot, 0, 0));
    }
}
