package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Necessary;
import com.jaldara.lib.view.common.DataView;

/**
 * 装机必备。type 0游戏、1应用（列表），2游戏、3应用（banner）；categoryid（更多列表的分类）。
 * 列表按分类排好，同一分类的条目相邻。
 */
public class NecessaryDao extends AbstractItemDao<Necessary> {

	public NecessaryDao(DataView dataView, String url) {
		super(dataView, url, Necessary.class);
	}

	public void setCategoryId(int categoryId) {
		putFilter("categoryid", categoryId);
	}
}
