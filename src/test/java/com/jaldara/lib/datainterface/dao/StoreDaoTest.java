package com.jaldara.lib.datainterface.dao;

import static org.junit.Assert.assertEquals;

import com.jaldara.lib.network.SimpleHttpListener2;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.MarketPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite added and removed as RestorePolicy does it, then listed as the user's favourites list does. */
@RunWith(RobolectricTestRunner.class)
public class StoreDaoTest {

	private static String favourites(String uid) {
		StoreListDao list = new StoreListDao(null, MarketPaths.FAV_QUERY);
		list.setUid(uid);
		list.first(true);
		AbstractItemDaoTest.load(list);
		StringBuilder sb = new StringBuilder().append(list.getTotalCount());
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(' ').append(list.getItem(i).getAppid());
		}
		return sb.toString();
	}

	private static void store(StoreDao dao, String appid, StoreDao.SotreOperate operate) {
		dao.clear();
		dao.setAppId(appid);
		dao.setAction(operate);
		dao.first(true);
		AbstractItemDaoTest.load(dao);
	}

	@Test
	public void addedFavouritesAreListedLatestFirstAndRemovedOnes() {
		TestHost.server();
		final int[] done = new int[1];
		StoreDao dao = new StoreDao(null, MarketPaths.FAV_RECORD);
		dao.setUid("7302");
		dao.setListener(new SimpleHttpListener2.DefaultSimpleHttpListenr2() {
			@Override
			public void onComplete(int requestId) {
				done[0]++;
			}
		});
		assertEquals("0", favourites("7302"));
		store(dao, "1004", StoreDao.SotreOperate.ADD);
		store(dao, "1008", StoreDao.SotreOperate.ADD);
		assertEquals("2 1008 1004", favourites("7302"));
		store(dao, "1004", StoreDao.SotreOperate.DEL);
		assertEquals("1 1008", favourites("7302"));
		assertEquals(3, done[0]);
	}
}
