package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.ui.manager.ManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download notifications the main screen posts, and what a tap on one opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private static GameItem game(long appid, String title) {
        GameItem item = new GameItem();
        item.setAppid(appid);
        item.setTitle(title);
        return item;
    }

    private static Intent tapped(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void progressThenCompleteForEachGameAndATapOpensItsDownload() {
        GlobalResourcesTest.started();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        GameItem sky = game(1001, "Sky Racer"), castle = game(1002, "Castle Siege");

        NotificationUtils.notifyDownloading(main, sky, "42", 1L);
        Notification progress = shadowOf(nm).getNotification(1001);
        assertEquals("42%", shadowOf(progress).getContentText().toString());
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationUtils.cancelDownloading(main, sky);
        assertNull(shadowOf(nm).getNotification(1001));

        NotificationUtils.notifyDownloadComplete(main, sky);
        NotificationUtils.notifyDownloadComplete(main, castle);
        Notification done = shadowOf(nm).getNotification(1001);
        assertEquals("Sky Racer", shadowOf(done).getContentTitle().toString());
        // each notification keeps its own game
        Intent tap = tapped(done);
        assertEquals(1001L, ((GameItem) tap.getSerializableExtra(BundleConstants.ITEM)).getAppid().longValue());
        assertEquals(1002L, ((GameItem) tapped(shadowOf(nm).getNotification(1002)).getSerializableExtra(BundleConstants.ITEM)).getAppid().longValue());

        // the tap reaches the main screen, which opens the download manager on that game
        ResolveInfo target = main.getPackageManager().resolveActivity(tap, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        Activity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent manager = shadowOf(opened).getNextStartedActivity();
        assertEquals(ManagerActivity.class.getName(), manager.getComponent().getClassName());
        Bundle bundle = manager.getBundleExtra(BundleConstants.MANAGER_BUNDLE);
        assertEquals(1, bundle.getInt(BundleConstants.OPERATION));
        assertEquals(1001L, ((GameItem) bundle.getSerializable(BundleConstants.ITEM)).getAppid().longValue());
    }
}
