/*
 * Links the adapter's scroll-to-end event to dao paging. loadMore asks the dao for its next page
 * and ignores the list it is given. isLoading reports true once the dao's count reaches the
 * adapter's total.
 */
package com.solsatra.market.extend.listener.impl;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * 根据dao实现，自动管理翻页信息
 */
public class SimpleOnScrollLoadMoreListener<T> implements ArrayListAdapter.OnScrollLoadMoreListener<T>{

	private ArrayListAdapter<T> adapter;
	private AbstractItemDao<T> dao;
	public SimpleOnScrollLoadMoreListener(AbstractItemDao<T> dao, ArrayListAdapter<T> adapter) {
		this.dao = dao;
		this.adapter = adapter;
	}
	@Override
	public void loadMore(List<T> mList) {
		dao.next();
	}
	
	@Override
	public boolean isLoading() {
		// For example, a dao count of 20 against a total of 20 returns true, while 10 against 20
		// returns false.
		return dao.getCount() >= adapter.getTotalCount();
	}
	
}
