package com.jaldara.lib.utils;

/**
 * 一次数据请求的回调。onCompleting在工作线程中调用，其余由调用方决定线程。
 */
public interface DataListener {

	void onPrepare();

	void onProgress(long progress, long len);

	void onCompleting(Object obj);

	void onComplete(Object obj);

	void onError(int code, Throwable ex, Object obj);

	void onCancel();
}
