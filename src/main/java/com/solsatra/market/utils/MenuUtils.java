/*
 * Builds the main options menu and handles its selections: settings, feedback, update check, about
 * and quit. createMenu adds five items in a fixed order and caches a QuitDialogFactory in a static
 * field. onOptionSelected's quit branch relies on that cached factory, so createMenu must run
 * before quit is chosen. Quitting asks for confirmation while downloads or installs are running,
 * and otherwise ends the app directly through quitMzw.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.service.MzwDownloadService;
import com.solsatra.market.ui.About;
import com.solsatra.market.ui.settings.Settings;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.libs.UmengFeedBackUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MenuUtils {
	
	/**
	 * Set only by createMenu and read in the quit branch.
	 */
	private static QuitDialogFactory quitDF;
	public static void createMenu(Menu menu, Context context) {
		// The pre-incremented counter gives the items order values 1 to 5 in the order they are
		// added.
		int i=0;
        menu.add(0, R.id.mzw_main_setting, ++i, context.getString(R.string.mzw_main_setting));
        menu.add(0, R.id.mzw_main_notice, ++i, context.getString(R.string.mzw_main_notice));
        menu.add(0, R.id.mzw_main_checkupdate, ++i, context.getString(R.string.mzw_main_checkupdate));
        menu.add(0, R.id.mzw_main_about, ++i, context.getString(R.string.mzw_main_about));
        menu.add(0, R.id.mzw_main_quit, ++i, context.getString(R.string.mzw_main_quit));
        // The context must be an Activity, or this cast throws.
        quitDF=QuitDialogFactory.getInstance((Activity) context);
	}
	
	public static void onOptionSelected(MenuItem item, final Context context) {
		switch (item.getItemId()) {
        case R.id.mzw_main_setting:
        	MobclickAgent.onEvent(context, "60000");
        	CommonUtil.startActivity(context, Settings.class);
            break;
        case R.id.mzw_main_notice:
        	UmengFeedBackUtil.startFeedBack(context);
            break;
        case R.id.mzw_main_checkupdate:
        	Toast.makeText(context, R.string.mzw_query_update, Toast.LENGTH_LONG).show();
        	// Auto popup is turned off so the listener below decides what to show for each status;
        	// updates are also allowed over non-wifi connections.
        	UmengUpdateAgent.setUpdateAutoPopup(false);
        	UmengUpdateAgent.setUpdateOnlyWifi(false);
        	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener(){

				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
			        case 0: // has update
			        	UmengUpdateAgent.showUpdateDialog(context, updateInfo);
			            break;
			        case 1: // has no update
			        	Toast.makeText(context, context.getResources().getString(R.string.mzw_update_none), Toast.LENGTH_SHORT)
    					.show();
			            break;
			        case 2: // none wifi
			            Toast.makeText(context, context.getResources().getString(R.string.mzw_update_nowifi), Toast.LENGTH_SHORT)
    					.show();
			            break;
			        case 3: // time out
			        	Toast.makeText(context, context.getResources().getString(R.string.mzw_update_timeout), Toast.LENGTH_SHORT)
    					.show();
			            break;
			        }
		        }} );

        	// The listener is set before update() so it receives this check's result.
        	UmengUpdateAgent.update(context);
            break;
        case R.id.mzw_main_about:
        	CommonUtil.startActivity(context, About.class);
            break;
        case R.id.mzw_main_quit:
        	DownloadManager downloadManager=(DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
        	InstallManager installManager=(InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
        	// Running downloads are checked before running installs, so when both exist the
        	// download dialog (4096) is shown; the install dialog (4097) appears only when nothing
        	// is downloading.
        	if (downloadManager.getRunningCount()>0) {
        		// The cached factory is pointed at the current activity before showing, since it
        		// was built from the activity that created the menu.
        		quitDF.updateActivity((Activity) context);
        		quitDF.showDialog(4096);
        	}else if (installManager.getRunningCount()>0) {
        		quitDF.updateActivity((Activity) context);
        		quitDF.showDialog(4097);
        	}else{
        		quitMzw(context);
        	}
            break;
        }
	}
	
	private static void quitMzw(Context context) {
		// Any exception during shutdown is caught and printed, leaving the app running.
		try {
			AnalyticsV2.getInstance(context).end(context);
			// With the download service alive, it is stopped and activities are removed, but the
			// process is not killed here. Without the service, notifications are cleared and the
			// process is killed directly.
			if (MzwDownloadService.INSTANCE!=null) {
				//如果需要退出市场直接终止服务 清除所有资源
				MzwDownloadService.INSTANCE.stopAll();
				GlobalResources.removeAllActivity();
			}else{
				NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
		    	nm.cancelAll();
				GlobalResources.removeAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
