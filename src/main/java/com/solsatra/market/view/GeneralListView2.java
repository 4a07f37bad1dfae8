/*
 * A pull-to-refresh list that pages through a GameItemDao. setData pushes the view's filter fields
 * (type, category, tag id, developer and sort) into the dao and adapter, installs a scroll
 * listener, and asks the dao for its first page. While scrolling, the listener pauses image
 * loading, calls dao.next() when few rows remain below the visible ones, and appends an end footer
 * once the last visible position reaches the dao total plus two. The flag field blocks a second
 * next() until the dao's load listener reports back, and lastItem records whether the footer is
 * attached. The filter setters must be called before setData, because their values are read only
 * there.
 */
package com.solsatra.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.TestDataAdapter;
import com.solsatra.market.ui.category.CategoryGameListAdapterBigGame;
import com.solsatra.market.utils.CommonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GeneralListView2 extends PullToRefreshListView {
    /**
     * Load gate: it is cleared when a next page is requested, and set again on any load result or
     * when the end is reached.
     */
    protected boolean flag = true;
    /**
     * Values outside 1..pagesize-1 are replaced by pagesize/2 on each scroll event; for example, 0
     * with a page size of 20 becomes 10.
     */
    private int when2LoadNext;// 距离底部多少个没读取即load下一页
    /**
     * The footer appended at the end of the list, kept so a later successful load can remove it.
     */
    private View v;
    /**
     * True while the end footer is attached; it blocks further next() calls and a second footer.
     */
    private boolean lastItem = false;
    private String type; // 游戏或软件工具category
    /**
     * -100 marks category and tagId as unset, and setData forwards them to the dao only when they
     * differ from it.
     */
    private int category = -100;
    private int tagId = -100;
    private String dev;
    /**
     * The default sort keys, handed to the adapter's setSort2 unless replaced; null skips the
     * call.
     */
    private String[] sort = { "category", "size", "download" };
    Drawable drawable;
    ListView listView;
    /**
     * 是否可以从顶拉到底,默认可以,为false代表列表滑动到最后一页后设置PULL_FROM_END就disable上拉刷新功能
     */
    private boolean PullFromStart = true;

    public GeneralListView2(Context context) {
        super(context);
    }

    public GeneralListView2(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public GeneralListView2(Context context,
        PullToRefreshBase.Mode mode,
        PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
    }

    public GeneralListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPullFromStart() {
        return PullFromStart;
    }

    public void setPullFromStart(boolean pullFromStart) {
        PullFromStart = pullFromStart;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    public String[] getSort() {
        return sort;
    }

    public void setSort(String[] sort) {
        this.sort = sort;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 设置tag来源id
     * 
     * @param tagId
     */
    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setWhen2LoadNext(int unvisibleItem) {
        when2LoadNext = unvisibleItem;
    }

    public void setData(final AbstractItemDao dao, final BaseAdapter adapter, final int pagesize) {
        // Delegates with categoryId 1, which selects the TestDataAdapter path.
        setData(dao, adapter, pagesize, 1);
    }

    public void setData(final AbstractItemDao dao, final BaseAdapter adapter, final int pagesize,
        int categoryId) {
        // Returns without doing anything when either argument is null, leaving the list with no
        // listener and no adapter.
        if (adapter == null || dao == null) return;
        listView = getRefreshableView();
        setDivider();
        // Each filter is forwarded only when set, and the type string "-100" counts as unset like
        // the numeric defaults. Each cast requires the dao to be a GameItemDao.
        if (type != null && !type.equals("-100")) {
            ((GameItemDao) dao).setType(getType() + "");
        }
        if (category != -100) {
            ((GameItemDao) dao).setCategory(category);
        }
        if (tagId != -100) {
            ((GameItemDao) dao).setTagId(tagId);
        }
        if (!TextUtils.isEmpty(dev)) {
            ((GameItemDao) dao).setDev(dev);
        }
        // A categoryId of 2 requires a CategoryGameListAdapterBigGame; any other value requires a
        // TestDataAdapter. With a non-null sort, a mismatch throws ClassCastException.
        if (categoryId == 2) {
            if (sort != null) ((CategoryGameListAdapterBigGame) adapter).setSort2(sort);
        } else {
            if (sort != null) ((TestDataAdapter) adapter).setSort2(sort);
        }
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Images load only while the list is idle; touch scrolling and flinging pause the shared
        // ImageLoader.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    imageLoader.pause();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    imageLoader.resume();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    imageLoader.pause();
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
                if (CommonUtils.DEBUG)
                    System.out.println("firstVisibleItem     " + firstVisibleItem);
                if (CommonUtils.DEBUG)
                    System.out.println("visibleItemCount     " + visibleItemCount);
                if (CommonUtils.DEBUG)
                    System.out.println("totalItemCount       " + totalItemCount);
                if (CommonUtils.DEBUG)
                    System.out.println("dao.getTotalCount()+1" + (dao.getTotalCount() + 2));
                // The threshold is normalized here because pagesize is known only inside setData.
                if (when2LoadNext >= pagesize || when2LoadNext <= 0) {
                    when2LoadNext = pagesize / 2;
                }
                // When more rows are visible than the dao holds, the refresh ends and pulling is
                // disabled; for example, a total of 5 with 6 visible.
                if (visibleItemCount + 2 > (dao.getTotalCount() + 2)) {
                    onRefreshComplete();
                    setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Example: a total of 40, first 25 and visible 8 leave 7 rows below. With a
                // threshold of 10, the mode switches to pulling from the end, refreshing is shown
                // and dao.next() is called. flag stays false until the dao reports back.
                if (!lastItem && flag && totalItemCount - (firstVisibleItem + visibleItemCount) < when2LoadNext) {
                    setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    setRefreshing(false);
                    flag = false;
                    dao.next();
                    if (CommonUtils.DEBUG)
                        System.out.println(firstVisibleItem + "firstVisibleItem");
                }

                // End detection needs a total above 2 and the last visible position equal to the
                // total plus 2. It ends the refresh, resets the mode according to PullFromStart,
                // reopens the gate and appends the footer once.
                if (!lastItem && (dao.getTotalCount() > 2)
                    && (dao.getTotalCount() + 2) == (firstVisibleItem + visibleItemCount)) {
                    onRefreshComplete();
                    if (PullFromStart) {
                        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    flag = true;
                    lastItem = true;
                    listView = getRefreshableView();
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    v = inflater.inflate(R.layout.test_last_item, null);
                    // The footer is made non-clickable so tapping it does nothing.
                    v.setClickable(false);
                    v.setOnClickListener(null);
                    listView.addFooterView(v);
                    if (CommonUtils.DEBUG)
                        System.out.println("last");
                }
            }
        });
        // The same adapter is given to both the list and the dao.
        listView = getRefreshableView();
        listView.setAdapter(adapter);
        dao.setAdapter(adapter);

        // A pagesize of 0 or less leaves the dao's own page size in place.
        if (pagesize > 0) {
            dao.setPageSize(pagesize);
        }

        ((GameItemDao) dao).setLoadListener(new GameItemDao.ItemLoadListener() {

            @Override
            public void onLoaded(GameItem second) {
                // A successful page reopens loading: the refresh ends, the adapter refreshes, the
                // gate reopens, lastItem resets and any end footer is removed, since more rows may
                // now follow.
                onRefreshComplete();
                adapter.notifyDataSetChanged();
                if (PullFromStart) {
                    setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                flag = true;
                lastItem = false;

                listView = getRefreshableView();
                if (v != null) {
                    listView.removeFooterView(v);
                }
            }

            @Override
            public void onLoadEmpty() {
                // Empty and failed loads only end the refresh and reopen the gate. The mode and
                // footer stay as they are, so a later scroll can call next() again.
                onRefreshComplete();
                flag = true;
            }

            @Override
            public void onLoadError(int arg0) {
                onRefreshComplete();
                flag = true;
            }

            @Override
            public void onLoadStart() {
            }
        });
        // The first page is requested only after every listener is attached, so its result reaches
        // onLoaded.
        dao.first();

    }

    public void setDivider(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Applies the drawable stored by setDivider(Drawable). listView must already be assigned,
     * which setData does just before calling this.
     */
    private void setDivider() {
        if (drawable != null) {
            listView.setDivider(drawable);
            listView.setDividerHeight(drawable.getIntrinsicHeight());
        }
    }

    private interface onMyScrollListener {

    }
}
