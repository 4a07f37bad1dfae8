package com.jaldara.lib.utils;

/**
 * 分页加载的回调：开始、加载完成（数据源和本次条数）、出错（错误码）。
 */
public interface OnLoadListener {

	void onStart();

	void onLoaded(Object src, int length);

	void onError(int errorCode);
}
