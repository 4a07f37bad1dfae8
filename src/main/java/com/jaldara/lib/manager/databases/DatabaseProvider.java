package com.jaldara.lib.manager.databases;

import android.content.Context;

import com.jaldara.lib.manager.ManagerBean;

import java.util.List;

/**
 * 保存下载任务和下载历史，使它们在应用重启后还在。T 是下载对象的类型。
 */
public interface DatabaseProvider<T> {

	/** 打开数据库 */
	void init(Context context);

	/** 读出所有保存的记录（按保存的先后） */
	List<ManagerBean> loadAll();

	/** 新增或更新一条记录 */
	void save(ManagerBean bean);

	void delete(ManagerBean bean);
}
