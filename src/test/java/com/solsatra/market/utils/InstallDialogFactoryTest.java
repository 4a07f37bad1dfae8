package com.solsatra.market.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.solsatra.market.R;
import com.solsatra.market.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The install dialogs the main screen shows for the install manager's events. */
@RunWith(RobolectricTestRunner.class)
public class InstallDialogFactoryTest {

    private Activity main;
    private InstallDialogFactory dialogs;
    private GameItem game;
    private ManagerBean history;
    private final Calls downloads = new Calls();
    private DownloadManager dm;

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        GlobalResourcesTest.started();
        InstallDialogFactory.instance = null;
        DownloadDialogFactory.instance = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogs = InstallDialogFactory.getInstance(main);
        game = new GameItem();
        game.setAppid(1001);
        game.setPackagename("com.example.skyracer");
        history = new ManagerBean(0, DownloadStatus.NULL, game);
        downloads.answers.put("getHistoryBean", history);
        dm = Calls.of(DownloadManager.class, downloads);
    }

    @Test
    public void redownloadStartsAfreshAndNoSpaceShowsTheStorage() {
        dialogs.showDialog(1001, dm, game);
        confirm();
        assertEquals("[getHistoryBean, deleteHistory, start]", downloads.names.toString());

        dialogs.showDialog(1009);
        assertEquals(main.getString(R.string.mzw_nospace_dialog_txt),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_nospace_text)).getText().toString());
    }

    @Test
    public void anOtherSignatureIsUninstalledFirstAndAnUpdateOnMobileDataAsks() {
        // uninstall through the system, then install what was downloaded
        Calls installs = new Calls();
        dialogs.showDialog(1014, dm, Calls.of(InstallManager.class, installs), history);
        confirm();
        ShadowLooper.idleMainLooper();
        Intent delete = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.skyracer", delete.getDataString());
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.skyracer")));
        ShadowLooper.idleMainLooper();
        assertEquals("[install]", installs.names.toString());
        assertTrue(history.isVerify());

        // an update asks first on mobile data, then downloads from the first path
        DownloadPaths first = new DownloadPaths();
        first.setUrl("http://dl.example/1001.apk");
        game.setDownloadPaths(new DownloadPaths[] { first });
        downloads.names.clear();
        dialogs.showDialog(1015, dm, history, game);
        confirm();
        assertEquals(main.getString(R.string.mzw_gprs_dialog_download),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).getText().toString());
        confirm();
        assertEquals("[start]", downloads.names.toString());
        assertEquals("http://dl.example/1001.apk", game.getApkpath());
    }
}
