package com.jaldara.lib.datainterface.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.common.DataView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 游戏列表（首页、分类、标签、排行、专题、开发商、搜索、同类、历史版本、用户行为）。
 * 过滤条件：category、type、tag、topic、dev、keyword、packagename、appid、versioncode、versionname、
 * pid、bid、userid、actiontype。
 */
public class GameItemDao extends AbstractItemDao<GameItem> {

	private ItemLoadListener loadListener;

	private int[] daygamecount = new int[2];

	public GameItemDao(DataView dataView, String url) {
		super(dataView, url, GameItem.class);
	}

	public static interface ItemLoadListener {

		public void onLoadStart();

		/**
		 * 一页加载完成
		 * 
		 * @param item 本页的第一个条目
		 */
		public void onLoaded(GameItem item);

		public void onLoadError(int code);

		/**
		 * 没有任何条目
		 */
		public void onLoadEmpty();
	}

	public void setLoadListener(ItemLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setmSimpleHttpListener(SimpleHttpListener<GameItem> listener) {
		this.httpListener = listener;
	}

	public void setType(String type) {
		putFilter("type", type);
	}

	public void setCategory(int category) {
		putFilter("category", category);
	}

	public void setTagId(int tagId) {
		putFilter("tag", tagId);
	}

	public void setTopic(int topic) {
		putFilter("topic", topic);
	}

	public void setDev(String dev) {
		putFilter("dev", dev);
	}

	/**
	 * @param game 调用方已做URL编码的关键字（发送时由请求再编码，这里先还原）
	 */
	public void setGame(String game) {
		String keyword = game;
		try {
			keyword = game == null ? null : URLDecoder.decode(game, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		putFilter("keyword", keyword);
	}

	public void setVersioncode(int versioncode) {
		putFilter("versioncode", versioncode);
	}

	public void setVersionName(String versionName) {
		putFilter("versionname", versionName);
	}

	public void setPid(int pid) {
		putFilter("pid", pid);
	}

	public void setBid(int bid) {
		putFilter("bid", bid);
	}

	/**
	 * 以这个游戏为参照（同类游戏、历史版本）
	 */
	public void setItem(GameItem item) {
		putFilter("appid", item == null ? null : item.getAppid());
		putFilter("packagename", item == null ? null : item.getPackagename());
	}

	public void setUserid(long userid) {
		putFilter("userid", userid);
	}

	public void setActionType(String actionType) {
		putFilter("actiontype", actionType);
	}

	/**
	 * @return [0]今天更新的游戏数，[1]昨天更新的游戏数（服务器返回的daygamecount）
	 */
	public int[] getDaygamecount() {
		return daygamecount;
	}

	@Override
	protected void onStart() {
		if (loadListener != null) {
			loadListener.onLoadStart();
		}
	}

	@Override
	protected void onComplete(List<GameItem> datas, int code, ExecuteRequest request) {
		try {
			JSONObject response = JSON.parseObject((String) request.getOutExtends("response"));
			JSONArray counts = response.getJSONArray("daygamecount");
			if (counts != null) {
				for (int i = 0; i < daygamecount.length && i < counts.size(); i++) {
					daygamecount[i] = counts.getIntValue(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (loadListener != null) {
			if (items.isEmpty()) {
				loadListener.onLoadEmpty();
			} else {
				loadListener.onLoaded(datas.isEmpty() ? null : datas.get(0));
			}
		}
	}

	@Override
	protected void onError(int code, Throwable ex, Object obj) {
		if (loadListener != null) {
			loadListener.onLoadError(code);
		}
	}
}
