/*
 * Builds one grid cell for an app. A vertical body holds a frame that stacks a 60dp icon, a hidden
 * overlay image and a hidden horizontal progress bar. Below the frame come a one-line name label
 * and a hidden percentage label, both 60dp wide. The adapter fills in the icon and name after
 * construction through the package-visible icon and title fields. When the cell is built for the
 * next slot of its parent, its percent, progress and title views are registered in CacheConfig by
 * app name so download code can update them later.
 */
package com.solsatra.market.ui.applist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.market.ui.apps.CacheConfig;
import com.solsatra.market.ui.apps.UiUtils;
import com.solsatra.market.ui.download.model.AppInfo2;

public class AppItemView extends LinearLayout {
	/**Adapter instance needed for context */
	final AppListAdapter adapter;
	
	/**Layout for the application icon */
	private FrameLayout iconFrame;
	
	/**Image view for the application icon */
	ImageView icon;
	
    /**Overlay image over the application icon */
    private ImageView overlayIcon;
    
    /**Download percentage text */
    private TextView percent;
    
    /**Download progress bar */
    private ProgressBar progress;
    
    /**Application name */
    TextView title;
   
    
    /**
     * Class constructor.
     * 
     * @param adapter Owning adapter
     * @param context Current Android context
     * @param appInfo App information
     * @param position Position to add the app in the list view
     * @param parent Parent container
     */
   
    public AppItemView(AppListAdapter adapter, Context context, AppInfo2 appInfo, int position,ViewGroup parent) {
    	super(context);
    	this.adapter = adapter;

    	setOrientation(VERTICAL);
    	// Children of the body are created with the adapter's context and the rest with the
    	// constructor's context; in the shown caller both are the same adapter context.
    	LinearLayout body = new LinearLayout(adapter.context);
    	body.setOrientation(LinearLayout.VERTICAL);
  			
    	LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams
    		(
    		  LinearLayout.LayoutParams.FILL_PARENT,
    		  LinearLayout.LayoutParams.FILL_PARENT
    		);
    	
    	  addView(body, bodyParams);

    	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
    	        android.view.ViewGroup.LayoutParams.FILL_PARENT, 
    	        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

    	    params.gravity = Gravity.CENTER;

    	    iconFrame = new FrameLayout(context);
    	    
    	    body.addView(iconFrame, params);
			
    	    // dpToPx rounds to the nearest pixel: 60dp at density 1.5 gives 60*1.5+0.5 = 90.5,
    	    // truncated to 90.
    	    FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams
			(
					UiUtils.dpToPx(adapter.context, 60),
					UiUtils.dpToPx(adapter.context, 60)
			);
			
			iconLayoutParams.gravity = Gravity.CENTER;
			
			// Add image view 60x60
			icon = new ImageView(context);
			iconFrame.addView(icon, iconLayoutParams);
    	
    	
    	overlayIcon = new ImageView(context);
        overlayIcon.setVisibility(VISIBLE);
        
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams
        (
                UiUtils.dpToPx(adapter.context, 60),
                        UiUtils.dpToPx(adapter.context, 60)
        );
        // The overlay starts hidden; it shares the icon's 60dp square but is centred only
        // horizontally, so it sits at the top of the frame.
        overlayIcon.setVisibility(View.GONE);
        overlayParams.gravity = Gravity.CENTER_HORIZONTAL;
        
        
        // Add image view 60x60
        iconFrame.addView(overlayIcon, overlayParams);
        
        
        // add the progress bar
        progress = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        // The range is 0 to 100 so a download percentage can be set directly as the progress
        // value.
        progress.setMax(100);
        progress.setProgress(0);
            
        progress.setVisibility(View.GONE);             
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(                    
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,                    
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );  
            
        // Added after the icon and overlay, so within the frame it draws on top of them, at the
        // bottom centre.
        iconFrame.addView(progress,progressParams);
				
    	//name
    	title = new TextView(context);
    	
    	
    	title.setTextColor(Color.BLACK);
    	title.setTextSize(10);
    	title.setSingleLine(true);
    	// A marquee only scrolls while the view is selected, so long names scroll instead of
    	// ending in an ellipsis.
    	title.setSelected(true);
    	title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    	
    	title.setGravity(Gravity.CENTER);

    	// Layout parameters for the title
    	LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams
		(
			UiUtils.dpToPx(adapter.context, 60),
		    LinearLayout.LayoutParams.WRAP_CONTENT
		);
    	
    	
		// The label is capped at the icon's 60dp width, which is what makes longer names need the
		// marquee.
		labelParams.gravity = Gravity.CENTER_HORIZONTAL;
		
    	body.addView(title, labelParams);	
	
    	//extra info
    	percent = new TextView(context);    	    	
    	percent.setTextSize(10);
    	percent.setSingleLine(true);
    	percent.setSelected(true);
    	percent.setEllipsize(TextUtils.TruncateAt.MARQUEE);

    	percent.setGravity(Gravity.CENTER);

    	// Layout parameters for the extra info
    	labelParams = new LinearLayout.LayoutParams
		(
		        UiUtils.dpToPx(adapter.context, 60),
		    LinearLayout.LayoutParams.WRAP_CONTENT
		);    	
    	
		// Hidden with an initial 0% until download progress makes it visible.
		percent.setVisibility(GONE);
		percent.setText("0%");
    	labelParams.gravity = Gravity.CENTER_HORIZONTAL;
    	
    	body.addView(percent, labelParams);
	
    	// Registers only when the parent already holds exactly position children, for example
    	// position 3 with three cells attached; other calls leave the maps as they were. Entries
    	// are keyed by app name, so a later cell for the same name replaces the earlier views.
    	if(parent.getChildCount()==position){
    	    CacheConfig.percentViews.put(appInfo.name, percent);
    	    CacheConfig.progressBars.put(appInfo.name, progress);
    	    CacheConfig.titleViews.put(appInfo.name, title);
    	}       
    }

}
