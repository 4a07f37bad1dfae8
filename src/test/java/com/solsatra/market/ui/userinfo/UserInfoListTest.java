package com.solsatra.market.ui.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.constants.DaoConstants;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The user's last downloads and last comments, latest first, each row opening its game. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoListTest {

	@Test
	public void downloadsAndCommentsListTheUsersGames() {
		Application app = GlobalResourcesTest.started();
		// bob: downloads of Puzzle Garden then Sky Racer, a comment on Castle Siege
		TestHost.fetch(Paths.PATH_PREFIX_GENERAL + Paths.PATH_DOWNLOAD_ANALYTIC + "?appid=1004&userid=2");
		TestHost.fetch(Paths.PATH_PREFIX_GENERAL + Paths.PATH_DOWNLOAD_ANALYTIC + "?appid=1001&userid=2");
		TestHost.fetch(Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_comment_new.php?appid=1002&uid=2&content=Good+siege");
		MzwAccountManager.getInstance().saveUser(app, UserInfoTest.user(2, "bob", 1), null);

		AbsListView downloads = list(app, DaoConstants.ACTION_TYPE_LASTDOWNLOAD, "Puzzle Garden");
		List<String> texts = TestHost.texts(downloads);
		assertTrue(texts.toString(), texts.indexOf("Sky Racer") >= 0 && texts.indexOf("Sky Racer") < texts.indexOf("Puzzle Garden")
				&& !texts.contains("Castle Siege"));
		TestHost.clickRowWith(downloads, "Puzzle Garden");
		GameItem game = shadowOf(app).getNextStartedActivity().getParcelableExtra(BundleConstants.detailPage);
		assertEquals(Long.valueOf(1004), game.getAppid());

		texts = TestHost.texts(list(app, DaoConstants.ACTION_TYPE_LASTCOMMENT, "Castle Siege"));
		assertFalse(texts.toString(), texts.contains("Puzzle Garden"));
	}

	private static AbsListView list(Application app, String action, final String shown) {
		Intent intent = new Intent(app, UserInfoList.class).putExtra(BundleConstants.ACTIONTYPE, action);
		UserInfoList activity = Robolectric.buildActivity(UserInfoList.class, intent).setup().get();
		final AbsListView list = (AbsListView) activity.findViewById(R.id.topic_classify_newest_list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.texts(list).contains(shown);
			}
		});
		return list;
	}
}
