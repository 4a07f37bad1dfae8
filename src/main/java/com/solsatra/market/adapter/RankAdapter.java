/*
 * Renders each GameItem of a ranked list as a row with icon, title, category, short file size and
 * download count, reading items through the BaseAdapter4RL base built from an item DAO and a
 * ResultsListView. getView inflates a row only when no recycled view is passed, caches its
 * children in a ViewHolder tag, and adds each newly inflated row to mClear.
 */
package com.solsatra.market.adapter;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.utils.ImageUtil;

import za.co.immedia.pinnedheaderlistview.ResultsListView;

public class RankAdapter extends BaseAdapter4RL<GameItem> {

	public RankAdapter(AbstractItemDao dao, ResultsListView listView ) {
		super(dao, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			boolean flag) {
		GameItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root's XML layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mzw_general_item_tab, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
			holder.type1 = (TextView) convertView.findViewById(R.id.mzw_general_item_type1);
			holder.type2 = (TextView) convertView.findViewById(R.id.mzw_general_item_type2);
			holder.type3 = (TextView) convertView.findViewById(R.id.mzw_general_item_type3);
			holder.divider1 = convertView.findViewById(R.id.txt_divider1);
			holder.divider2 = convertView.findViewById(R.id.txt_divider2);
			convertView.setTag(holder);
			// Only freshly inflated rows are added, so each row view enters mClear once, however
			// often it is recycled.
			this.mClear.add(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null item leaves the row as it was. Each empty or -1 field is cleared, so a recycled
		// row does not keep the text of its previous item.
		if( item != null ) {
			holder.title.setText("");
			holder.type1.setText("");
			holder.type2.setText("");
			holder.type3.setText("");
			if( !TextUtils.isEmpty(item.getIconpath()) ) {
				// The no-picture drawable goes in as the loader's display option; an empty path
				// shows that drawable directly instead.
				ImageUtil.getBitmap(item.getIconpath(), holder.icon, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
			} else {
				holder.icon.setImageResource(R.drawable.mzw_general_nopic);
			}
			if( !TextUtils.isEmpty(item.getTitle()) ) {
				holder.title.setText(item.getTitle());
			}
			
			if( !TextUtils.isEmpty(item.getCategory()) ) {
				holder.type1.setText(item.getCategory());
			}
			
			// -1 marks an unknown size and leaves the field blank; any other byte count is turned
			// by the platform into a short unit string such as 1.5 MB.
			if( item.getSize() != -1 ) {
				holder.type2.setText(Formatter.formatShortFileSize(mContext, item.getSize()));
			}
			if( item.getDownloadscount() != -1 ) {
				String donwload = mContext.getString(R.string.mzw_general_item_download, GeneralUtils.getDownloadCountText(item.getDownloadscount(), mContext));
				holder.type3.setText(donwload);
			}
		}
		
		
		return convertView;
	}

	
	/**
	 * Holds the child views looked up once per inflated row, so binding a recycled row needs no
	 * findViewById calls.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView type1;
		TextView type2;
		TextView type3;
		View divider1;
		View divider2;
	}
}
