package com.jaldara.lib.datainterface.dao;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.HttpManager;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.common.DataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 从服务器分页加载条目的数据源。
 * <p>
 * 请求参数：page（从1开始）、pagesize、apilevel、type（设置了时）以及子类用putFilter放入的过滤条件。
 * 结果在主线程交付：先更新条目、DataView（加载中/内容/空/出错/服务器出错）和适配器，再通知监听。
 * 设置了缓存时间时，同样的请求在该时间内直接用上次的结果（刷新时除外）。
 * 
 * @param <T> 条目类型（datainterface.domain中的bean）
 */
public abstract class AbstractItemDao<T> implements ItemDao<T> {

	private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

	private static int requestId;

	private static Handler handler;

	protected DataView dataView;
	protected String url;
	protected BaseAdapter adapter;
	protected final ArrayList<T> items = new ArrayList<T>();
	protected int pageSize = 20;
	protected int currentPage;
	protected int totalCount;
	protected boolean loadCount;
	protected long cachetime;
	protected boolean refresh;
	protected int apiLevel;

	/** 过滤条件，值为null的不发送 */
	protected final Map<String, String> filters = new LinkedHashMap<String, String>();

	protected OnLoadListener onLoadListener;
	protected SimpleHttpListener<T> httpListener;
	protected SimpleCodeHttpListener<T> codeListener;

	private final Class<T> clazz;
	private ExecuteRequest request;
	private int loadingPage;

	public AbstractItemDao(DataView dataView, String url, Class<T> clazz) {
		this.dataView = dataView;
		this.url = url;
		this.clazz = clazz;
	}

	protected void putFilter(String key, Object value) {
		filters.put(key, value == null ? null : String.valueOf(value));
	}

	/**
	 * 为true时服务器返回的code不为1也按完成交付（由监听取code）
	 */
	protected boolean anyCode() {
		return false;
	}

	/**
	 * 建立请求，默认是带参数的GET
	 */
	protected ExecuteRequest createRequest(Map<String, String> params) {
		return new ExecuteRequest(url, params);
	}

	@Override
	public void first() {
		first(false);
	}

	@Override
	public void first(boolean force) {
		if (request != null) {
			if (loadingPage == 1 && !force) {
				return;
			}
			cancelRequest();
		}
		load(1);
	}

	@Override
	public void next() {
		next(false);
	}

	@Override
	public void next(boolean force) {
		if (request != null) {
			if (!force) {
				return;
			}
			cancelRequest();
		}
		if (currentPage == 0) {
			load(1);
		} else if (!loadCount || items.size() < totalCount) {
			load(currentPage + 1);
		}
	}

