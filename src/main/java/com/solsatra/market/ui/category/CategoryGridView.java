/*
 * Shows categories in a grid, one icon-and-title cell each, and measures itself to the full height
 * of all its rows. Tapping a cell sends an analytics event chosen by the category id, then opens
 * CategoryGameListActivity with the Category as an extra. The nested adapter reads listCategory
 * once, when it is built, and reads inflater each time it binds a cell. Callers therefore set the
 * list and the inflater before calling setAdapter(), and the context must be set before any click.
 */
package com.solsatra.market.ui.category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.domain.Category;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CategoryGridView extends GridView {

	/**
	 * The adapter keeps its own reference to this list from setAdapter(), but the click handler
	 * reads this field at click time. After replacing the list, call setAdapter() again so the
	 * shown cells and the clicked items come from the same list.
	 */
	List<Category> listCategory;
	LayoutInflater inflater;
	/**
	 * Used to start the next activity and to report events. Only the one-argument constructor sets
	 * it, so a view built from XML needs setContext before the first click.
	 */
	Context context;

	public CategoryGridView(Context context) {
		super(context);
		this.context = context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public CategoryGridView(Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 展开全部高度，便于嵌套在滚动容器中
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
	    // largest size it can carry. With AT_MOST, the grid reports the height of every row
	    // instead of being capped by the parent.
	    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                    MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setListCategory(List<Category> listCategory) {
		this.listCategory = listCategory;
	}

	public void setAdapter() {

		GameCatrgoryGridViewAdapter adapter = new GameCatrgoryGridViewAdapter(listCategory);

		this.setAdapter(adapter);
		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position, the same index the adapter used to bind that cell.
				Category categpry = listCategory.get(arg2);
				//友盟统计
				MobclickOnEvent(categpry.getCateId());
				Intent gameIntent = new Intent();
				gameIntent.setClass(context, CategoryGameListActivity.class);
				gameIntent.putExtra("category", categpry);
				context.startActivity(gameIntent);
			}
		});
	}

	public void setInflater(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	//分类点击友盟统计
	private void MobclickOnEvent(Integer cateId)
	{
		// The Integer is unboxed for the switch, so a null id throws NullPointerException. Ids
		// without a case, such as 7, fall to default and send no event.
		switch (cateId) {
		case 6:
			MobclickAgent.onEvent(context, "20005");
			break;
		case 9:
			MobclickAgent.onEvent(context, "20009");
			break;
		case 11:
			MobclickAgent.onEvent(context, "20021");
			break;
		case 14:
			MobclickAgent.onEvent(context, "20012");
			break;
		case 15:
			MobclickAgent.onEvent(context, "20007");
			break;
		case 16:
			MobclickAgent.onEvent(context, "20006");
			break;
		case 17:
			MobclickAgent.onEvent(context, "20008");
			break;
		case 18:
			MobclickAgent.onEvent(context, "20010");
			break;
		case 19:
			MobclickAgent.onEvent(context, "20011");
			break;
		case 24:
			MobclickAgent.onEvent(context, "20002");
			break;
		case 25:
			MobclickAgent.onEvent(context, "20003");
			break;
		case 31:
			MobclickAgent.onEvent(context, "20019");
			break;
		case 32:
			MobclickAgent.onEvent(context, "20018");
			break;
		case 33:
			MobclickAgent.onEvent(context, "20017");
			break;
		case 34:
			MobclickAgent.onEvent(context, "20016");
			break;
		case 35:
			MobclickAgent.onEvent(context, "20020");
			break;
		default:
			break;
		}

	}

	/**
	 * Stored as the cell view's tag so that a recycled cell skips findViewById.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	public class GameCatrgoryGridViewAdapter extends BaseAdapter {

		private List<Category> listCategory;

		public GameCatrgoryGridViewAdapter(List<Category> listCategory) {
			this.listCategory = listCategory;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			Category item = getItem(position);
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent ignores the layout root's layout parameters.
				convertView = inflater.inflate(R.layout.mzw_category_game_item, null);

				holder.iv = (ImageView) convertView.findViewById(R.id.mzw_category_game_icon);
				holder.tv = (TextView) convertView.findViewById(R.id.mzw_category_game_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageUtil.getBitmap(item.getIcon(), holder.iv, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
			holder.tv.setText(item.getTitle());
			return convertView;
		}

		@Override
		public long getItemId(int id) {
			// Every cell reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public Category getItem(int position) {
			return listCategory.get(position);
		}

		@Override
		public int getCount() {
			return listCategory.size();
		}
	}
}
