package com.solsatra.market.ui.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solsatra.market.ui.apps.ActivityHelper;
import com.solsatra.market.ui.apps.BitmapCache;
import com.solsatra.market.ui.apps.Constants2;
import com.solsatra.market.ui.apps.InstalledApps;
import com.solsatra.market.ui.store.download.ImageLoader2;
import com.solsatra.market.ui.download.model.AppInfo2;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds a new AppItemView on every getView call. convertView is ignored, so the icon cache check
 * and icon requests run again each time a cell is drawn.
 */
public class AppListAdapter extends BaseAdapter {
    /**Keep track of application icons that have been downloaded */
    public Hashtable loadedIcons = new Hashtable();

    /**
     * Static, so a key put here survives new adapter instances. It stops repeat download requests
     * for that author value.
     */
    public static Hashtable requestedIcons = new Hashtable();
    
    private Handler handler;
    
    /**Applications list */
    public static List items;
    private PackageManager packageManager;
    private AppItemView holder;
    
    Context context;
    
    /**
     * Class constructor.
     * @param context Current Android context
     * @param listItems Applications to show
     * @param threadHandler Handler notified when icons are retrieved
     */
    public AppListAdapter(Context context, List listItems, Handler threadHandler) {
	this.handler = threadHandler;
	// items is static. Each new adapter replaces the list that every instance counts and reads.
	items = listItems;
	this.context = context;
	
	
	// getView reads InstalledApps.packageNames and cachedResolves, so they must be loaded first.
	if(InstalledApps.launcherActivities==null)
	    InstalledApps.getInstance(context);
	
	
	packageManager = context.getPackageManager();
	
    }

    /**
     * Get number of apps in list
     */
    @Override
    public int getCount() {
	return items.size();
    }

    /**
     * Retrieved a single app item
     */
    @Override
    public Object getItem(int position) {
	return items.get(position);
    }

    /**
     * Get an app's ID (position)
     */
    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * Obtain a view of the app to be added to the list
     * @param position Current position to add to the app
     * @param convertView Recycled view (not used)
     * @param parent Parent container
     * @return Populated view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {	   
	// holder keeps only the most recently built view.
	holder = new AppItemView(this, context, (AppInfo2) items.get(position) , position ,parent);
	
            Drawable d = null;
            // Default icon, kept when storage is not mounted, no cached file exists, or no other
            // source applies.
            d = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Check if the icon is present in cache on external storage
                String iconPath = Environment.getExternalStorageDirectory() + "/" + Constants2.APP_DIR + ( (AppInfo2)items.get(position)).size + "/" + Constants2.ICON_FILE_NAME
                + Constants2.ICON_FILE_SUFFIX;
                // The cache path uses APP_DIR followed directly by the item's size field.
                if (new File(iconPath).exists()) {
                    d = BitmapCache.loadDrawable(context, iconPath);
                } else {
                    // Request icons only if list data is present
            	    if(ActivityHelper.getListData(context)!=null){
                    String icon_url = ((AppInfo2) items.get(position)).author;
                    if (icon_url != null) {
                        // Request icon to be downloaded if not already requested
                        if (!requestedIcons.containsKey(((AppInfo2) items.get(position)).author)) {
                            // Marked before the load starts, so redraws during scrolling do not
                            // launch duplicate loads.
                            requestedIcons.put(((AppInfo2) items.get(position)).author, 1);
                            // Skip icons that have already been retrieved
                            if (!loadedIcons.containsKey(icon_url)) {
                        	// The handler passed in receives the result. In AppListView it is
                        	// ListHandler, which records String keys in loadedIcons.
                        	new ImageLoader2().loadImageAsync( ( (AppInfo2) items.get(position)).author, ((AppInfo2) items.get(position)).size, handler);
                            }
                        }
                    }
            	    }
                }
            }
            
            // The title shows iconUrl when it is non-empty, otherwise md5.
            if(((AppInfo2) items.get(position)).iconUrl!=null && !((AppInfo2)items.get(position)).iconUrl.equals("")){
		  holder.title.setText(((AppInfo2) items.get(position)).iconUrl);
	    }else{
		  holder.title.setText(((AppInfo2) items.get(position)).md5);
	    }
            
            holder.icon.setImageDrawable(d);
	
	
	if(InstalledApps.launcherActivities==null)
	    InstalledApps.getInstance(context);
	
	// For an installed package, its own icon replaces the cached or default one. If the lookup
	// fails, it is logged and the earlier drawable stays.
	if(InstalledApps.packageNames.contains(((AppInfo2) items.get(position)).url)) {
		final String packageName=((AppInfo2) items.get(position)).url;
	    try {
			holder.icon.setImageDrawable(packageManager.getApplicationIcon(packageName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	   
	try{	
	    // Entries named "s" take their icon and label from the tail of cachedResolves. The index
	    // is cachedResolves.size() - (items.size() - position). For example, with 10 resolves, 4
	    // items and position 3, the index is 9, the last entry. An index out of range is
	    // swallowed, leaving the earlier icon and title.
	    if("s".equals(((AppInfo2)items.get(position)).name)){
		holder.icon.setImageDrawable(((ResolveInfo) InstalledApps.cachedResolves.get(InstalledApps.cachedResolves.size()-(items.size()-position)))
			.activityInfo
			    .loadIcon(context.getPackageManager())
                   );
           holder.title.setText(
        	   ((ResolveInfo) InstalledApps.cachedResolves.get(InstalledApps.cachedResolves.size()-(items.size()-position))).activityInfo
           .loadLabel(context.getPackageManager())
           );
	    }
	}catch(Exception e){
	    
	}	
	
	return holder;
    }

}
