package com.jaldara.lib.datainterface.cache.serializable;

import com.jaldara.lib.utils.ThreadPoolFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存在本地文件中的一个列表。K为存储位置（文件路径），V为列表元素（须Serializable）。
 * load返回的就是内部列表，对它的修改在下次save/asyncSave时写入。
 */
public interface LocalData<K, V> {

	/**
	 * 从位置key读入列表（不存在或读失败时为空列表），并作为当前列表返回。
	 * 同一个key只在第一次读文件，之后返回同一个列表。
	 */
	List<V> load(K key);

	/**
	 * 当前列表（未load时为空列表）
	 */
	List<V> getList();

	void add(V value);

	void insert(int index, V value);

	boolean remove(V value);

	boolean contain(V value);

	/**
	 * 立刻把当前列表写入位置key
	 */
	boolean save(K key);

	/**
	 * 在后台把当前列表写入位置key
	 */
	void asyncSave(K key);

	/**
	 * 用Java序列化读写文件的实现，key.toString()为文件路径
	 */
	public static class DefaultLocalData<K, V> implements LocalData<K, V> {

		private List<V> list = new ArrayList<V>();
		private K loadedKey;

		@SuppressWarnings("unchecked")
		@Override
		public synchronized List<V> load(K key) {
			if (loadedKey != null && loadedKey.equals(key)) {
				return list;
			}
			loadedKey = key;
			list = new ArrayList<V>();
			File file = new File(String.valueOf(key));
			if (file.isFile()) {
				ObjectInputStream in = null;
				try {
					in = new ObjectInputStream(new FileInputStream(file));
					list.addAll((List<V>) in.readObject());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					close(in);
				}
			}
			return list;
		}

		@Override
		public synchronized List<V> getList() {
			return list;
		}

		@Override
		public synchronized void add(V value) {
			list.add(value);
		}

		@Override
		public synchronized void insert(int index, V value) {
			list.add(index, value);
		}

		@Override
		public synchronized boolean remove(V value) {
			return list.remove(value);
		}

		@Override
		public synchronized boolean contain(V value) {
			return list.contains(value);
		}

		@Override
		public synchronized boolean save(K key) {
			return write(String.valueOf(key), new ArrayList<V>(list));
		}

		/**
		 * 写入时才取列表的内容，所以多次asyncSave中最后执行的一次写入的总是最新的内容
		 */
		@Override
		public void asyncSave(final K key) {
			ThreadPoolFactory.defaultInstance().execute(new Runnable() {
				@Override
				public void run() {
					save(key);
				}
			});
		}

		private static boolean write(String path, Serializable data) {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// 先写临时文件再改名，写到一半失败时不损坏原文件
			File temp = new File(path + ".tmp");
			ObjectOutputStream out = null;
			try {
				out = new ObjectOutputStream(new FileOutputStream(temp));
				out.writeObject(data);
				out.close();
				out = null;
				return temp.renameTo(file);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				close(out);
			}
		}

		private static void close(java.io.Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
