/*
 * Builds the app list screen as a vertical stack: a header with the list title and a refresh
 * button, a 1dp green divider, a four-column grid, and a loading spinner. Everything but the
 * spinner starts hidden, so the screen opens in the loading state, and showContent and showLoading
 * swap between the two states. setApps creates the adapter and stores it in a static field that
 * ListHandler reads. It also gives the adapter this view's ListHandler, so icon-load messages can
 * refresh the grid. Grid clicks pass the position and the stored list to DownloadController.
 */
package com.solsatra.market.ui.applist;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.market.ui.apps.CacheConfig;
import com.solsatra.market.ui.apps.Constants2;
import com.solsatra.market.ui.apps.UiUtils;
import com.solsatra.market.ui.download3.DownloadController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main view for the application list
 */
public class AppListView extends LinearLayout implements OnItemClickListener {
    public static Map pendingKeys = new HashMap();
    
    /**Grid view for app list rendering */
    AppGridView gridView;
    
    /**Base list adapter instance */
    public static AppListAdapter adapter;
    
    /**List containing apps for rendering */
    private List items;
    
    public static boolean isVisible = false;
    public static boolean isLoading = false;

    /**Divider layout */
    private ImageView divider;

    /**Loading progress bar */
    private ProgressBar loadingBar;
    
    /**Header text */
    private TextView emptyText;

    /**Refresh button for the list */
    private ImageButton refreshButton=null;
    
    /**Parent activity */
    private Activity activity;

    /**Thread handler */
    private Handler handler = new ListHandler(this);

