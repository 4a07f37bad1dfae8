/*
 * Shows the game's open-server entries in a collapsible block inside the fragment's container
 * view, driven by the fragment's DAO through the listener callbacks. onPrepare shows the loading
 * state, onError shows an error with a retry button, and onComplete fills the fixed first row and,
 * when there are more entries, installs a toggle. The toggle inserts or removes rows for the
 * remaining entries, with the shared isshow flag recording whether the block is expanded.
 * Annotated fields are looked up through findView, which searches the container, so the container
 * must be assigned before parsing.
 */
package com.solsatra.market.ui.detail.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OpenServer;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.DateUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HideOrShowServerView extends SimpleHttpListener.DefaultSimpleHttpListener<OpenServer>
		implements ViewInjectable {

	private static final String TAG = "HideOrShowGiftView";
	private ViewGroup giftView;
	private AbstractItemDao<OpenServer> dao;
	private GameItem item;
	@ViewInject(id = R.id.detail_about_hideorshow)
	ViewGroup hideOrShowView;
	@ViewInject(id = R.id.detail_about_item)
	ViewGroup chirldView;
	@ViewInject(id = R.id.detail_about_gift_icon)
	ImageView iconView;
	@ViewInject(id = R.id.detail_about_gift_title)
	TextView titleView;
	@ViewInject(id = R.id.detail_about_gift_reservecount)
	TextView infoView;
	@ViewInject(id = R.id.detail_about_loadding)
	TextView loaddingView;
	@ViewInject(id = R.id.detail_about_error)
	TextView errorView;
	@ViewInject(id = R.id.detail_about_error_btn, clickMethod = "clickRetry")
	TextView errorRetryView;
	@ViewInject(id = R.id.detail_about_gift)
	TextView totalView;
	@ViewInject(id = R.id.detail_about_gift_more)
	ImageView moreView;
	@ViewInject(id = R.id.detail_about_gift_content)
	ViewGroup contentViewGroup;
	/**
	 * Expanded state of the extra rows, shared by every toggle listener; starts collapsed.
	 */
	boolean isshow = false;
	/**
	 * Starts as opaque white and is replaced in the constructor by a resource color, which is then
	 * applied to every date line.
	 */
	int color = 0xffffffff;
	SimpleDialog dialog;

	/**
	 * Bound to the retry button through clickMethod; empties the DAO and asks it for its first
	 * page again, passing true where excute passes nothing.
	 */
	void clickRetry(View view) {
		dao.clear();
		dao.first(true);
	}

	public HideOrShowServerView(GiftAboutFragment fragment) {
		this.dao = fragment.openServerDao;
		this.giftView = fragment.openserverView;
		this.item = fragment.gameItem;
		// The inflater is reused by data2View for the extra rows and by getContext.
		this.mLayoutInflater = LayoutInflater.from(fragment.getActivity());
		color = fragment.getResources().getColor(
				R.color.mzw_index_gridview_item_tips);
		dialog = new SimpleDialog(fragment.getActivity());
		new AnnotationViewParser().parse(this);
	}

	public void excute() {
		dao.first();
	}

	@Override
	public View findView(int id) {
		return giftView.findViewById(id);
	}

	@Override
	public void onError(int errorCode, Throwable throwable, Object extObj) {
		super.onError(errorCode, throwable, extObj);
		Log.i(TAG, "onError");

		// Error state: hides content and loading, shows the message and retry button, and resets
		// the header text and arrow.
		contentViewGroup.setVisibility(View.GONE);
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);

		errorRetryView.setVisibility(View.VISIBLE);

		totalView.setText(R.string.mzw_detail_about_openserver_defailt);
		moreView.setImageDrawable(null);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		Log.i(TAG, "onPrepare");
		contentViewGroup.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		errorRetryView.setVisibility(View.GONE);
		totalView.setText(R.string.mzw_detail_about_openserver_defailt);
		// The header icon always shows the game's own icon, not an entry's icon.
		ImageUtil.getBitmap(item.getIconpath(), iconView);
		moreView.setImageDrawable(null);

	}

	@Override
	public void onComplete(int size, List<OpenServer> items) {
		super.onComplete(size, items);
		Log.i(TAG, "onComplete:" + size);
		contentViewGroup.setVisibility(View.VISIBLE);
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		errorRetryView.setVisibility(View.GONE);
		infoView.setTextColor(color);
		// Empty result shows an "empty" title with no date, no arrow and no toggle listener.
		if (size == 0) {
			titleView.setText(R.string.mzw_detail_about_openserver_empty);
			infoView.setVisibility(View.GONE);
			moreView.setImageDrawable(null);
		} else {
			// Only the first entry is shown in the fixed row; the rest appear only through the
			// toggle.
			chirldView.setOnClickListener(new ItemClickListenr(items.get(0)));
			titleView.setText(items.get(0).getTitle());
			infoView.setText(DateUtil.converTime2(items.get(0).getStartTime()));

			if (size == 1) {
				totalView
						.setText(giftView
								.getContext()
								.getString(
										R.string.mzw_detail_about_openserver_defailt,
										size));
				moreView.setImageDrawable(null);
			} else {
				totalView
						.setText(giftView
								.getContext()
								.getString(
										R.string.mzw_detail_about_openserver,
										size - 1));
				moreView.setImageResource(R.drawable.mzw_search_history_version_open);
				// A new listener is made on each completion, so a reload replaces the old list and
				// its cached rows.
				hideOrShowView
						.setOnClickListener(new HideOrshowView(items, size - 1));
			}
		}

	}

	private class HideOrshowView implements View.OnClickListener {
		private int count;
		private List<View> mListView;
		private List<OpenServer> mList;

		public HideOrshowView(List<OpenServer> items, int count) {
			this.mList = items;
			this.count = count;
		}

		@Override
		public void onClick(View v) {
			// Each click flips between expanded and collapsed.
			isshow = !isshow;
			if (isshow) {
				mListView = data2View(mList);
				Iterator<View> iterator = mListView.iterator();
				// Starting at 1 places the rows after the fixed row at index 0, pushing the toggle
				// down; with 3 extra rows they take indices 1 to 3 and the toggle moves to 4.
				int i = 1;
				while (iterator.hasNext()) {
					giftView.addView(iterator.next(), i++);
				}
				totalView.setText(R.string.mzw_detail_about_hide);
				moreView.setImageResource(R.drawable.mzw_search_history_version_close);
			} else {
				// Collapsing rebuilds the container with only the fixed row and the toggle, so any
				// other child of the container is dropped too.
				giftView.removeAllViews();
				giftView.addView(chirldView);
				giftView.addView(hideOrShowView);
				totalView
						.setText(giftView
								.getContext()
								.getString(
										R.string.mzw_detail_about_openserver,
										count));
				moreView.setImageResource(R.drawable.mzw_search_history_version_open);
			}

		}

		private List<View> data2View(List<OpenServer> mList) {
			// Rows are built once per listener and reused on each later expand.
			if (mListView == null) {
				mListView = new ArrayList<View>();
				// Index 0 is skipped because that entry already fills the fixed row.
				for (int i = 1; i < mList.size(); i++) {

					View view = mLayoutInflater.inflate(
							R.layout.mzw_detail_about_item_chirld, null);
					ImageView img = (ImageView) view
							.findViewById(R.id.detail_about_gift_icon);
					ImageUtil.getBitmap(mList.get(i).getIcon(), img);
					TextView titleView = (TextView) view
							.findViewById(R.id.detail_about_gift_title);

					TextView infoView = (TextView) view
							.findViewById(R.id.detail_about_gift_reservecount);
					titleView.setText(mList.get(i).getTitle());
					infoView.setText(DateUtil.converTime2(mList.get(i)
							.getStartTime()));
					infoView.setTextColor(color);
					view.setOnClickListener(new ItemClickListenr(mList.get(i)));
					mListView.add(view);
				}

			}
			return mListView;
		}

	}

	private class ItemClickListenr implements View.OnClickListener {
		private OpenServer gift;

		public ItemClickListenr(OpenServer server) {
			this.gift = server;
		}

		@Override
		public void onClick(View v) {
		}
	}

	LayoutInflater mLayoutInflater;

	@Override
	public Context getContext() {
		return mLayoutInflater.getContext();
	}

}
