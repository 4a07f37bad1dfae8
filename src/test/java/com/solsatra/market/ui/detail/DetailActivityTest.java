package com.solsatra.market.ui.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldara.lib.datainterface.dao.StoreListDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.StartHost;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.online.GiftDetailActivity;
import com.solsatra.market.utils.MarketPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The game page: header, intro, comment count, about tab, share and favourite, opened as a list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/** A fresh app process: the app sets up its global resources again for this test's application. */
	@Before
	public void freshProcess() {
		StartHost.freshProcess();
	}

	/** DetailActivity built from the intent a list row starts. */
	public static DetailActivity open(GameItem item) {
		TestHost.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BundleConstants.detailPage, item);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Taps the row of the header's popup menu that reads label. */
	static void tapMenu(DetailActivity activity, int label) {
		activity.findViewById(R.id.detail_img_share_mzw).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) popup.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof TextView && ((TextView) row).getText().toString().equals(activity.getString(label))) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no menu row " + activity.getString(label));
	}

	@Test
	public void partialItemIsCompletedFromTheServerWithItsCommentCount() throws Exception {
		GameItem partial = new GameItem();
		partial.setAppid(1005);
		partial.setTitle("Goal Master");
		final DetailActivity activity = open(partial);
		TestHost.idleUntil(() -> text(activity, R.id.mzw_detail_version).length() > 0 && activity.getGameNumRt() != null);
		assertEquals("Goal Master", text(activity, R.id.detail_tv_title_mzw));
		assertEquals(activity.getString(R.string.mzw_manager_install_version, "4.0.1"), text(activity, R.id.mzw_detail_version));
		assertEquals("Sports", text(activity, R.id.mzw_detail_category));
		assertEquals(activity.getString(R.string.mzw_tab_detail_comment_num, activity.getGameNumRt().getCommentcount()),
				text(activity, R.id.mzw_public_bar_second_text));

		// its older version: the entry lists it, and its row opens that version's page, whose Download fetches that version
		assertEquals(activity.getString(R.string.mzw_search_history, 1), text(activity, R.id.mzw_detail_history_version));
		assertTrue(activity.findViewById(R.id.mzw_detail_history_version).isShown());
		activity.findViewById(R.id.mzw_detail_history_version).performClick();
		final AbsListView versions = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_history_version_listview);
		TestHost.idleUntil(() -> TestHost.texts(versions).contains("v3.9.0"));
		TestHost.clickRowWith(versions, "v3.9.0");
		wifi();
		final DetailActivity older = Robolectric.buildActivity(DetailActivity.class, started()).setup().get();
		TestHost.idleUntil(older::isLoaded);
		assertEquals(older.getString(R.string.mzw_manager_install_version, "3.9.0"), text(older, R.id.mzw_detail_version));
		final String install = older.getString(R.string.mzw_manager_install);
		older.findViewById(R.id.mzw_detail_download_btn).performClick();
		TestHost.idleUntil(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return text(older, R.id.mzw_detail_download_btn).equals(install);
		});
		DownloadManager downloads = GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		File saved = new File(downloads.getHistoryBean(older.getGameItem()).getItem().getSavePath());
		assertArrayEquals(TestHost.fetch("http://download.example/apk/com.example.goalmaster_390.apk"), Files.readAllBytes(saved.toPath()));
	}

	/** The phone is on Wi-Fi, so a download starts without the mobile data question. */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void screenshotOpensTheFullScreenViewerAtIt() {
		final DetailActivity activity = open(StartHost.game(1003));
		final AdapterView<?> shots = (AdapterView<?>) activity.findViewById(R.id.mzw_detail_top_hlv);
		TestHost.idleUntil(() -> shots.getAdapter() != null && shots.getAdapter().getCount() == 3);
		shots.performItemClick(null, 1, 1);
		ImageDetailActivity viewer = Robolectric.buildActivity(ImageDetailActivity.class, started()).setup().get();
		assertEquals(1, viewer.viewPager.getCurrentItem());
		assertEquals(viewer.getString(R.string.mzw_screen_image_des, 2, 3), text(viewer, R.id.detail_tv_title_mzw));
		assertEquals(3, viewer.circleView.getChildCount());
		viewer.viewPager.setCurrentItem(2);
		assertEquals(viewer.getString(R.string.mzw_screen_image_des, 3, 3), text(viewer, R.id.detail_tv_title_mzw));
		viewer.findViewById(R.id.backLayout).performClick();
		assertTrue(viewer.isFinishing());
	}

	/** The about tab of activity once its same-category games have loaded. */
	static void openAbout(final DetailActivity activity) {
		activity.findViewById(R.id.mzw_public_bar_third).performClick();
		TestHost.idleUntil(() -> activity.findViewById(R.id.mzw_public_appname1) != null
				&& text(activity, R.id.mzw_public_appname1).length() > 0);
	}

	@Test
	public void aboutTabOfAnOnlineGameListsGiftsServersAndSameCategoryGames() {
		final DetailActivity activity = open(StartHost.game(1002));
		openAbout(activity);
		final View gifts = activity.findViewById(R.id.mzw_detail_gift);
		final View servers = activity.findViewById(R.id.mzw_detail_openserver);
		TestHost.idleUntil(() -> TestHost.texts(gifts).contains("VIP Week") && TestHost.texts(servers).contains("Server 11 - Stone Keep"));
		gifts.findViewById(R.id.detail_about_hideorshow).performClick();
		assertTrue(TestHost.texts(gifts).contains("Starter Pack"));
		gifts.findViewById(R.id.detail_about_item).performClick();
		assertEquals(GiftDetailActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("Farm Valley", text(activity, R.id.mzw_public_appname1));
		activity.findViewById(R.id.mzw_public_applayout1).performClick();
		assertEquals("Farm Valley", ((GameItem) started().getParcelableExtra(BundleConstants.detailPage)).getTitle());
	}

	@Test
	public void aboutTabOfAnotherGameListsSameCategoryGames() {
		DetailActivity activity = open(StartHost.game(1001));
		openAbout(activity);
		assertEquals("Rally Kings", text(activity, R.id.mzw_public_appname1));
		assertEquals("Racing", text(activity, R.id.mzw_public_appcategory1));

		activity.findViewById(R.id.detail_about_downloadsavefile).performClick();
		((SimpleDialog) ShadowDialog.getLatestDialog()).getmButton1().performClick();
		Intent helper = started();
		assertEquals(DetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(helper, 0).activityInfo.name);
		assertEquals(1012L, ((GameItem) helper.getParcelableExtra(BundleConstants.detailPage)).getAppid().longValue());
	}

	@Test
	public void shareWithoutWeChatSendsTheLinkThroughTheSystemChooser() {
		GameItem item = StartHost.game(1004);
		DetailActivity activity = open(item);
		tapMenu(activity, R.string.mzw_share_game);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(item.getWeburl()));
	}

	@Test
	public void favouriteNeedsASignInThenIsStoredOnTheServer() {
		GameItem item = StartHost.game(1009);
		DetailActivity activity = open(item);
		tapMenu(activity, R.string.mzw_store_game);
		assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());

		User user = new User();
		user.setUserid(7303);
		user.setUsername("t2fan");
		MzwAccountManager.getInstance().saveUser(activity, user, null);
		tapMenu(activity, R.string.mzw_store_game);
		assertEquals(activity.getString(R.string.mzw_restore_sucess), ShadowToast.getTextOfLatestToast());
		final StoreListDao favourites = new StoreListDao(null, MarketPaths.FAV_QUERY);
		favourites.setUid("7303");
		TestHost.idleUntil(() -> {
			if (!favourites.isLoading() && favourites.getCount() == 0) {
				favourites.first(true);
			}
			return favourites.getCount() > 0;
		});
		assertEquals("Farm Valley", favourites.getItem(0).getTitle());
		tapMenu(activity, R.string.mzw_unstore_game);
		assertEquals(activity.getString(R.string.mzw_unrestore_sucess), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadButtonDownloadsThePackageThenInstallsIt() {
		GameItem item = StartHost.game(1006);
		wifi();
		final DetailActivity activity = open(item);
		final String install = activity.getString(R.string.mzw_manager_install);
		assertEquals(activity.getString(R.string.mzw_detail_download), text(activity, R.id.mzw_detail_download_btn));
		activity.findViewById(R.id.mzw_detail_download_btn).performClick();
		TestHost.idleUntil(() -> {
			ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
			return text(activity, R.id.mzw_detail_download_btn).equals(install);
		});
		activity.findViewById(R.id.mzw_detail_download_btn).performClick();
		TestHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = started();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(item.getSize().longValue(), new File(intent.getData().getPath()).length());
	}

	@Test
	public void updateBadgeCountsPendingUpdatesAndOpensTheManager() {
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.skyracer";
		installed.versionCode = 1;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		StartHost.main(null);
		final UpdateManager updates = GlobalResources.getResource(GlobalResources.RES_UPDATE);
		TestHost.idleUntil(() -> updates.getUpdateCount() == 1);
		DetailActivity activity = open(StartHost.game(1004));
		assertTrue(activity.findViewById(R.id.mzw_top_manager_count).isShown());
		assertEquals("1", text(activity, R.id.mzw_top_manager_count));
		activity.findViewById(R.id.mzw_top_manager).performClick();
		assertEquals(ManagerActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void thirdPartyCallerGetsResultOk() {
		GameItem item = StartHost.game(1004);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		Bundle data = new Bundle();
		data.putParcelable(BundleConstants.detailPage, item);
		data.putBoolean(BundleConstants.THIRD, true);
		intent.putExtras(data);
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		activity.findViewById(R.id.detail_img_back_mzw).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
