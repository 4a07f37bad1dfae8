package com.solsatra.market.ui.search;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.HotwordGroupView;
import com.jaldara.lib.datainterface.dao.SearchDao;
import com.jaldara.lib.datainterface.dao.SearchDao.ItemLoadListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词
 * 
 */
public class SearchHotwordFragment extends AbstractLevelFragment implements OnClickListener {

	/** 显示热门搜索词的容器 */
	@ViewInject(id = R.id.mzw_search_hotword_content)
	private View content;

	@ViewInject(id = R.id.mzw_search_first_dataview)
	private DataView dataView;

	private SearchDao hotwordDao;

	@Override
	protected void initView() {
		view = fragmentActivity.getLayoutInflater().inflate(R.layout.mzw_search_first, null);
	}

	@Override
	protected void release() {

	}

	@Override
	protected void initData() {
		dataView.setLoadingid(R.id.mzw_search_first_loading);
		dataView.setErrorId(R.id.mzw_search_first_error);
		dataView.setServerErrorId(R.id.mzw_search_first_server_error);
		dataView.setContentView(content);
		dataView.setEmptyid(R.id.mzw_search_first_empty);

		hotwordDao = new SearchDao(dataView, MarketPaths.HOTWORD);
		hotwordDao.setApiLevel(1);
		hotwordDao.setLoadListener(new ItemLoadListener() {

			@Override
			public void onLoaded(List<com.jaldara.lib.datainterface.domain.Search> data) {
				List<TextView> list = new ArrayList<TextView>();
				TextView tv = null;
				for (com.jaldara.lib.datainterface.domain.Search s : data) {
					tv = new TextView(context);
					tv.setClickable(true);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(fragmentActivity, "11003");
							Search search = (Search) fragmentActivity;
							CharSequence msg = ((TextView) v).getText();
							search.editText.setText(msg);
							search.editText.setSelection(msg.length());
							// 显示搜索返回结果的列表页
							SearchListviewFragment result = new SearchListviewFragment();
							result.setPrevious(SearchHotwordFragment.this);
							fragmentActivity.replace(result);
						}
					});
					tv.setText(s.getText());
					tv.setTextSize(15);
					tv.setTextColor(context.getResources().getColor(R.color.mzw_black));
					tv.setGravity(Gravity.CENTER);
					tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mzw_game_tag_bg_selector));
					list.add(tv);
				}
				((HotwordGroupView) content).init(list, fragmentActivity.getWindowManager());
			}

			@Override
			public void onLoadStart() {

			}

			@Override
			public void onLoadError() {

			}
		});
		hotwordDao.first(true);
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(fragmentActivity, "11003");
		Search search = (Search) fragmentActivity;
		CharSequence msg = ((TextView) v).getText();
		search.editText.setText(msg);
		search.editText.setSelection(msg.length());
		// 显示搜索返回结果的列表页
		SearchListviewFragment result = new SearchListviewFragment();
		result.setPrevious(this);
		fragmentActivity.replace(result);
	}
}
