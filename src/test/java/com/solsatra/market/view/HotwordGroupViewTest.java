package com.solsatra.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** Measured with real text widths. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HotwordGroupViewTest {

    @Test
    public void hotWordsFlowInOrderAndWrapAtTheScreenEdge() {
        GlobalResourcesTest.started();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        final ViewGroup words = (ViewGroup) search.findViewById(R.id.mzw_search_hotword_content);
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return words.getChildCount() > 0 && words.getChildAt(words.getChildCount() - 1).getRight() > 0;
            }
        });
        assertEquals(8, words.getChildCount());
        assertEquals("Sky Racer", ((TextView) words.getChildAt(0)).getText().toString());
        DisplayMetrics metrics = search.getResources().getDisplayMetrics();
        int rows = 1;
        for (int i = 0; i < words.getChildCount(); i++) {
            View word = words.getChildAt(i);
            assertTrue(word.getLeft() > 0 && word.getRight() < metrics.widthPixels);
            assertTrue(word.getRight() - word.getLeft() > word.getPaddingLeft() + word.getPaddingRight());
            if (i > 0) {
                View before = words.getChildAt(i - 1);
                boolean sameRow = word.getTop() == before.getTop();
                assertTrue(sameRow ? word.getLeft() > before.getRight() : word.getTop() > before.getBottom());
                rows += sameRow ? 0 : 1;
            }
        }
        assertTrue(rows > 1);
    }
}
