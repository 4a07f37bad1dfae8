package com.solsatra.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


/** The main screen: its shell, the links and notifications that lead into it, and its start-up checks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noOnlineParams() {
        StartHost.clearOnlineParams();
    }

    /** The intent Android delivers for a link: resolved through the manifest. */
    private Intent link(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), target);
        return intent;
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String content(Activity main) {
        return TestHost.texts(main.findViewById(R.id.mzw_main_content)).toString();
    }

    @Test
    public void tabsSearchManagerAndMenuOpenTheirScreens() {
        MainActivity main = StartHost.main(null);
        assertTrue(content(main).contains(main.getString(R.string.mzw_index_featured_recommended)));

        main.findViewById(R.id.mzw_bottombar_rank).performClick();
        TestHost.idleUntil(() -> content(main).contains(main.getString(R.string.mzw_rank_month)));
        main.findViewById(R.id.mzw_bottombar_topic).performClick();
        TestHost.idleUntil(() -> content(main).contains(main.getString(R.string.mzw_topic_choiceness)));
        main.findViewById(R.id.mzw_bottombar_index).performClick();
        TestHost.idleUntil(() -> content(main).contains(main.getString(R.string.mzw_index_featured_recommended)));

        main.findViewById(R.id.mzw_top_search).performClick();
        assertEquals(Search.class.getName(), started().getComponent().getClassName());
        main.findViewById(R.id.mzw_top_manager).performClick();
        assertEquals(ManagerActivity.class.getName(), started().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.mzw_main_about);
        assertEquals(About.class.getName(), started().getComponent().getClassName());

        // the user centre's prompt, at the first start only
        assertEquals(View.VISIBLE, main.findViewById(R.id.mzw_userinfo_show_prompt_id).getVisibility());
        assertEquals(View.GONE, StartHost.main(null).findViewById(R.id.mzw_userinfo_show_prompt_id).getVisibility());
    }

    @Test
    public void backAtTheRootWarnsOnceThenQuits() {
        MainActivity main = StartHost.main(null);
        main.onBackPressed();
        assertEquals(main.getString(R.string.mzw_exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gameLinkOpensTheGameAndItsResultClosesTheStore() {
        MainActivity main = StartHost.main(link("mzw://detail?appid=1002&fromid=3&topicid=2"));

        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        GameItem item = detail.intent.getParcelableExtra(BundleConstants.detailPage);
        assertEquals(1002L, item.getAppid().longValue());
        assertEquals(3, item.getFromid());
        assertEquals(2, item.getTopicid());
        assertTrue(detail.intent.getBooleanExtra(BundleConstants.THIRD, false));
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchLinksOpenTheSearchAtStartAndWhileOpen() {
        StartHost.main(link("mzw://search?packagename=com.example.skyracer&versioncode=20&versionname=2.0.3"));
        Intent search = started();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("com.example.skyracer", search.getStringExtra(BundleConstants.PACKAGENAME));
        assertEquals(20, search.getIntExtra(BundleConstants.VERSIONCODE, 0));
        assertEquals("2.0.3", search.getStringExtra(BundleConstants.VERSIONNAME));

        StartHost.main(link("market://details?id=com.example.castlesiege"));
        assertEquals("com.example.castlesiege", started().getStringExtra(BundleConstants.PACKAGENAME));

        // singleTask: a link that arrives while the store is open comes through onNewIntent
        StartHost.freshProcess();
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class,
                new Intent("com.solsatra.market.main").setClass(app, MainActivity.class)).setup();
        assertNull(started());
        running.newIntent(link("mzw://search?packagename=com.example.farmvalley"));
        assertEquals("com.example.farmvalley", started().getStringExtra(BundleConstants.PACKAGENAME));
        running.newIntent(link("market://details?id=com.example.tankstorm"));
        assertEquals("com.example.tankstorm", started().getStringExtra(BundleConstants.PACKAGENAME));
        running.newIntent(link("mzw://detail?appid=1009&fromid=0"));
        Intent detail = started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1009L, ((GameItem) detail.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
    }

    @Test
    public void operatorNoticeShowsInItsWindowUntilTheUserTicksIt() throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        String notice = "{\"versioncode\":" + info.versionCode + ",\"operation\":\"=\",\"checkbox\":true,"
                + "\"starttime\":\"2000-01-01 00:00:00\",\"endtime\":\"2999-01-01 00:00:00\",\"msg\":\"Servers down at 2:00\"}";
        StartHost.onlineParams("notify", notice);

        StartHost.main(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Servers down at 2:00", ((TextView) dialog.findViewById(R.id.mzw_notifydialog_msg)).getText().toString());
        dialog.findViewById(R.id.mzw_notifydialog_chbox).performClick();
        dialog.findViewById(R.id.mzw_notifydialog_iknow).performClick();
        assertFalse(dialog.isShowing());

        // ticked: not shown again
        StartHost.main(null);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // for newer versions only: not this one
        StartHost.onlineParams("notify", notice.replace("\"=\"", "\">\""));
        app.getSharedPreferences("mzw_notify_dialog", 0).edit().clear().commit();
        StartHost.main(null);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void anOldDownloadPathIsMovedToMzwDownloadsWhenTheUserAgrees() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.getSharedPreferences("mzw_download", 0).edit().putString("settings_path_download", "/mnt/sdcard/old/").commit();

        StartHost.main(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mzw_changepath_msg), TestHost.texts(dialog.getWindow().getDecorView()).get(1));
        dialog.findViewById(android.R.id.button1).performClick();

        String moved = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MzwDownloads/";
        assertEquals(moved, MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));
        assertEquals(moved, app.getSharedPreferences("mzw_download", 0).getString("settings_path_download", null));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signInAndOutReachTheUserCentre() {
        MainActivity main = StartHost.main(null);
        main.findViewById(R.id.mzw_bottombar_userinfo).performClick();
        View content = main.findViewById(R.id.mzw_main_content);
        TestHost.idleUntil(() -> StartHost.shown(content, R.id.mzw_login_name) != null);
        User alice = new User();
        alice.setUserid(1);
        alice.setUsername("alice");
        alice.setSex(0);

        MzwAccountManager.getInstance().saveUser(main, alice, MzwAccountManager.ACTION_LOGIN_SUCCESS);
        String name = "alice(" + main.getString(R.string.mzw_userinfo_sex_female) + ")";
        TestHost.idleUntil(() -> content(main).contains(name));
        assertNull(StartHost.shown(content, R.id.mzw_login_name));
        MzwAccountManager.getInstance().logout(main);
        TestHost.idleUntil(() -> !content(main).contains(name) && StartHost.shown(content, R.id.mzw_login_name) != null);
    }

    @Test
    public void updatesOfInstalledGamesShowOnTheBadgeAndTheirNotificationLeadsToTheManager() {
        install("com.example.skyracer", 20);
        install("com.example.castlesiege", 342);
        install("com.example.emberrealms", 100);
        MainActivity main = StartHost.main(null);
        TextView badge = (TextView) main.findViewById(R.id.mzw_top_manager_count);
        TestHost.idleUntil(() -> badge.isShown());
        assertEquals("2", badge.getText().toString());

        Intent reentry = shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, reentry.setClass(app, MainActivity.class)).setup();
        Intent manager = started();
        assertEquals(ManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(2, manager.getIntExtra(BundleConstants.MANAGER_KEY, 0));
    }

    @Test
    public void aFinishedDownloadIsNotifiedLeadsToTheManagerAndOnARootedPhoneInstallsSilently() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = StartHost.main(null);
        GameItem game = StartHost.game(1006);
        DownloadManager downloads = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
        downloads.start(game);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        TestHost.idleUntil(() -> shadowOf(notifications).getNotification(1006) != null
                && main.getString(R.string.mzw_download_notification_complete).equals(
                        shadowOf(notifications).getNotification(1006).tickerText.toString()));

        Intent reentry = shadowOf(shadowOf(notifications).getNotification(1006).contentIntent).getSavedIntent();
        Robolectric.buildActivity(MainActivity.class, reentry.setClass(app, MainActivity.class)).setup();
        Intent manager = started();
        assertEquals(ManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(1, manager.getIntExtra(BundleConstants.MANAGER_KEY, 0));
        Bundle bundle = manager.getBundleExtra(BundleConstants.MANAGER_BUNDLE);
        assertEquals(1006L, ((GameItem) bundle.getSerializable(BundleConstants.ITEM)).getAppid().longValue());

        // the su stand-in answers as root: the first finished download offers silent installs (ticked)
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(guide.getWindow().getDecorView()).contains(main.getString(R.string.mzw_dialog_checkroot_title)));
        guide.findViewById(android.R.id.button1).performClick();
        String apk = downloads.getHistoryBean(game).getItem().getSavePath();
        File log = new File(System.getenv("SU_LOG"));
        TestHost.idleUntil(() -> new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("pm install -r '" + apk));
    }

    @Test
    public void installingADownloadWhoseFileIsGoneOffersToDownloadItAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = StartHost.main(null);
        GameItem game = StartHost.game(1010);
        DownloadManager downloads = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
        downloads.start(game);
        TestHost.idleUntil(() -> downloads.getHistoryBean(game) != null);
        ManagerBean done = downloads.getHistoryBean(game);
        assertTrue(new File(done.getItem().getSavePath()).delete());

        ((InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL)).install(done);
        String again = main.getString(R.string.mzw_dialog_redownload_msg);
        TestHost.idleUntil(() -> TestHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(again));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        TestHost.idleUntil(() -> downloads.getHistoryBean(game) != null && new File(done.getItem().getSavePath()).exists());
    }

    @Test
    public void startUpFetchesThePluginPacksAndAddsTheMyGamesShortcutOnce() {
        MainActivity main = StartHost.main(null);
        TestHost.idleUntil(() -> new File(main.getFilesDir(), "mzw.d").length() > 0
                && new File(main.getFilesDir(), "mzw.g").length() > 0);
        StartHost.main(null);
        int shortcuts = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            shortcuts += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, shortcuts);
    }

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
