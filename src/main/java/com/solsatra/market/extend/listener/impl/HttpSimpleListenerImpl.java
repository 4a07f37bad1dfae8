/*
 * A network listener that reacts only to errors, by showing a short toast; the other callbacks do
 * nothing.
 */
package com.solsatra.market.extend.listener.impl;

import android.content.Context;
import android.widget.Toast;

import com.solsatra.market.R;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.SimpleHttpListener;

import java.util.List;

/**
 * 简单的网络请求监听器，出错时弹出提示
 */
public class HttpSimpleListenerImpl<T> implements SimpleHttpListener<T>{

	/**
	 * Used only to show the error toasts.
	 */
	private Context context;
	public HttpSimpleListenerImpl(Context context) {
		this.context = context;
	}
	@Override
	public void onPrepare() {
		
	}
	@Override
	public void onError(int resultCode, Throwable ex, Object obj) {
		// Result codes found in HttpError.httpErrorDict show their mapped message; any other code
		// shows the generic unknown-network string.
		if(HttpError.httpErrorDict.containsKey(resultCode)) {
			Toast.makeText(context, HttpError.httpErrorDict.get(resultCode), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(context, R.string.mzw_net_unkonw, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onComplete(int count, List<T> list) {
		
	}
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onCompleting(int count, List<T> list) {
		
	}

}
