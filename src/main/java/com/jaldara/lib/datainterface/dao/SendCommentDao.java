package com.jaldara.lib.datainterface.dao;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.PostExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

import java.util.HashMap;
import java.util.Map;

/**
 * 发表评论或回复（POST）。type 0新评论，1回复评论，2回复回复（sendid为所属评论）。
 * 结果是一个Result，code 1成功，0、2至5为失败原因。
 */
public class SendCommentDao extends AbstractItemDao<Result> {

	private PostRequest postRequest;

	public SendCommentDao(DataView dataView, PostRequest postRequest, SimpleHttpListener<Result> listener,
			GameItem item, User user) {
		super(dataView, postRequest.getUrl(), Result.class);
		this.postRequest = postRequest;
		this.httpListener = listener;
		putFilter("appid", item.getAppid());
		putFilter("fromid", item.getFromid());
		putFilter("model", CommentDao.MODEL);
		if (user != null) {
			putFilter("uid", user.getUserid());
			putFilter("username", user.getUsername());
			putFilter("usericon", user.getIcon());
		}
	}

	public void setSendId(int sendId) {
		putFilter("sendid", sendId);
	}

	public void setTouid(long touid) {
		putFilter("touid", touid);
	}

	public void setTousername(String tousername) {
		putFilter("tousername", tousername);
	}

	public void setContent(String content) {
		putFilter("content", content);
	}

	@Override
	protected boolean anyCode() {
		return true;
	}

	@Override
	protected ExecuteRequest createRequest(Map<String, String> params) {
		Map<String, String> all = new HashMap<String, String>();
		if (postRequest.getParams() != null) {
			all.putAll(postRequest.getParams());
		}
		all.putAll(params);
		return new PostExecuteRequest(new PostRequest(url, all, postRequest.getContents()));
	}
}
