/*
 * Shows the games inside one topic, which arrives as a Topic under the intent extra "obj".
 * onCreate first builds a header from that topic: title, app count, a description that can be
 * expanded, page views, date, and a banner sized to the screen width. It then hands a GameItemDao
 * to the list adapter and starts loading. A load listener shows or hides the first-load view and
 * the load-more footer. The footer only appears after the adapter has reported, through
 * isLastItem, that the last row is visible.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.ui.topic.adapter.TopicSelectedGameListAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class TopicSelectedGameListActivity4Bianji extends BaseActivity implements View.OnClickListener,
		TopicSelectedGameListAdapter.ISLastItemVisiable {

	/**
	 * Container for the shared page header; OnlineHeadView fills it with the topic name in
	 * onCreate.
	 */
	@ViewInject(id = R.id.mzw_topic_choice_list_head)
	View headLayout;//头部
	//定义控件
	@ViewInject(id = R.id.mzw_topic_choice_list_title)
	private View titleView;// 标题栏
	@ViewInject(id = R.id.mzw_topic_listview)
	private ListView listView;
	@ViewInject(id = R.id.mzw_topic_choice_list_loading)
	private View loadingView;// 首次加载时的显示内容
	@ViewInject(id = R.id.mzw_itemloading)
	private View itemloading;//加载更多的view

	//定义控件
	private TextView descView;//描述文本内容
	/**
	 * True while the description is collapsed to 4 lines; both tap handlers in onClick flip it
	 * between 4 and 8 lines.
	 */
	private boolean isSingleLine = true;

	private View headView;//开始的描述
	private View clickopenView;
	private Topic topic;//选中的应用信息

	/**
	 * The first onLoadStart clears this so the footer stays hidden, and onLoadError clears it too.
	 * isLastItem, set only by the adapter callback, then decides whether later loads show the
	 * footer.
	 */
	boolean isFirstLoading = true;
	//ListView设置脚布局
	private boolean isLastItem = false;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected int getLayoutId() {
		return R.layout.mzw_topic_choice_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishes before any view or extra is touched when global resources are not ready, so
		// nothing below runs in that case.
		if (!GlobalResources.inited) {
			finish();
			return;
		}
		/*
		 * 获得资源 获得布局填充器
		 */
		Resources resource = getResources();
		LayoutInflater inflater = getLayoutInflater();

		//初始化数据
		Intent intent = getIntent();
		// The caller must put a Topic under "obj"; TopicSelectedListActivity4Bianji does this when
		// a list row is tapped.
		topic = (Topic) intent.getExtras().get("obj");

		//加载头布局
		OnlineHeadView head = new OnlineHeadView(this, headLayout, topic.getTopicName());
		head.setData();

		//加载列表上的内容
		TextView countView = (TextView) titleView.findViewById(R.id.mzw_index_selected_text);
		// The app count is formatted into a string resource and shown in the title bar, not in the
		// list header.
		String countStr = resource.getString(R.string.mzw_topic_choice_list_appcount, topic.getTopicAppCount());
		countView.setText(countStr);

		//加载列表的头布局
		headView = inflater.inflate(R.layout.mzw_topic_choice_list_head2, null);

		clickopenView = headView.findViewById(R.id.mzw_topic_choice_list_clickopen);
		descView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_description);
		TextView pageView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_pageview);
		TextView dataView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_data);
		ImageView img = (ImageView) headView.findViewById(R.id.mzw_topic_choice_list_img);
          
		descView.setText(topic.getTopicInfo());
		//判断描述是否大于88个字符，大于的话就显示(click open),否则不显示
		int len = descView.getText().length();
		// Eighty-eight characters is taken as more than four lines. Only then do the description
		// and the expand button get click handlers; a 60-character text hides the button and taps
		// do nothing.
		if (len > 88) {//大于四行
			clickopenView.setOnClickListener(this);
			descView.setOnClickListener(this);
		} else {
			clickopenView.setVisibility(View.GONE);
		}
		//默认最多显示4行
		descView.setMaxLines(4);

		String pageViewStr = resource.getString(R.string.mzw_topic_choice_list_pageview, topic.getTopicPageView());
		pageView.setText(pageViewStr);

		// Shows the first ten characters of the topic date, so the date string must be at least
		// ten characters long.
		dataView.setText(topic.getTopicDate().substring(0, 10));

		DisplayMetrics dm2 = inflater.getContext().getResources().getDisplayMetrics();

		int w = dm2.widthPixels;
		// Keeps the banner at a 450:149 width-to-height ratio across the full screen width; for a
		// 1080 px screen, 1080/450 = 2.4 and 2.4 × 149 = 357.6, truncated to 357.
		int h = (int) (149 * (w / 450f)); //最终的大小

		ViewGroup.LayoutParams params = img.getLayoutParams();
		params.width = w;
		params.height = h;
		img.setLayoutParams(params);

		//加载图标
		ImageUtil.getBitmap(topic.getTopicPicAndroid(), img, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);

		//加载列表内容
		GameItemDao dao = new GameItemDao(null, MarketPaths.TOPIC_LIST);
		// The description header view is only handed to the adapter together with the list and
		// title bar; this method does not attach it to listView itself.
		TopicSelectedGameListAdapter adapter = new TopicSelectedGameListAdapter(dao, listView, titleView, headView);
		//设置首尾空隙
		CommonUtils.change2TabItemExceptPadding(this, listView);
		listView.setAdapter(adapter);
		// Image loading pauses while the list scrolls or flings, and scroll events are forwarded
		// on to the adapter.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,adapter));

		dao.setApiLevel(0);
		dao.setTopic(topic.getTopicId());
		dao.setAdapter(adapter);
		dao.first();
		
		// All four callbacks toggle this inner view, found inside the itemloading container,
		// rather than the container itself.
		final View itemloadin = itemloading.findViewById(R.id.itemloading); 
		dao.setLoadListener(new GameItemDao.ItemLoadListener(){

			@Override
			public void onLoaded(GameItem gameItem) {
				itemloadin.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadStart() {
				if(isFirstLoading){
					//第一次加载的时候什么都不显示
					itemloadin.setVisibility(View.GONE);
					isFirstLoading = false;
				} else if(isLastItem){
					//加载第二部分之后的数据
					itemloadin.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadError(int count) {
				// Clearing the flag here means a retry after a failed first load is treated as a
				// later load.
				isFirstLoading = false;
				itemloadin.setVisibility(View.GONE);
			}

			@Override
			public void onLoadEmpty() {
				itemloadin.setVisibility(View.GONE);
			}
			
		});

		
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// Both back ids close the screen. The description text and the expand button run the same
		// toggle, so tapping either keeps isSingleLine, the line limit and the button background
		// in step.
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		case R.id.mzw_category_back:
			finish();
			break;
		case R.id.mzw_topic_choice_list_description:
			if (isSingleLine) {
				descView.setMaxLines(8);
				// The button background switches to the close style while the text is expanded,
				// and back to the open style at 4 lines.
				clickopenView.setBackgroundResource(R.drawable.mzw_general_clickclose_selector);
				isSingleLine = false;
			} else {
				descView.setMaxLines(4);
				clickopenView.setBackgroundResource(R.drawable.mzw_general_clickopen_selector);
				isSingleLine = true;
			}

			break;
		case R.id.mzw_topic_choice_list_clickopen:
			if (isSingleLine) {
				descView.setMaxLines(8);
				clickopenView.setBackgroundResource(R.drawable.mzw_general_clickclose_selector);
				isSingleLine = false;
			} else {
				descView.setMaxLines(4);
				clickopenView.setBackgroundResource(R.drawable.mzw_general_clickopen_selector);
				isSingleLine = true;
			}

			break;

		}
	}

	@Override
	public void isLastItem() {
		isLastItem = true;
	}

}
