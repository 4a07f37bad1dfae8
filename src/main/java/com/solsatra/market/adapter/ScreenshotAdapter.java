/*
 * Supplies screenshot thumbnails to a horizontal list and, on a tap, opens an image detail screen
 * with every screenshot URL and the tapped position. Thumbnails come from mList, while the URLs
 * sent on click come from the separate screenShotList. Every inflated row is tracked so clearView
 * can drop their images, and onIntercept reports the position getView last rendered.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.solsatra.market.R;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.ImageDetailActivity;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.HorizontialListView;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends ArrayListAdapter<String> implements HorizontialListView.InterceptTouchEventListener, AdapterView.OnItemClickListener{
	
	/**
	 * URLs handed to the detail screen on click; separate from mList, which supplies the images
	 * drawn in getView.
	 */
	private List<String> screenShotList;
	
	private final static String _m = "_m".intern();
	private final static String _profix = ".".intern();
	
	public ScreenshotAdapter(Context context){
		super(context);
	} 
	
	public ScreenshotAdapter(Context context, List<String> screenShotList, List<String> data){
		super(context);
		mList = data;
		this.screenShotList = screenShotList;
	}
	
	/**
	 * Every row inflated by getView, kept so clearView can release their images; recycled rows are
	 * not added a second time.
	 */
	public List<View> clearView = new ArrayList<View>();
	public void clearView() {
		for ( View view : clearView ) {
			// Entries without a ViewHolder tag are skipped, because the cast below needs one.
			if( view == null || view.getTag() == null)
				continue;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.screenshotIcon.setImageDrawable(null);
			
		}
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public String getItem(int position) {
		return super.getItem(position);
	}

	int i=0,j=0;
	/**
	 * Overwritten on each getView call, so it holds the most recently rendered position that
	 * onIntercept returns.
	 */
	int position = 0;
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position=position;
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.mzw_detail_intro_screenshot_item, null);
			holder = new ViewHolder();
			holder.screenshotIcon = (ImageView) convertView.findViewById(R.id.mzw_detail_screenshot_icon);
			
			convertView.setTag(holder);
			this.clearView.add(convertView);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled views alike, so a reused view is pointed at the URL for its
		// new position; the topic placeholder serves as both the display option and the fallback
		// resource.
		ImageUtil.getBitmap(mList.get(position), 
				holder.screenshotIcon, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), 					
				R.drawable.mzw_topic_nopic,
				new ImageUtil.AnimateFirstRotateDisplayListener());
		return convertView;
	}

	/**
	 * Inserts middle just before the last occurrence of profix: src "a/b.jpg", middle "_m", profix
	 * "." gives index 3 and returns "a/b_m.jpg"; with no occurrence src comes back unchanged.
	 */
	public String getMiddleURL( String src, String middle, String profix ) {
		int index = src.lastIndexOf(profix);
		
		if( index != -1 ) {
			StringBuilder builder = new StringBuilder( src );
			builder.insert(index,middle);
			src = builder.toString();
		}
		
		return src;
	}

	
	@Override
	public int onIntercept() {
		// This is the last position passed to getView, not one derived from the touch itself.
		return position;
	}
	
	static class ViewHolder {
		public ImageView screenshotIcon;
	}
 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "position:"+position+",getCount:"+getCount());
		Bundle bundle = new Bundle();
		bundle.putInt( BundleConstants.currentPostion, position );
		// The full screenshot list goes along as an array, so the detail screen receives all URLs
		// together with the tapped position.
		bundle.putStringArray( BundleConstants.IMAGE_URLS, screenShotList.toArray(new String[0]));
		CommonUtil.startActivity( mContext, ImageDetailActivity.class, BundleConstants.screenBundle, bundle );
	}
}
