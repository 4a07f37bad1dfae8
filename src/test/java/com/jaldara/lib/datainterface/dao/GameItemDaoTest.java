package com.jaldara.lib.datainterface.dao;

import static org.junit.Assert.assertEquals;

import com.solsatra.market.TestHost;
import com.solsatra.market.utils.MarketPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Each filter the app's lists set on a GameItemDao, answered by the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameItemDaoTest {

	@Before
	public void server() {
		TestHost.server();
	}

	/** The titles of the first page, with the total: "3: A, B, C". */
	private static String titles(GameItemDao dao) {
		dao.first();
		AbstractItemDaoTest.load(dao);
		StringBuilder sb = new StringBuilder().append(dao.getTotalCount()).append(':');
		for (int i = 0; i < dao.getCount(); i++) {
			sb.append(i == 0 ? " " : ", ").append(dao.getItem(i).getTitle());
		}
		return sb.toString();
	}

	@Test
	public void categoryTagTopicDeveloperAndKeywordFilterTheGames() throws Exception {
		GameItemDao category = new GameItemDao(null, MarketPaths.INDEX);
		category.setCategory(1);
		category.setType(0);
		assertEquals("3: Shadow Blade, Tank Storm, Star Pilot", titles(category));

		GameItemDao tag = new GameItemDao(null, MarketPaths.TAG_LIST);
		tag.setTagId(4);
		tag.setType(1);
		assertEquals("3: Castle Siege, Ember Realms, Tank Storm", titles(tag));

		GameItemDao topic = new GameItemDao(null, MarketPaths.TOPIC_LIST);
		topic.setTopic(1);
		assertEquals("3: Sky Racer, Rally Kings, Goal Master", titles(topic));

		GameItemDao dev = new GameItemDao(null, MarketPaths.DEV_LIST);
		dev.setDev("Pebble Works");
		assertEquals("3: Puzzle Garden, Block Builder, Farm Valley", titles(dev));

		GameItemDao search = new GameItemDao(null, MarketPaths.SEARCH);
		search.setGame(URLEncoder.encode("sky racer", "UTF-8"));
		assertEquals("1: Sky Racer", titles(search));
	}

	@Test
	public void rankPeriodOrdersTheGames() {
		GameItemDao week = new GameItemDao(null, MarketPaths.RANK);
		week.setType("week");
		week.setPageSize(2);
		assertEquals("13: Castle Siege, Ember Realms", titles(week));
		GameItemDao month = new GameItemDao(null, MarketPaths.RANK);
		month.setType("month");
		month.setPageSize(2);
		assertEquals("13: Castle Siege, Sky Racer", titles(month));
		GameItemDao all = new GameItemDao(null, MarketPaths.RANK);
		all.setType("all");
		all.setPageSize(2);
		assertEquals("13: Goal Master, Sky Racer", titles(all));
	}
}
