/*
 * Shows a paged list of online gifts through an OnlineGiftDao whose results feed a
 * GiftListAdapter, and runs a phone-verification dialog when claiming a gift calls for it.
 * onCreate chooses the list mode from the login state and the "GIFTUSER" extra, then starts the
 * first load; pull-down and login events both go through refreshListView, and pull-up goes through
 * onUpload. A get-button click loads the user, creates one GiftPolicy on first use and opens the
 * verification dialog when operate returns true. The dialog sends requests through
 * VerificationDao, VerificationLoad handles the result code, and a Timer with a Handler runs a
 * resend countdown, all sharing the fields user, timer, recLen, simpleDialog and the dialog views.
 */
package com.solsatra.market.ui.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.adapter.GiftListAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.OnlineGiftDao;
import com.jaldara.lib.datainterface.dao.VerificationDao;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

/**
 * Implementing OnRefreshListener lets the list call onRefresh on pull-down and onUpload on
 * pull-up, since initData registers this activity with setonRefreshListener.
 */
public class GiftListActivity extends BaseActivity implements ResultsListView.OnRefreshListener {

	/**
	 * dataView switches between the child views whose ids initView assigns to each state: loading,
	 * error, data, empty and server error.
	 */
	@ViewInject(id = R.id.mzw_public_listview)
	DataView dataView;
	@ViewInject(id = R.id.mzw_public_headview)
	View headView;
	@ViewInject(id = R.id.mzw_data_empty)
	TextView emptyView;
	@ViewInject(id = R.id.topic_classify_newest_list)
	ResultsListView listView;
	/**
	 * emptyButton may be absent, so initView checks it for null before adding its listener.
	 */
	@ViewInject(id = R.id.mzw_gifts_list_empty_btn)
	Button emptyButton;
	
	/**
	 * initData creates both, and the adapter is also the DAO's load listener, so every page the
	 * DAO loads goes straight into the list.
	 */
	private GiftListAdapter mAdapter;
	private OnlineGiftDao mDao;

	private LoginListener mLoginListener;

	/**
	 * Stays null until the first get-button click creates it, which is why initListener and
	 * refreshListView check for null before using it.
	 */
	private GiftPolicy mGiftPolicy;
	private GiftPolicy.GiftOnRefreshListener mGiftOnRefreshListener;

	/**
	 * Read by initData for the list divider height; written from a dimension resource in the
	 * get-button click handler.
	 */
	private float divideH;
	private User mUser;
	/**
	 * List position of the last gift whose get button was clicked; the GiftPolicy refresh callback
	 * copies the updated gift fields into the adapter item at this position.
	 */
	private int mPosition;
	/**
	 * Shared dialog reference; verificationSucceed and verificationError replace it with new
	 * instances, and every button listener reads the field when clicked, so each acts on whichever
	 * dialog is current at that time.
	 */
	private SimpleDialog simpleDialog;

	/**
	 * 验证手机，电话号码输入
	 */
	private EditText mMzwVerificationPhonenum;

	/**
	 * 当前的用户对象
	 */
	private User user;

	/**
	 * 验证码输入
	 */
	private EditText mMzwVerificationEdit;

	/**
	 * 验证手机 验证码输入 提示文字
	 */
	private TextView mMzwVerificationError;

	/**
	 * 验证手机号码 提示文字
	 */
	private TextView mMzwVerificationPhonenumError;

	/**
	 * 验证手机 验证验证按钮
	 */
	private Button mMzwVerificationBtn;

	/**
	 * 验证手机请稍后 提示
	 */
	private TextView mMzwVerificationPlease;

	/**
	 * 验证手机Dao
	 */
	private VerificationDao mVerificationDao;

	/**
	 * 验证手机的View
	 */
	private View mVerificationView;

	/***
	 * 验证成功
	 */
	public static final int VERIFICATION_SUCCEED = 1;

	/***
	 * 绑定手机成功
	 */
	public static final int VERIFICATION_BINDING_SUCCEED = -1;

	/***
	 * 用户不存在
	 */
	public static final int VERIFICATION_USER_NOT_EXIST = -2;

