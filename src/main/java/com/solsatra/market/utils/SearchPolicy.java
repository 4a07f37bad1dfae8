/*
 * Drives a search EditText: as the user types, it merges matching saved keywords with realtime
 * server suggestions in a drop-down popup, and on submit it saves the keyword to a history file.
 * One shared instance, created by getInstance and rebound by updateEditText, listens to the field
 * and forwards its events to SearchListener objects registered per class. Typing calls
 * getHistoryAndServerItems, which cancels the previous request, shows filtered history at once and
 * appends server results when they arrive, unless stop has cleared flag in between. startSearch
 * ends the cycle: it hides keyboard and popup, stops the request and moves the keyword to the
 * front of history.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.view.SearchPopupWindow;
import com.jaldara.lib.datainterface.cache.serializable.LocalData;
import com.jaldara.lib.datainterface.dao.SearchRealtimeDao;
import com.jaldara.lib.datainterface.domain.SearchItem;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.utils.CommonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("unchecked")
public class SearchPolicy implements Serializable, TextWatcher, TextView.OnEditorActionListener,
		View.OnFocusChangeListener, View.OnTouchListener {

	private static final long serialVersionUID = 1L;
//搜索规则（包含 + 开头包含）
	private enum SearchRule {
		CONTAIN, STARTWITH
	}
	/**
	 * Chooses how getHistorys matches the typed text against saved titles; CONTAIN keeps any title
	 * containing the filter, STARTWITH only titles beginning with it.
	 */
	SearchRule SEARCH_RULE = SearchRule.CONTAIN;
	/**
	 * Insert position for new history entries, so the newest keyword is always first.
	 */
	private static final int BEFORE_ADD = 0;
	String mPath = null;
	LocalData<String, SearchItem> mLocalData = null;
	List<SearchItem> mHistorys = null;
	View mView = null;
	Activity mContext = null;
	SearchPopupWindow mPopwindow;
	private SearchPopupWindow searchPopupWindow;
	EditText mEditText = null;
	SearchRealtimeDao dao = null;
	/**
	 * Resolved in a field initializer, which runs before the constructor body that needs it to
	 * build mPath.
	 */
	DirectoryManager mDirectoryManager = (DirectoryManager) GlobalResources.getResource(GlobalResources.RES_DirectoryManager);
	private CharSequence mEditTextTmpStr;
	/**
	 * Holds filtered history first, then server suggestions appended by the request callback; the
	 * popup shows this combined list.
	 */
	private List<SearchItem> mHistorysAndServerItems = new ArrayList<SearchItem>();
	/**
	 * Guards the one-second delayed lookup in onTextChanged so only one delay thread is pending at
	 * a time.
	 */
	private boolean isStart = true;
	
	/**
	 * Keyed by class, so registering again for the same class replaces the earlier listener.
	 */
	public void registerListener (Class clazz, SearchListener listener) {
		listeners.put(clazz, listener);
	}
	
	public void unregisterListener (Class clazz) {
		listeners.remove(clazz);
	}

	HashMap<Class, SearchListener> listeners;

	public interface SearchListener {
		public void onTextChanged(CharSequence s, int start, int before, int count);

		public void onEditTextFocus(boolean hasFocus);

		public void startSearch(String keyword);

		public void onItemClick(View v);
		
		public void onClick(View v);
	}

	public static SearchPolicy policy;

	/**
	 * Only the first call's arguments build the instance; later calls return it unchanged, so a
	 * new screen must call updateEditText to bind its own field.
	 */
	public static SearchPolicy getInstance(Activity context, EditText editText, View view) {
		if (null == policy) {
			policy = new SearchPolicy(context, editText, view);
		}
		return policy;
	}

	private SearchPolicy(Activity context, EditText editText, View view) {
		mView = view;
		mContext = context;
		mEditText = editText;
		mEditText.addTextChangedListener(this);
		mEditText.setOnEditorActionListener(this);
		mEditText.setOnFocusChangeListener(this);
		mEditText.setOnTouchListener(this);
		listeners = new HashMap<Class, SearchListener>();
		// History lives in a file named historys inside the search directory and is loaded once
		// here.
		mPath = mDirectoryManager.getDirPath(DirType.SEARCH) + File.separator + "historys";
		mLocalData = new LocalData.DefaultLocalData<String, SearchItem>();
		mHistorys = mLocalData.load(mPath);
	}

	public void reLoad() {

	}

	/**
	 * Rebinds the shared instance to another activity and field, attaching text, editor-action and
	 * focus listeners to the new field.
	 */
	public void updateEditText(Activity context, EditText editText, View view) {
		mView = view;
		mContext = context;
		mEditText = editText;
		mEditText.addTextChangedListener(this);
		mEditText.setOnEditorActionListener(this);
		mEditText.setOnFocusChangeListener(this);
	}

	/**
	 * Returns the stored list itself when the filter is empty or no history exists. Otherwise each
	 * match is inserted at index 0, which reverses history order: with history [apple, grape] and
	 * filter "p", the result is [grape, apple].
	 */
	public List<SearchItem> getHistorys(String filter) {
		List<SearchItem> list = null;
		if (TextUtils.isEmpty(filter) || mHistorys == null) {
			return mHistorys;
		} else {
			list = new ArrayList<SearchItem>();
			if (SEARCH_RULE == SearchRule.CONTAIN) {
				for (SearchItem item : mHistorys) {
					if (item.getTitle().contains(filter)) {
						list.add(0, item);
					}
				}
			} else if (SEARCH_RULE == SearchRule.STARTWITH) {
				for (SearchItem item : mHistorys) {
					if (item.getTitle().startsWith(filter)) {
						list.add(0, item);
					}
				}
			}

		}
		return list;
	}

	/**
	 * An empty or null list leaves any current popup as it is.
	 */
	private void showPopupWindow(List<SearchItem> list) {
		if (null == list || list.size() == 0) {
			return;
		}
		// 一个自定义的布局，作为显示的内容
		if (null == mPopwindow) {
			// Width is the anchor width minus four dimen units and the x offset is two units,
			// leaving equal margins: with a 720px anchor and a 16px unit, width is 656 and offset
			// 32.
			mPopwindow = new SearchPopupWindow(mContext, mView.getWidth()
					- (int) mContext.getResources().getDimension(R.dimen.mzw_dimen_8dip) * 4,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}
		// The popup only opens while Search is the top activity, but its contents are refreshed on
		// every call.
		if (!mPopwindow.isShowing() && CommonUtils.isTopActivity(mContext, Search.class)) {

			mPopwindow.showAsDropDown(mView, (int) mContext.getResources().getDimension(R.dimen.mzw_dimen_8dip) * 2, 0);
		}
		mPopwindow.notifyDateSetChanged(list);
		mPopwindow.setListener(new SearchPopupWindow.PopItemListener() {

			@Override
			public void onItemClick(View v) {
				if (listeners != null && listeners.size() > 0) {
					Iterator<Entry<Class, SearchListener>> iterator = listeners.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<Class, SearchListener> entry = (Map.Entry<Class, SearchListener>) iterator.next();
						SearchListener listener = (SearchListener) entry.getValue();
						listener.onItemClick(v);
					}
				}
				dismissPopupWindow();
				CommonUtil.hideSoftInputFromActivity(mContext);
			}
			
			@Override
			public void onClean(View v) {
				mPopwindow.dismiss();
				mHistorys.clear();
				mLocalData.asyncSave(mPath);
			}
		});

	}

	public void dismissPopupWindow() {
		// Skips dismissing while the activity is finishing.
		if (mPopwindow != null && mPopwindow.isShowing() && !mContext.isFinishing()) {
			mPopwindow.dismiss();
		}
	}

	public boolean isPopupwindowShowing() {
		return mPopwindow != null && mPopwindow.isShowing();
	}

	public void whenActivityFinishSetPopwupwindowNull() {
		mPopwindow = null;
	}

	/**
	 * Builds a keyword-only item with appid -1 and an empty icon path; an equal entry already in
	 * LocalData is removed first so the keyword moves to the front instead of appearing twice.
	 */
	private void saveKeyword2LocalData(String keyword) {
		SearchItem item = new SearchItem();
		item.setTitle(keyword);
		item.setAppid(-1);
		item.setIconpath("");
		if (mHistorys == null) {
			mHistorys = new ArrayList<SearchItem>();
		}
		if (mHistorys.size() == 0) {
			mLocalData.insert(BEFORE_ADD, item);
		} else {
			if (mLocalData.contain(item)) {
				mLocalData.remove(item);
			}
			mLocalData.insert(BEFORE_ADD, item);
		}
		mLocalData.asyncSave(mPath);
	}

	/**
	 * Called for submitted searches; stop clears flag so suggestions still in flight are not shown
	 * over the results. Empty keywords are not saved.
	 */
	public String startSearch(String keyword) {
		CommonUtil.hideSoftInputFromActivity(mContext);
		dismissPopupWindow();
		stop();
		if (!TextUtils.isEmpty(keyword)) {
			saveKeyword2LocalData(keyword);
		}
		return keyword;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Kept so onTextChanged can compare the text seen before the edit with the current one.
		mEditTextTmpStr = s;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		Log.i("SearchPolicy", "onTextChanged" + count);
		if (mEditTextTmpStr.equals(s)) {
			// before is 0 when text was only inserted, so the lookup runs at once; deletions or
			// replacements wait one second instead.
			if (before == 0) {
				if (!TextUtils.isEmpty(mEditText.getText())) {
					getHistoryAndServerItems(s, start, before, count);
				}
			} else {
				if (isStart) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							isStart = false;
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// After the delay the field is checked again on the UI thread, so a
							// field cleared meanwhile triggers no lookup; the lookup still uses
							// the values captured when the edit happened.
							mContext.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!TextUtils.isEmpty(mEditText.getText())) {
										getHistoryAndServerItems(s, start, before, count);
									}
								}
							});
							isStart = true;
						}

					}.start();
				}
			}
		}
	}

	private void getHistoryAndServerItems(final CharSequence s, final int start, final int before, final int count) {
		// Empty text shows the full history rather than starting a server request.
		if (TextUtils.isEmpty(s.toString())) {
			showPopupWindow(mHistorys);
		} else {
			// Cancels and clears the previous request before a new one, so older suggestions do
			// not mix into the new list.
			if (dao != null) {
				mHistorysAndServerItems.clear();
				dao.setRefresh(true);
				dao.clear();
				dao.stopHTTP();
			}
			if (mHistorys != null && mHistorys.size() > 0) {
				List<SearchItem> getHistorys = getHistorys(s.toString());
				mHistorysAndServerItems.addAll(getHistorys);
				showPopupWindow(mHistorysAndServerItems);
			}
			if (listeners != null && listeners.size() > 0) {
				Iterator<Entry<Class, SearchListener>> iterator = listeners.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Class, SearchListener> entry = (Map.Entry<Class, SearchListener>) iterator.next();
					SearchListener listener = (SearchListener) entry.getValue();
					listener.onTextChanged(s, start, before, count);
				}
			}
			dao = new SearchRealtimeDao(null, MarketPaths.SEARCH_REALTIME);
			dao.setKeyword(s.toString());
			dao.setListener(new SimpleCodeHttpListener<SearchItem>() {

				public void onPrepare() {
					// flag is set when the request starts and cleared by stop, which decides
					// whether late results reach the popup.
					flag = true;
				}

				public void onError(int errorCode, Throwable ex, final Object results) {
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				};

				@Override
				public void onComplete(int level, final int count, final List<SearchItem> list) {
					// Server items are appended after the filtered history, so saved keywords
					// always appear above suggestions.
					mHistorysAndServerItems.addAll(list);
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (flag) {
								showPopupWindow(mHistorysAndServerItems);
							}
						}
					});
				}

			});
			dao.first();
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int keyCodeOrAction, KeyEvent keyEvent) {
		// Listeners get the keyword before startSearch hides the popup and saves it. Returning
		// false lets the field's default editor handling continue.
		if (listeners != null && listeners.size() > 0) {
			Iterator<Entry<Class, SearchListener>> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Class, SearchListener> entry = (Map.Entry<Class, SearchListener>) iterator.next();
				SearchListener listener = (SearchListener) entry.getValue();
				listener.startSearch(textView.getText().toString());
			}
		}
		startSearch(textView.getText().toString());
		return false;
	}

	private boolean flag;

	@Override
	public void onFocusChange(View view, boolean hasfocus) {
		if (listeners != null && listeners.size() > 0) {
			Iterator<Entry<Class, SearchListener>> iterator = listeners.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Class, SearchListener> entry = (Map.Entry<Class, SearchListener>) iterator.next();
				SearchListener listener = (SearchListener) entry.getValue();
				listener.onEditTextFocus(hasfocus);
			}
		}
		// Losing focus cancels the running request, yet the lookup below still runs and may show
		// history.
		if (!hasfocus) {
			stop();
		}
		getHistoryAndServerItems(mEditText.getText(), 0, 0, 0);
		if (mPopwindow != null) {
			mPopwindow.addCleanView();
		}
		// With no saved history the popup opened by the lookup is closed again.
		if (mHistorys.size() == 0) {
			dismissPopupWindow();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only the press, not moves or release, triggers listeners and a lookup; returning false
		// lets the field still take focus and place the cursor.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			if (listeners != null && listeners.size() > 0) {
				Iterator<Entry<Class, SearchListener>> iterator = listeners.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Class, SearchListener> entry = (Map.Entry<Class, SearchListener>) iterator.next();
					SearchListener listener = (SearchListener) entry.getValue();
					listener.onClick(view);
				}
			}
			if (view instanceof EditText) {
				getHistoryAndServerItems(mEditText.getText(), 0, 0, 0);
			}
		}
		return false;

	}

	/**
	 * Clearing flag blocks results already on their way; stopHTTP ends the current request.
	 */
	public void stop() {
		flag = false;
		if (dao != null) {
			dao.stopHTTP();
		}
	}

	private class GetSearchItemHttpListener extends SimpleCodeHttpListener.DefaultSimpleCodeHttpListener<SearchItem> {

		@Override
		public void onPrepare() {
			super.onPrepare();
		}

		@Override
		public void onComplete(int arg0, int arg1, List<SearchItem> arg2) {
			super.onComplete(arg0, arg1, arg2);
		}

		@Override
		public void onError(int errorCode, Throwable ex, Object arg1) {

			super.onError(errorCode, ex, arg1);
			// Error codes found in the server error table show the server message; any other code
			// is treated as a local network problem.
			if (HttpError.httpServerErrorDict.containsKey(errorCode)) {
				Toast.makeText(mContext, R.string.mzw_server_error, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.mzw_net_local_error, Toast.LENGTH_SHORT).show();
			}

		}

	}

}
