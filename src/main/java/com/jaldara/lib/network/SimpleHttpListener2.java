package com.jaldara.lib.network;

/**
 * 只关心结果不关心数据的请求监听器（在主线程中调用）
 */
public interface SimpleHttpListener2 {

	void onPrepare();

	void onError(int resultCode);

	void onComplete(int requestId);

	void onCancel();

	/**
	 * 什么都不做的实现，按需覆盖
	 */
	public static class DefaultSimpleHttpListenr2 implements SimpleHttpListener2 {

		@Override
		public void onPrepare() {
		}

		@Override
		public void onError(int resultCode) {
		}

		@Override
		public void onComplete(int requestId) {
		}

		@Override
		public void onCancel() {
		}
	}
}