    /**
     * Class constructor.
     * Sets up various UI components, including the application list
     * 
     * @param activity Application context
     */
    public AppListView(Activity activity) {
        super(activity);
        try {
        	this.activity=activity;
        	LinearLayout.LayoutParams base = 
        		new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        	
        	this.setLayoutParams(base);
        	
        	// Building a new list view clears the shared pendingReset flag in CacheConfig.
        	CacheConfig.pendingReset=false;
            setOrientation(LinearLayout.VERTICAL);        
            setBackgroundColor(Color.WHITE);

            LayoutParams headerlp;
            
            //Apps header
            LinearLayout header = new LinearLayout(activity);
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setBackgroundColor(Color.WHITE);
            // The header spans the full width but is only as tall as its title and button.
            headerlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            RelativeLayout refreshContainer = new RelativeLayout(activity);
            RelativeLayout.LayoutParams refreshButtonParams = new RelativeLayout.LayoutParams(                    
                    UiUtils.dpToPx(activity, 45), UiUtils.dpToPx(activity, 45)
            );
            
            // The refresh button is pinned to the right edge of its full-width container; its top
            // margin of 7 is in raw pixels, unlike the dp sizes around it.
            refreshButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            refreshButtonParams.topMargin = 7;
            emptyText = new TextView(activity);
            emptyText.setTextSize(20);
            emptyText.setTextColor(Color.GREEN);
            // The title, refresh button, divider and grid all start GONE; showContent reveals them
            // together once data arrives.
            emptyText.setVisibility(GONE);
            emptyText.setText(Constants2.LIST_TITLE);
            refreshButton = new ImageButton(activity);
            // MULTIPLY tints the stock sync icon green to match the title and divider.
            refreshButton.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
            refreshButton.setVisibility(GONE);
            refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
            // The listener gets both this view and the activity; a click either prepares a refresh
            // and sets up the home view, or reports that list data is missing.
            refreshButton.setOnClickListener(new RefreshClickListener(this, activity));
            LayoutParams emptyTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            emptyTextParams.leftMargin=UiUtils.dpToPx(activity, 15);
            emptyTextParams.topMargin=UiUtils.dpToPx(activity, 20);
            header.addView(emptyText,emptyTextParams);
            LayoutParams centeredButtonParams = new LayoutParams(UiUtils.dpToPx(activity, 45), UiUtils.dpToPx(activity, 45));
            centeredButtonParams.leftMargin=(int) (activity.getWindow().getWindowManager().getDefaultDisplay().getWidth()/2.3);
            centeredButtonParams.topMargin = UiUtils.dpToPx(activity, 7);
            //add refresh button 
            refreshContainer.addView(refreshButton,refreshButtonParams);
            // Children are added in the order header, divider, grid, loading bar, which is their
            // top-to-bottom order in this vertical layout.
            addView(header, headerlp);
            // The container fills the rest of the header width so the right-aligned button sits at
            // the far right.
            header.addView(refreshContainer,new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


            //add divider
            divider = new ImageView(activity);
            
            LinearLayout.LayoutParams dividerparams = new LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            UiUtils.dpToPx(activity, 1)
                       );
            // A 1dp tall strip; the background fills the whole view including its padding, so the
            // green line still spans the full width.
            divider.setPadding(UiUtils.dpToPx(activity, 20), 0, UiUtils.dpToPx(activity, 20), 0);
            divider.setBackgroundColor(Color.GREEN);
            divider.setVisibility(GONE);
            addView(divider, dividerparams);
                       
            //add grid view with applications
            gridView = new AppGridView(activity);
            gridView.setHorizontalSpacing(UiUtils.dpToPx(activity, 10));            
            gridView.setVerticalSpacing(UiUtils.dpToPx(activity, 18));
            // Fixed at four columns regardless of screen width.
            gridView.setNumColumns(4);
            gridView.setVisibility(GONE);
            // The left padding is 25dp against 20dp on the other sides.
            gridView.setPadding(UiUtils.dpToPx(activity, 25), UiUtils.dpToPx(activity, 20), UiUtils.dpToPx(activity, 20), UiUtils.dpToPx(activity, 20));
            // This view handles item clicks itself through onItemClick.
            gridView.setOnItemClickListener(this);
            addView(gridView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
           
            
            loadingBar = new ProgressBar(activity);
            LinearLayout.LayoutParams lp = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT
                       );
            
            
            Display display = activity.getWindowManager().getDefaultDisplay(); 
            int width = display.getWidth();           
            int height = display.getHeight(); 
            
            // Margins use raw display pixels: on a 720x1280 display the bar gets left 315 and top
            // 520, which places it near the centre.
            lp.leftMargin = width /2-45;
            lp.topMargin = height /2 - 120;
            addView(loadingBar,lp);
            
        } catch (Exception ex) {
            // Any exception during setup is printed and construction still completes, with only
            // the children built so far attached.
            ex.printStackTrace();
        }
    }

    /**
     * Signal the user interface that content has been loaded
     */
    public void showContent() {
        // Reveals the header, divider and grid hidden at construction and hides the spinner;
        // showLoading does the exact inverse.
        refreshButton.setVisibility(VISIBLE);
            emptyText.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            gridView.setVisibility(VISIBLE);
        
        loadingBar.setVisibility(GONE);
    }

    /**
     * Populate the application list
     * @param items Applications to show
     */
    public void setApps(List items) {                
        // Each call replaces the static adapter, so ListHandler always resets whichever adapter
        // was set last. The handler passed in carries icon-load results back to this view.
        adapter = new AppListAdapter(activity, items, handler);        
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);
        // The list is kept so onItemClick passes DownloadController the same items the grid shows.
        this.items = items;
    }

    /**
     * Signal the user interface that data is being loaded
     */
    public void showLoading() {
	    refreshButton.setVisibility(GONE);
            emptyText.setVisibility(GONE);
            divider.setVisibility(GONE);
            gridView.setVisibility(GONE);
        loadingBar.setVisibility(VISIBLE);
    }
    
    /**
     * Hide progress indicator
     */
    public void hideLoading(){
        // Hides only the spinner and leaves the content views in whatever state they were.
        loadingBar.setVisibility(GONE);
    }

    /**
     * On app click
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,long id) {
        // The grid position indexes the stored items directly, since the adapter's getItem and
        // getItemId use the same position.
        new DownloadController().handleItemClick( position,activity, items);
    }        
}
