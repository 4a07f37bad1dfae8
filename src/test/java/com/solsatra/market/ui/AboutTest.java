package com.solsatra.market.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About, opened from the main menu: the version, mail and social links, the maker's other apps. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noOnlineParams() {
        StartHost.clearOnlineParams();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionAndOpensMailLinksAndTheProductPages() throws Exception {
        MainActivity main = StartHost.main(null);
        shadowOf(main).clickMenuItem(R.id.mzw_main_about);
        About about = Robolectric.buildActivity(About.class, started()).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(about.getString(R.string.mzw_about_appversion, version),
                ((TextView) about.findViewById(R.id.mzw_about_appversion)).getText().toString());

        about.findViewById(R.id.mzw_about_thrid_item).findViewById(R.id.mzw_about_icon1).performClick();
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "support@appstore.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        about.findViewById(R.id.mzw_about_thrid_item).findViewById(R.id.mzw_about_icon2).performClick();
        assertEquals("http://social.example/appstore", started().getDataString());

        // the maker's apps: the games the online parameters name
        long[] appids = { 1012, 1012, 1013 };
        int[] entries = { R.id.mzw_about_icon1, R.id.mzw_about_icon2, R.id.mzw_about_icon3 };
        for (int i = 0; i < entries.length; i++) {
            about.findViewById(R.id.mzw_about_us_item).findViewById(entries[i]).performClick();
            Intent detail = started();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(appids[i], ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
        }

        about.findViewById(R.id.backLayout).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void theMakersAppsOpenNothingBeforeTheOnlineParametersCome() throws Exception {
        StartHost.onlineParams();
        About about = Robolectric.buildActivity(About.class).setup().get();
        for (int entry : new int[] { R.id.mzw_about_icon1, R.id.mzw_about_icon2, R.id.mzw_about_icon3 }) {
            about.findViewById(R.id.mzw_about_us_item).findViewById(entry).performClick();
            assertNull(started());
        }
    }
}
