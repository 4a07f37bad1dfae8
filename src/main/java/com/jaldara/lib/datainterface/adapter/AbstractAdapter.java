package com.jaldara.lib.datainterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.jaldara.lib.datainterface.dao.AbstractItemDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 以AbstractItemDao为数据的列表适配器。行由newView建立（一般用inflate()），由postView填入数据；
 * 滚到底部附近时加载下一页。建立过的行记在clearViews中，供clearView释放图片。
 */
public abstract class AbstractAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	protected AbstractItemDao dao;

	protected int resId;

	protected LayoutInflater inflater;

	protected AdapterView<?> parent;

	/** 列表是否在滚动（滚动时可不加载图片） */
	protected boolean scrolling;

	/** 建立过的行 */
	protected List<View> clearViews = new ArrayList<View>();

	private boolean lastItem;

	public AbstractAdapter(AbstractItemDao dao, int resId, LayoutInflater inflater, AdapterView<?> parent) {
		this.dao = dao;
		this.resId = resId;
		this.inflater = inflater;
		this.parent = parent;
	}

	@Override
	public int getCount() {
		return dao.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dao.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 可重用的行（isCorrect不论）交给postView重新填入；没有时由newView建立
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object data = getItem(position);
		View view = convertView;
		if (view == null) {
			view = newView(position, data);
			clearViews.add(view);
		}
		postView(view, data, position, !scrolling || isCorrect(data, view));
		return view;
	}

	/**
	 * 建立一行
	 */
	protected abstract View newView(int position, Object data);

	/**
	 * @return 行view是否已经显示着data
	 */
	protected abstract boolean isCorrect(Object data, View view);

	/**
	 * 把data填入行view
	 * 
	 * @param loadImage 是否加载图片（列表不在滚动，或这一行已显示着这条数据）
	 */
	protected abstract void postView(View view, Object data, int position, boolean loadImage);

	/**
	 * 用构造时给的布局建立一行
	 */
	protected View inflate() {
		return inflater.inflate(resId, null);
	}

	protected View findView(View view, int id) {
		return view.findViewById(id);
	}

	/**
	 * 释放行中的资源：子类清除clearViews中各行的图片；之后填入的行重新加载图片
	 */
	public void clearView() {
		scrolling = false;
	}

	/**
	 * 是否已显示到最后一条
	 */
	public void setLastItem(boolean lastItem) {
		this.lastItem = lastItem;
	}

	public boolean isLastItem() {
		return lastItem;
	}

	/**
	 * 最后一行露出时加载下一页
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && dao.getCount() > 0) {
			dao.next();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}
}
