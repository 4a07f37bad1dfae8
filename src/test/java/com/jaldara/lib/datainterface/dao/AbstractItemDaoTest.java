package com.jaldara.lib.datainterface.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.view.common.DataView;
import com.solsatra.market.TestHost;
import com.solsatra.market.utils.MarketPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Paging, totals and the states a DAO gives its DataView, loaded from the store server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AbstractItemDaoTest {

	/** A DataView that records the states it is told to show. */
	static class StateView extends DataView {
		final List<String> states = new ArrayList<String>();

		StateView() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override public void showLoadingView() { states.add("loading"); }
		@Override public void showErrorView() { states.add("error"); }
		@Override public void showServerErrorView() { states.add("server"); }
		@Override public void showEmptyView() { states.add("empty"); }
		@Override public void showContentView() { states.add("content"); }

		String last() {
			return states.get(states.size() - 1);
		}
	}

	static void load(final ItemDao<?> dao) {
		TestHost.idleUntil(() -> !dao.isLoading());
	}

	/** Errors given to a GameItemDao's load listener. */
	static List<Integer> errors(GameItemDao dao) {
		final List<Integer> codes = new ArrayList<Integer>();
		dao.setLoadListener(new GameItemDao.ItemLoadListener() {
			public void onLoadStart() { }
			public void onLoaded(GameItem item) { }
			public void onLoadError(int code) { codes.add(code); }
			public void onLoadEmpty() { }
		});
		return codes;
	}

	@Before
	public void server() {
		TestHost.server();
	}

	@Test
	public void pagesUpToTheTotalThenStopsAndFirstStartsOver() {
		StateView view = new StateView();
		final int[] notified = new int[1];
		GameItemDao dao = new GameItemDao(view, MarketPaths.INDEX);
		dao.setAdapter(new BaseAdapter() {
			public int getCount() { return 0; }
			public Object getItem(int p) { return null; }
			public long getItemId(int p) { return p; }
			public View getView(int p, View v, ViewGroup g) { return v; }
			@Override public void notifyDataSetChanged() { notified[0]++; }
		});
		dao.setCategory(12);
		dao.setType(0);
		dao.setPageSize(5);

		dao.first();
		load(dao);
		assertEquals("[loading, content]", view.states.toString());
		assertEquals(13, dao.getTotalCount());
		assertEquals(5, dao.getCount());
		assertEquals(1, notified[0]);
		dao.next();
		load(dao);
		dao.next();
		load(dao);
		assertEquals(13, dao.getCount());
		assertEquals(3, dao.getCurrentPage());
		assertEquals("Game Helper", dao.getItem(11).getTitle());
		dao.next();
		assertFalse(dao.isLoading());
		assertEquals(3, dao.getCurrentPage());

		dao.first();
		load(dao);
		assertEquals(5, dao.getCount());
		assertEquals(1, dao.getCurrentPage());
		assertEquals("Sky Racer", dao.getItem(0).getTitle());
	}

	@Test
	public void networkErrorShowsTheErrorViewUnlessItemsAreShown() throws IOException {
		StateView view = new StateView();
		GameItemDao dao = new GameItemDao(view, MarketPaths.INDEX);
		List<Integer> codes = errors(dao);
		dao.setPageSize(5);
		String port = System.getProperty("http.proxyPort");
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			dao.first();
			load(dao);
			assertEquals("error", view.last());
			System.setProperty("http.proxyPort", port);
			dao.first();
			load(dao);
			assertEquals("content", view.last());
			System.setProperty("http.proxyPort", String.valueOf(closed));
			dao.next();
			load(dao);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("[loading, error, loading, content]", view.states.toString());
		assertEquals(5, dao.getCount());
		assertEquals("[" + HttpError.NETWORK + ", " + HttpError.NETWORK + "]", codes.toString());
	}

	@Test
	public void missingPathAndFailedCodeShowTheServerErrorView() {
		StateView view = new StateView();
		GameItemDao missing = new GameItemDao(view, Paths.PATH_PREFIX_GENERAL + "/mzw420/no_such_path.php");
		List<Integer> codes = errors(missing);
		missing.first();
		load(missing);
		assertEquals("server", view.last());

		GameItem unknown = new GameItem();
		unknown.setAppid(999999);
		GameItemDao detail = new GameItemDao(view, MarketPaths.DETAIL);
		List<Integer> detailCodes = errors(detail);
		detail.setItem(unknown);
		detail.first();
		load(detail);
		assertEquals("[loading, server, loading, server]", view.states.toString());
		assertEquals("[404]", codes.toString());
		assertEquals("[" + HttpError.SERVER + "]", detailCodes.toString());
		assertEquals(0, detail.getCount());
	}
}
