package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;
import android.view.Menu;

import com.solsatra.market.R;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.ui.About;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.settings.Settings;
import com.umeng.fb.ConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The options menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuUtilsTest {

    private MainActivity main;

    private Menu menu;

    private void click(int item) {
        main.onOptionsItemSelected(menu.findItem(item));
    }

    private String opens(int item) {
        click(item);
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void itemsOpenTheirScreensCheckForUpdatesAndQuit() {
        GlobalResourcesTest.started();
        MzwDownloadService.INSTANCE = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the menu key: the activity fills the options menu
        menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());
        assertEquals(main.getString(R.string.mzw_main_setting), menu.getItem(0).getTitle().toString());
        assertEquals(main.getString(R.string.mzw_main_quit), menu.getItem(4).getTitle().toString());

        assertEquals(Settings.class.getName(), opens(R.id.mzw_main_setting));
        assertEquals(ConversationActivity.class.getName(), opens(R.id.mzw_main_notice));
        assertEquals(About.class.getName(), opens(R.id.mzw_main_about));

        click(R.id.mzw_main_checkupdate);
        assertEquals(main.getString(R.string.mzw_query_update), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.mzw_update_none), ShadowToast.getTextOfLatestToast());

        // nothing downloading or installing: the app closes its screens and ends
        click(R.id.mzw_main_quit);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
    }
}
