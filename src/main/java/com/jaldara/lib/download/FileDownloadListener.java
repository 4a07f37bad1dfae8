package com.jaldara.lib.download;

/**
 * 单个文件下载的监听，Downloader在主线程回调。
 */
public interface FileDownloadListener<T> {

	void onPrepare(T data);

	void onStarting(T data);

	/** 下载地址已确定（网盘页面已解析出真实地址） */
	void onUrlLoaded(T data, String url);

	/** 需要验证码：把输入追加到codeToBuffer并notify它 */
	void onShowVCode(String codeurl, StringBuilder codeToBuffer);

	void onLoadContentLength(long totalLength, T data);

	void onStarted(T data);

	void onProgressPrepare(long currentLength, long totalLength, T data);

	void onProgress(long currentLength, long totalLength, T data);

	void onStopPrepare(T data);

	void onStoping(T data);

	void onStoped(T data);

	void onCancelPrepare(T data);

	void onCanceling(T data);

	void onCanceled(T data);

	void onErrorPrepare(T data);

	void onError(Integer errCode, Integer errMsgId, String errMsg, T data);

	void onDriveChange(T data);

	void onCompletePrepare(T data);

	void onComplete(T data);
}
