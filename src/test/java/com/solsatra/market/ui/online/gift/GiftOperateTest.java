package com.solsatra.market.ui.online.gift;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.MarketPaths;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A claim encrypted by GiftOperate is read by the store server, and the key it returns decodes. */
@RunWith(RobolectricTestRunner.class)
public class GiftOperateTest {

	@Test
	public void claimIsReadByTheServerAndItsKeyDecodes() {
		TestHost.server();
		Application app = RuntimeEnvironment.getApplication();

		// alice claimed the Starter Pack before: the server finds her claim and sends its key again
		Object[] again = claim(app, "1", "501");
		assertEquals(-2, again[0]);
		assertEquals("CS-7Q2M-81KD", GiftOperate.getInstance(app).decode(app, (String) again[1]));
		// no gift 999; gift 503 has ended (claims that change nothing on the shared server)
		assertEquals(-4, claim(app, "3", "999")[0]);
		assertEquals(-6, claim(app, "3", "503")[0]);
	}

	/** Posts a claim as the gift screens do; returns {code, encoded key of the first gift}. */
	private static Object[] claim(Application app, String uid, String giftid) {
		final Object[] result = new Object[2];
		GiftOperatePost.post(app, new SimpleCodeHttpListener.DefaultSimpleCodeHttpListener<OnlineGift>() {
			@Override
			public void onComplete(int count, int code, List<OnlineGift> list) {
				result[1] = list == null || list.isEmpty() ? null : list.get(0).getCDkey();
				result[0] = code;
			}
		}, MarketPaths.RECEIVE_GIFTS_NEW, uid, giftid);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		return result;
	}
}
