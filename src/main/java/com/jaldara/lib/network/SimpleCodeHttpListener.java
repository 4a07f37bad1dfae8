package com.jaldara.lib.network;

import java.util.List;

/**
 * 带服务器返回码的请求监听器（在主线程中调用）。服务器返回码不为1时也走onComplete，由调用者判断code。
 */
public interface SimpleCodeHttpListener<T> {

	void onPrepare();

	void onError(int resultCode, Throwable ex, Object obj);

	void onComplete(int count, int code, List<T> list);

	/**
	 * 什么都不做的实现，按需覆盖
	 */
	public static class DefaultSimpleCodeHttpListener<T> implements SimpleCodeHttpListener<T> {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onError(int resultCode, Throwable ex, Object obj) {
		}

		@Override
		public void onComplete(int count, int code, List<T> list) {
		}
	}
}
