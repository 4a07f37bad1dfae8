package com.jaldara.lib.datainterface.dao.local;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按原始资源id登记和取得LocalDao。每个资源的LocalDao只建立和读入一次。
 */
public class LocalDaoManager {

	private static final Map<Integer, Class<? extends LocalDao>> CLASSES = new HashMap<Integer, Class<? extends LocalDao>>();

	private static LocalDaoManager instance;

	private final Context context;

	private final Map<Integer, LocalDao<?>> daos = new HashMap<Integer, LocalDao<?>>();

	private LocalDaoManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void registerDao(int resId, Class<? extends LocalDao> clazz) {
		CLASSES.put(resId, clazz);
	}

	public static synchronized LocalDaoManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDaoManager(context);
		}
		return instance;
	}

	/**
	 * @return 资源resId的LocalDao；没有登记时为null
	 */
	@SuppressWarnings("unchecked")
	public <T> LocalDao<T> getLocalDao(int resId) {
		synchronized (LocalDaoManager.class) {
			LocalDao<?> dao = daos.get(resId);
			Class<? extends LocalDao> clazz = CLASSES.get(resId);
			if (dao == null && clazz != null) {
				try {
					dao = clazz.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot create " + clazz, e);
				}
				dao.init(context, resId);
				daos.put(resId, dao);
			}
			return (LocalDao<T>) dao;
		}
	}
}
