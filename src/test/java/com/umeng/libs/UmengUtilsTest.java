package com.umeng.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.solsatra.market.TestHost;
import com.solsatra.market.extend.config.SplashProxy;
import com.solsatra.market.ui.StartHost;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UmengUtilsTest {

    @After
    public void forgetServiceSettings() {
        System.clearProperty(MobclickAgent.CONFIG_PROPERTY);
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForAnUpdateAndHonoursWifiOnly() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UmengUpdateUtil.updateAPK(activity, false); // the service's record names this release
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        StartHost.onlineParams("update.versioncode", "2", "update.version", "9.9", "update.log", "new games");
        UmengUpdateUtil.updateAPK(activity, true); // the device is on mobile data
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        UmengUpdateUtil.updateAPK(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("9.9", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void splashCampaignFollowsTheOnlineParameter() throws Exception {
        TestHost.server();
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(new SplashProxy(context).needUpdate());

        File params = File.createTempFile("online", ".properties");
        params.deleteOnExit();
        FileOutputStream out = new FileOutputStream(params);
        out.write(("mzw_splash_params={\"iconpath\":\"http://img.appstore.example/img/splash-spring.png\","
                + "\"time\":\"2020-01-01\",\"duration\":\"2999-01-01\"}\n").getBytes("UTF-8"));
        out.close();
        System.setProperty(MobclickAgent.CONFIG_PROPERTY, params.getAbsolutePath());
        UmengAgentUtil.updateUmeng(context, true);
        SplashProxy proxy = new SplashProxy(context);
        assertFalse(proxy.needUpdate()); // the image is not fetched yet
        proxy.operate();
        assertTrue(proxy.needUpdate());
        assertNotNull(proxy.getSplashBitmap());
    }
}
