/*
 * Listens to an online-gift request and drives the gift section inside the container passed from
 * GiftAboutFragment. The constructor copies the fragment's DAO, container and game item, then
 * injects its annotated fields by looking each id up in that container. The request callbacks
 * switch between loading, error and content states. On completion the first gift fills the fixed
 * row; when there are more, a toggle row expands or collapses extra rows built by HideOrshowView.
 * Tapping any gift row logs an event and opens that gift's detail page.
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
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.annotation.ViewInjectable;
import com.jaldara.lib.view.annotation.parser.impl.AnnotationViewParser;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HideOrShowGiftView extends SimpleCodeHttpListener.DefaultSimpleCodeHttpListener<OnlineGift> implements
		ViewInjectable {

	private static final String TAG = "HideOrShowGiftView";
	@ViewInject(id = R.id.detail_about_loadding)
	TextView loaddingView;
	@ViewInject(id = R.id.detail_about_error)
	TextView errorView;
	@ViewInject(id = R.id.detail_about_next)
	View nextView;
	@ViewInject(id = R.id.detail_about_gift_content)
	ViewGroup contentViewGroup;
	@ViewInject(id = R.id.detail_about_item)
	ViewGroup chirldView;
	@ViewInject(id = R.id.detail_about_hideorshow)
	ViewGroup hideOrShowView;
	@ViewInject(id = R.id.detail_about_gift_icon)
	ImageView iconView;
	@ViewInject(id = R.id.detail_about_gift_title)
	TextView titleView;
	@ViewInject(id = R.id.detail_about_gift_reservecount)
	TextView infoView;
	@ViewInject(id = R.id.detail_about_gift_more)
	ImageView moreView;
	@ViewInject(id = R.id.detail_about_gift)
	TextView totalView;
	@ViewInject(clickMethod = "clickRetry", id = R.id.detail_about_error_btn)
	TextView errorRetryView;

	private ViewGroup giftView;
	private GameItem item;
	private AbstractItemDao<OnlineGift> dao;

	/**
	 * Expanded state, kept on the outer object, so it carries over between the toggle listeners
	 * that each onComplete creates.
	 */
	boolean isshow = false;
	LayoutInflater mLayoutInflater;

	public HideOrShowGiftView(GiftAboutFragment fragment) {
		this.dao = fragment.giftDao;
		this.giftView = fragment.giftView;
		this.item = fragment.gameItem;
		this.mLayoutInflater = LayoutInflater.from(fragment.getActivity());
		new AnnotationViewParser().parse(this);
	}

	/**
	 * Bound to the error button by its annotation; clears the loaded gifts and restarts the
	 * request.
	 */
	void clickRetry(View v) {
		dao.clear();
		dao.first(true);
	}

	/**
	 * Call after this object is set as the DAO's listener, so the callbacks reach it.
	 */
	public void excute() {
		dao.first();
	}

	/**
	 * Limits view injection to the gift container.
	 */
	@Override
	public View findView(int id) {
		return giftView.findViewById(id);
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		Log.i(TAG, "onPrepare");
		contentViewGroup.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		errorRetryView.setVisibility(View.GONE);
		totalView.setText(R.string.mzw_detail_about_history_defailt);
		ImageUtil.getBitmap(item.getIconpath(), iconView);
		moreView.setImageDrawable(null);

	}

	@Override
	public void onError(final int resultCode, final Throwable ex, final Object obj) {
		super.onError(resultCode, ex, obj);
		Log.i(TAG, "onError");
		contentViewGroup.setVisibility(View.GONE);
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		errorRetryView.setVisibility(View.VISIBLE);
		totalView.setText(R.string.mzw_detail_about_history_defailt);
		moreView.setImageDrawable(null);
	}

	@Override
	public void onComplete(final int count, final int code, final List<OnlineGift> result) {
		super.onComplete(count, code, result);
		Log.i(TAG, "onComplete:" + count);
		contentViewGroup.setVisibility(View.VISIBLE);
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		errorRetryView.setVisibility(View.GONE);
		if (count == 0) {
			titleView.setText(R.string.mzw_detail_about_title_empty);
			infoView.setVisibility(View.GONE);
			totalView.setText(R.string.mzw_detail_about_history_defailt);
			nextView.setVisibility(View.GONE);
			moreView.setImageDrawable(null);
		} else {
			chirldView.setOnClickListener(new ItemClickListenr(result.get(0)));
			titleView.setText(result.get(0).getTitle());
			infoView.setText(giftView.getContext()
					.getString(R.string.mzw_detail_about_reservecount, result.get(0).getReservecount()));
			if (count == 1) {
				totalView.setText(giftView.getContext().getString(R.string.mzw_detail_about_history_defailt));
				moreView.setImageDrawable(null);
			} else {
				totalView.setText(giftView.getContext().getString(R.string.mzw_detail_about_history, count + (-1)));
				moreView.setImageResource(R.drawable.mzw_search_history_version_open);
				hideOrShowView.setOnClickListener(new HideOrshowView(result, count + (-1)));
			}
		}
	}

	/**
	 * Expanding inserts rows at positions 1, 2, 3 and so on, right after giftView's first child.
	 * Collapsing removes every child and re-adds only chirldView and hideOrShowView, so any other
	 * child of giftView is dropped.
	 */
	private class HideOrshowView implements View.OnClickListener {

		private List<OnlineGift> mList;
		private List<View> mListView;
		private int count;

		public HideOrshowView(List<OnlineGift> result, int i) {
			this.mList = result;
			this.count = i;
		}

		@Override
		public void onClick(View v) {
			isshow = !isshow;
			if (isshow) {
				mListView = data2View(mList);
				int po = 1;
				for (View view : mListView) {
				
					giftView.addView(view,po++);
				}
				totalView.setText(R.string.mzw_detail_about_hide);
				moreView.setImageResource(R.drawable.mzw_search_history_version_close);
			} else {
				giftView.removeAllViews();
				giftView.addView(chirldView);
				giftView.addView(hideOrShowView);
				totalView.setText(giftView.getContext().getString(R.string.mzw_detail_about_history, count));
				moreView.setImageResource(R.drawable.mzw_search_history_version_open);
			}

		}

		/**
		 * Builds one row per gift from index 1 to the end, once; later expands reuse the cached
		 * rows. Each row shows its gift's icon, title and reserve count, shows its next view, and
		 * opens that gift on click.
		 */
		private List<View> data2View(List<OnlineGift> result) {
			if (mListView == null) {
				mListView = new ArrayList<View>();
				for (int j = 1; j < result.size(); j++) {
					View view = mLayoutInflater.inflate(R.layout.mzw_detail_about_item_chirld, null);
					ImageView img = (ImageView) view.findViewById(R.id.detail_about_gift_icon);
					ImageUtil.getBitmap(result.get(j).getIcon(), img);
					TextView titleView = (TextView) view.findViewById(R.id.detail_about_gift_title);
					TextView infoView = (TextView) view.findViewById(R.id.detail_about_gift_reservecount);
					titleView.setText(result.get(j).getTitle());
					infoView.setText(giftView.getContext().getString(R.string.mzw_detail_about_reservecount,
							result.get(j).getReservecount()));
					view.setOnClickListener(new ItemClickListenr(result.get(j)));
					View next = view.findViewById(R.id.detail_about_next);
					next.setVisibility(View.VISIBLE);
					mListView.add(view);
				}
			}
			return mListView;
		}

	}

	/**
	 * The inflater's context, which came from the fragment's activity.
	 */
	@Override
	public Context getContext() {
		return mLayoutInflater.getContext();
	}

	/**
	 * Opens the detail page for the gift it was built with, after logging an analytics event.
	 */
	private class ItemClickListenr implements View.OnClickListener {
		private OnlineGift gift;

		public ItemClickListenr(OnlineGift onlineGift) {
			this.gift = onlineGift;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(v.getContext(), "90026");
			MarketUtils.jumpGiftDetailPage(giftView.getContext(), gift);
		}
	}
}
