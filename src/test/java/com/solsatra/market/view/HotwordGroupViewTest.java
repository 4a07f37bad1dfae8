package com.solsatra.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The search page's hot words (as SearchHotwordFragment makes them), measured with real text widths. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class HotwordGroupViewTest {

    @Test
    public void hotWordsFlowInOrderAndWrapAtTheScreenEdge() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotwordGroupView words = new HotwordGroupView(activity);
        activity.setContentView(words);
        List<TextView> list = new ArrayList<TextView>();
        for (String hot : new String[] { "Sky Racer", "Castle", "Puzzle", "Dragon", "Blade", "Farm", "Rally", "Tank" }) {
            TextView word = new TextView(activity);
            word.setText(hot);
            word.setTextSize(15);
            list.add(word);
        }
        words.init(list, activity.getWindowManager());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, words.getChildCount());
        assertEquals("Sky Racer", ((TextView) words.getChildAt(0)).getText().toString());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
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
