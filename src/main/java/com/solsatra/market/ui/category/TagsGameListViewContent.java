/*
 * Shows the games that carry one tag as a scrolling list. onCreate builds a GameItemDao on the
 * tag-list path and a TagsGameListAdapter that gets the list, title, loading, footer-loading and
 * empty views. It then points the dao at the tag and calls first() to start loading. If
 * GlobalResources is not yet initialized, none of this setup runs. The ISLastItemVisiable callback
 * only records a flag.
 */
package com.solsatra.market.ui.category;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.ui.topic.adapter.TopicSelectedGameListAdapter;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameTag;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class TagsGameListViewContent extends AbstractViewContent implements TopicSelectedGameListAdapter.ISLastItemVisiable {
	@ViewInject(id = R.id.mzw_text_empty)
	private View emptyView;
	@ViewInject(id = R.id.mzw_topic_listview)
	private ListView listView;
	@ViewInject(id = R.id.mzw_topic_choice_list_head)
	View headLayout;
	@ViewInject(id = R.id.mzw_topic_choice_list_loading)
	private View loadingView;
	@ViewInject(id = R.id.mzw_topic_choice_list_title)
	private View titleView;
	// 标签标题标题
	@ViewInject(id = R.id.mzw_index_selected_text)
	private TextView titleTextView;
	// 数据访问dao
	GameItemDao dao;
	// 第一次加载
	boolean isFirstLoading = true;
	private boolean isLastItem = false;
	private View itemloading;

	private GameTag gameTag;

	float divideH;

	/**
	 * The divider height is read once, as a float dimension, and later cast to int, which
	 * truncates (1.5 px becomes 1).
	 */
	public TagsGameListViewContent(int resId, Activity activity, GameTag gameTag) {
		super(resId, activity);
		this.gameTag = gameTag;
		Resources resources = activity.getResources();
		divideH = resources.getDimension(R.dimen.mzw_dimen_lv_divide);
	}

	@Override
	protected void onCreate(View contentView, Activity activity) {
		// Without initialized global resources the list is left with no adapter, no dao and no
		// footer, so it shows nothing.
		if (GlobalResources.inited) {

			// Passing null as the first dao argument leaves the tag, type and API level to be set
			// by the setters below.
			dao = new GameItemDao(null, MarketPaths.TAG_LIST);
			// 增加下拉加载loading
			itemloading = LayoutInflater.from(getActivity()).inflate(
					R.layout.mzw_item_loading, null);
			TagsGameListAdapter adapter = new TagsGameListAdapter(
					getActivity(), dao, listView, titleView, loadingView,
					itemloading, emptyView);
			// On older Android versions a ListView accepts footers only before setAdapter, so the
			// loading footer must be added first.
			listView.addFooterView(itemloading);
			listView.setAdapter(adapter);
			// The two true flags pause image loading while the list is dragged and while it is
			// flung, and the adapter still receives the scroll events through this wrapper.
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
					.getInstance(), true, true, adapter));
			listView.setDividerHeight((int) divideH);
			// The tag id, type, API level and adapter are all set before first(), so the first
			// request already uses this tag's settings.
			dao.setTagId(gameTag.getTagid());
			dao.setType(0);
			dao.setApiLevel(1);
			dao.setAdapter(adapter);
			dao.first();
		}
	}

	@Override
	public void refresh(boolean changed) {
		super.refresh(changed);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void isLastItem() {
		// Called through the adapter interface; it sets the flag and never clears it.
		isLastItem = true;
	}
	
}
