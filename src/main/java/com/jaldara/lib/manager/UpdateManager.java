package com.jaldara.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.network.ExecuteRequest;
import com.jaldara.lib.network.HttpManager;
import com.jaldara.lib.network.PostExecuteRequest;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.utils.DataListener;
import com.jaldara.lib.view.Notifyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新管理：把已安装的应用（包名、版本）提交到服务器的比较接口，得到有新版本的游戏。
 * 更新分为可更新和已忽略两组，忽略的记录（包名+版本号）保存在本地。
 */
public class UpdateManager {

	/** 更新列表有变化 */
	public interface UpdateListener {
		void onUpdate();
	}

	private static final String PREFS_IGNORE = "mzw_update_ignore";

	private final Context context;
	private final String url;
	private final UpdateListener listener;
	private final List<ManagerBean> updates = new ArrayList<ManagerBean>();
	private final List<ManagerBean> neglects = new ArrayList<ManagerBean>();
	private Notifyable adapter;

	public UpdateManager(Context context, String url, UpdateListener listener) {
		this.context = context.getApplicationContext();
		this.url = url;
		this.listener = listener;
	}

	/**
	 * 提交已安装的非系统应用，结果回来后（主线程）更新列表并通知
	 */
	public void postDatas(Context context) {
		JSONArray packages = new JSONArray();
		PackageManager pm = context.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("packagename", info.packageName);
			item.put("versioncode", info.versionCode);
			item.put("versionname", info.versionName);
			packages.add(item);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("packages", packages.toJSONString());
		PostExecuteRequest request = new PostExecuteRequest(new PostRequest(url, params, null));
		request.putInExtends("class", GameItem.class);
		request.setListener(new DataListener() {
			@Override
			public void onPrepare() {
			}

			@Override
			public void onProgress(long progress, long len) {
			}

			@Override
			public void onCompleting(Object obj) {
			}

			@Override
			@SuppressWarnings("unchecked")
			public void onComplete(Object obj) {
				List<GameItem> items = (List<GameItem>) ((ExecuteRequest) obj).getOutExtends("datas");
				setUpdates(items);
			}

			@Override
			public void onError(int code, Throwable ex, Object obj) {
			}

			@Override
			public void onCancel() {
			}
		});
		HttpManager.execute(0, request);
	}

	/** 只保留比已安装版本新的游戏，按忽略记录分组 */
	private void setUpdates(List<GameItem> items) {
		synchronized (this) {
			updates.clear();
			neglects.clear();
			if (items != null) {
				SharedPreferences ignored = context.getSharedPreferences(PREFS_IGNORE, Context.MODE_PRIVATE);
				for (GameItem item : items) {
					if (item == null || item.getPackagename() == null || !isNewer(item)) {
						continue;
					}
					ManagerBean bean = new ManagerBean(ManagerBean.TYPE_UPDATE, DownloadStatus.NULL, item);
					if (ignored.contains(ignoreKey(item))) {
						neglects.add(bean);
					} else {
						updates.add(bean);
					}
				}
			}
		}
		notifyChanged();
	}

	private boolean isNewer(GameItem item) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(item.getPackagename(), 0);
			return info.versionCode < item.getVersioncode();
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String ignoreKey(GameItem item) {
		return item.getPackagename() + ":" + item.getVersioncode();
	}

	public synchronized int getUpdateCount() {
		return updates.size();
	}

	public synchronized int getNeglectUpdateCount() {
		return neglects.size();
	}

	public synchronized ManagerBean getUpdateItem(int index) {
		return index >= 0 && index < updates.size() ? updates.get(index) : null;
	}

	public synchronized ManagerBean getNeglectUpdateItem(int index) {
		return index >= 0 && index < neglects.size() ? neglects.get(index) : null;
	}

	/** 包名对应的更新（可更新或已忽略），没有时返回null */
	public synchronized ManagerBean getBean(String packageName) {
		ManagerBean bean = find(updates, packageName);
		return bean != null ? bean : find(neglects, packageName);
	}

	private static ManagerBean find(List<ManagerBean> beans, String packageName) {
		for (ManagerBean bean : beans) {
			if (packageName != null && packageName.equals(bean.getItem().getPackagename())) {
				return bean;
			}
		}
		return null;
	}

	/** 去掉包名对应的更新（已更新或已卸载） */
	public void removeUpdate(String packageName) {
		synchronized (this) {
			ManagerBean bean;
			while ((bean = find(updates, packageName)) != null) {
				updates.remove(bean);
			}
			while ((bean = find(neglects, packageName)) != null) {
				neglects.remove(bean);
			}
		}
		notifyChanged();
	}

	/** 忽略这个版本的更新 */
	public void ignore(ManagerBean bean) {
		synchronized (this) {
			if (!updates.remove(bean)) {
				return;
			}
			neglects.add(bean);
			context.getSharedPreferences(PREFS_IGNORE, Context.MODE_PRIVATE).edit()
					.putBoolean(ignoreKey((GameItem) bean.getItem()), true).commit();
		}
		notifyChanged();
	}

	/** 取消忽略 */
	public void cancelIgnore(ManagerBean bean) {
		synchronized (this) {
			if (!neglects.remove(bean)) {
				return;
			}
			updates.add(bean);
			context.getSharedPreferences(PREFS_IGNORE, Context.MODE_PRIVATE).edit()
					.remove(ignoreKey((GameItem) bean.getItem())).commit();
		}
		notifyChanged();
	}

	/** 列表变化时要刷新的界面 */
	public void setAdapter(Notifyable adapter) {
		this.adapter = adapter;
	}

	private void notifyChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listener != null) {
			listener.onUpdate();
		}
	}
}
