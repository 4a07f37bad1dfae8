package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.view.common.DataView;

import java.util.Map;

/**
 * 领取礼包或取回已领礼包的CD key（POST，参数由调用方的PostRequest给出）。
 * 服务器返回的code交给监听（领取：-1成功，-2已领过，-3领完，-4无此礼包，-5无此用户，-6过期，
 * -7未绑定手机，-999其它；取回：0成功），data是礼包。
 */
public class OnlineGiftNewDao extends AbstractItemDao<OnlineGift> {

	private PostRequest postRequest;

	public OnlineGiftNewDao(DataView dataView, PostRequest postRequest) {
		super(dataView, postRequest.getUrl(), OnlineGift.class);
		this.postRequest = postRequest;
	}

	public void setListener(SimpleCodeHttpListener<OnlineGift> listener) {
		this.codeListener = listener;
	}

	@Override
	protected boolean anyCode() {
		return true;
	}

	@Override
	protected ExecuteRequest createRequest(Map<String, String> params) {
		return new PostExecuteRequest(postRequest);
	}
}
