package com.jaldara.libs.accounts.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.ui.MainActivity;
import com.solsatra.market.utils.GlobalResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Signing in from the user centre tab and out again, as MainActivity hands the broadcasts to its LoginListeners. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	private UserLoginActivity signIn(Application app, String name, String password) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), intent.getComponent().getClassName());
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(name);
		((EditText) form.getChildAt(1)).setText(password);
		form.getChildAt(2).performClick();
		return login;
	}

	@Test
	public void loginThenLogoutReachTheUserCentre() throws Exception {
		TestHost.server();
		TestHost.homeLauncher();
		final Application app = RuntimeEnvironment.getApplication();
		GlobalResources.inited = false;
		GlobalResources.mListeners.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		GlobalResources.registerLoginListener(new LoginListener() {
			public void loginRefresh() {
				calls.add("login");
			}

			public void logoutRefresh() {
				calls.add("logout");
			}
		});
		main.findViewById(R.id.mzw_bottombar_userinfo).performClick();
		final View noLogin = main.findViewById(R.id.mzw_user_info_no_login_layout);
		assertEquals(View.VISIBLE, noLogin.getVisibility());

		// a wrong password keeps the screen with the server's reason
		main.findViewById(R.id.mzw_login_name).performClick();
		final UserLoginActivity wrong = signIn(app, "bob", "nope");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertNull(MzwAccountManager.getInstance().loadUser(app));

		main.findViewById(R.id.mzw_login_name).performClick();
		final UserLoginActivity login = signIn(app, "alice", "alice-pw");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() && noLogin.getVisibility() == View.GONE;
			}
		});
		assertEquals(1L, MzwAccountManager.getInstance().loadUser(app).getUserid());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mzw_user_info_has_login_layout).getVisibility());
		assertTrue(((TextView) main.findViewById(R.id.mzw_userinfo_name)).getText().toString().startsWith("alice("));

		main.findViewById(R.id.mzw_logout_name).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(android.R.id.button1).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return noLogin.getVisibility() == View.VISIBLE;
			}
		});
		assertNull(MzwAccountManager.getInstance().loadUser(app));
		assertEquals("[login, logout]", calls.toString());
	}
}
