package com.solsatra.market.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewService;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The gift list, my gifts, the gift detail and claiming a gift with a phone check, against the store server. */
@RunWith(RobolectricTestRunner.class)
public class GiftListActivityTest {

	private Application app;

	@Before
	public void setUp() {
		app = GlobalResourcesTest.started();
		GiftPolicy.instanceGiftPolicy = null;
		WindowViewManager.getInstance(app).getWindowViews().clear(); // no overlay of an earlier test
	}

	private void signIn(long uid, String name, int bound) {
		User user = new User();
		user.setUserid(uid);
		user.setUsername(name);
		user.setBound(bound);
		MzwAccountManager.getInstance().saveUser(app, user, null);
	}

	private ActivityController<GiftListActivity> screen;

	private ViewGroup open(Intent intent) {
		screen = Robolectric.buildActivity(GiftListActivity.class, intent).setup();
		GiftListActivity activity = screen.get();
		final ViewGroup list = (ViewGroup) activity.findViewById(R.id.topic_classify_newest_list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.texts(list).size() > 3;
			}
		});
		return list;
	}

	private static final String DRAGON = "Ember Realms:Dragon Egg Bundle", STARTER = "Castle Siege:Starter Pack";

	@Test
	public void listShowsTheGiftsARowOpensItsDetailAndGettingNeedsASignIn() {
		ViewGroup list = open(new Intent(app, GiftListActivity.class));
		assertTrue(TestHost.texts(list).contains(STARTER));

		TestHost.rowWith(list, DRAGON).findViewById(R.id.mzw_gifts_get_lay).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		TestHost.clickRowWith((AbsListView) list, DRAGON);
		Intent detail = shadowOf(app).getNextStartedActivity();
		GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, detail).setup().get();
		String texts = TestHost.texts(activity.findViewById(android.R.id.content)).toString();
		assertTrue(texts, texts.contains("Dragon Egg Bundle") && texts.contains("Talk to the Gift Keeper in the first town.")
				&& texts.contains("A dragon egg and 10 fire potions."));
	}

	@Test
	public void myGiftsListsOnlyTheUsersClaims() {
		ViewGroup list = open(new Intent(app, GiftListActivity.class).putExtra("GIFTUSER", Long.valueOf(1)));
		assertTrue(TestHost.texts(list).contains(STARTER));

		GiftListActivity none = Robolectric.buildActivity(GiftListActivity.class,
				new Intent(app, GiftListActivity.class).putExtra("GIFTUSER", Long.valueOf(20))).setup().get();
		final View empty = none.findViewById(R.id.mzw_data_empty);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.isShown();
			}
		});
	}

	@Test
	public void claimAfterThePhoneCheckShowsTheKey() throws Exception {
		signIn(2, "bob", 0); // not bound, and a gift no other test counts
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.emberrealms";
		shadowOf(app.getPackageManager()).installPackage(game);
		ViewGroup list = open(new Intent(app, GiftListActivity.class));

		TestHost.rowWith(list, DRAGON).findViewById(R.id.mzw_gifts_get_lay).performClick();
		View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((EditText) dialog.findViewById(R.id.mzw_verification_phonenum)).setText("13900000021");
		dialog.findViewById(R.id.mzw_verification_btn).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(app.getString(R.string.mzw_send_successful), ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.mzw_verification_edit)).setText(TestHost.server().verificationCode("13900000021"));
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.mzw_gift_hint_title) != null;
			}
		});
		assertEquals(1, MzwAccountManager.getInstance().loadUser(app).getBound());

		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick(); // go on with the gift
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.mzw_gift_cdkey) != null;
			}
		});
		String key = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_gift_cdkey)).getText().toString();
		assertTrue(key, key.matches("ER-DRAG-[0-9]{4}"));
		// the key overlay's service, as MainActivity starts it
		WindowViewManager overlays = WindowViewManager.getInstance(app);
		overlays.initWindowView(app, GiftWindowView.class);
		Robolectric.buildService(WindowViewService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick(); // copy
		assertTrue(overlays.isShowing(GiftWindowView.class));
		assertTrue(TestHost.texts(((GiftWindowView) overlays.getWindowViews().get("GiftWindowView").getWindowView()).view).contains(key));
		screen.pause().resume(); // back on the gift list: the overlay goes
		assertFalse(overlays.isShowing(GiftWindowView.class));
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(key, clip.getText().toString());
		assertEquals(app.getString(R.string.mzw_gifts_get_haved),
				((TextView) TestHost.rowWith(list, DRAGON).findViewById(R.id.mzw_gifts_get_state)).getText().toString());
	}
}
