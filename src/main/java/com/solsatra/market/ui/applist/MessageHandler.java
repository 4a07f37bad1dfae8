/*
 * Dispatches app-wide messages by what code: 1 updates download progress, 2 prepares a
 * notification, and 3 shows msg.obj as text. Code 4 starts the download service, 5 hides the
 * loading spinner and sets up the home view, and 6 starts an AppListLoader. Cases 2, 4, 5 and 6
 * read AppContext's static activity and view, so those must be set first.
 */
package com.solsatra.market.ui.applist;

import android.os.Handler;
import android.os.Message;

import com.solsatra.market.ui.update.HomeGuardActivity;
import com.solsatra.market.ui.apps.ActivityHelper;
import com.solsatra.market.ui.apps.AppListLoader;
import com.solsatra.market.ui.download3.DownloadController;

final class MessageHandler extends Handler {
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 : {

                DownloadController.updateProgress(msg);
            }                
            break;
            case 2 : {
                DownloadController.prepareNotification(AppContext.activity, 1);
            }
            break;
            case 3 : {
                ActivityHelper.showMessage((String) msg.obj);
            }                
            break;
            case 4 : {
                String[] params= (String[])msg.obj;
                // The payload array is passed out of order: element 0, then element 2 parsed as an
                // integer, then 3, then 1, so it needs at least four entries.
                DownloadController.startDownloadService(AppContext.activity, params[0], Integer.valueOf(params[2]).intValue(), params[3], params[1]);                
                break;
            }  
            case 5 :{            
                AppContext.appView.hideLoading();
                HomeGuardActivity.setupView(AppContext.activity);
            }
            break;
            case 6 : {
            	String[]params = (String[]) msg.obj;
                new AppListLoader(AppContext.activity, AppContext.appView, params).execute();
            }
            break;            
        }
    }
    
}
