/*
 * Handles a scanned gift code by dropping its first four characters and decoding the rest into
 * JSON with uid, giftid, packagename and appid. If an app is linked, it must be installed, and the
 * network must be up, before the gift request is posted. The nested listener drives the dialogs: a
 * cancellable loading dialog, error dialogs chosen by error code, and on success a clipboard copy,
 * an app launch and a delayed floating GiftWindowView showing the key and usage text.
 */
package com.solsatra.market.ui.online.gift;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.utils.GiftDialogFactory;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.OnlineGiftNewDao;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodePolicy {
	
	/**
	 * Static, so it is shared by all instances; it holds the last posted request so the loading
	 * dialog's cancel button can stop it.
	 */
	private static OnlineGiftNewDao postdao;

	public void operate(final Activity context, String qrcode) {

		// Codes shorter than four characters are ignored; a code of exactly four passes an empty
		// string to decode.
		if (!TextUtils.isEmpty(qrcode) && qrcode.length() >= 4) {

			String qr_gift_json = GiftOperate.getInstance(context).decode(
					context, qrcode.substring(4));
			if (!TextUtils.isEmpty(qr_gift_json)) {
				String uid = null;
				String giftid = null;
				String packagename = null;
				String appid = null;
				JSONObject jsonObject = new JSONObject();
				// Keys are read in order, so a missing key throws and leaves it and every later
				// field null; e.g. with no packagename, both packagename and appid stay null and
				// the install check below is skipped.
				try {
					jsonObject = new JSONObject(qr_gift_json);
					uid = jsonObject.getString("uid");
					giftid = jsonObject.getString("giftid");
					packagename = jsonObject.getString("packagename");
					appid = jsonObject.getString("appid");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 礼包关联了应用时，若应用未安装则提示后直接返回。
				if (!TextUtils.isEmpty(packagename) && !TextUtils.isEmpty(appid)) {
					boolean isInstall = CommonUtil.isAppInstalled(context,
							packagename);
					if (!isInstall) {
						// The appid string is parsed as a long here, so a non-numeric appid throws
						// NumberFormatException.
						GiftDialogFactory.getInstance(context).showDialog(
								8194,
								Long.valueOf(appid));
						return;
					}
				}

				// 判断网络是否可用。
				if (!GeneralUtils.isNetworkEnable(context)) {
					GiftDialogFactory.getInstance(context).showDialog(
							8193,
							R.string.gift_dialog_operate,
							R.string.gift_dialog_operate_error4,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									GiftDialogFactory.getInstance(context).dismiss();
								}
							});
				} else {

					// Unless both uid and giftid are present, nothing is posted and no dialog
					// appears.
					if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(giftid)) {
						postdao = GiftOperatePost.post(
								context, new OperateGiftHttpListener(context),
								MarketPaths.RECEIVE_GIFTS_EMPLOY, uid, giftid);
					}
				}
			}
		}
	}

	/**
	 * cdkey and intro carry the success result from onComplete to viewHandler, which reads them
	 * when the delayed message arrives.
	 */
	private class OperateGiftHttpListener implements
			SimpleCodeHttpListener<OnlineGift> {

		private Activity mActivity;
		private String cdkey;
		private String intro;
		/**
		 * Built in onPrepare and reused as the button handler of the error dialogs, so those
		 * dialogs also stop postdao and then dismiss.
		 */
		private View.OnClickListener oprateGiftLoadingListener;

		public OperateGiftHttpListener(Activity context) {
			mActivity = context;
		}

		@Override
		public void onPrepare() {
			// Cancelling stops the stored request, if there is one, before closing the dialog.
			oprateGiftLoadingListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (postdao != null) {
						postdao.stopHTTP();
					}
					GiftDialogFactory.getInstance(mActivity).dismiss();
				}
			};
			GiftDialogFactory.getInstance(mActivity).showDialog(
					8192, R.string.gift_dialog_operate,
					R.string.gift_dialog_operate_loading,
					oprateGiftLoadingListener);
		}

		@Override
		public void onError(int requestId, Throwable error, Object target) {
			GiftDialogFactory.getInstance(mActivity).showDialog(8193,
					R.string.gift_dialog_operate,
					R.string.gift_dialog_operate_error999,
					oprateGiftLoadingListener);
		}

		@Override
		public void onComplete(int requestId, int errorCode, List<OnlineGift> result) {
			GiftDialogFactory.getInstance(mActivity).dismiss();
			int info = R.string.gift_dialog_operate_error999;
			// Codes -1, -2 and -3 pick specific messages, 0 is success, and any other code keeps
			// the error999 message set above.
			switch (errorCode) {
			case -1:
				info = R.string.gift_dialog_operate_error2;
				break;
			case -2:
				info = R.string.gift_dialog_operate_error1;
				break;
			case -3:
				info = R.string.gift_dialog_operate_error3;
				break;
			case 0:
				// Only the first gift in the result is used; its CDkey is decoded before it is
				// copied and shown.
				OnlineGift onlineGift = result.get(0);
				String cDkey = onlineGift.getCDkey();
				String packagename = onlineGift.getPackagename();
				String decode = GiftOperate.getInstance(mActivity).decode(
						mActivity, cDkey);
				CommonUtil.copy2ClipboardManager(mActivity, decode);
				// If startApp throws, cdkey and intro stay unset and no window is scheduled, but
				// the toast below is still shown.
				try {
					GeneralUtils.startApp(mActivity, packagename);
					cdkey = decode;
					intro = onlineGift.getUsemethod();
					// Message 0 arrives 1000 ms later and makes viewHandler show the window with
					// the cdkey and intro set just above.
					viewHandler.sendEmptyMessageDelayed(0, 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(mActivity, R.string.gift_dialog_operate_tip,
						Toast.LENGTH_LONG).show();
				GiftDialogFactory.getInstance(mActivity).dismiss();
				return;
			}
			GiftDialogFactory.getInstance(mActivity).showDialog(
					8193,
					R.string.gift_dialog_operate, info,
					oprateGiftLoadingListener);
			System.out.println("errorcode:" + errorCode);
		}

		/**
		 * Created without a Looper, so it is bound to the thread that built the listener;
		 * GiftWindowView is created on first use and reused after that.
		 */
		Handler viewHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				WindowViewManager manager = WindowViewManager.getInstance(mActivity);

				if (!manager.isWindownViewInit(GiftWindowView.class)) {
					manager.initWindowView(mActivity,
							GiftWindowView.class);
				}
				manager.show(GiftWindowView.class, cdkey, intro);
			}
		};

	}
}