	/***
	 * 号码不正确
	 */
	public static final int VERIFICATION_PHONENUM_INCORRECTNESS = -3;

	/***
	 * 号码已绑定(被绑定)
	 */
	public static final int VERIFICATION_PHONENUM_HAS_BEEN_BOUND = -4;

	/***
	 * 超过次数
	 */
	public static final int VERIFICATION_EXCEED_COUNT = -5;

	/***
	 * 失败通知
	 */
	public static final int VERIFICATION_FAILURE_NOTICE = -6;

	/***
	 * 发送成功
	 */
	public static final int VERIFICATION_SEND_SUCCESSFUL = -7;

	/***
	 * 超时
	 */
	public static final int VERIFICATION_OVERTIME = -8;

	/***
	 * 错误
	 */
	public static final int VERIFICATION_MISTAKE = -9;

	/***
	 * 其他类型错误
	 */
	public static final int VERIFICATION_ELSE_MISTAKE = -999;

	/***
	 * 验证手机码，获取
	 */
	public static final int VERIFICATION_TYPE_AUTH_CODE = 1;

	/***
	 * 验证手机号码
	 */
	public static final int VERIFICATION_TYPE_PHONENUM = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_public_headlistview_4_gift;
	}

	@Override
	protected Activity recordActivity() {
		return GiftListActivity.this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If global resources are not ready, the activity finishes before any view, DAO or
		// listener is set up.
		if (!GlobalResources.inited) {
			finish();
		} else {
			// Order matters: initListener calls methods on mAdapter and listView, which initData
			// has to create and configure first.
			initView();
			initData();
			initListener();
			// Logged out gives the public INDEX list; logged in gives INDEX_USER with the user's
			// id, so per-user gift state can be included.
			User user = MzwAccountManager.getInstance().loadUser(this);
			if (user == null) {
				mDao.setOpen(OnlineGiftDao.GiftOpen.INDEX);
			} else {
				mDao.setUid(user.getUserid());
				mDao.setOpen(OnlineGiftDao.GiftOpen.INDEX_USER);
			}
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The extra is a user id: -1 keeps the mode chosen above with the general header,
				// and any other value, for example 12345, sets uid 12345, mode USER and the "my
				// gifts" header.
				long extra = (Long) bundle.get("GIFTUSER");
				if (extra != -1) {
					mDao.setUid(extra);
					mDao.setOpen(OnlineGiftDao.GiftOpen.USER);
					setHeadData(1);
				} else {
					setHeadData(0);
				}
			} else {
				setHeadData(0);
			}
			// Starts the first load; the results reach mAdapter through the load listener set in
			// initData.
			mDao.first(true);
		}
	}

	private void initView() {
		dataView.setLoadingid(R.id.mzw_data_loading);
		dataView.setErrorId(R.id.mzw_data_error);
		dataView.setDataId(R.id.topic_classify_newest_list);
		dataView.setEmptyid(R.id.mzw_data_empty);
		dataView.setServerErrorId(R.id.mzw_data_server_error);
		if (emptyButton != null) {
			// Retrying from the empty state finishes this instance and starts a new one, so the
			// whole load runs again from onCreate.
			emptyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
					CommonUtil.startActivity(GiftListActivity.this, GiftListActivity.class);
				}
			});
		}
	}

	private void initData() {
		// The DAO receives dataView so it can switch the loading, error, empty and data states
		// while it fetches.
		mDao = new OnlineGiftDao(dataView, MarketPaths.ONLINE_GIFTS);
		mAdapter = new GiftListAdapter(mDao, listView);
		simpleDialog = new SimpleDialog(GiftListActivity.this);
		listView.setAdapter(mAdapter, this);
		listView.setonRefreshListener(this);
		listView.setDividerHeight((int) divideH);
		listView.setSelector(android.R.color.transparent);
		mDao.setApiLevel(1);
		// 获取数据接口回调
		mDao.setOnLoadListener(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading the user here keeps mUser current after logins or logouts on other screens; a
		// floating GiftWindowView left open is closed on return.
		mUser = MzwAccountManager.getInstance().loadUser(this);
		WindowViewManager wvManager = WindowViewManager.getInstance(this);
		if (wvManager.isShowing(GiftWindowView.class)) {
			wvManager.close(GiftWindowView.class);
		}
	}

	/**
	 * 进行验证手机执行操作
	 */
	private void verification(final OnlineGift giftItem) {
		// The dialog is built only when the user's bound flag is not 1; for a bound user this
		// method does nothing. user has to be non-null, which the get-button handler checks before
		// calling here.
		if (user.getBound() != 1) {
			mVerificationView = View.inflate(this, R.layout.mzw_verification_layout, null);// 创建Dialog布局
			mMzwVerificationPhonenum = (EditText) mVerificationView.findViewById(R.id.mzw_verification_phonenum);// 点击获取验证码旁边EditTextView
			mMzwVerificationEdit = (EditText) mVerificationView.findViewById(R.id.mzw_verification_edit);// 验证码
			mMzwVerificationPhonenumError = (TextView) mVerificationView.findViewById(R.id.mzw_verification_phonenum_error);//号码错误
			mMzwVerificationError = (TextView) mVerificationView.findViewById(R.id.mzw_verification_error);//验证码错误
			mMzwVerificationBtn = (Button) mVerificationView.findViewById(R.id.mzw_verification_btn);
			// The get-code button keeps the gift item so its VerificationLoad can reopen the gift
			// flow after a result.
			mMzwVerificationBtn.setOnClickListener(new VerificationBtnListener(giftItem, mMzwVerificationPhonenum, mMzwVerificationPhonenumError));
			mMzwVerificationPlease = (TextView) mVerificationView.findViewById(R.id.mzw_please_get_back);//验证码下面获取中
			// Any edit to the phone field hides the phone-format error that
			// VerificationBtnListener shows.
			mMzwVerificationPhonenum.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mMzwVerificationPhonenumError.setVisibility(View.GONE);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			simpleDialog.createOrUpdate(R.string.mzw_verification_title, mVerificationView);
			// Cancel stops any running countdown so the Handler gets no further ticks, resets the
			// hint text and closes the dialog.
			simpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timer != null) {
						// 点击时停止倒计时
						timer.cancel();
					}
					mMzwVerificationPlease.setText(R.string.mzw_please_get_back);
					simpleDialog.dismiss();
				}
			});
			// Confirm sends a type-PHONENUM request with uid, phone and code only when the code
			// field is not empty; with an empty code it still stops the countdown but sends
			// nothing and leaves the dialog open.
			simpleDialog.setButton2(R.string.mzw_verification_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (timer != null) {
						// 点击时停止倒计时
						timer.cancel();
					}
					mMzwVerificationPlease.setText(R.string.mzw_please_get_back);
					if (!mMzwVerificationEdit.getText().toString().isEmpty()) {
						mVerificationDao = new VerificationDao(null, MarketPaths.PHONE_VERIFICATION);
						mVerificationDao.setApiLevel(1);
						mVerificationDao.setUid(user.getUserid());
						mVerificationDao.setPhonenum(mMzwVerificationPhonenum.getText().toString());
						mVerificationDao.setCode(mMzwVerificationEdit.getText().toString());
						mVerificationDao.setType(VERIFICATION_TYPE_PHONENUM);
						mVerificationDao.setloadListener(new VerificationLoad(giftItem));
						mVerificationDao.first(true);
						if (simpleDialog.isShowing()) {
							simpleDialog.dismiss();
						}
						View initView = View.inflate(GiftListActivity.this, R.layout.mzw_loading3, null);
						TextView mMzwLoadingText = (TextView) initView.findViewById(R.id.mzw_loading_text);
						mMzwLoadingText.setText(R.string.mzw_is_cell_phone_number);
						// The same dialog turns into a waiting view: button 2 is relabeled cancel
						// and just dismisses, and button 1 is hidden.
						simpleDialog.setButton2(R.string.mzw_verification_cacecl, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								simpleDialog.dismiss();
							}
						});
						simpleDialog.showButton2();
						simpleDialog.hideButton1();
						simpleDialog.createOrUpdate(R.string.gift_dialog_operate, initView);
						simpleDialog.show();
					}
				}
			});
			simpleDialog.show();
		}
	}

	/**
	 * Returns the platform's line-1 number from TelephonyManager; the platform gives null when the
	 * number is not available.
	 */
	public String getNativePhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getLine1Number();
	}

	private void initListener() {
		// Created only once; a login reloads the list and mUser, and logout does nothing here. It
		// is registered below and unregistered in onDestroy.
		if (mLoginListener == null) {
			mLoginListener = new LoginListener() {
				@Override
				public void loginRefresh() {
					refreshListView();
					mUser = MzwAccountManager.getInstance().loadUser(GiftListActivity.this);
				}

				@Override
				public void logoutRefresh() {
				}
			};
		}
		// GiftPolicy calls refresh with an updated gift; reserve count, use time, receive time and
		// CD key are copied onto the adapter item at mPosition, then the list is redrawn.
		mGiftOnRefreshListener = new GiftPolicy.GiftOnRefreshListener() {

			@Override
			public void refresh(OnlineGift gift) {
				if (mAdapter != null) {
					((OnlineGift) mAdapter.getItem(mPosition)).setReservecount(gift.getReservecount());
					((OnlineGift) mAdapter.getItem(mPosition)).setUseTime(gift.getUseTime());
					((OnlineGift) mAdapter.getItem(mPosition)).setReceiveTime(gift.getReceiveTime());
					((OnlineGift) mAdapter.getItem(mPosition)).setCDkey(gift.getCDkey());
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void showCDKey() {
			}
		};
		// On the onCreate path mGiftPolicy is still null, since only the click handler assigns it,
		// so registration actually happens where the policy is created.
		if (mGiftPolicy != null) {
			mGiftPolicy.registerRefreshListener(GiftListActivity.class, mGiftOnRefreshListener);
		}
		GlobalResources.registerLoginListener(mLoginListener);
		mAdapter.setGetGiftListener(new GiftListAdapter.OnGiftsGetClickListener() {
			@Override
			public void onClick(final OnlineGift giftItem, int position, int total) {
				MobclickAgent.onEvent(GiftListActivity.this, "10020");
				// The user is reloaded on every click; when nobody is logged in a toast is shown
				// and the login page opens, and nothing else runs.
				user = MzwAccountManager.getInstance().loadUser(GiftListActivity.this);
				if (user == null) {
					// 没有登录跳转到登录界面
					Toast.makeText(GiftListActivity.this, R.string.mzw_gift_login, Toast.LENGTH_SHORT).show();
					MarketUtils.jumpLoginPage(GiftListActivity.this);
					return;
				}
				divideH = getResources().getDimension(R.dimen.mzw_dimen_lv_divide);
				// One GiftPolicy is created with the user at the first click and reused
				// afterwards; later clicks only update its context.
				if (mGiftPolicy == null) {
					mGiftPolicy = GiftPolicy.getInstance(GiftListActivity.this, user);
					mGiftPolicy.registerRefreshListener(GiftListActivity.class, mGiftOnRefreshListener);
				}
				mGiftPolicy.setmContext(GiftListActivity.this);
				// When operate returns true, the verification dialog opens for the same gift.
				boolean operate = mGiftPolicy.operate(giftItem);// 礼包操作 包括验证手机
				if (operate) {
					verification(giftItem);
				}
				mPosition = position;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the parent's adapter, and only a non-null item opens the
				// detail page.
				if (position <= mAdapter.getCount()) {
					OnlineGift item = (OnlineGift) parent.getAdapter().getItem(position);
					MobclickAgent.onEvent(GiftListActivity.this, "10021");
					if (item != null) {
						MarketUtils.jumpGiftDetailPage(GiftListActivity.this, item);
					}
				}
			}
		});
	}

	/**
	 * 0 gives the general gift tab title and 1 the "my gifts" title; any other value leaves the
	 * header as it is. refreshListView later reads this title to choose USER mode.
	 */
	private void setHeadData(int position) {
		switch (position) {
		case 0:
			OnlineHeadView onlineHeadView = new OnlineHeadView(GiftListActivity.this, headView, getString(R.string.mzw_index_online_game_tab_bag));
			onlineHeadView.setData();
			break;
		case 1:
			// 我的礼包
			onlineHeadView = new OnlineHeadView(GiftListActivity.this, headView, getString(R.string.mzw_user_center_my_gifts));
			onlineHeadView.setData();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in initListener, so the global list of login listeners does not
		// keep this finished activity.
		if (mLoginListener != null) {
			GlobalResources.unRegisterLoginListener(mLoginListener);
		}
		GlobalResources.removeActivity(this);
	}

	/**
	 * 刷新时刷新列表
	 */
	private void refreshListView() {
		// Logged in gives INDEX_USER, switched to USER when the header shows the "my gifts" title;
		// in both cases the uid is the logged-in user's own, even if the activity was opened with
		// another id in GIFTUSER. Logged out resets uid to 0 with INDEX.
		mUser = MzwAccountManager.getInstance().loadUser(this);
		if (mUser != null) {
			mDao.setUid(mUser.getUserid());
			mDao.setOpen(OnlineGiftDao.GiftOpen.INDEX_USER);
			if (headView != null) {
				TextView txtView = (TextView) headView.findViewById(R.id.detail_img_gametxt);
				if (txtView != null && txtView.getText().equals(getString(R.string.mzw_user_center_my_gifts))) {
					mDao.setUid(mUser.getUserid());
					mDao.setOpen(OnlineGiftDao.GiftOpen.USER);
				}
			}
		} else {
			mDao.setUid(0);
			mDao.setOpen(OnlineGiftDao.GiftOpen.INDEX);
		}
		// The policy reloads and the adapter refreshes only after the DAO mode has been set, so
		// the refresh uses the new mode.
		if (mGiftPolicy != null) {
			mGiftPolicy.reLoad();
		}
		mAdapter.refresh();
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		refreshListView();
	}

	/**
	 * 上拉加载事件
	 */
	@Override
	public void onUpload() {
		// When the adapter already holds the DAO's total count, footer 1 is shown and no page is
		// requested; otherwise the next page loads under footer 0. A total of 30 or less then sets
		// footer 2 anyway: with total 25 and 20 shown, next() runs and the footer ends at 2.
		int lastIndex = mAdapter.getCount();
		int tempCount = mDao.getTotalCount();
		if (lastIndex == tempCount) {
			listView.setFooterView(1);
			mAdapter.notifyDataSetChanged();
		} else {
			mDao.next();
			listView.setFooterView(0);
			mAdapter.notifyDataSetChanged();
		}
		if (mDao.getTotalCount() <= 30) {
			listView.setFooterView(2);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 验证手机获取验证码按钮Listener
	 */
	private class VerificationBtnListener implements View.OnClickListener {// 发送验证码
		/**
		 * Carries the gift item into VerificationLoad so a result can return to the same gift.
		 */
		OnlineGift mGiftItem;// 给LOAD传数据
		EditText phoneNumEt;
		TextView phoneNumErrTt;

		/**
		 * Btn 监听器构造方法
		 * 
		 * @param giftItem
		 *            传递Gift数据
		 * @param phoneNum
		 *            手机号码编辑框
		 * @param phoneNumErr
		 *            号码错误提示
		 */
		public VerificationBtnListener(OnlineGift giftItem, EditText phoneNum, TextView phoneNumErr) {
			mGiftItem = giftItem;
			phoneNumEt = phoneNum;
			phoneNumErrTt = phoneNumErr;
		}

		@Override
		public void onClick(View v) {
			// 验证手机号码是否正确
			if (phoneNumEt == null || TextUtils.isEmpty(phoneNumEt.getText().toString().trim()) || phoneNumEt.getText().toString().trim().length() == 11) {// 电话号码格式正确之后再去执行handler 变化
				// The count restarts at 60 and any earlier timer is cancelled first, so two timers
				// never decrement recLen together.
				recLen = 60;
				if (timer != null) {
					// 点击时停止倒计时
					timer.cancel();
				}
				if (!mMzwVerificationPhonenum.getText().toString().isEmpty()) {
					// 此处新建一个VerificationDao
					mVerificationDao = new VerificationDao(null, MarketPaths.PHONE_VERIFICATION);
					mVerificationDao.setApiLevel(1);
					mVerificationDao.setUid(user.getUserid());
					mVerificationDao.setPhonenum(mMzwVerificationPhonenum.getText().toString());
					// Type AUTH_CODE asks for a code to be sent, while the dialog's confirm button
					// later sends type PHONENUM with the code.
					mVerificationDao.setType(VERIFICATION_TYPE_AUTH_CODE);
					mVerificationDao.setloadListener(new VerificationLoad(mGiftItem));
					mVerificationDao.first(true);
					mMzwVerificationBtn.setText(R.string.mzw_gift_get_verification);
					// The button stays disabled and relabeled until the Handler sees recLen reach
					// 0.
					mMzwVerificationBtn.setClickable(false);
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							recLen--;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					// Timer ticks run on a background thread after 1 s and then every 1 s; each
					// tick only decrements recLen and posts a what=1 message, so the view updates
					// happen in the Handler. From 60, the first tick shows 59 and the sixtieth
					// shows 0 and re-enables the button.
					timer.schedule(task, 1000, 1000);
				}
			} else {
				phoneNumErrTt.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 验证手机接口回调
	 * 
	 * @Param data 返回值Integer
	 * @Param total 返回值Integer
	 * @S VERIFICATION_SUCCEED = 1 ; 验证成功 VERIFICATION_BINDING_SUCCEED = -1; 绑定手机 VERIFICATION_USER_NOT_EXIST = -2; 用户不存在
	 *   VERIFICATION_PHONENUM_INCORRECTNESS = -3; 号码不正确 VERIFICATION_PHONENUM_HAS_BEEN_BOUND = -4; 号码已绑定(被绑定) VERIFICATION_EXCEED_COUNT = -5; 超过次数
	 *   VERIFICATION_FAILURE_NOTICE = -6; 失败通知 VERIFICATION_SEND_SUCCESSFUL = -7; 发送成功 VERIFICATION_OVERTIME = -8; 超时
	 */
	private class VerificationLoad implements OnLoadListener {
		OnlineGift mGiftItem;

		public VerificationLoad(OnlineGift giftItem) {
			mGiftItem = giftItem;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onError(int errorCode) {
		}

		@Override
		public void onLoaded(Object data, int total) {
			// The result is an Integer code matched against the VERIFICATION_ constants; a code
			// with no case only resets the hint text.
			Integer code = (Integer) data;
			mMzwVerificationPlease.setText(R.string.mzw_please_get_back);
			switch (code) {
			// Both success codes save the user with bound set to 1, so later calls to verification
			// skip the dialog, then show the success dialog.
			case VERIFICATION_SUCCEED:
				// 修改user验证状态
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				user = MzwAccountManager.getInstance().loadUser(GiftListActivity.this);
				user.setBound(1);
				MzwAccountManager.getInstance().saveUser(GiftListActivity.this, user, null);
				verificationSucceed(getString(R.string.mzw_binding_success));
				break;
			case VERIFICATION_BINDING_SUCCEED:
				// 绑定手机成功 保存user绑定状态
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				user = MzwAccountManager.getInstance().loadUser(GiftListActivity.this);
				user.setBound(1);
				MzwAccountManager.getInstance().saveUser(GiftListActivity.this, user, null);
				verificationSucceed(getString(R.string.mzw_is_binding));
				break;
			case VERIFICATION_USER_NOT_EXIST:
				// 用户不存在 文字框提醒
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_user_not_exist), mGiftItem);
				break;
			case VERIFICATION_PHONENUM_INCORRECTNESS:
				// 号码不正确
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_number_is_not_correct), mGiftItem);
				break;
			case VERIFICATION_PHONENUM_HAS_BEEN_BOUND:
				// 号码已绑定(被绑定) 弹出对话框 提示号码已经被绑定了
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_has_been_bound), mGiftItem);
				break;
			case VERIFICATION_EXCEED_COUNT:
				// 超过次数
				// 提示文字框 用户过于频繁
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_the_super_frequency), mGiftItem);
				break;
			// Failure notice and send-successful only show a toast and leave the verification
			// dialog open, so the user can keep entering the code.
			case VERIFICATION_FAILURE_NOTICE:
				// 失败通知
				Toast.makeText(GiftListActivity.this, R.string.mzw_failure_notice, Toast.LENGTH_SHORT).show();
				break;
			case VERIFICATION_SEND_SUCCESSFUL:
				// 发送成功
				Toast.makeText(GiftListActivity.this, R.string.mzw_send_successful, Toast.LENGTH_SHORT).show();
				break;
			case VERIFICATION_OVERTIME:
				// 超时
				// 提示文字框 用户超时
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_captcha_timeout), mGiftItem);
				break;
			case VERIFICATION_MISTAKE:
				// 错误
				// 提示文字框 验证码错误
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				verificationError(getString(R.string.mzw_verification_code_is_wrong), mGiftItem);
				break;
			// An unclassified error closes the dialog and only shows a toast; no retry dialog is
			// offered.
			case VERIFICATION_ELSE_MISTAKE:
				// 其他错误
				if (simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				Toast.makeText(GiftListActivity.this, R.string.mzw_others_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}

		/**
		 * Builds a new dialog into simpleDialog; its confirm button runs GiftPolicy.operate again
		 * for the same gift, now with a user marked bound. mGiftPolicy is set by then, since
		 * verification is reached only after it is created.
		 */
		private void verificationSucceed(String title) {
			simpleDialog = new SimpleDialog(GiftListActivity.this, 50, 50);
			View initView = View.inflate(GiftListActivity.this, R.layout.mzw_gift_hint2, null);
			TextView titleContent = (TextView) initView.findViewById(R.id.mzw_gift_hint_title);
			titleContent.setText(R.string.mzw_verification_succeed);
			TextView descContent = (TextView) initView.findViewById(R.id.mzw_gift_hint_content);
			descContent.setText(R.string.mzw_verification_succeed_hint);
			simpleDialog.createOrUpdate(R.string.mzw_verification_title, initView);
			simpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					simpleDialog.dismiss();
				}
			});
			simpleDialog.setButton2(R.string.mzw_confirm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mGiftPolicy.operate(mGiftItem);
					simpleDialog.dismiss();
				}
			});
			simpleDialog.show();
		}

		/**
		 * The cause string is formatted into the failure text. Retry does not dismiss; it calls
		 * verification, which fills the dialog that simpleDialog now refers to, and does so only
		 * if the stored user is still unbound.
		 */
		private void verificationError(String cause, final OnlineGift mGiftItem2) {
			simpleDialog = new SimpleDialog(GiftListActivity.this, 55, 55);
			View initView = View.inflate(GiftListActivity.this, R.layout.mzw_gift_hint, null);
			TextView titleContent = (TextView) initView.findViewById(R.id.mzw_gift_hint_title);
			titleContent.setText(R.string.mzw_verification_defeated);
			TextView descContent = (TextView) initView.findViewById(R.id.mzw_gift_hint_content);
			descContent.setText(getString(R.string.mzw_cause_of_failure, cause));
			simpleDialog.createOrUpdate(R.string.mzw_verification_title, initView);
			simpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					simpleDialog.dismiss();
				}
			});
			simpleDialog.setButton2(R.string.mzw_revalidation, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					verification(mGiftItem2);
				}
			});
			simpleDialog.show();
		}
	}

	/**
	 * Shared by VerificationBtnListener, the dialog buttons and the Handler; recLen's starting 61
	 * is always replaced by 60 before any countdown starts.
	 */
	private TimerTask task;
	private Timer timer = null;
	private int recLen = 61;

	// 倒计时：每秒更新提示文字，结束后恢复获取验证码按钮
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built with the activity on the main thread, so it can update views
			// from the Timer's messages; only what=1 is handled.
			switch (msg.what) {
			case 1:
				mMzwVerificationPlease.setText(getString(R.string.mzw_please_get_back_retreat, recLen));
				// The hint text is updated on every tick including the last, for example showing
				// 0, before the timer is stopped and the get-code button re-enabled.
				if (recLen <= 0 && timer != null) {
					// 倒计时结束时停止计时
					timer.cancel();
					mMzwVerificationBtn.setClickable(true);
					mMzwVerificationBtn.setText(R.string.mzw_gain_verification);
				}
				break;
			}
		}
	};

}
