/*
 * Builds the featured-topic screen: a SubfieldUploadListView fed by a TopicDao with type 0, sort 0
 * and a 15-minute cache, under a header of four buttons. onCreate configures the DataView states
 * and sizes each button image from the screen width. It then attaches the header, adapter, item
 * clicks and image-pausing scroll listener, and asks the dao for the first load. Each header
 * button logs an analytics event, then opens a list activity with an int extra under
 * CLASSIFY_NAME_KEY that names the album.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solsatra.market.R;
import com.solsatra.market.ui.topic.adapter.TopicSelectedViewContentAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.SubfieldUploadListView;
import com.jaldara.lib.datainterface.dao.TopicDao;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

public class TopicSelectedViewContent extends AbstractViewContent implements View.OnClickListener{
	/**
	 * Values sent under CLASSIFY_NAME_KEY by onClick, one per header button.
	 */
	public static final int PHONE_MODELS_ALBUM_KEY = 1;
	public static final int PLAYERS_ORIGINAL_ALBUM_KEY = 2;
	public static final int MANUFACTUR_OF_SELECTED_ALBUM_KEY = 3;
	public static final int EDIT_SELECTED_ALBUM_KEY = 4;
	public static final String CLASSIFY_NAME_KEY = "classify_name_key";

	/**
	 * The dao and adapter are public so other classes can reach them, and both stay null until
	 * onCreate runs.
	 */
	public TopicDao dao;
	public TopicSelectedViewContentAdapter adapter;
	private SubfieldUploadListView mListView;
	private Context mContext;
	/**
	 * 15 * 60 * 1000 ms is 900000 ms, or 15 minutes, passed to the dao as its cache time.
	 */
	private static final long CACHE_TIME = 15 * 60 * 1000;
	public TopicSelectedViewContent(int viewId, Activity activity) {
		super(viewId, activity);
	}
	public TopicSelectedViewContent(View view, Activity activity) {
		super(view, activity);
	}
	public TopicSelectedViewContent(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(View view, Activity activity) {
		this.mContext = activity;
		// The list is looked up inside the data container, whose id is also given to the DataView
		// below as its data view.
		mListView = (SubfieldUploadListView) view.findViewById(R.id.mzw_special_choiceness_data).findViewById(R.id.mzw_special_choiceness_list);
		mListView.setFastScrollEnabled(true); // 设置快速滚动
		CommonUtils.changeFastScrollIcon(mContext, mListView); // 更换图片
		//数据层配置
		((DataView) view).setLoadingid(R.id.mzw_data_loading);
		((DataView) view).setErrorId(R.id.mzw_data_error);
		((DataView) view).setDataId(R.id.mzw_special_choiceness_data);
		((DataView) view).setEmptyid(R.id.mzw_data_empty);
		((DataView) view).setServerErrorId(R.id.mzw_data_server_error);
		((DataView) view).setShowRetry(true);
		dao = new TopicDao((DataView) view, MarketPaths.TOPIC);
		dao.setType(0);
		dao.setSort(0);
		dao.setCachetime(CACHE_TIME);
		adapter = new TopicSelectedViewContentAdapter(dao , activity);

		//设置ListView头部的布局
		View mHeaderData = View.inflate(activity, R.layout.mzw_topic_choiceness_header, null);
		// The header starts hidden, and nothing in this class makes it visible.
		mHeaderData.setVisibility(View.GONE);
		LinearLayout phoneModelBut = (LinearLayout) mHeaderData.findViewById(R.id.mzw_phone_model_but);
		LinearLayout playersOriginalBut = (LinearLayout) mHeaderData.findViewById(R.id.mzw_player_original_but);
		LinearLayout manufacturOfSelectedBut = (LinearLayout) mHeaderData.findViewById(R.id.mzw_vender_choiceness_but);
		LinearLayout editSelectedBut = (LinearLayout) mHeaderData.findViewById(R.id.mzw_compile_choiceness_but);
		editSelectedBut.setOnClickListener(this);
		manufacturOfSelectedBut.setOnClickListener(this);
		playersOriginalBut.setOnClickListener(this);
		phoneModelBut.setOnClickListener(this);

		changeViewSize(playersOriginalBut.findViewById(R.id.img));
		changeViewSize(manufacturOfSelectedBut.findViewById(R.id.img));
		changeViewSize(editSelectedBut.findViewById(R.id.img));
		changeViewSize(phoneModelBut.findViewById(R.id.img));

		// The header is added before setAdapter because a plain ListView on older platform
		// versions rejects headers added after an adapter is set.
		mListView.addHeaderView(mHeaderData);
		mListView.setAdapter(adapter, dao, activity);
		mListView.setOnItemClickListener(adapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		dao.first(false);
	}

	/**
	 * 计算头部四个按钮的大小并且设置
	 */
	private void changeViewSize(View imgView) {
		// The width is half the screen minus 12 dp of margin, and the height keeps a 319:156
		// ratio. At 1080 px and density 3 that gives 540 − 36 = 504 px wide and 504 / 319 × 156 ≈
		// 246 px high after truncation.
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int screenWidth = (int) (metrics.widthPixels / 2 - 6 * metrics.density - 6 * metrics.density);
		int screenHeight = (int) (screenWidth / 319f * 156);
		// The existing layout params are edited in place, so the image must already carry params
		// from its inflated layout.
		ViewGroup.LayoutParams lp = imgView.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenHeight;
		imgView.setLayoutParams(lp);
	}
	@Override
	public void onClick(View v) {
		// This default intent is replaced only for the edit button; an unmatched id still starts
		// TopicSelectedListActivity, with no extra.
		Intent in = new Intent(mContext, TopicSelectedListActivity.class);
		switch (v.getId()) {
		case R.id.mzw_phone_model_but :
			MobclickAgent.onEvent(v.getContext(), "40005");
			in.putExtra(CLASSIFY_NAME_KEY, PHONE_MODELS_ALBUM_KEY);
			break;
		case R.id.mzw_player_original_but :
			MobclickAgent.onEvent(v.getContext(), "40006");
			in.putExtra(CLASSIFY_NAME_KEY, PLAYERS_ORIGINAL_ALBUM_KEY);
			break;
		case R.id.mzw_vender_choiceness_but :
			MobclickAgent.onEvent(v.getContext(), "40007");
			in.putExtra(CLASSIFY_NAME_KEY, MANUFACTUR_OF_SELECTED_ALBUM_KEY);
			break;
		case R.id.mzw_compile_choiceness_but :
			MobclickAgent.onEvent(v.getContext(), "40008");
			in = new Intent(mContext, TopicSelectedListActivity4Bianji.class);
			// This intent targets a different activity and replaces the one built at the top of
			// the method.
			in.putExtra(CLASSIFY_NAME_KEY, EDIT_SELECTED_ALBUM_KEY);
			break;
		default :
			break;
		}
		mContext.startActivity(in);
	}
}
