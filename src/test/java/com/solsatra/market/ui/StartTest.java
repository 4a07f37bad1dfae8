package com.solsatra.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solsatra.market.R;
import com.solsatra.market.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity shows the splash, then its task opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSplashThenMainWithTheStoreGamesOnTheIndexTab() throws Exception {
        StartHost.freshProcess();
        Activity splash = StartHost.launch();
        assertTrue(splash instanceof Splash);
        ImageView image = (ImageView) splash.findViewById(R.id.welcome_img);
        assertEquals(R.drawable.mzw_splash_1, shadowOf(image.getDrawable()).getCreatedFromResId());

        Activity main = StartHost.next();

        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        View list = StartHost.indexPage(main, 0).findViewById(R.id.mzw_index_listview);
        View banner = main.findViewById(R.id.mzw_splash_text);
        TestHost.idleUntil(() -> StartHost.titles(list).contains("Sky Racer")
                && TestHost.texts(banner).contains("Sky Racer"));
    }
}
