/*
 * Builds a pop-up menu that lists DownloadPaths entries, reusing the same container and row
 * layouts as the special-item menu. Each entry becomes a row with its name and an icon loaded from
 * the entry's icon value. Entries whose visible flag is 0 produce null instead of a row. Each row
 * stores its entry as its tag.
 */
package com.solsatra.market.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
import com.jaldara.lib.view.popwindow.BasePopMenuWindow;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.List;

public class DownloadTypeMenu extends BasePopMenuWindow<DownloadPaths> {

	/**
	 * Each constructor forwards its arguments unchanged to the generic base menu typed on
	 * DownloadPaths.
	 */
	public DownloadTypeMenu(Activity context, List<DownloadPaths> lists) {
		super(context, lists);
	}

	public DownloadTypeMenu(Activity context, List<DownloadPaths> lists,
			int width, int lineBg, int animationStyle) {
		super(context, lists, width, lineBg, animationStyle);
	}

	public DownloadTypeMenu(Activity context, List<DownloadPaths> lists,
			int width, int lineBg) {
		super(context, lists, width, lineBg);
	}

	@Override
	protected ViewGroup preContentView() {
		return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mzw_downloadmenu,null);
	}

	@Override
	protected View preChildView(final DownloadPaths t, int position) {
		// Only a visible value of exactly 0 hides the entry; any other value, such as 1 or -1,
		// produces a row.
		if(t.getVisible()==0){
			return null;
		}
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_download_menu_item,null);
		TextView tv1 = (TextView)convertView.findViewById(R.id.tv1);
		ImageView im1=(ImageView)convertView.findViewById(R.id.img1);
		DownloadPaths menuIcon = t;
		tv1.setText(menuIcon.getName());
		// The icon is requested without an emptiness check, and the default download drawable is
		// passed both inside the custom options and again as the last argument.
		ImageUtil.getBitmap(menuIcon.getIcon(), im1,null, ImageUtil.getCustomizeOption(R.drawable.default_download_icon),
				R.drawable.default_download_icon);
		convertView.setBackgroundResource(R.drawable.mzw_download_item_selector);
		// The tag keeps the DownloadPaths entry, so the row's tag yields the path it represents.
		convertView.setTag(menuIcon);
		return convertView;
	}
}
