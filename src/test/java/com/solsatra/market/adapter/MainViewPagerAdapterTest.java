package com.solsatra.market.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaldara.lib.view.content.AbstractViewContent;
import com.solsatra.market.R;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.necessary.NecessaryActivity;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainViewPagerAdapterTest {

    private static AbstractViewContent page(ViewPager pager, int i) {
        return (AbstractViewContent) ((MainViewPagerAdapter) pager.getAdapter()).getItem(i);
    }

    @Test
    public void lazyPagesStartWhenSelectedAndTheOthersAreDismissed() {
        GlobalResourcesTest.started();
        Activity necessary = Robolectric.buildActivity(NecessaryActivity.class).setup().get();
        ViewPager pager = (ViewPager) necessary.findViewById(R.id.mzw_necessary_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(page(pager, 0).isInited() && page(pager, 0).isVisible());
        assertFalse(page(pager, 1).isInited());

        necessary.findViewById(R.id.mzw_public_bar_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(pager, 1).isInited() && page(pager, 1).isVisible());
        assertFalse(page(pager, 0).isVisible());
    }

    @Test
    public void eagerPagesStartAsThePagerBuildsThem() {
        GlobalResourcesTest.started();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mzw_bottombar_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) main.findViewById(R.id.mzw_main_content);
        ViewPager pager = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                pager = (ViewPager) content.getChildAt(i).findViewById(R.id.viewpager);
            }
        }
        assertEquals(main.getString(R.string.mzw_rank_week), pager.getAdapter().getPageTitle(0));
        assertTrue(page(pager, 0).isInited() && page(pager, 1).isInited());
        assertFalse(page(pager, 2).isInited());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(pager, 2).isInited() && page(pager, 2).isVisible());
    }
}
