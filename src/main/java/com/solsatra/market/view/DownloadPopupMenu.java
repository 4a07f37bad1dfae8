/*
 * Builds a pop-up menu of SpecialMenuItem rows by overriding the base menu's two view hooks: one
 * inflates the container layout, the other inflates one row per item. Each row shows the item's
 * title and an icon. The icon is loaded from the item's URL when it has one, and otherwise comes
 * from the item's own drawable. The row stores the item as its tag.
 */
package com.solsatra.market.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.view.popwindow.PopWindowMenu;
import com.jaldara.lib.view.popwindow.SpecialMenuItem;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.List;

public class DownloadPopupMenu extends PopWindowMenu{

	/**
	 * Each constructor forwards its arguments unchanged to the base menu, including width, lineBg
	 * and animationStyle where given.
	 */
	public DownloadPopupMenu(Activity context, List<SpecialMenuItem> lists) {
		super(context, lists);
		
	}

	public DownloadPopupMenu(Activity context, List<SpecialMenuItem> lists,
			int width, int lineBg, int animationStyle) {
		super(context, lists, width, lineBg, animationStyle);
		
	}

	public DownloadPopupMenu(Activity context, List<SpecialMenuItem> lists,
			int width, int lineBg) {
		super(context, lists, width, lineBg);
		
	}

	@Override
	protected ViewGroup preContentView() {
		// The layout is inflated with no parent, so the root's layout_ attributes from the XML are
		// not applied.
		return (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mzw_downloadmenu,null);
	}

	@Override
	protected View preChildView(final SpecialMenuItem t, int position) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_download_menu_item,null);
		TextView tv1 = (TextView)convertView.findViewById(R.id.tv1);
		ImageView im1=(ImageView)convertView.findViewById(R.id.img1);
		SpecialMenuItem menuIcon = t;
		tv1.setText(menuIcon.getTitle());
		// A non-empty icon URL takes priority and is loaded into im1 with the loader's default
		// options. Only a null or empty URL falls back to the item's drawable.
		if (!TextUtils.isEmpty(menuIcon.getIconUrl())) {
			ImageUtil.getBitmap(menuIcon.getIconUrl(), im1, null,
					ImageUtil.getDefaultOption(), -1);
		} else {
			im1.setImageDrawable(menuIcon.getIcon());
		}
		convertView.setBackgroundResource(R.drawable.mzw_download_item_selector);
		// The tag holds the whole SpecialMenuItem, so reading a row's tag returns the item it was
		// built from.
		convertView.setTag(menuIcon);
		return convertView;
	}
}
