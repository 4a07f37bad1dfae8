package com.jaldara.lib.manager.databases.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.databases.DatabaseProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite上的下载记录：每条记录存为序列化后的ManagerBean
 */
public class DatabaseProviderImpl implements DatabaseProvider<GameItem> {

	private static final String DB_NAME = "mzw_download.db";
	private static final String TABLE = "tasks";

	private SQLiteOpenHelper helper;

	@Override
	public synchronized void init(Context context) {
		if (helper != null) {
			return;
		}
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " type INTEGER, data BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	@Override
	public synchronized List<ManagerBean> loadAll() {
		List<ManagerBean> beans = new ArrayList<ManagerBean>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "_id", "data" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(1)));
					ManagerBean bean = (ManagerBean) in.readObject();
					in.close();
					bean.setId(cursor.getLong(0));
					beans.add(bean);
				} catch (Exception e) {
					// 读不出的记录（类已变化）丢弃
					e.printStackTrace();
					helper.getWritableDatabase().delete(TABLE, "_id=?",
							new String[] { String.valueOf(cursor.getLong(0)) });
				}
			}
		} finally {
			cursor.close();
		}
		return beans;
	}

	@Override
	public synchronized void save(ManagerBean bean) {
		ContentValues values = new ContentValues();
		values.put("type", bean.getType());
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(bean);
			out.close();
			values.put("data", bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (bean.getId() > 0
				&& db.update(TABLE, values, "_id=?", new String[] { String.valueOf(bean.getId()) }) > 0) {
			return;
		}
		bean.setId(db.insert(TABLE, null, values));
	}

	@Override
	public synchronized void delete(ManagerBean bean) {
		if (bean.getId() > 0) {
			helper.getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(bean.getId()) });
			bean.setId(0);
		}
	}
}
