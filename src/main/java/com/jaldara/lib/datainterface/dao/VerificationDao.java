package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.common.DataView;

import java.util.List;

/**
 * 手机绑定。type 1向phonenum发送验证码，type 2用code验证并绑定。参数：uid、phonenum、code。
 * 服务器的code（Integer）交给监听的onLoaded：1绑定成功，-1已绑定，-2用户不存在，-3号码不正确，
 * -4号码已被绑定，-5超过次数，-6失败，-7验证码已发送，-8验证码超时，-9验证码错误，-999其它。
 */
public class VerificationDao extends AbstractItemDao<Result> {

	private OnLoadListener loadListener;

	public VerificationDao(DataView dataView, String url) {
		super(dataView, url, Result.class);
	}

	public void setUid(long uid) {
		putFilter("uid", uid);
	}

	public void setPhonenum(String phonenum) {
		putFilter("phonenum", phonenum);
	}

	public void setCode(String code) {
		putFilter("code", code);
	}

	public void setloadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	protected boolean anyCode() {
		return true;
	}

	@Override
	protected void onStart() {
		if (loadListener != null) {
			loadListener.onStart();
		}
	}

	@Override
	protected void onComplete(List<Result> datas, int code, ExecuteRequest request) {
		if (loadListener != null) {
			loadListener.onLoaded(Integer.valueOf(code), datas.size());
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (loadListener != null) {
			loadListener.onError(code);
		}
	}
}
