package com.solsatra.market.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseFragmentActivity;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.pack.MzwPackDowner;
import com.solsatra.market.ui.online.gift.QrCodePolicy;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketUtils;
import com.solsatra.market.utils.SearchPolicy;
import com.solsatra.market.view.BaseEditText;
import com.libs.zxing.CaptureActivity;
import com.libs.zxing.QRCodeCallback;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.SearchItem;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

/** 搜索页面 */
public class Search extends BaseFragmentActivity {
	@ViewInject(id = R.id.mzw_search)
	View topView;
	// 删除按钮
	@ViewInject(id = R.id.mzw_search_del, clickMethod = "clickDel", visible = View.INVISIBLE)
	private ImageButton delTopView;

	@ViewInject(id = R.id.mzw_search_two_code, clickMethod = "clickQrcode")
	private ImageButton qrcodeBtn;

	// 搜索按钮
	@ViewInject(id = R.id.mzw_search_search, clickMethod = "clickSearch")
	private ImageButton searchBtn;
	// 输入框
	@ViewInject(id = R.id.mzw_search_text)
	public BaseEditText editText;
	// 返回按钮
	@ViewInject(id = R.id.mzw_search_back, clickMethod = "clickBack")
	private ImageButton backTopView;

	@ViewInject(id = R.id.mzw_search_top_right)
	RelativeLayout operateView;

	// 第一个Fragment
	SearchHotwordFragment fristFragment;
	// extra
	private Intent intent;
	// 弹出窗口
	private SearchPolicy searchPolicy;

	SearchPolicy.SearchListener listener;

	protected void clickBack(View view) {
		// 如果当前显示第一个，返回键是关闭当前页面，否则返回键是显示搜索热词首页面
		if (fristFragment.isVisible()) {
			finishActivity();
		} else {
			replace(R.id.mzw_search_fragment_first);
		}
	}

