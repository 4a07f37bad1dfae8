/*
 * A started service that takes a ManagerBean from the "gpk_bean" extra of its start intent, logs
 * an analytics event and hands the bean to the shared install manager. A receiver for the
 * "notify_notifycation" broadcast decides whether the listener is attached to the manager, can
 * stop the service and can post a zero-percent unpacking notice. The listener turns manager
 * callbacks into notification updates. Progress notifications appear only while a broadcast has
 * attached the listener. On destroy the receiver is removed, the listener is detached, the install
 * is stopped and the installing notification is cleared.
 */
package com.solsatra.market.extend.installer;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.utils.NotificationUtils;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallManagerImpl;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.manager.ManagerBean;

public class InstallService extends Service {

	/**
	 * Static, so it is shared by every instance; it is set in onStartCommand and used by the
	 * receiver and onDestroy.
	 */
	private static InstallManager installManager;
	/**
	 * Non-null only after a start with a non-null intent; onDestroy uses this to tell whether the
	 * manager was set up.
	 */
	private InstallService.NotifycationStatuReceiver receiver;
	/**
	 * Each start replaces this with the newest bean, so the receiver and onDestroy act on the most
	 * recent install.
	 */
	public ManagerBean bean;
	/**
	 * Created once and reused, so later register and unregister calls refer to the same object.
	 */
	private NotificationInstallListener notifycationListener;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent skips all setup, so receiver, bean and manager stay as they were.
		if(intent != null) {
			this.bean = (ManagerBean) intent.getSerializableExtra("gpk_bean");

			if(this.notifycationListener == null) {
				this.notifycationListener = new NotificationInstallListener();
			}
			installManager = InstallManagerImpl.getInstance(this);

			this.receiver = new InstallService.NotifycationStatuReceiver();
			// The receiver is registered before install starts, so broadcasts sent while
			// installing are caught.
			registerReceiver(this.receiver, new IntentFilter("notify_notifycation"));

			AnalyticsV2.getInstance(this).installAnalytics(this, bean, "100001");
			// No listener is attached here; notifications start only after a broadcast with
			// notifycationShow set to true.
			installManager.install(bean);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// If receiver is still null, installManager may never have been set, so the manager calls
		// are skipped.
		if(this.receiver != null) {
			unregisterReceiver(this.receiver);
			installManager.unregisterListener(this.notifycationListener);
			installManager.stop(bean);
		}
		// A null bean throws here; the exception is caught and printed.
		try {
			NotificationUtils.cancelInstalling(this.getApplicationContext(), (GameItem) bean.getItem());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private class NotifycationStatuReceiver extends BroadcastReceiver{
		public NotifycationStatuReceiver() {
		}

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("notify_notifycation")) {
				boolean notifycationShow = intent.getBooleanExtra("notifycationShow", false);
				// A missing extra counts as false, so it detaches the listener and clears the
				// installing notification.
				if(notifycationShow) {
					installManager.registerListener(InstallService.this.notifycationListener);
				} else {
					installManager.unregisterListener(InstallService.this.notifycationListener);
					try {
						NotificationUtils.cancelInstalling(InstallService.this.getApplicationContext(), (GameItem) InstallService.this.bean.getItem());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				boolean stopService = intent.getBooleanExtra("stop_service", false);
				// stopSelf leads to onDestroy, which stops the install and unregisters this
				// receiver.
				if(stopService) {
					try {
						InstallService.this.stopSelf();
					} catch (Exception e) {

					}
				}
				// The default is true, so only an explicit false posts the zero-percent unpacking
				// notice.
				boolean verifystatu = intent.getBooleanExtra("verifystatu", true);
				if(!verifystatu) {
					String title = InstallService.this.getApplicationContext().getString(R.string.mzw_notify_unpacking, "0");
					NotificationUtils.notifyDialogInstalling(InstallService.this.getApplicationContext(), (GameItem) InstallService.this.bean.getItem(), title, InstallStatus.UNPACKING);
				}
			}
		}
	}

	public class NotificationInstallListener implements NewInstallListener<ManagerBean> {


		@Override
		public void onProgress(Long progress, Long totalSize, Long currentItemSize, Long currentItemLoadedLength, ManagerBean bean) {


			Log.i("mzw_service", "onProgress");
			// The percent comes from the bean's stored values, not from the progress arguments.
			long previousProgress = bean.getPreviousProgress();
			long previousLen = bean.getPreviousLen();
			// Both values are divided by 10000 once the length exceeds 10000. For example, 50000
			// of 200000 becomes 5 of 20, which is 25%.
			if(previousLen > 10000L) {
				previousProgress /= 10000L;
			}

			if(previousLen > 10000L) {
					previousLen /= 10000L;
			}

			// The result is truncated, not rounded: 3 of 7 gives 42.85, shown as 42. A stored
			// length of 0 makes the division NaN, which casts to 0, or infinity, which casts to
			// Integer.MAX_VALUE.
			int percent = (int)((double)previousProgress / (double)previousLen * 100.0D);
			String title = InstallService.this.getApplicationContext().getString(R.string.mzw_notify_unpacking, percent + "");
			NotificationUtils.notifyDialogInstalling(InstallService.this.getApplicationContext(), (GameItem)bean.getItem(), title, InstallStatus.UNPACKING);
		}

		@Override
		public void verifyComplete(ManagerBean bean) {


			Log.i("mzw_service", "verifyComplete");
			// Verification finishing resets the unpacking notice to 0 percent.
			String title = InstallService.this.getApplicationContext().getString(R.string.mzw_notify_unpacking, "0");
			NotificationUtils.notifyDialogInstalling(InstallService.this.getApplicationContext(), (GameItem)bean.getItem(), title, InstallStatus.UNPACKING);
		}

		@Override
		public void onPrepare(Boolean autoInstall, ManagerBean bean) {

			try {
				Log.i("mzw_service", "onPrepare");
				NotificationUtils.notificationInstall(InstallService.this.getApplication(), (GameItem) bean.getItem());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(ManagerBean bean, Boolean reInstalled) {

			GameItem item = (GameItem) bean.getItem();
			// The item is flagged with 1 before the completion notice is built from it.
			item.setFlag(Integer.valueOf(1));
			NotificationUtils.notifyInstallCompleteMomentDialog(InstallService.this.getApplicationContext(), item);
			System.out.println("onSuccess");
		}


		@Override
		public void onCancel(ManagerBean bean) {

			try {
				Log.i("mzw_service", "onCancel");
				NotificationUtils.cancelInstalling(InstallService.this.getApplicationContext(), (GameItem) bean.getItem());
				NotificationManager nm = (NotificationManager)InstallService.this.getApplication().getSystemService("notification");
				// Also cancels the system notification whose id is the app id; a null item or app
				// id throws, and the catch prints it.
				nm.cancel(((GameItem) bean.getItem()).getAppid().intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onError(Integer code, Throwable error, ManagerBean bean) {
			// Only logs; any installing notification already shown is left in place.
			Log.i("mzw_service", "onError");

		}


		@Override
		public boolean continueProcess() {
			// Always answers false to the manager.
			return false;
		}


		@Override
		public void onInstallApk(ManagerBean bean) {

			Log.i("mzw_service", "onInstallApk");
			// The installing text is formatted with an empty argument.
			String title = InstallService.this.getApplicationContext().getString(R.string.mzw_notify_installing, "");
			NotificationUtils.notifyInstalling(InstallService.this.getApplicationContext(), (GameItem) bean.getItem(), title, InstallStatus.INSTALLINGAPK);
		}

		@Override
		public void notifyData() {

		}

		@Override
		public void onLoadAttributes(ManagerBean bean, Mainifest mainifest, String characterSet) {

		}

		@Override
		public void onLaunchSystemInstall(ManagerBean bean) {

		}
	}

}
