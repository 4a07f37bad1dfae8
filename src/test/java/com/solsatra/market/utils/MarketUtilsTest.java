package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.libs.zxing.CaptureActivity;
import com.libs.zxing.QRCodeCallback;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.Tutorial;
import com.solsatra.market.ui.online.GiftListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilsTest {

    private Activity activity;

    /** The screen the last jump started: declared in the manifest, so Android can open it. */
    private Intent opened(String screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ResolveInfo target = activity.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), target);
        assertEquals(screen, target.activityInfo.name);
        return intent;
    }

    @Test
    public void jumpsOpenDeclaredScreensWithWhatTheyReadAndRebootGoesThroughSu() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameItem game = new GameItem();
        game.setAppid(1001);
        MarketUtils.jumpDetalPage(activity, game);
        opened("com.solsatra.market.ui.detail.DetailActivity");
        MarketUtils.jumpWebPage(activity, "Zone", "http://bbs.market.example/zone-1002.html");
        assertEquals("http://bbs.market.example/zone-1002.html", opened("com.solsatra.market.ui.WebBrowser").getStringExtra(MarketUtils.BUNDLE_WEBURL));
        MarketUtils.jumpGameList(activity, new Category());
        assertNotNull(opened("com.solsatra.market.ui.category.CategoryGameListActivity").getSerializableExtra(MarketUtils.BUNDLE_CATEGORY));
        MarketUtils.jumpGiftUserPage(activity, 2);
        assertEquals(2L, opened(GiftListActivity.class.getName()).getExtras().get(MarketUtils.BUNDLE_GIFTUSER));
        MarketUtils.jumpInstallPage(activity, "/sdcard/MzwDownloads/game.gpk");
        assertEquals("/sdcard/MzwDownloads/game.gpk", opened("com.solsatra.market.extend.installer.InstallActivity").getDataString());
        MarketUtils.jumpGooglePlayTutorial(activity, null);
        assertEquals("http://www.gamemarket.example/m/help/google.html", opened(Tutorial.class.getName()).getStringExtra("url"));
        MarketUtils.jumpLoginPage(activity);
        opened("com.jaldara.libs.accounts.userinfo.UserLoginActivity");
        QRCodeCallback scanned = new QRCodeCallback() {
            public void onScaned(Activity activity, String code) {
            }
        };
        MarketUtils.jumpCapture(activity, scanned);
        opened(CaptureActivity.class.getName());

        // reboot: su (the stand-in on PATH) is given the command
        final File suLog = new File(System.getenv("SU_LOG"));
        final long before = suLog.length();
        MarketUtils.rebootSystem();
        TestHost.idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (!suLog.exists()) {
                    return false;
                }
                byte[] log = Files.readAllBytes(suLog.toPath());
                return new String(log, (int) before, log.length - (int) before, StandardCharsets.UTF_8).contains("reboot");
            }
        });
    }
}
