package com.solsatra.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.utils.UIUtil;
import com.solsatra.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A developer's introduction: long text starts folded to four lines and a tap unfolds it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EllipTextViewTest {

    @Test
    public void longTextFoldsToFourLinesAndTogglesShortTextDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIUtil.initUIUtil(activity);
        StringBuilder intro = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            intro.append("Racing and sports games since 2008. ");
        }
        View folded = new EllipTextView(activity, intro.toString()).getView();
        TextView text = (TextView) folded.findViewById(R.id.ellip_txt);
        assertEquals(View.VISIBLE, folded.findViewById(R.id.ellip_icon).getVisibility());
        assertEquals(4, text.getMaxLines());
        folded.performClick();
        assertTrue(text.getMaxLines() > 4);
        folded.performClick();
        assertEquals(4, text.getMaxLines());

        View shortOne = new EllipTextView(activity, "Racing games.").getView();
        assertEquals(View.GONE, shortOne.findViewById(R.id.ellip_icon).getVisibility());
        assertEquals(Integer.MAX_VALUE, ((TextView) shortOne.findViewById(R.id.ellip_txt)).getMaxLines());
    }
}
