package com.solsatra.market.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.index.NewestGameList;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The home page list: scrolled to its end with everything loaded, it offers "load more". */
@RunWith(RobolectricTestRunner.class)
public class SubfieldUploadListViewTest {

    /** The list's own footer: the last row after the items. */
    private static View lastFooter(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void theEndOfAFullyLoadedListOffersTheNewestList() {
        GlobalResourcesTest.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) StartHost.indexPage(main, 0).findViewById(R.id.mzw_index_listview);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (list.getAdapter() != null && list.getAdapter().getCount() > 12) {
                    list.setSelection(list.getAdapter().getCount() - 1);
                }
                return list.getAdapter() != null && lastFooter(list).findViewById(R.id.footer).getVisibility() == View.VISIBLE;
            }
        });
        View footer = lastFooter(list);
        TextView end = (TextView) footer.findViewById(R.id.footer);
        assertEquals(main.getString(R.string.mzw_load_more), end.getText().toString());
        assertEquals(View.GONE, footer.findViewById(R.id.itemloading).getVisibility());
        end.performClick();
        assertEquals(NewestGameList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
