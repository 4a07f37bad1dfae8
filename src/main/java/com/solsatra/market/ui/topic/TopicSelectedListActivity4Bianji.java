/*
 * Lists topics from a TopicDao in a pull-to-refresh list, with the inner TopicChoicenessAdapter
 * building each row. A DataView switches among loading, error, empty, server-error and content
 * views, and its retry button restarts loading from the first page. Paging is driven by the shared
 * currentCount and totalCount: the load listener updates them and removes the footer when they
 * meet, and scroll-state changes request the next page while items remain. Tapping a row opens
 * TopicSelectedGameListActivity4Bianji with that Topic.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.GeneralListview;
import com.jaldara.lib.datainterface.adapter.AbstractAdapter;
import com.jaldara.lib.datainterface.dao.TopicDao;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TopicSelectedListActivity4Bianji extends BaseActivity {

	/**
	 * currentCount and totalCount are written by the adapter's load listener and read in
	 * onScrollStateChanged to decide whether another page is requested.
	 */
	public TopicChoicenessAdapter adapter;
	public int currentCount, totalCount;
	public TopicDao dao; 

	/**
	 * 页面的布局
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.mzw_topic_choice_type4;
	}
	
	/**
	 * 父类的方法
	 */
	@Override
	protected Activity recordActivity() {
		return this;
	}
	/**
	 * 1.加载头布局 2.加载列表数据 1)加载数据模型 2)加载适配器 3）设置滚动监听 4)加载列表
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View dataView = findViewById(R.id.dataview);

		View head = findViewById(R.id.tophead);
		
		//加载头布局
		OnlineHeadView onlinehead = new OnlineHeadView(this, head, "编辑精选");
		onlinehead.setData();

		
		// 加载列表数据，除去头布局，剩余的页面就是数据列表的布局
		GeneralListview list = (GeneralListview)findViewById(R.id.mzw_data_content);
		int padding = (int)getResources().getDimension(R.dimen.mzw_topic_choice_padding);
		list.setPadding(padding, 0, padding, 0);
		//加载数据集
		dao = new TopicDao((DataView) dataView, MarketPaths.OLD_TOPIC);
		((DataView) dataView).setLoadingid(R.id.mzw_data_loading);
		((DataView) dataView).setErrorId(R.id.mzw_data_error);
		((DataView) dataView).setDataId(R.id.mzw_data_content);
		((DataView) dataView).setEmptyid(R.id.mzw_data_empty);
		((DataView) dataView).setServerErrorId(R.id.mzw_data_server_error);
		((DataView) dataView).setShowRetry(true);
		((DataView) dataView).setRetryOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry empties the dao, turns off refresh mode, then calls first(true) in that
				// order.
				dao.clear();
				dao.setRefresh(false);
				dao.first(true);
			}
		});
		//加载适配器
		adapter = new TopicChoicenessAdapter(dao,R.layout.mzw_topic_choiceness_item, getLayoutInflater(), list);
		// Clears the images of any views the adapter keeps in clearViews before the list is set
		// up.
		adapter.clearView();
		
		//设置监听器,当用户滑动屏幕时，停止加载图片 
		
		Drawable divider = getResources().getDrawable(R.drawable.mzw_f5f5f5_bg);
		
		// Image loading pauses during scroll and fling, and scroll events reach the adapter, whose
		// onScrollStateChanged requests more pages.
		list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,adapter));
		
		list.setDivider(divider);
		int dividerHeight = (int) getResources().getDimension(R.dimen.mzw_topic_choiceness_devide_height);
		list.setDividerHeight(dividerHeight);
		list.setSelector(R.drawable.mzw_item_selector);
		
		//加载列表
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(TopicSelectedListActivity4Bianji.this, "40002"); //点击精选下的精选栏和精选列表
				// Subtracts one so list position 1 maps to dao item 0, treating the first list row
				// as not being a topic.
				int pos = position - 1;

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TopicSelectedGameListActivity4Bianji.class);
				Topic topic = dao.getItem(pos);
				intent.putExtra("obj", topic);
				// Any failure in the analytics report is caught and printed, so the detail screen
				// still opens.
				try {
					AnalyticsV2.getInstance(parent.getContext()).reportViewTopic(parent.getContext(), topic);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		// The adapter and API level are set on the dao before first() starts the initial load.
		dao.setAdapter(adapter);
		dao.setApiLevel(1);
		dao.first();
		
	}

	/**
	 * 专题精选的具体实现
	 */
	public class TopicChoicenessAdapter extends AbstractAdapter implements GeneralListview.OnRefreshListener {

		private TopicDao mDao;
		private int layoutId;
		private LayoutInflater inflater;
		private boolean refresh;
		private GeneralListview listView;
		
		/**
		 * listView must be a GeneralListview; the cast in the constructor fails for any other
		 * ListView.
		 */
		public TopicChoicenessAdapter(TopicDao dao, int layoutId, LayoutInflater inflater, ListView listView) {
			super(dao, layoutId, inflater, listView);
			mDao = dao;
			this.layoutId = layoutId;
			this.inflater = inflater;
			this.listView = (GeneralListview)listView;
			
			CommonUtils.changeFastScrollIcon(inflater.getContext(), this.listView);
			
			// onLoaded adds each non-empty batch to currentCount and removes the loading footer
			// once it reaches the server total. For a total of 25 loaded as 10, 10 and 5, the
			// footer goes after the third batch, when 25 >= 25.
			mDao.setLoadListener(new TopicDao.ItemLoadListener() {

				@Override
				public void onLoadStart() {
				}

				@Override
				public void onLoaded(List<Topic> objs) {
					totalCount = mDao.getTotalCount();
					if (objs != null && objs.size() != 0) {
						currentCount += objs.size();
					}
					if (currentCount >= totalCount) {
						listView.removeFooterView(listView.findViewById(R.id.itemloadingView));
					}
				}

				@Override
				public void onLoadError() {
				}

			});

		}

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			// Every scroll-state change, whether idle, touch or fling, asks for the next page
			// while fewer items than the total are loaded; before the first load both counts are
			// 0, so nothing is requested.
			if (currentCount < totalCount) {
				mDao.next();
			}
		}

		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {	
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
            // When the refresh flag is set, the pull-to-refresh header is completed after the data
            // change and the flag is cleared.
            if (refresh) {
            	listView.onRefreshComplete();
    			refresh = false;
			}
		}
        
		@Override
		public void onRefresh() {
		}


		@Override
		protected View newView(int position, Object entry) {
			View mView = inflater.inflate(layoutId, null);
			ImageView imageView = findTopicIconView(mView);
			DisplayMetrics dm = inflater.getContext().getResources().getDisplayMetrics();

			float scale = dm.density;

			// The banner width is the screen width minus 9 dp on each side, and the height keeps a
			// 450:149 ratio. At density 2 on a 720 px screen, padding = 36, w = 684 and h = 149 ×
			// 1.52 = 226.48, truncated to 226.
			float padding = 9 * scale * 2;

			int w = (int) (dm.widthPixels - padding);
			int h = (int) (149 * (w / 450f)); //最终的大小

			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			params.width = w;
			params.height = h;
			imageView.setLayoutParams(params);

			return mView;
		}

		@Override
		protected boolean isCorrect(Object entry, View mView) {
			return false;
		}

		@Override
		protected void postView(View mView, Object entry, int position, boolean isHadFocus) {
			Resources resource = mView.getResources();
			Topic topic = (Topic) entry;
			ImageView iconImg = findTopicIconView(mView);
			// Keeps the image from taking focus so the row's item click listener handles taps.
			iconImg.setFocusable(false);
			//加载图片
			ImageUtil.getBitmap(topic.getTopicPicAndroid(), iconImg, null, ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);

			TextView titleView = findTopicTitleView(mView);
			titleView.setText(topic.getTopicName());

			TextView countView = findTopicCountView(mView);
			String countStr = resource.getString(R.string.mzw_topic_choiceness_count, topic.getTopicAppCount());
			countView.setText(countStr);

			TextView datatimeView = findTopicDatatimeView(mView);

			// Shows the first ten characters of the date, so the topic date must be at least ten
			// characters long.
			datatimeView.setText(topic.getTopicDate().substring(0, 10));

		}

		@Override
		public void clearView() {
			// Releases each kept view's banner bitmap by setting a null drawable; every view in
			// clearViews must contain the banner image id.
			for (View child : clearViews) {
				ImageView imgView = (ImageView) (child.findViewById(R.id.mzw_topic_choiceness_item_img));
				imgView.setImageDrawable(null);
			}
		}
		/**
		 * 查找列表项中的控件
		 */
		protected ImageView findTopicIconView(View mView) {
			// The row lookups go through the inherited findView with the row view and an item id.
			return (ImageView) findView(mView, R.id.mzw_topic_choiceness_item_img);
		}

		protected TextView findTopicTitleView(View mView) {

			return (TextView) findView(mView, R.id.mzw_topic_choiceness_item_title);

		}

		protected TextView findTopicCountView(View mView) {

			return (TextView) findView(mView, R.id.mzw_topic_choiceness_item_count);

		}

		protected TextView findTopicDatatimeView(View mView) {

			return (TextView) findView(mView, R.id.mzw_topic_choiceness_item_datatime);

		}
	}

}
