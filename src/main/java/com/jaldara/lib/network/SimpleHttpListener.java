package com.jaldara.lib.network;

import java.util.List;

/**
 * 列表请求的监听器。onCompleting在工作线程中调用，其余在主线程中调用。
 * count为服务器返回的总数。
 */
public interface SimpleHttpListener<T> {

	void onPrepare();

	void onError(int resultCode, Throwable ex, Object obj);

	void onCompleting(int count, List<T> list);

	void onComplete(int count, List<T> list);

	void onCancel();

	/**
	 * 什么都不做的实现，按需覆盖
	 */
	public static class DefaultSimpleHttpListener<T> implements SimpleHttpListener<T> {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onError(int resultCode, Throwable ex, Object obj) {
		}

		@Override
		public void onCompleting(int count, List<T> list) {
		}

		@Override
		public void onComplete(int count, List<T> list) {
		}

		@Override
		public void onCancel() {
		}
	}
}
