package com.solsatra.market.ui.applist;

import android.app.Activity;
import android.view.View;

import com.solsatra.market.ui.update.HomeGuardActivity;
import com.solsatra.market.ui.apps.ActivityHelper;
import com.solsatra.market.ui.apps.Constants2;

/**
 * Handles refresh button clicks
 */
class RefreshClickListener implements View.OnClickListener {
    /** Main application activity */
    final Activity activity;
    
    /**Main application view */
    final AppListView listView;

    /**
     * Class constructor.
     * 
     * @param listView Main application view
     * @param activity Main application activity
     */
    RefreshClickListener(AppListView listView, Activity activity) {
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
            // With list data, the refresh is prepared before the home view is set up again.
            // Without list data, nothing is refreshed and the missing data is handled instead.
            if (ActivityHelper.getListData(activity)!=null) {
	            ActivityHelper.prepareRefresh(activity, Constants2.REFRESH_KEY);   
	        
	            HomeGuardActivity.setupView(activity);	            
            } else {
            	ActivityHelper.handleNoData(activity);                
            }
    }
  }
