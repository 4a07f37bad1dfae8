/*
 * A dialog listing a game's history versions. Callers construct it, call init to build the list
 * view, then call getData, which sizes the list area, installs it with a single close button, and
 * hands the game to the list. init must come before getData, which uses the list view.
 */
package com.solsatra.market.ui.detail.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.solsatra.market.R;
import com.solsatra.market.view.HistoryVersionView;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.dialog.SimpleDialog;

public class HistoryVersionDialog extends SimpleDialog {
	Activity activity;
	HistoryVersionView hvView;

	public HistoryVersionDialog(Activity activity) {
		super(activity);
		this.activity =activity;
	}
	
	public void init(){
		hvView =  new HistoryVersionView(activity, R.layout.mzw_detail_history_version_dialog_content);
		hvView.init();
	}

	@SuppressWarnings("deprecation")
	public void getData(GameItem data) {
		// Estimated row height: icon width plus 2 pixels, plus twice the item padding.
		float pxDP2 = activity.getResources().getDimension(R.dimen.mzw_general_item_icon_width)+ 2;
		float pxDP = activity.getResources().getDimension(R.dimen.mzw_general_item_padding)* 2;
		
		int row = viewHeightValue(data.getHistoryVersionCount());		
		// For example, with a 48 px icon and 8 px padding, each row is 66 px; 7 versions clamp to
		// 4 rows, giving 264 px.
		int height =(int) ((pxDP + pxDP2) * row);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);

		// Picking any version closes the dialog.
		hvView.setLvOnItemClickListener(new HistoryVersionView.ListViewOnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		setView(hvView.getLayout(), params);
		// Only the second button remains, and it just closes the dialog.
		hideButton1();
		setButton2(R.string.mzw_dialog_no,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShowing()) {
							dismiss();
						}
					}
				});
		hvView.getData(data);

	}
	/**
	 * For example, 0 gives 2, 3 stays 3 and 9 gives 4, so the list is never shorter than two rows
	 * or taller than four.
	 */
	private int viewHeightValue(int row) {
		//行数限制在2到4之间
		int row1 = row;
		if (row1 <= 2) {
			row1 = 2;
		}else if (row1 >= 4) {
			row1 = 4;
		}
		return row1;
	}
	
	

}
