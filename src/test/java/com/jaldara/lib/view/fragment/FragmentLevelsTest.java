package com.jaldara.lib.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The fragment levels of AbstractFragmentActivity as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class FragmentLevelsTest {

    @Test
    public void searchResultsGoBackToTheHotWordsThenTheRootFinishes() {
        GlobalResourcesTest.started();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        final ViewGroup words = (ViewGroup) search.findViewById(R.id.mzw_search_hotword_content);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return words.getChildCount() > 0;
            }
        });
        TextView word = (TextView) words.getChildAt(0);
        word.performClick();
        assertEquals(word.getText().toString(), search.editText.getText().toString());
        assertTrue(search.findViewById(R.id.mzw_search_result_data_view).isShown());
        assertFalse(words.isShown());

        search.onBackPressed();
        assertTrue(words.isShown());
        assertFalse(search.findViewById(R.id.mzw_search_result_data_view).isShown());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void mainTabsReplaceByRootIdAndTheRootAsksTwiceBeforeFinishing() {
        GlobalResourcesTest.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.mzw_main_content);
        View index = shownChild(content);
        View rankTab = main.findViewById(R.id.mzw_bottombar_rank);
        rankTab.performClick();
        View rank = shownChild(content);
        assertNotSame(index, rank);
        assertTrue(rankTab.findViewWithTag("icon").isSelected());
        assertFalse(main.findViewById(R.id.mzw_bottombar_index).findViewWithTag("icon").isSelected());
        // the hidden tab keeps its view and shows it again
        main.findViewById(R.id.mzw_bottombar_index).performClick();
        assertSame(index, shownChild(content));

        main.onBackPressed();
        assertEquals(main.getString(R.string.mzw_exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static View shownChild(ViewGroup content) {
        View shown = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(null, shown);
                shown = content.getChildAt(i);
            }
        }
        return shown;
    }
}
