package com.solsatra.market.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.constants.DaoConstants;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.online.GiftListActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The profile and the user centre in it: the card, the counts from the store server, the records and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	private Application app;

	@Before
	public void setUp() {
		app = GlobalResourcesTest.started();
	}

	static User user(long uid, String name, int sex) {
		User user = new User();
		user.setUserid(uid);
		user.setUsername(name);
		user.setSex(sex);
		return user;
	}

	private static String count(UserInfo profile, int option) {
		return ((TextView) profile.findViewById(option).findViewById(R.id.option_num)).getText().toString();
	}

	private Intent opened(UserInfo profile, int option) {
		profile.findViewById(option).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void ownProfileShowsTheCountsOpensTheRecordsAndLogsOut() {
		// bob, with a comment and a reply, gets one download and one favourite on the server
		TestHost.fetch(Paths.PATH_PREFIX_GENERAL + Paths.PATH_DOWNLOAD_ANALYTIC + "?appid=1004&userid=2");
		TestHost.fetch(MarketPaths.FAV_RECORD + "?uid=2&appid=1003&action=add");
		MzwAccountManager.getInstance().saveUser(app, user(2, "bob", 1), null);
		final UserInfo profile = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class)).setup().get();
		assertEquals("bob(" + app.getString(R.string.mzw_userinfo_sex_male) + ")",
				((TextView) profile.findViewById(R.id.mzw_userinfo_name)).getText().toString());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(profile, R.id.mzw_userinfo_option_download).equals("1");
			}
		});
		assertEquals("1", count(profile, R.id.mzw_userinfo_option_record));
		assertEquals("2", count(profile, R.id.mzw_userinfo_option_comment));
		assertEquals(app.getString(R.string.mzw_user_option_defnum), count(profile, R.id.mzw_userinfo_option_gifts)); // 0

		assertEquals(UserInfoRestore.class.getName(), opened(profile, R.id.mzw_userinfo_option_record).getComponent().getClassName());
		Intent gifts = opened(profile, R.id.mzw_userinfo_option_gifts);
		assertEquals(GiftListActivity.class.getName(), gifts.getComponent().getClassName());
		assertEquals(2L, gifts.getSerializableExtra("GIFTUSER"));
		assertEquals(DaoConstants.ACTION_TYPE_LASTDOWNLOAD,
				opened(profile, R.id.mzw_userinfo_option_download).getStringExtra(BundleConstants.ACTIONTYPE));
		assertEquals(DaoConstants.ACTION_TYPE_LASTCOMMENT,
				opened(profile, R.id.mzw_userinfo_option_comment).getStringExtra(BundleConstants.ACTIONTYPE));

		profile.findViewById(R.id.mzw_userinfo_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertNull(MzwAccountManager.getInstance().loadUser(app));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void anotherUsersProfileHasNoLogoutAndNobodySignedInGoesToTheLogin() {
		Intent other = new Intent(app, UserInfo.class).putExtra(BundleConstants.USER, user(2, "bob", 1));
		UserInfo profile = Robolectric.buildActivity(UserInfo.class, other).setup().get();
		assertEquals("bob(" + app.getString(R.string.mzw_userinfo_sex_male) + ")",
				((TextView) profile.findViewById(R.id.mzw_userinfo_name)).getText().toString());
		assertEquals(View.GONE, profile.findViewById(R.id.mzw_userinfo_logout).getVisibility());

		UserInfo own = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class)).setup().get();
		assertTrue(own.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Closing a profile takes its user centre off the login listeners. */
	@Test
	public void closedProfileNoLongerListensForLogins() {
		int listening = GlobalResources.mListeners.size();
		Intent other = new Intent(app, UserInfo.class).putExtra(BundleConstants.USER, user(2, "bob", 1));
		Robolectric.buildActivity(UserInfo.class, other).setup().destroy();
		assertEquals(listening, GlobalResources.mListeners.size());
	}
}
