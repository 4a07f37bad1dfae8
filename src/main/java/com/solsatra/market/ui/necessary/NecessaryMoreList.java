/*
 * Shows a list of "necessary" items that a NecessaryDao loads into a ListView, and opens
 * DetailActivity when an item is tapped. onCreate stops early unless GlobalResources is
 * initialised; otherwise init() wires the DataView, the DAO and a MoreAdapter, then starts the
 * first load. The DAO calls back into the adapter's onLoaded, which refreshes the list from the
 * DAO's item list. Every row view the adapter hands out is recorded so that onDestroy can clear
 * its icon image.
 */
package com.solsatra.market.ui.necessary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.NecessaryDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Necessary;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class NecessaryMoreList extends BaseActivity {

    /**
     * Intent extra key; its string value becomes the header title given to OnlineHeadView.
     */
    public static final String MZW_TITLE_NAME_key = "mzw_title_name_key";

    /**
     * Intent extra key for the int passed to mDao.setCategoryId; a missing extra gives 0.
     */
    public static final String MZW_CATEGORY_ID_KEY = "mzw_category_id_key";

    /**
     * Intent extra key for the int passed to mDao.setType; a missing extra gives 0.
     */
    public static final String MZW_TYPE_KEY = "mzw_type_key";

    @ViewInject(id = R.id.mzw_necessary_more_list)
    private ListView mMzwNecessaryMoreList;

    @ViewInject(id = R.id.mzw_necessary_more_headlayout)
    private View headView;

    private NecessaryDao mDao;

    private MoreAdapter mAdapter;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialised global resources the activity finishes before init() runs, so
        // mAdapter stays null and onDestroy must check it.
        if (!GlobalResources.inited) {
            finish();
            return;
        }
        // mIntent must be stored before init(), which reads the category and type extras from it.
        mIntent = getIntent();
        init();
        OnlineHeadView ohead = new OnlineHeadView(this, headView, mIntent.getStringExtra(MZW_TITLE_NAME_key));
        ohead.setData();
    }

    /**
     * 初始化UI
     */
    private void init() {
        // The DataView is given the ids of its loading, error, data, empty and server-error
        // children, and the same DataView is handed to the DAO.
        DataView daview = (DataView) findViewById(R.id.mzw_data_view);
        mDao = new NecessaryDao(daview, MarketPaths.MORE_LIST);
        daview.setLoadingid(R.id.mzw_data_loading);
        daview.setErrorId(R.id.mzw_data_error);
        daview.setDataId(R.id.mzw_necessary_more_list);
        daview.setEmptyid(R.id.mzw_data_empty);
        daview.setServerErrorId(R.id.mzw_data_server_error);
        daview.setShowRetry(true);
        daview.setRetryOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry empties the DAO's items, turns refresh off and calls first(true), whereas
                // the initial load calls first() with no argument.
                mDao.clear();
                mDao.setRefresh(false);
                mDao.first(true);
            }
        });
        mMzwNecessaryMoreList.setFastScrollEnabled(true);
        mAdapter = new MoreAdapter(this, mDao);
        mMzwNecessaryMoreList.setOnItemClickListener(mAdapter);
        mMzwNecessaryMoreList.setAdapter(mAdapter);
        mDao.setCategoryId(mIntent.getIntExtra(MZW_CATEGORY_ID_KEY, 0));
        mDao.setType(mIntent.getIntExtra(MZW_TYPE_KEY, 0));
        // Adapter and load listener are registered before first() so that loaded results reach
        // onLoaded and redraw the list.
        mDao.setAdapter(mAdapter);
        mDao.setOnLoadListener(mAdapter);
        mDao.first();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.clearView();
        }
    }

    class MoreAdapter extends BaseAdapter implements OnLoadListener, AdapterView.OnItemClickListener {

        /**
         * Every view returned by getView is appended here, recycled ones included, so one view can
         * appear many times; onDestroy walks this list.
         */
        private List<View> clearViews;

        private Context mContext;

        private NecessaryDao mDao;

        public MoreAdapter(Context context, NecessaryDao dao) {
            this.mDao = dao;
            clearViews = new ArrayList<View>();
            this.mContext = context;
        }

        @Override
        public int getCount() {

            // Row count follows the DAO's item list, so it changes only after the DAO's data
            // changes and the list is notified.
            return mDao.getItemDatas().size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position itself, not an item; rows and clicks read their data through
            // mDao.getItem(position).
            return position;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        public void clearView() {
            try {
                // Any exception, such as no child tagged "icon" leaving iconView null, is caught
                // once outside the loop, so views after the failing one are not cleared.
                for (View convertView : clearViews) {
                    if (convertView != null) {
                        ImageView iconView = (ImageView) convertView.findViewWithTag("icon");
                        iconView.setImageBitmap(null);
                        iconView.setImageDrawable(null);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated once and its child views cached in a MoreHolder stored as the
            // row's tag; recycled rows take the holder back from the tag.
            if (convertView == null) {
                mHolder = new MoreHolder();
                convertView = View.inflate(mContext, R.layout.mzw_index_recommend_listview_item, null);
                mHolder.mMzwGeneralItemTitle = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
                mHolder.mMzwGeneralItemType = (TextView) convertView.findViewById(R.id.mzw_general_item_type);
                mHolder.mMzwGeneralItemSize = (TextView) convertView.findViewById(R.id.mzw_general_item_size);
                mHolder.mMzwGeneralItemDownload = (TextView) convertView.findViewById(R.id.mzw_general_item_download);
                mHolder.mMzwGeneralItemIcon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
                // setPadding takes pixels, so each side gets 5 px regardless of screen density.
                convertView.setPadding(5, 5, 5, 5);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MoreHolder) convertView.getTag();
            }

            // Binding is skipped while the DAO has no items, leaving the inflated or recycled row
            // as it was.
            if (mDao != null && mDao.getItemDatas().size() != 0) {
                Necessary item = mDao.getItem(position);
                // Loads the item's icon path into the row's ImageView with an option built from
                // the mzw_topic_nopic drawable.
                ImageUtil.getBitmap(
                        item.getIconpath(),
                        mHolder.mMzwGeneralItemIcon,
                        null,
                        ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic),
                        -1,
                        null);
                mHolder.mMzwGeneralItemTitle.setText(item.getName());
                mHolder.mMzwGeneralItemType.setText(item.getCategory());
                // Turns the byte count from getSize into a short readable size string for the
                // current context.
                mHolder.mMzwGeneralItemSize.setText(Formatter.formatShortFileSize(mContext, item.getSize()));
                mHolder.mMzwGeneralItemDownload.setText(item.getDownloadscount());
            }
            if (convertView != null)
                clearViews.add(convertView);

            return convertView;
        }

        @Override
        public void onLoaded(Object item, int key) {
            for (int i = 0; i < mDao.getItemDatas().size(); i++) {
                Log.i("NecessaryMoreList", "-->" + mDao.getItem(i));
            }
            notifyDataSetChanged();
        }

        @Override
        public void onError(int key) {
        }

        @Override
        public void onStart() {
        }

        /**
         * Holds a row's views so getView need not search the row on every bind.
         */
        public class MoreHolder {
            TextView mMzwGeneralItemTitle;

            TextView mMzwGeneralItemType;

            TextView mMzwGeneralItemSize;

            TextView mMzwGeneralItemDownload;

            ImageView mMzwGeneralItemIcon;
        }

        /**
         * Shared by all rows; getView sets it afresh on each call and uses it only within that
         * call.
         */
        private MoreHolder mHolder;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GameItem item = new GameItem();
            Necessary items = mDao.getItem(position);
            Intent intent = new Intent(NecessaryMoreList.this, DetailActivity.class);
            Bundle bundle = new Bundle();
            item.setOnline(items.getOnline());
            item.setTitle(items.getName());
            item.setIconpath(items.getIconpath());
            item.setAppid(items.getAppid());
            item.setPackagename(items.getPackggename());
            bundle.putParcelable(BundleConstants.detailPage, item);
            intent.putExtras(bundle);
            NecessaryMoreList.this.startActivity(intent);

        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.mzw_necessary_more_list;
    }

    @Override
    protected Activity recordActivity() {

        return this;
    }

}
