package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpListener2;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 收藏或取消收藏一个游戏。参数：appid、uid、action（add/del）。
 */
public class StoreDao extends AbstractItemDao<Result> {

	public static enum SotreOperate {
		ADD, DEL
	}

	private SimpleHttpListener2 listener;

	public StoreDao(DataView dataView, String url) {
		super(dataView, url, Result.class);
	}

	public void setAppId(String appId) {
		putFilter("appid", appId);
	}

	public void setUid(String uid) {
		putFilter("uid", uid);
	}

	public void setAction(SotreOperate action) {
		putFilter("action", action == null ? null : action.name().toLowerCase());
	}

	public void setListener(SimpleHttpListener2 listener) {
		this.listener = listener;
	}

	@Override
	protected void onStart() {
		if (listener != null) {
			listener.onPrepare();
		}
	}

	@Override
	protected void onComplete(List<Result> datas, int code, ExecuteRequest request) {
		if (listener != null) {
			listener.onComplete(request.getRequestId());
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (listener != null) {
			listener.onError(code);
		}
	}

	@Override
	protected void onCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
