package com.jaldara.lib.datainterface.dao;

import android.os.Build;

import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

/**
 * 一个游戏的评论列表。过滤条件：appid、fromid、model（本机机型）、type（0全部，1一条评论及其回复，
 * 2本机型的评论）、commentid（type 1）、defreplynum（每条评论带回的回复数，-1全部）。
 */
public class CommentDao extends AbstractItemDao<Comment> {

	/**
	 * 本机机型，发表评论时也以这个形式记下
	 */
	public static final String MODEL = Build.MANUFACTURER + " " + String.valueOf(Build.MODEL).toUpperCase();

	public CommentDao(DataView dataView, String url, long appid, int fromid) {
		super(dataView, url, Comment.class);
		putFilter("appid", appid);
		putFilter("fromid", fromid);
		putFilter("model", MODEL);
	}

	public void setHttpListener(SimpleHttpListener<Comment> listener) {
		this.httpListener = listener;
	}

	public void setCommentId(int commentId) {
		putFilter("commentid", commentId);
	}

	public void setDefreplynum(int defreplynum) {
		putFilter("defreplynum", defreplynum);
	}
}
