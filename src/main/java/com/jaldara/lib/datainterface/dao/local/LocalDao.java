package com.jaldara.lib.datainterface.dao.local;

import android.content.Context;

/**
 * 读取随应用发布的原始资源（res/raw）中的数据。
 * 
 * @param <T> 查询结果的类型
 */
public interface LocalDao<T> {

	/**
	 * 读入资源resId的数据
	 */
	void init(Context context, int resId);

	/**
	 * @return 符合条件的数据；没有时为null
	 */
	T query(String[] args);
}
