package com.jaldara.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.About;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.detail.ImageDetailActivity;
import com.solsatra.market.ui.detail.fragment.LocalAboutFragment;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** @ViewInject as the app's screens use it: each attribute, and what an unset one leaves alone. */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectTest {

    @Test
    public void textIdAndProtectedClickMethodOnABaseActivity() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        TextView title = (TextView) about.findViewById(R.id.mzw_category_title);
        assertEquals(about.getString(R.string.mzw_about_title), title.getText().toString());
        about.findViewById(R.id.mzw_category_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void visibleAndPackagePrivateClickMethodOnAFragmentActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class);
        Bundle urls = new Bundle();
        urls.putStringArray(BundleConstants.IMAGE_URLS, new String[] { "http://img.example/1.png" });
        intent.putExtra(BundleConstants.screenBundle, urls);
        Activity screen = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.imagedetail_layout_head).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mzw_splash_circle).getVisibility());
        screen.findViewById(R.id.detail_img_back_mzw).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imgIdAndInvisibleSlotsOnAFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalAboutFragment about = new LocalAboutFragment();
        Bundle args = new Bundle();
        args.putParcelable(BundleConstants.detailPage, new GameItem());
        about.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, about).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View view = about.getView();
        assertNotNull(((ImageView) view.findViewById(R.id.icon1)).getDrawable());
        View slot = view.findViewById(R.id.mzw_public_applayout1);
        assertEquals(View.INVISIBLE, slot.getVisibility());
        // the slot's click goes to the fragment's package-private clickApp1, which opens its game
        GameItem game = new GameItem();
        game.setAppid(1001);
        slot.setTag(game);
        slot.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001L, ((GameItem) next.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
    }

    @Test
    public void unsetVisibleLeavesTheLayoutsVisibility() {
        GlobalResourcesTest.started();
        Search search = Robolectric.buildActivity(Search.class).create().get();
        // the search button is gone in the layout and injected without visible; del is made INVISIBLE
        assertEquals(View.GONE, search.findViewById(R.id.mzw_search_search).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.mzw_search_del).getVisibility());
    }
}
