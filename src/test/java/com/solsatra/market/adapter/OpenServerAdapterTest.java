package com.solsatra.market.adapter;

import static com.solsatra.market.adapter.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OpenServer;
import com.jaldara.lib.utils.DateUtil;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.online.OpenServerActivity;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OpenServerAdapterTest {

    private static String section(OpenServerAdapter adapter, int section) {
        StringBuilder sb = new StringBuilder(text(adapter.getSectionHeaderView(section, null, null), R.id.mzw_index_selected_text));
        for (int i = 0; i < adapter.getCountForSection(section); i++) {
            sb.append(", ").append(text(adapter.getItemView(section, i, null, null), R.id.mzw_openserver_desc_item));
        }
        return sb.toString();
    }

    /** The game the row at this list position (headers counted) opens, null for none. */
    private static Long opens(Activity activity, OpenServerAdapter adapter, int position) {
        adapter.onItemClick(null, null, position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        return detail == null ? null : ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid();
    }

    @Test
    public void openingsInTodayComingAndOpenedSectionsAndATapOpensTheGame() {
        GlobalResourcesTest.started();
        final Activity activity = Robolectric.buildActivity(OpenServerActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.mzw_data_content);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.isShown() && list.getAdapter().getCount() > 0;
            }
        });
        OpenServerAdapter adapter = (OpenServerAdapter) list.getAdapter();
        assertEquals(3, adapter.getSectionCount());
        assertEquals("Today (1), Server 11 - Stone Keep", section(adapter, 0));
        assertEquals("Coming (2), Server 12 - Iron Gate, Realm 4 - Cinder", section(adapter, 1));
        assertEquals("Opened (2), Front 7, Realm 5 - Ashfall", section(adapter, 2));
        assertEquals("Castle Siege", text(adapter.getItemView(0, 0, null, null), R.id.mzw_openserver_title_item));
        // positions count the headers: 0 today, 2 coming, 5 opened
        assertNull(opens(activity, adapter, 2));
        assertEquals(Long.valueOf(1003), opens(activity, adapter, 4));
        assertNull(opens(activity, adapter, 5));

        // without today's: coming, then the opened ones under their own header
        List<OpenServer> today = new ArrayList<OpenServer>(), coming = new ArrayList<OpenServer>(), opened = new ArrayList<OpenServer>();
        for (int s = 0; s < 3; s++) {
            for (int i = 0; i < adapter.getCountForSection(s); i++) {
                OpenServer o = adapter.getItem(s, i);
                int day = DateUtil.isfutrueDay(o.getStartTime());
                (day == 0 ? today : day > 0 ? coming : opened).add(o);
            }
        }
        OpenServerAdapter noToday = new OpenServerAdapter(activity);
        noToday.addAll(coming);
        noToday.addAll(opened);
        assertEquals("Opened (2), Front 7, Realm 5 - Ashfall", section(noToday, 1));
        // without opened ones: the second header (after today's one row) opens nothing
        OpenServerAdapter noOpened = new OpenServerAdapter(activity);
        noOpened.addAll(today);
        noOpened.addAll(coming);
        assertNull(opens(activity, noOpened, 2));
        assertEquals(Long.valueOf(1003), opens(activity, noOpened, 4));
    }
}