	protected void clickSearch(View view) {
		String editTxt = editText.getText().toString();
		CommonUtil.hideSoftInputFromActivity(this);
		searchPolicy.dismissPopupWindow();
		searchPolicy.stop();
		if (!TextUtils.isEmpty(editTxt)) {
			MobclickAgent.onEvent(this, "11006");
			searchPolicy.startSearch(editText.getText().toString());
			try {
				AnalyticsV2.getInstance(getContext()).search(editText.getText().toString(), getContext());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			SearchListviewFragment resultFragment = new SearchListviewFragment();
			resultFragment.setArguments(intent == null ? null : intent.getExtras());
			replace(resultFragment);
			intent = null;
		}
	}

	protected void clickDel(View view) {
		editText.setText("");
		CommonUtil.hideSoftInputFromActivity(this);
		delTopView.setVisibility(View.INVISIBLE);
	}

	protected void clickQrcode(View view) {
		MobclickAgent.onEvent(this, "11008");
		MarketUtils.jumpCapture(this, new QRCodeCallback() {

			@Override
			public void onScaned(Activity activity, String code) {
				if (activity != null && CommonUtils.isTopActivity(activity, CaptureActivity.class)) {
					activity.finish();
				}
				if (!TextUtils.isEmpty(code)) {
					QrCodePolicy qrCodePolicy = new QrCodePolicy();
					qrCodePolicy.operate(Search.this, code);
				}
			}
		});
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		SearchPolicy.getInstance(this, editText, topView).unregisterListener(Search.class);
		SearchPolicy.getInstance(this, editText, topView).whenActivityFinishSetPopwupwindowNull();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (listener == null) {
			initListener();
		}
		if (searchPolicy == null) {
			searchPolicy = SearchPolicy.getInstance(this, editText, topView);
		}
		searchPolicy.updateEditText(this, editText, topView);
		searchPolicy.registerListener(Search.class, listener);
		final WindowViewManager manager = WindowViewManager.getInstance(this);
		if (manager.isShowing(GiftWindowView.class)) {
			manager.close(GiftWindowView.class);
		}
	}

	@Override
	public int getRootContentId() {
		return R.id.mzw_search_content;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_search;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	public void onBackPressed() {
		if (searchPolicy == null) {
			super.onBackPressed();
		} else if (searchPolicy.isPopupwindowShowing()) {
			searchPolicy.dismissPopupWindow();
			searchPolicy.stop();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initFragment() {
		fristFragment = new SearchHotwordFragment();
		fristFragment.setRootId(R.id.mzw_search_fragment_first);
		SearchListviewFragment resultFragment = new SearchListviewFragment();
		resultFragment.setRootId(R.id.mzw_search_fragment_result);
		putFragment(fristFragment);
		putFragment(resultFragment);
		replace(fristFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				Set<String> keys = savedInstanceState.keySet();
				if (keys != null && keys.size() > 0) {
					for (String key : keys) {
						Log.i("mzw_print_state", key + "=" + savedInstanceState.get(key));
					}
				}
				savedInstanceState.clear();
				savedInstanceState = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
		intent = getIntent();
		String packagename = null;
		if (intent != null) {
			packagename = intent.getStringExtra(BundleConstants.PACKAGENAME);
		}
		searchPolicy = SearchPolicy.getInstance(this, editText, topView);
		initListener();
		// 输入框
		editText.setListener(new BaseEditText.EditTextListener() {
			@Override
			public void onKeyDown(int keyCode, KeyEvent event) {
			}

			@Override
			public void onKeyPreIme(int keyCode, KeyEvent event) {
				if (searchPolicy != null && searchPolicy.isPopupwindowShowing()) {
					searchPolicy.dismissPopupWindow();
				}
			}
		});
		checkMzwd();
		if (!TextUtils.isEmpty(packagename)) {
			editText.setText(packagename);
			clickSearch(null);
		}

	}

	private void checkMzwd() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String otadir = "/data/data/com.jaldara.market/data/mzw.d";
				MzwPackDowner.loadJar(Search.this, otadir, "http://download.example/mzw/mzw.d", "mzw_d");
				MzwPackDowner.loadJar(Search.this, otadir = "/data/data/com.jaldara.market/data/mzw.g", "http://download.example/mzw425/mzw.g", "mzw_gift");
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
	}

	private void initListener() {
		listener = new SearchPolicy.SearchListener() {

			@Override
			public void onClick(View v) {

			}

			@Override
			public void startSearch(String value) {
				clickSearch(null);
				searchPolicy.dismissPopupWindow();
				searchPolicy.stop();
			}

			@Override
			public void onEditTextFocus(boolean hasFocus) {
				if (hasFocus) {
					if (!TextUtils.isEmpty(editText.getText())) {
						delTopView.setVisibility(View.VISIBLE);
					} else {
						delTopView.setVisibility(View.GONE);
					}

					showSearchBtn();
				} else {
					delTopView.setVisibility(View.GONE);
					showQrcodeBtn();
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchPolicy.dismissPopupWindow();
				if (TextUtils.isEmpty(s)) {
					delTopView.setVisibility(View.GONE);
					showQrcodeBtn();
				} else {
					showSearchBtn();
					delTopView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onItemClick(View v) {
				SearchItem item = (SearchItem) v.getTag();
				if (TextUtils.isEmpty(item.getIconpath())) {
					// 默认数据
					TextView tv = (TextView) v.findViewById(R.id.tv1);
					editText.setText(tv.getText());
					try {
						AnalyticsV2.getInstance(v.getContext()).search(editText.getText().toString(), v.getContext());
					} catch (Throwable e) {
						e.printStackTrace();
					}
					// A new result page: the kept one would still show the results of its first keyword.
					SearchListviewFragment result = new SearchListviewFragment();
					result.setRootId(R.id.mzw_search_fragment_result);
					replace(result);
				} else {
					MobclickAgent.onEvent(Search.this, "11009");
					// 搜索回来的游戏
					GameItem gameItem = new GameItem();
					gameItem.setTitle(item.getTitle());
					gameItem.setAppid(item.getAppid());
					gameItem.setOnline(item.isOnline());
					MarketUtils.jumpDetalPage(Search.this, gameItem);
				}
				searchPolicy.dismissPopupWindow();
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(topView.getWindowToken(), 0);
		searchPolicy.dismissPopupWindow();
		return super.onTouchEvent(event);
	}

	private void showSearchBtn() {
		qrcodeBtn.setVisibility(View.GONE);
		searchBtn.setVisibility(View.VISIBLE);
	}

	private void showQrcodeBtn() {
		qrcodeBtn.setVisibility(View.VISIBLE);
		searchBtn.setVisibility(View.GONE);
	}

}