	private void load(final int page) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("apilevel", String.valueOf(apiLevel));
		params.putAll(filters);
		final ExecuteRequest req = createRequest(params);
		req.putInExtends("class", clazz);
		if (anyCode()) {
			req.putInExtends("anycode", Boolean.TRUE);
		}
		request = req;
		loadingPage = page;
		final String key = cacheKey(req);
		if (cachetime > 0 && !refresh) {
			Object[] hit;
			synchronized (CACHE) {
				hit = CACHE.get(key);
			}
			if (hit != null && System.currentTimeMillis() - (Long) hit[0] < cachetime) {
				final ExecuteRequest cached = (ExecuteRequest) hit[1];
				// beans of its own, parsed again from the kept data as a reload gives them: callers
				// change the beans they are handed (GameItem.setUpdatetime ...)
				if (cached.getOutExtends("data") instanceof JSONArray) {
					JSONArray data = (JSONArray) cached.getOutExtends("data");
					List<T> datas = new ArrayList<T>();
					for (int i = 0; i < data.size(); i++) {
						datas.add(data.getObject(i, clazz));
					}
					cached.putOutExtends("datas", datas);
				}
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (request == req) {
							start();
							complete(page, cached);
						}
					}
				});
				return;
			}
		}
		req.setListener(new DataListener() {

			@Override
			public void onPrepare() {
				if (request == req) {
					start();
				}
			}

			@Override
			public void onProgress(long progress, long len) {
			}

			@Override
			public void onCompleting(Object obj) {
			}

			@Override
			public void onComplete(Object obj) {
				if (request != req) {
					return;
				}
				if (cachetime > 0) {
					synchronized (CACHE) {
						// the kept request holds no listener, so it keeps no screen alive
						req.setListener(null);
						CACHE.put(key, new Object[] { System.currentTimeMillis(), req });
					}
				}
				complete(page, req);
			}

			@Override
			public void onError(int code, Throwable ex, Object obj) {
				if (request == req) {
					error(code, ex, obj);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		HttpManager.execute(++requestId, req);
	}

	private void start() {
		if (dataView != null && loadingPage == 1 && (items.isEmpty() || !refresh)) {
			dataView.showLoadingView();
		}
		if (onLoadListener != null) {
			onLoadListener.onStart();
		}
		if (httpListener != null) {
			httpListener.onPrepare();
		}
		if (codeListener != null) {
			codeListener.onPrepare();
		}
		onStart();
	}

	@SuppressWarnings("unchecked")
	private void complete(int page, ExecuteRequest req) {
		request = null;
		List<T> datas = (List<T>) req.getOutExtends("datas");
		int code = (Integer) req.getOutExtends("code");
		if (page == 1) {
			items.clear();
		}
		items.addAll(datas);
		currentPage = page;
		totalCount = (Integer) req.getOutExtends("total");
		loadCount = true;
		if (dataView != null) {
			if (items.isEmpty()) {
				dataView.showEmptyView();
			} else {
				dataView.showContentView();
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (onLoadListener != null) {
			onLoadListener.onLoaded(datas, datas.size());
		}
		if (httpListener != null) {
			httpListener.onCompleting(totalCount, datas);
			httpListener.onComplete(totalCount, datas);
		}
		if (codeListener != null) {
			codeListener.onComplete(totalCount, code, datas);
		}
		onComplete(datas, code, req);
	}

	private void error(int code, Throwable ex, Object obj) {
		request = null;
		if (dataView != null && items.isEmpty()) {
			if (HttpError.httpServerErrorDict.containsKey(code)) {
				dataView.showServerErrorView();
			} else {
				dataView.showErrorView();
			}
		}
		if (onLoadListener != null) {
			onLoadListener.onError(code);
		}
		if (httpListener != null) {
			httpListener.onError(code, ex, obj);
		}
		if (codeListener != null) {
			codeListener.onError(code, ex, obj);
		}
		onError(code, ex, obj);
	}

	/**
	 * 子类通知自己的监听：开始加载（主线程）
	 */
	protected void onStart() {
	}

	/**
	 * 子类通知自己的监听：一页加载完成，条目、DataView和适配器已更新（主线程）
	 * 
	 * @param datas 本页的条目
	 * @param code 服务器返回的code
	 */
	protected void onComplete(List<T> datas, int code, ExecuteRequest request) {
	}

	/**
	 * 子类通知自己的监听：加载出错（主线程）
	 */
	protected void onError(int code, Throwable ex, Object obj) {
	}

	/**
	 * 子类通知自己的监听：加载被停止
	 */
	protected void onCancel() {
	}

	private boolean cancelRequest() {
		ExecuteRequest req = request;
		request = null;
		if (req == null) {
			return false;
		}
		req.cancel();
		return true;
	}

	/**
	 * 停止正在进行的加载
	 */
	public void stopHTTP() {
		if (cancelRequest()) {
			if (httpListener != null) {
				httpListener.onCancel();
			}
			onCancel();
		}
	}

	@Override
	public void clear() {
		stopHTTP();
		items.clear();
		currentPage = 0;
		totalCount = 0;
		loadCount = false;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean isLoadCount() {
		return loadCount;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public ArrayList<T> getItemDatas() {
		return items;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void setCurrentPage(int page) {
		this.currentPage = page;
	}

	@Override
	public boolean isLoading() {
		return request != null;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	public void setCachetime(long cacheTime) {
		this.cachetime = cacheTime;
	}

	public void setApiLevel(int apiLevel) {
		this.apiLevel = apiLevel;
	}

	public void setType(int type) {
		putFilter("type", type);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	private static String cacheKey(ExecuteRequest req) {
		return req.getUrl() + new TreeMap<String, String>(req.getParams());
	}

	private static synchronized Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}
}
