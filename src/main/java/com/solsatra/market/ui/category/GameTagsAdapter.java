/*
 * Groups GameTags into sections by their type and lays out each section in rows of four tags for a
 * sectioned, pinned-header list. listType maps a section index to a type key, and gameTagListMap
 * maps that key to the section's tags; both are filled in the constructor. getCountForSection and
 * getItem cut each flat tag list into rows of four. They pad the last row with nulls, and
 * getItemView hides those slots. Section headers show the type name of the first tag, or a fixed
 * string once setHeaderViewVisibility(false) is called.
 */
package com.solsatra.market.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.GameTagDao;
import com.jaldara.lib.datainterface.domain.GameTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class GameTagsAdapter extends SectionedBaseAdapter {
	/**
	 * Row width in tags; itemViewId and ViewHolder.Texts must hold exactly this many entries.
	 */
	private static final int GAME_TAG_ITEM_SIZE = 4;

	ArrayList<GameTag> gameTagList = new ArrayList<GameTag>();
	List<Integer> listType = new ArrayList<Integer>();
	HashMap<Integer, ArrayList<GameTag>> gameTagListMap = new HashMap<Integer, ArrayList<GameTag>>();
	Context context;
	GameTagDao gameTagDao;
	private boolean headerViewVisibility = true;
	int itemViewId[] = new int[] { R.id.mzw_gametag1, R.id.mzw_gametag2, R.id.mzw_gametag3, R.id.mzw_gametag4 };

	public GameTagsAdapter(Context context, GameTagDao gameTagDao) {
		this.context = context;
		this.gameTagDao = gameTagDao;
		// The DAO's items are read only here, so tags loaded later need a new adapter.
		gameTagList = gameTagDao.getItemDatas();

		initData();

	}

	public GameTagsAdapter(Context context, GameTag[] gameTagArray) {
		this.context = context;
		for (GameTag gameTag : gameTagArray) {
			gameTagList.add(gameTag);
		}

		if (!gameTagList.isEmpty()) {
			// Array input becomes a single section keyed 0, added only when non-empty, so every
			// section holds at least one tag.
			gameTagListMap.put(0, gameTagList);
			listType.add(0);
		}

	}

	public void initData() {
		// Clearing first stops a second call from adding each tag to its type list twice.
		gameTagListMap.clear();
		for (GameTag gameTag : gameTagList) {
			if (!gameTagListMap.containsKey(gameTag.getType())) {
				gameTagListMap.put(gameTag.getType(), new ArrayList<GameTag>());
			}
			gameTagListMap.get(gameTag.getType()).add(gameTag);
		}

		// Section order follows HashMap iteration, not the order in which types first appear in
		// gameTagList.
		Iterator<Map.Entry<Integer, ArrayList<GameTag>>> iter = gameTagListMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, ArrayList<GameTag>> entry = (Map.Entry<Integer, ArrayList<GameTag>>) iter.next();
			Integer key = (Integer) entry.getKey();
			listType.add(key);
		}
	}

	@Override
	public ArrayList<GameTag> getItem(int section, int position) {
		int type = listType.get(section);
		// For a type with 10 tags, row 2 starts at index 8: slots 0 and 1 get tags 8 and 9, and
		// slots 2 and 3 pass the last index (9) and get null.
		int index = position * GAME_TAG_ITEM_SIZE;
		ArrayList<GameTag> itemGameTags = new ArrayList<GameTag>();
		for (int i = 0; i < GAME_TAG_ITEM_SIZE; i++) {
			if ((index + i) <= (gameTagListMap.get(type).size() - 1)) {
				itemGameTags.add(gameTagListMap.get(type).get(index + i));
			} else {
				itemGameTags.add(null);
			}
		}

		return itemGameTags;
	}

	class ViewHolder {
		TextView Texts[] = new TextView[GAME_TAG_ITEM_SIZE];
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return listType.size();
	}

	@Override
	public int getCountForSection(int section) {
		// With no sections, this returns 0 without indexing listType.
		if (listType.size() == 0) {
			return 0;
		}
		int type = listType.get(section);
		int listSize = gameTagListMap.get(type).size();

		// Rounds up to whole rows: 10 tags give 2 + 1 = 3 rows, and 8 tags give exactly 2.
		return (listSize / GAME_TAG_ITEM_SIZE) + (listSize % GAME_TAG_ITEM_SIZE == 0 ? 0 : 1);
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ArrayList<GameTag> itemGameTags = getItem(section, position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mzw_game_tag_item, null);
			holder = new ViewHolder();
			for (int i = 0; i < GAME_TAG_ITEM_SIZE; i++) {
				holder.Texts[i] = (TextView) convertView.findViewById(itemViewId[i]);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		for (int i = 0; i < GAME_TAG_ITEM_SIZE; i++) {
			final GameTag gameTag = itemGameTags.get(i);
			if (gameTag != null) {
				holder.Texts[i].setText(gameTag.getTagName());
				holder.Texts[i].setVisibility(View.VISIBLE);
				// A new listener on every bind captures this row's tag, so a recycled view opens
				// the tag it now shows.
				holder.Texts[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MarketUtils.jumpGameList(context, gameTag);
					}
				});
			} else {
				// INVISIBLE keeps the empty slot's space so tags stay in columns, and removing the
				// listener stops a recycled slot from opening its old tag.
				holder.Texts[i].setVisibility(View.INVISIBLE);
				holder.Texts[i].setOnClickListener(null);
			}
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mzw_public_title_tag, null);

		}

		TextView title = (TextView) convertView.findViewById(R.id.mzw_index_selected_text);
		if (headerViewVisibility) {
			// Safe to index: each section has at least one tag, so row 0 slot 0 is never null.
			title.setText(getItem(section, 0).get(0).getTypeName());
		} else {
			title.setText(context.getString(R.string.mzw_detail_intro_tags));
		}

		return convertView;
	}

	public void setHeaderViewVisibility(boolean headerViewVisibility) {
		this.headerViewVisibility = headerViewVisibility;
	}
}
