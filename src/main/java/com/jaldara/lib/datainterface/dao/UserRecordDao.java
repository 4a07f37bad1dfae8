package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 用户的各项数量（评论、礼包、下载、收藏）。过滤条件：userid。结果是一个User，交给DataListener。
 */
public class UserRecordDao extends AbstractItemDao<User> {

	private DataListener listener;

	public UserRecordDao(DataView dataView, String url) {
		super(dataView, url, User.class);
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	public void setUserId(long userId) {
		putFilter("userid", userId);
	}

	@Override
	protected void onStart() {
		if (listener != null) {
			listener.onPrepare();
		}
	}

	@Override
	protected void onComplete(List<User> datas, int code, ExecuteRequest request) {
		if (listener != null) {
			User user = datas.isEmpty() ? null : datas.get(0);
			listener.onCompleting(user);
			listener.onComplete(user);
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (listener != null) {
			listener.onError(code, ex, obj);
		}
	}

	@Override
	protected void onCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
