package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchResultAdapterTest {

    private static ListView results(Search search, String keyword) {
        search.editText.setText(keyword);
        search.findViewById(R.id.mzw_search_search).performClick();
        ListView list = (ListView) search.findViewById(R.id.mzw_search_result_data_content);
        Rows.await(list, 1);
        return list;
    }

    @Test
    public void resultRowsOpenTheGameAndItsOlderVersions() {
        GlobalResourcesTest.started();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ListView list = results(search, "sky");
        assertEquals("1 results found", text(search.findViewById(R.id.mzw_search_result_title), R.id.mzw_index_selected_text));
        View row = Rows.row(list, 0);
        assertEquals("Sky Racer", text(row, R.id.mzw_general_item_title));
        assertEquals("Racing", text(row, R.id.mzw_general_item_type));
        assertEquals("152.3K downloads", text(row, R.id.mzw_general_item_download));
        assertEquals("2 older versions", text(row, R.id.mzw_history_version_textviwe));
        row.findViewById(R.id.mzw_general_item).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());

        // the older versions open inline, and each opens its own detail
        row.findViewById(R.id.mzw_history_version_view).performClick();
        assertEquals("Hide older versions", text(row, R.id.mzw_history_version_textviwe));
        final ListView versions = (ListView) row.findViewById(R.id.mzw_history_version_listview);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return versions.getAdapter() != null && versions.getAdapter().getCount() == 2;
            }
        });
        View older = versions.getAdapter().getView(0, null, versions);
        assertEquals("v2.0.3", text(older, R.id.mzw_general_item_type1));
        versions.performItemClick(older, 0, 0);
        detail = shadowOf(search).getNextStartedActivity();
        assertEquals("2.0.3", ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getVersion());
        row.findViewById(R.id.mzw_history_version_view).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.layout_history_version_content).getVisibility());
        assertEquals("2 older versions", text(row, R.id.mzw_history_version_textviwe));

        row = Rows.row(results(search, "castle"), 0);
        assertEquals("No older versions", text(row, R.id.mzw_history_version_textviwe));
        int grey = ((ColorDrawable) row.findViewById(R.id.mzw_history_version_view).getBackground()).getColor();
        int ink = ((TextView) row.findViewById(R.id.mzw_history_version_textviwe)).getCurrentTextColor();
        assertTrue(Color.luminance(grey) - Color.luminance(ink) > 0.5f); // dark enough to read on its grey
    }
}
