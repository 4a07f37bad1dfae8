/*
 * A pinned-header sectioned list that loads further pages as the user scrolls near its end, using
 * a DAO for the total count and the next page. setAdapter must be called first, because it stores
 * the sectioned adapter and DAO and inflates the single footer that addFooterView toggles between
 * loading, end text and hidden. isShow picks whether the loaded count comes from adapter section 1
 * or from the DAO's item list. refresh resets the scroll progress and hides the footer.
 */
package com.solsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * 
 * @Description 上传分页加载listView
 * 
 * 
 */
public class SubfieldUploadListView extends PinnedHeaderListView {

    private SectionedBaseAdapter mAdapter;
    private AbstractItemDao mDao;

    private boolean isUp;
    private static final int FOOTER_SHOW = 0;
    private static final int FOOTER_NOT_SHOW = 1;
    private static final int FOOTER_NOT_DATA = 2;// 不显示任何footer
    /**
     * Page size; half of it, 6, is the remaining-row threshold that triggers loading.
     */
    private final int pagesize = 12;
    /**
     * pageLastIndex is the furthest bottom position reached so far; lastIndex is the count of
     * loaded items in the isShow branch.
     */
    private int pageLastIndex, lastIndex;
    /**
     * Only assigned in onScroll, where any value outside 1 to 11 becomes 6, so it stays at 6.
     */
    private int when2LoadNext;

    private Context mContext;

    private View mView;
    private View mLayout;
    private TextView mText;
    private View.OnClickListener mLastItemClickListener;
    private String mLastItemClickText;

    public SubfieldUploadListView(Context context) {
        super(context);

    }

    public SubfieldUploadListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SubfieldUploadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setLastItemOnclick(View.OnClickListener l, String text) {
        mLastItemClickListener = l;
        mLastItemClickText = text;
    }

    private boolean mBusy;

    private boolean isShow = true;

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void refresh() {
        // Resetting the high-water mark makes the next scroll count as downward progress again.
        pageLastIndex = 0;
        addFooterView(FOOTER_NOT_DATA);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mAdapter != null) {
            if (isShow) {
                // With isShow, the loaded count is section 1 alone; otherwise both sections are
                // summed.
                lastIndex = mAdapter.getCountForSection(1);
            } else {
                lastIndex = mAdapter.getCountForSection(1) + mAdapter.getCountForSection(0);
            }
            // Only new downward progress sets isUp. For example, first 0 plus visible 10 raises
            // the mark to 10; scrolling back up to the same positions gives 10, which is not
            // greater, so no load is triggered.
            if (pageLastIndex < firstVisibleItem + visibleItemCount) {
                pageLastIndex = firstVisibleItem + visibleItemCount;
                isUp = true;
            } else {
                isUp = false;
            }
            if (when2LoadNext >= pagesize || when2LoadNext <= 0) {
                when2LoadNext = pagesize / 2;
            }
            // For example, with 24 rows, first 10 and visible 10, 4 rows remain, which is under 6,
            // so a load is attempted.
            if ((totalItemCount - (firstVisibleItem + visibleItemCount) < when2LoadNext) && isUp) {

                if (isShow) {
                    // Asks the DAO for the next page and shows the loading footer while fewer than
                    // the total are loaded; otherwise it shows the end text.
                    if (lastIndex != mDao.getTotalCount()) {
                        mDao.next();
                        setFastScrollEnabled(true);
                        addFooterView(FOOTER_SHOW);
                    } else {
                        addFooterView(FOOTER_NOT_SHOW);
                    }
                    // 总数不超过30时,不显示 加载更多 条
                    if (mDao.getTotalCount() <= pagesize * 2.5) {
                        addFooterView(FOOTER_NOT_DATA);
                    }
                } else if (mDao.getItemDatas().size() != 0) {
                    if (mDao.getItemDatas().size() != mDao.getTotalCount()) {
                        mDao.next();
                        setFastScrollEnabled(true);
                        addFooterView(FOOTER_SHOW);
                    } else {
                        addFooterView(FOOTER_NOT_SHOW);
                    }
                    // 总数不超过30时,不显示 加载更多 条
                    if (mDao.getTotalCount() <= pagesize * 2.5) {
                        addFooterView(FOOTER_NOT_SHOW);
                    }
                } else {
                    addFooterView(FOOTER_NOT_DATA);
                }
            }
        }

    }
    /**
     * Takes an int option code, unlike ListView's addFooterView(View). It needs setAdapter to have
     * run, because mLayout and mText are assigned there.
     */
    public void addFooterView(int option) {
        switch (option) {
            case FOOTER_SHOW:
                mLayout.setVisibility(View.VISIBLE);
                // The empty listener makes the loading layout clickable, so taps on it are
                // consumed and do nothing.
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mText.setVisibility(View.GONE);
                break;
            case FOOTER_NOT_SHOW:
                mLayout.setVisibility(View.GONE);
                mText.setVisibility(View.VISIBLE);
                // With a listener from setLastItemOnclick, the end text becomes a clickable black
                // label showing the given text.
                if (mLastItemClickListener != null) {

                    mText.setClickable(true);
                    mText.setOnClickListener(mLastItemClickListener);
                    mText.setText(mLastItemClickText);
                    mText.setTextColor(mLayout.getContext().getResources().getColor(android.R.color.black));

                } else {
                    // Without one, an empty listener still makes the end text consume taps.
                    mText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                break;
            case FOOTER_NOT_DATA:
                mLayout.setVisibility(View.GONE);
                mText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                mBusy = true;
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                mBusy = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mBusy = true;
                break;
        }

    }

    public void setAdapter(ListAdapter adapter, AbstractItemDao dao, Context mContext) {
        // The cast requires the adapter to be a SectionedBaseAdapter, because onScroll reads
        // per-section counts from it.
        mAdapter = (SectionedBaseAdapter) adapter;
        mDao = dao;
        this.mContext = mContext;

        mView = View.inflate(this.mContext, R.layout.mzw_item_loading, null);
        mLayout = mView.findViewById(R.id.itemloading);
        mText = (TextView) mView.findViewById(R.id.footer);
        // The footer is added before the adapter is set, which older Android list views require
        // for footers to appear.
        addFooterView(mView);
        super.setAdapter(adapter);
    }

}
