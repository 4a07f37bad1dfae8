/*
 * Displays paged GameItems from a GameItemDao in a GeneralListview that supports pull-to-refresh.
 * The constructor registers a dao load listener, attaches this adapter to the list and to the dao,
 * and registers itself as the refresh listener. Scrolling near the end calls dao.next(), and a
 * pull-to-refresh calls dao.first(). Load events from the dao switch the row-loading indicator and
 * are passed on to an optional AdapterDataLoadListener. getView inflates through the activity, so
 * setActivity must be called before rows are drawn.
 */
package com.solsatra.market.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.view.GeneralListview;
import com.jaldara.lib.datainterface.adapter.AbstractAdapter;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.Locale;

public class UserInfoRecordDataAdapter extends AbstractAdapter implements
        View.OnClickListener, GeneralListview.OnRefreshListener {

    private Activity activity;
    private View itemloading;
    private View footer;
    private boolean refresh;
    private GeneralListview generalListView;
    private String itemtype = "";
    private View itemLoadingView;
    private GameItem selectedItem;
    /**
     * Set the first time isLastItem reports the end. After that, isLastItem only reports false.
     */
    private boolean flag;
    private AdapterDataLoadListener loadListener;
    private IsLastItemListener lastitemListener;

    /**
     * The view passed in must be a GeneralListview; the cast below fails for any other
     * AdapterView.
     */
    public UserInfoRecordDataAdapter(GameItemDao dao, int resId,
            LayoutInflater inflater, AdapterView<?> view) {
        super(dao, resId, inflater, view);
        dao.setLoadListener(new GameItemDaoListener());
        generalListView = (GeneralListview) view;
        // If the list has no itemloadingView, itemloading and footer both stay null.
        itemLoadingView = generalListView.findViewById(R.id.itemloadingView);
        if (itemLoadingView != null) {
            itemloading = itemLoadingView.findViewById(R.id.itemloading);
            footer = itemLoadingView.findViewById(R.id.footer);
        }
        generalListView.setAdapter(this);
        dao.setAdapter(this);
        generalListView.setonRefreshListener(this, true);
        CommonUtils.changeFastScrollIcon(inflater.getContext(), generalListView);
    }

    public AdapterDataLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(AdapterDataLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public GameItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The refresh flag is set only by onRefresh, so the first data change after a
        // pull-to-refresh closes the refresh indicator, and it does so once.
        if (refresh) {
            generalListView.onRefreshComplete();
            refresh = false;
        }
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflating goes through activity, so setActivity must already have been called.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(
                    R.layout.mzw_fav_record_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) view
                    .findViewById(R.id.mzw_general_item_icon);
            holder.titleView = (TextView) view
                    .findViewById(R.id.mzw_general_item_title);
            holder.sizeView = (TextView) view
                    .findViewById(R.id.mzw_general_item_size);
            holder.operationView = view
                    .findViewById(R.id.mzw_general_item_operation);
            view.setTag(holder);
            holder.operationView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GameItem item = (GameItem) dao.getItem(pos);
        holder.item = item;
        holder.operationView.setTag(item);

        holder.titleView.setText(item.getTitle());

        // Adds a "v" prefix unless one is already there, checked case-insensitively: "1.2" becomes
        // "v1.2", "V1.2" is left as is, and null stays null.
        String ver = item.getVersion();

        if (ver != null) {
            if (!ver.toLowerCase(Locale.getDefault()).startsWith("v")) {
                ver = "v" + ver;
            }
        }

        ImageUtil.getBitmap(item.getIconpath(), holder.iconView, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1,
                null);
        return view;

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are ignored instead of being passed to the superclass.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    protected ImageView findAppIconView(View view) {
        return (ImageView) findView(view, R.id.mzw_general_item_icon);
    }

    @Override
    protected boolean isCorrect(Object obj, View view) {
        // A view counts as correct only if its tag is a GameItem equal to obj. An untagged view
        // gives false.
        GameItem holder = (GameItem) view.getTag();
        GameItem item2 = (GameItem) obj;
        if (holder == null) {
            return false;
        } else {
            return holder.equals(item2);
        }
    }

    @Override
    protected View newView(int pos, Object obj) {
        View view = inflate();
        return view;
    }

    @Override
    protected void postView(View view, Object obj, int pos, boolean loadImage) {
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // The flag is set first so that the next notifyDataSetChanged ends the refresh indicator.
        // The dao is then told to refresh and to reload from its first page, and the footer is
        // hidden.
        refresh = true;
        dao.setRefresh(true);
        dao.first();
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearView() {
        // The superclass cleanup runs first. Then each view in the inherited clearViews list has
        // both its bitmap and its drawable cleared. Any throwable is printed and stops the loop.
        super.clearView();
        try {
            for (View view : clearViews) {
                if (view != null) {
                    ImageView image = findAppIconView(view);
                    image.setImageBitmap(null);
                    image.setImageDrawable(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private class GameItemDaoListener implements GameItemDao.ItemLoadListener {

        @Override
        public void onLoaded(GameItem item) {
            // When the dao holds fewer than 20 items in total, the loading footer is removed from
            // the list altogether.
            if (dao.getTotalCount() < 20) {
                if (itemLoadingView != null) {
                    generalListView.removeFooterView(itemLoadingView);
                }
            }

            itemloading.setVisibility(View.GONE);

            // Every finished load also ends any pull-to-refresh that is still showing.
            generalListView.onRefreshComplete();

            if (loadListener != null) {
                loadListener.onLoaded(item);
            }
        }

        @Override
        public void onLoadStart() {
            // When the list is still empty, the row-loading indicator stays hidden. It appears
            // only while a later page loads below rows that already exist.
            if (dao.getCount() == 0) {
                itemloading.setVisibility(View.GONE);
            } else {
                itemloading.setVisibility(View.VISIBLE);
            }
            if (loadListener != null) {
                loadListener.onLoadStart();
            }
        }

        @Override
        public void onLoadError(int error) {
            itemloading.setVisibility(View.GONE);
            if (loadListener != null) {
                loadListener.onLoadError(error);
            }
        }

        @Override
        public void onLoadEmpty() {
            itemloading.setVisibility(View.GONE);

            if (loadListener != null) {
                loadListener.onLoadEmpty();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (CommonUtils.DEBUG) {
            System.out.println("firstVisibleItem:" + firstVisibleItem);
            System.out.println("visibleItemCount:" + visibleItemCount);
            System.out.println("totalItemCount:" + totalItemCount);
        }
        // The last-item state is reset to false on every scroll event. isLastItem below can set it
        // to true again.
        setLastItem(false);
        if (dao.getCount() > 0) {
            // Prefetches when fewer than 15 rows remain from the first visible one. For example,
            // with a total of 40 and the first visible row at 26, the gap is 14, so next() is
            // called.
            if (totalItemCount - firstVisibleItem < 15) {
                dao.next();
            }
        }
        // Checks for the end once the last visible position reaches the dao total minus 2.
        if (view.getCount() > 2
                && view.getLastVisiblePosition() >= (dao.getTotalCount() - 2)) {
            int allitemcount = dao.getTotalCount();
            isLastItem(view, allitemcount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // scrolling is an inherited field, and it is set to true whenever scrolling comes to
            // rest.
            scrolling = true;
            if (view.getCount() > 2) {
                view.getLastVisiblePosition();
                dao.getCount();
            }
        }
    }

    /**
     * Reports the end once, when the list holds at least 2 more rows than the dao total and that
     * total is above 14. For example, a total of 30 with 32 list rows sets flag and reports true.
     * Every later call reports false.
     */
    private void isLastItem(AbsListView view, int allitemcount) {
        if (!flag) {
            if ((view.getCount() > 2)
                    && (allitemcount <= view.getCount() - 2 && allitemcount > 14)) {
                flag = true;
                setLastItem(true);
            } else {
                setLastItem(false);
            }
        } else {
            setLastItem(false);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives the dao's load events after this adapter has updated its own indicator.
     */
    public static interface AdapterDataLoadListener {

        public void onLoaded(GameItem item);

        public void onLoadStart();

        public void onLoadError(int error);

        public void onLoadEmpty();
    }

    private class ViewHolder {
        private TextView titleView;
        private TextView sizeView;
        private ImageView iconView;
        private GameItem item;
        private View operationView;
    }

    public IsLastItemListener getLastitemListener() {
        return lastitemListener;
    }

    public void setLastitemListener(IsLastItemListener lastitemListener) {
        this.lastitemListener = lastitemListener;
    }

    public static interface IsLastItemListener {
        public void isLastItem();
    }
}
