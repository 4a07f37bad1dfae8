package com.solsatra.market.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.solsatra.market.R;
import com.solsatra.market.ui.category.CategoryGridView;
import com.solsatra.market.ui.category.GameTagsListViewContent;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.domain.Category;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.fragment.AbstractFragmentActivity;

/**
 * The two pages of the category screen, titled by titles: page 0 the game categories in a grid
 * (from MarketPaths.OLD_CATEGORY), page 1 the game tags (GameTagsListViewContent). Each page is
 * built and loaded the first time it is shown.
 */
public class CategoryPagerAdapter extends PagerAdapter {

	private static final int PAGE_CATEGORY = 0;

	private AbstractFragmentActivity activity;
	private int[] titles;
	private View[] pages;

	private CategoryGridView gridView;
	private AbstractItemDao<Category> categoryDao;
	private GameTagsListViewContent tagsContent;

	public CategoryPagerAdapter(AbstractFragmentActivity activity, int[] titles) {
		this.activity = activity;
		this.titles = titles;
		this.pages = new View[titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(titles[position]);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (pages[position] == null) {
			pages[position] = position == PAGE_CATEGORY ? createCategoryPage() : createTagsPage();
		}
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Loads the page at position again.
	 */
	public void refresh(int position) {
		if (position == PAGE_CATEGORY) {
			if (categoryDao != null) {
				categoryDao.setRefresh(true);
				categoryDao.first(true);
			}
		} else if (tagsContent != null) {
			tagsContent.getGameTagDao().setRefresh(true);
			tagsContent.getGameTagDao().first(true);
		}
	}

	private View createCategoryPage() {
		gridView = new CategoryGridView(activity);
		gridView.setNumColumns(3);
		gridView.setInflater(activity.getLayoutInflater());
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(gridView);
		categoryDao = new AbstractItemDao<Category>(null, MarketPaths.OLD_CATEGORY, Category.class) {
		};
		categoryDao.setPageSize(100);
		categoryDao.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoaded(Object src, int length) {
				gridView.setListCategory(categoryDao.getItemDatas());
				gridView.setAdapter();
			}

			@Override
			public void onError(int errorCode) {
			}
		});
		categoryDao.first();
		return scrollView;
	}

	private View createTagsPage() {
		tagsContent = new GameTagsListViewContent(R.layout.mzw_category_game_tags, activity);
		return tagsContent.getView();
	}
}
