package com.solsatra.market.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;

import com.jaldara.lib.datainterface.dao.StoreDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Favourites: the first visit loads them from the server and keeps them; later ones read the local store; adding and removing go to both. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoRestoreTest {

	private static String serverFavourites(long uid) throws Exception {
		return new String(TestHost.fetch(MarketPaths.FAV_QUERY + "?uid=" + uid), "UTF-8");
	}

	private static AbsListView open(Application app, final String shown) {
		UserInfoRestore restore = Robolectric.buildActivity(UserInfoRestore.class, new Intent(app, UserInfoRestore.class)).setup().get();
		final AbsListView list = (AbsListView) restore.findViewById(R.id.mzw_data_content);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(list, shown) != null;
			}
		});
		return list;
	}

	@Test
	public void favouritesComeFromTheServerOnceThenFromTheLocalStore() throws Exception {
		Application app = GlobalResourcesTest.started();
		final User gail = UserInfoTest.user(27, "gail", 0); // a user of its own, with a favourite on the server
		TestHost.fetch(MarketPaths.FAV_RECORD + "?uid=27&appid=1003&action=add");
		MzwAccountManager.getInstance().saveUser(app, gail, null);
		open(app, "Ember Realms"); // the server's
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !new RestorePolicy(gail).isFirst();
			}
		});

		TestHost.fetch(MarketPaths.FAV_RECORD + "?uid=27&appid=1004&action=add"); // from elsewhere
		AbsListView list = open(app, "Ember Realms");
		assertNull(TestHost.rowWith(list, "Puzzle Garden"));

		TestHost.rowWith(list, "Ember Realms").findViewById(R.id.mzw_restore_operate).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !serverFavourites(27).contains("\"appid\":1003") && new RestorePolicy(gail).storeSize() == 0;
			}
		});

		// a game page's favourite button, with the emptied favourites screen behind it
		ActivityController<UserInfoRestore> behind = Robolectric.buildActivity(UserInfoRestore.class,
				new Intent(app, UserInfoRestore.class)).setup();
		GameItem sky = new GameItem();
		sky.setAppid(1001L);
		final RestorePolicy detail = new RestorePolicy(gail);
		assertFalse(detail.isStore(sky));
		detail.excuteStoreOprate(sky, StoreDao.SotreOperate.ADD);
		assertTrue(detail.isStore(sky));
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return serverFavourites(27).contains("\"appid\":1001");
			}
		});
		behind.pause().stop().restart().start().resume();
		assertEquals(1, ((AbsListView) behind.get().findViewById(R.id.mzw_data_content)).getAdapter().getCount());
	}
}
