package com.jaldara.lib.datainterface.dao;

import android.widget.BaseAdapter;

/**
 * 分页数据源：按页加载条目，加载后通知设置的适配器。
 * 
 * @param <T> 条目类型
 */
public interface ItemDao<T> {

	/**
	 * @return 是否已取得总数（至少加载过一页）
	 */
	boolean isLoadCount();

	/**
	 * @return 已加载的条目数
	 */
	int getCount();

	/**
	 * @return 第position个已加载的条目
	 */
	T getItem(int position);

	/**
	 * 加载第一页
	 */
	void first();

	/**
	 * 加载第一页；force为true时即使第一页正在加载也重新开始
	 */
	void first(boolean force);

	/**
	 * 加载下一页（已全部加载或正在加载时不做什么）
	 */
	void next();

	void next(boolean force);

	void setAdapter(BaseAdapter adapter);

	/**
	 * 清空已加载的条目并停止正在进行的加载
	 */
	void clear();

	void setPageSize(int pageSize);

	void setUrl(String url);

	/**
	 * 刷新：不用缓存，加载期间保留现有内容
	 */
	void setRefresh(boolean refresh);

	/**
	 * 缓存时间（毫秒），0不缓存
	 */
	void setCachetime(long cacheTime);

	void setCurrentPage(int page);

	/**
	 * @return 服务器上的条目总数
	 */
	int getTotalCount();

	boolean isLoading();
}
