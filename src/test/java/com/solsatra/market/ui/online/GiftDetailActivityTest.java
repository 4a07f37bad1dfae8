package com.solsatra.market.ui.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.solsatra.market.R;
import com.solsatra.market.TestHost;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.GlobalResourcesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {

	@Test
	public void claimedGiftNeedsItsGameThenShowsTheKey() {
		Application app = GlobalResourcesTest.started();
		GiftPolicy.instanceGiftPolicy = null;
		User alice = new User();
		alice.setUserid(1);
		alice.setUsername("alice");
		alice.setBound(1);
		MzwAccountManager.getInstance().saveUser(app, alice, null);
		GiftListActivity gifts = Robolectric.buildActivity(GiftListActivity.class, new Intent(app, GiftListActivity.class)).setup().get();
		final AbsListView list = (AbsListView) gifts.findViewById(R.id.topic_classify_newest_list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.rowWith(list, "Castle Siege:Starter Pack") != null;
			}
		});
		TestHost.clickRowWith(list, "Castle Siege:Starter Pack");
		GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		TextView operate = (TextView) detail.findViewById(R.id.mzw_gift_operate_tv);
		assertEquals(app.getString(R.string.mzw_online_gift_use), operate.getText().toString()); // claimed before

		// the game is not installed: its page is offered
		detail.findViewById(R.id.mzw_gift_detail_oprate).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(DetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.castlesiege";
		shadowOf(app.getPackageManager()).installPackage(game);
		detail.findViewById(R.id.mzw_gift_detail_oprate).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.mzw_gift_cdkey) != null;
			}
		});
		TextView key = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mzw_gift_cdkey);
		assertEquals("CS-7Q2M-81KD", key.getText().toString());
		assertEquals("Valid with no end date", ((TextView) detail.findViewById(R.id.mzw_gift_use_time)).getText().toString());
	}
}
