/*
 * Shows a paged list of the newest games, grouped under date headers for today, yesterday and each
 * older day. The activity connects a GameItemDao to a DataView and to a pull-to-refresh sectioned
 * list. The DAO reports each loaded page to the inner adapter through onLoaded. The adapter sorts
 * only the newly added items into sections by update date, using parallel lists for section
 * contents, section kinds and header dates, plus a flat list that maps clicked rows back to games.
 * Refresh and retry clear the DAO and load from the first page again, and scrolling to the end
 * requests the next page.
 */
package com.solsatra.market.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.Log;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.RefreshSubfieldListView;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.ResultsListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class NewestGameList extends BaseActivity {

    /**
     * Sort type handed to the DAO in initData.
     */
    public static final Integer SORT_NEWEST = 0;
    private NewestListAdapter mAdapter;
    private GameItemDao mDao;
    private View mMzwCategoryHeadlayout;
    private RefreshSubfieldListView mRefreshList;
    private DataView hotestDataView;

    /**
     * Total-count threshold: when the DAO's total is at or below it, onUpload ends by setting
     * footer state 2.
     */
    private static final int TOTAL = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView must run first, because initData builds the DAO and adapter from the views it
        // looks up.
        initView();
        initData();
        // The header needs mMzwCategoryHeadlayout, which is only assigned inside initView.
        OnlineHeadView onlineHeadView = new OnlineHeadView(this, mMzwCategoryHeadlayout, getString(R.string.mzw_newest_games));
        onlineHeadView.setData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.newest_game_list;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    protected void initView() {
        hotestDataView = (DataView) findViewById(R.id.index_dataview);
        mRefreshList = (RefreshSubfieldListView) findViewById(R.id.index_list);
        CommonUtils.changeFastScrollIcon(this, mRefreshList);
        mMzwCategoryHeadlayout = findViewById(R.id.mzw_index_category_headlayout);
        // The DataView is given the ids of the list and of the loading, error, empty and
        // server-error views under it.
        hotestDataView.setDataId(R.id.index_list);
        hotestDataView.setLoadingid(R.id.mzw_index_data_loading);
        hotestDataView.setErrorId(R.id.mzw_index_data_error);
        hotestDataView.setEmptyid(R.id.mzw_data_empty);
        hotestDataView.setServerErrorId(R.id.mzw_index_data_server_error);
        hotestDataView.setShowRetry(true);
        // Retry empties the DAO and asks for the first page again with the DAO's refresh flag off;
        // the adapter's isRefresh is not touched here.
        hotestDataView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDao.clear();
                mDao.setRefresh(false);
                mDao.first(true);
            }
        });
    }

    protected void initData() {
        // The DAO is bound to the DataView, so its loading results drive that view as well as the
        // adapter.
        mDao = new GameItemDao(hotestDataView, MarketPaths.INDEX);
        mDao.setApiLevel(1);
        // The adapter constructor registers itself as the DAO's load listener, so it must exist
        // before mDao.first() below or the first page would not reach it.
        mAdapter = new NewestListAdapter(mDao, mRefreshList);
        // The adapter also handles row clicks and resolves them through its own flat item list.
        mRefreshList.setOnItemClickListener(mAdapter);
        mDao.setCategory(12);
        mDao.setType(SORT_NEWEST);
        mRefreshList.setonRefreshListener(refreshListener);
        mRefreshList.setAdapter(mAdapter, this);
        // Image loading is paused while the list scrolls and while it flings.
        mRefreshList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
        // Requests the first page; the results arrive in NewestListAdapter.onLoaded.
        mDao.first();
    }

    private ResultsListView.OnRefreshListener refreshListener = new ResultsListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Clears both the list and the DAO, then sRefresh marks the adapter so the next
            // onLoaded discards all sections and rebuilds them from index 0.
            mRefreshList.daoClear();
            mDao.setRefresh(true);
            mDao.clear();
            mRefreshList.setFooterView(2);
            mAdapter.sRefresh(true);
            mDao.first();
        }

        @Override
        public void onUpload() {
            // Compares the adapter's count with the DAO's total to decide whether another page
            // exists.
            final int count = mAdapter.getCount();
            // While the two counts differ, the next page is requested and footer state 0 is shown;
            // once they are equal, footer state 1 is shown instead.
            if (count != mDao.getTotalCount()) {
                mDao.next();
                mRefreshList.setFooterView(0);
                mAdapter.notifyDataSetChanged();
            } else {
                mRefreshList.setFooterView(1);
                mAdapter.notifyDataSetChanged();
            }
            // 加载完数据
            if (mDao.getTotalCount() <= TOTAL) {
                // With a total of 30 or fewer, for example 25, footer state 2 replaces whatever
                // the branch above set.
                mRefreshList.setFooterView(2);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Sectioned adapter that rebuilds its date sections from the DAO's item list each time a page
     * loads.
     */
    class NewestListAdapter extends SectionedBaseAdapter implements GameItemDao.ItemLoadListener, AdapterView.OnItemClickListener {

        private static final String GAME_TYPE_GPK = "gpk";
        /**
         * One inner list per section, in display order; each index matches mCountList and
         * mTimeList.
         */
        private List<List<GameItem>> mOutList = new ArrayList<List<GameItem>>();
        private List<GameItem> today = new ArrayList<GameItem>();
        private List<GameItem> yesterday = new ArrayList<GameItem>();
        /**
         * Current older-date section; it is replaced each time a new earlier date appears.
         */
        private List<GameItem> restTime = null;
        /**
         * Format strings for the today and yesterday headers, each filled with that day's game
         * count.
         */
        private int[] mCategoryNames = new int[]{R.string.mzw_today_the_latest, R.string.mzw_online_yesterday};
        private final static int TODAY = 0;
        private final static int YESTERDAY = 1;
        private GameItemDao mAdapterDao;
        private RefreshSubfieldListView mRefreshList;
        private boolean isRefresh = false;
        /**
         * Flat list with one entry per list row, where a section header takes a slot holding its
         * first item, so click positions map straight to games.
         */
        private List<GameItem> mItemCount = new ArrayList<GameItem>();
        /**
         * Date, as a yyyyMMdd int, of the last item placed; a new older section opens only when an
         * item's date is below it.
         */
        private int mCount = 0;
        /**
         * Set to false once the today section has been added, so it is added only once per load
         * cycle.
         */
        private boolean isTodayOpen = true;
        private boolean isYesterdayOpe = true;
        private List<String> mTimeList = new ArrayList<String>();
        /**
         * Number of DAO items already sorted into sections; onLoaded starts from here.
         */
        private int mImCount = 0;
        /**
         * Section kind per section: TODAY, YESTERDAY or 3 for an older date.
         */
        private List<Integer> mCountList = new ArrayList<Integer>();
        // 当前系统时间
        private int intdate;
        private int intYesterday;
        private List<View> clearViews;

        /**
         * Sets the DAO's refresh flag and clears it, and stores the flag that makes onLoaded reset
         * all section state.
         */
        public void sRefresh(boolean isRefresh) {
            mDao.setRefresh(true);
            mDao.clear();
            this.isRefresh = isRefresh;
        }

        public NewestListAdapter(GameItemDao dao, RefreshSubfieldListView refreshList) {
            mAdapterDao = dao;
            mAdapterDao.setLoadListener(this);
            mRefreshList = refreshList;
            // Today and yesterday are fixed as yyyyMMdd ints when the adapter is built;
            // subtracting a day through Calendar also handles month and year boundaries.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
            clearViews = new ArrayList<View>();
            String date = sDateFormat.format(new Date(System.currentTimeMillis()));
            intdate = Integer.parseInt(date);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            intYesterday = Integer.parseInt(sDateFormat.format(calendar.getTime()));
        }

        @Override
        public Object getItem(int section, int position) {
            // Items are never looked up through this method; clicks go through mItemCount instead.
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public int getSectionCount() {
            return mOutList.size();
        }

        @Override
        public int getCountForSection(int section) {
            return mOutList != null ? mOutList.get(section).size() : 0;
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            // The item is read before the view is bound, so section and position must be within
            // mOutList.
            final GameItem item = mOutList.get(section).get(position);
            IndexHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mzw_index_choiceness_newest_item, null);
                holder = new IndexHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
                holder.categoryView = (TextView) convertView.findViewById(R.id.mzw_general_item_type);
                holder.sizeView = (TextView) convertView.findViewById(R.id.mzw_general_item_size);
                holder.download = (TextView) convertView.findViewById(R.id.mzw_general_item_download);
                holder.updatedOrNewest = (TextView) convertView.findViewById(R.id.mzw_general_item_updated_or);
                holder.isBigGame = (TextView) convertView.findViewById(R.id.mzw_general_item_is_big_game);
                holder.dir2 = (TextView) convertView.findViewById(R.id.txt_divider2);
                holder.updatedOrNewest.setVisibility(View.VISIBLE);
                // download框不显示
                holder.download.setVisibility(View.GONE);
                holder.dir2.setVisibility(View.GONE);
                // Fixing the size column to the width of "0.00 MB" keeps the rows aligned whatever
                // the formatted size is.
                final float width = holder.sizeView.getPaint().measureText("0.00 MB");
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) holder.sizeView.getLayoutParams();
                params.width = (int) width;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.sizeView.setLayoutParams(params);
                convertView.setTag(holder);
                // Each newly inflated row is also kept in clearViews.
                clearViews.add(convertView);
            } else {
                holder = (IndexHolder) convertView.getTag();
            }
            // Rows are filled in only while the DAO holds data.
            if (mDao.getItemDatas().size() != 0) {
                holder.titleView.setText(mOutList.get(section).get(position).getTitle());
                ImageUtil.getBitmap(mOutList.get(section).get(position).getIconpath(), holder.iconView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
                holder.categoryView.setText(mOutList.get(section).get(position).getCategory());
                holder.sizeView.setText(Formatter.formatShortFileSize(NewestGameList.this, mOutList.get(section).get(position).getSize()));
                int colorId = -1;
                String name = null;
                if (item.isNewest()) {
                    colorId = getResources().getColor(R.color.mzw_index_item_newest);
                    name = getString(R.string.mzw_index_item_newest);
                }
                // Checked after isNewest, so an item that is both gets the updated label and
                // color.
                if (item.isUpdated()) {
                    colorId = getResources().getColor(R.color.mzw_index_item_updated);
                    name = getString(R.string.mzw_index_item_updated);
                }
                if (colorId != -1 && name != null) {
                    holder.updatedOrNewest.setBackgroundColor(colorId);
                    holder.updatedOrNewest.setText(name);
                    holder.updatedOrNewest.setVisibility(View.VISIBLE);
                } else {
                    holder.updatedOrNewest.setVisibility(View.GONE);
                }
                colorId = -1;
                name = null;
                // A file type of "gpk" gets the big-game label.
                if (item.getFileType().equals(GAME_TYPE_GPK)) {
                    colorId = getResources().getColor(R.color.mzw_index_item_big_game);
                    name = getString(R.string.mzw_index_item_big_game);
                }
                // Gifts override the big-game label, because this check runs second.
                if (item.isHavegifts()) {
                    colorId = getResources().getColor(R.color.mzw_index_item_updated);
                    name = getString(R.string.mzw_index_item_gifts);
                }
                if (colorId != -1 && name != null) {
                    holder.isBigGame.setBackgroundColor(colorId);
                    holder.isBigGame.setText(name);
                    holder.isBigGame.setVisibility(View.VISIBLE);
                } else {
                    holder.isBigGame.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            Log.i("getSectionHeaderView", "section/" + section);
            if (convertView == null) {
                convertView = View.inflate(NewestGameList.this, R.layout.mzw_public_title_tag, null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.mzw_index_selected_text);
            // The counts for today and yesterday come from the DAO, index 0 and index 1.
            int[] Daygamecount = mDao.getDaygamecount();
            // 更新标题的显示
            switch (mCountList.get(section)) {
                case TODAY:
                    title.setText(getString(mCategoryNames[0], Daygamecount[0]));
                    break;
                case YESTERDAY:
                    title.setText(getString(mCategoryNames[1], Daygamecount[1]));
                    break;
                default:
                    // Older sections, kind 3, show the raw update-time string stored when the
                    // section opened.
                    if (mCountList.get(section) > 1) {
                        title.setText(mTimeList.get(section));
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public void onLoaded(GameItem item) {
            // An empty DAO list leaves the sections untouched; mImCount is still synced below.
            if (mAdapterDao.getItemDatas().size() != 0) {
                mRefreshList.onRefreshComplete();
                // After a refresh, every section list, flag and counter is reset so the loop
                // rebuilds from the first DAO item.
                if (isRefresh) {
                    mItemCount.clear();
                    mOutList.clear();
                    mTimeList.clear();
                    today.clear();
                    yesterday.clear();
                    isTodayOpen = true;
                    isYesterdayOpe = true;
                    isRefresh = false;
                    mCountList.clear();
                    mImCount = 0;
                }
                // Only items added since the last call are sorted, which relies on the DAO
                // appending pages in order.
                for (int i = mImCount; i < mAdapterDao.getItemDatas().size(); i++) {
                    GameItem items = mAdapterDao.getItem(i);
                    mItemCount.add(items);
                    String time = items.getUpdatetime();
                    // An update time written as yyyy-MM-dd loses its dashes and parses to a
                    // yyyyMMdd int comparable with intdate and intYesterday.
                    String[] timeArray = time.split("-");
                    StringBuffer timeBuffer = new StringBuffer();
                    for (int j = 0; j < timeArray.length; j++) {
                        timeBuffer.append(timeArray[j]);
                    }
                    int intTime = Integer.parseInt(timeBuffer.toString());
                    if (intdate == intTime) {
                        if (isTodayOpen) {
                            // The first item of a new section is added a second time, which fills
                            // the header row's slot in mItemCount.
                            mItemCount.add(items);
                            mOutList.add(today);
                            mCountList.add(TODAY);
                            mTimeList.add(time);
                            isTodayOpen = false;
                        }
                        mCount = intTime;
                        today.add(items);
                    } else if (intYesterday == intTime) {
                        if (isYesterdayOpe) {
                            mItemCount.add(items);
                            mOutList.add(yesterday);
                            mCountList.add(YESTERDAY);
                            mTimeList.add(time);
                            isYesterdayOpe = false;
                        }
                        yesterday.add(items);
                        mCount = intTime;
                    } else {
                        // Items are expected newest first: a date below mCount opens a new
                        // section; an equal date joins the current restTime.
                        if (mCount > intTime) {
                            mItemCount.add(items);
                            restTime = new ArrayList<GameItem>();
                            mTimeList.add(time);
                            mOutList.add(restTime);
                            mCountList.add(3);
                            mCount = intTime;
                        }
                        // Until an older section has been opened, restTime is null and the item is
                        // only recorded in mItemCount.
                        if (restTime != null) {
                            restTime.add(items);
                        }
                    }
                }
                notifyDataSetChanged();
            }
            // Recorded even when the list is empty, so after a cleared DAO the next page is sorted
            // from index 0.
            mImCount = mAdapterDao.getItemDatas().size();
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadError(int code) {
            android.util.Log.i("onLoadError", "" + code);
        }

        @Override
        public void onLoadEmpty() {
        }

        private class IndexHolder {
            ImageView iconView;
            TextView titleView;
            TextView categoryView;
            TextView sizeView;
            TextView download;
            TextView isBigGame;
            TextView updatedOrNewest;
            TextView dir2;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is reduced by one before the lookup, so index 0 of mItemCount matches
            // list position 1.
            GameItem item = mItemCount.get(position - 1);
            Intent intent = new Intent(NewestGameList.this, DetailActivity.class);
            Bundle data = new Bundle();
            data.putParcelable(BundleConstants.detailPage, item);
            intent.putExtras(data);
            startActivity(intent);
        }
    }
}
