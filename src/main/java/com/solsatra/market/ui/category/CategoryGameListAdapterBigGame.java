/*
 * Renders games from a GameItemDao as large cover-image rows, each with a title, a category line
 * and a third line whose content depends on the last entry of sort2: a download count for
 * "download" or a date for "datetime". setActivity and setDao must be called before the list uses
 * it; getCount and getItem read straight from the DAO, and rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.solsatra.market.ui.category;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryGameListAdapterBigGame extends BaseAdapter {
	private Activity activity;
	private GameItemDao dao;

	// 这里的SORT 应该接收约定字符值(category size download datetime)
	@Deprecated
	private List<String> sort = new ArrayList<String>();
	/**
	 * Only the last element is read by bindRow, to pick the third line, so the array must not be
	 * empty.
	 */
	private String[] sort2 = new String[] { "category", "size", "download" };
	private static final String TYPE_VERSION = "version";
	private static final String TYPE_DATETIME = "datetime";
	private static final String TYPE_SIZE = "size";
	private static final String TYPE_DOWNLOAD = "download";
	private static final String TYPE_CATEGORY = "category";

	public CategoryGameListAdapterBigGame() {
		sort.add(0, TYPE_CATEGORY);
		sort.add(1, TYPE_SIZE);
		sort.add(2, TYPE_DOWNLOAD);
	}

	public String[] getSort2() {
		return sort2;
	}

	public void setSort2(String[] sort2) {
		this.sort2 = sort2;
	}

	public List getSort() {
		return sort;
	}

	public void setSort(List sort) {
		this.sort = sort;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public GameItemDao getDao() {
		return dao;
	}

	public void setDao(GameItemDao dao) {
		this.dao = dao;
	}

	public int getCount() {
		return dao.getCount();
	}

	/**
	 * Returns null until both activity and dao are set; with CommonUtils.DEBUG on, it prints the
	 * binding time in seconds.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		long sttime = System.currentTimeMillis();
		View ret = null;
		if (activity != null && dao != null) {
			ret = bindRow(position, convertView);
			long entime = System.currentTimeMillis();
			if (CommonUtils.DEBUG)
				System.out.println("TestAdapter:getView() "
						+ (entime - sttime) / 1000f + "s");
		}
		return ret;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView type1;
		TextView type3;
	}

	private View bindRow(int position, View convertView) {
		GameItem bean = dao.getItem(position);
		ViewHolder viewHolder = null;
		// Inflation, view lookup and image sizing happen only for a new row; a recycled row reuses
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(
					R.layout.mzw_category_choiceness_item, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.mzw_category_choiceness_item_img);
			DisplayMetrics dm = activity.getLayoutInflater().getContext()
					.getResources().getDisplayMetrics();
			float scale = dm.density;
			// The image fills the screen width minus 20 dp and keeps a 319:156 width-to-height
			// ratio; for example, 1080 px wide at density 3 gives width 1020 and height 156 * 1020
			// / 319 ≈ 498.8, stored as 498.
			float width = dm.widthPixels - 20 * scale;

			float hight = 156 * (width / 319);
			ViewGroup.LayoutParams layoutParams = viewHolder.icon
					.getLayoutParams();
			layoutParams.width = (int) width;
			layoutParams.height = (int) hight;
			viewHolder.icon.setLayoutParams(layoutParams);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.mzw_category_choiceness_item_tilte);
			viewHolder.type1 = (TextView) convertView
					.findViewById(R.id.mzw_category_choiceness_item_count);

			viewHolder.type3 = (TextView) convertView
					.findViewById(R.id.mzw_category_choiceness_item_datatime);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (bean != null) {
			// An empty cover URL sets the placeholder directly, so a recycled row never keeps the
			// previous item's image.
			if (!TextUtils.isEmpty(bean.getCorver())) {
				ImageUtil.getBitmap(
						bean.getCorver(),
						viewHolder.icon,
						null,
						ImageUtil
								.getCustomizeOption(R.drawable.mzw_topic_nopic),
						-1, new SimpleImageLoadingListener());
			} else {
				viewHolder.icon.setImageResource(R.drawable.mzw_topic_nopic);
			}
			// Empty fields are cleared, so a recycled row does not keep the text of its previous item.
			if (!TextUtils.isEmpty(bean.getTitle())) {
				viewHolder.title.setText(bean.getTitle());
			} else {
				viewHolder.title.setText("");
			}

			if (!TextUtils.isEmpty(bean.getCategory())) {
				viewHolder.type1.setText(bean.getCategory());
			} else {
				viewHolder.type1.setText("");
			}

			if (sort2[sort2.length - 1].equals(TYPE_DOWNLOAD)) {
				// A download count of -1 leaves the line blank instead of formatting it.
				if (bean.getDownloadscount() != -1) {
					String donwloadCountText = activity.getString(
							R.string.mzw_general_item_download,
							GeneralUtils.getDownloadCountText(
									bean.getDownloadscount(), activity));
					viewHolder.type3.setText(donwloadCountText);
				} else {
					viewHolder.type3.setText("");
				}
			} else if (sort2[sort2.length - 1].equals(TYPE_DATETIME)) {
				if (!TextUtils.isEmpty(bean.getUpdatetime())) {
					// Keeps the first ten characters of the update time; a non-empty value shorter
					// than that throws StringIndexOutOfBoundsException.
					viewHolder.type3.setText(bean.getUpdatetime().substring(0,
							10));
				} else {
					viewHolder.type3.setText("");
				}
			}

		}
		return convertView;

	}

	public Object getItem(int position) {
		return dao.getItem(position);
	}

	/**
	 * The row id is simply its position.
	 */
	public long getItemId(int position) {

		return position;
	}

}
