package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.SearchItem;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 输入时的实时搜索建议。过滤条件：keyword。
 */
public class SearchRealtimeDao extends AbstractItemDao<SearchItem> {

	public SearchRealtimeDao(DataView dataView, String url) {
		super(dataView, url, SearchItem.class);
	}

	public void setKeyword(String keyword) {
		putFilter("keyword", keyword);
	}

	public void setListener(SimpleCodeHttpListener<SearchItem> listener) {
		this.codeListener = listener;
	}
}
