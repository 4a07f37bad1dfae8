package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.solsatra.market.R;
import com.solsatra.market.ui.category.CategoryGameListActivity;
import com.solsatra.market.ui.category.CategoryGameListViewContent;
import com.solsatra.market.utils.GlobalResourcesTest;
import com.solsatra.market.view.GeneralListView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A category's game list as CategoryGameListActivity pages it: GeneralListView2 with TestDataAdapter rows. */
@RunWith(RobolectricTestRunner.class)
public class TestDataAdapterTest {

    private ListView show(Activity activity, int sort, String[] slots) {
        CategoryGameListViewContent content = new CategoryGameListViewContent(sort, 1,
                R.layout.mzw_public_dataview_generallistview2, slots, activity, CategoryGameListViewContent.LIST_TYPE_CATEGORY);
        activity.setContentView(content.getView());
        content.init();
        ListView list = ((GeneralListView2) content.getView().findViewById(R.id.list)).getRefreshableView();
        Rows.await(list, 3);
        return list;
    }

    @Test
    public void categoryRowsFillTheGivenSlotsAndTheEndGetsItsFooter() {
        GlobalResourcesTest.started();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView hot = show(activity, CategoryGameListActivity.SORT_HOT, new String[] { "category", "size", "download" });
        View row = Rows.row(hot, 0);
        assertEquals("Shadow Blade", text(row, R.id.mzw_general_item_title));
        assertEquals("Action", text(row, R.id.mzw_general_item_type1));
        assertTrue(text(row, R.id.mzw_general_item_type2).matches("[0-9.]+ [kKMG]?B"));
        assertEquals("88.7K downloads", text(row, R.id.mzw_general_item_type3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_divider2).getVisibility());
        assertEquals("Star Pilot", text(Rows.row(hot, 2), R.id.mzw_general_item_title));
        assertEquals(3, hot.getAdapter().getCount() - hot.getHeaderViewsCount() - hot.getFooterViewsCount());
        // all three shown: below the pull-to-refresh frame the list ends with its "no more" footer
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, hot.getFooterViewsCount());

        ListView newest = show(activity, CategoryGameListActivity.SORT_NEWEST, new String[] { "size", "datetime" });
        row = Rows.row(newest, 0);
        assertTrue(text(row, R.id.mzw_general_item_type2).matches("\\d{4}-\\d\\d-\\d\\d.*"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txt_divider1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_divider2).getVisibility());
    }
}
