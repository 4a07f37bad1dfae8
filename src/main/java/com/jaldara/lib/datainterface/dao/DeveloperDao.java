package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Developer;
import com.jaldara.lib.view.common.DataView;

/**
 * 开发商列表（istopdev为1的是推荐开发商）。
 */
public class DeveloperDao extends AbstractItemDao<Developer> {

	public DeveloperDao(DataView dataView, String url) {
		super(dataView, url, Developer.class);
	}
}
