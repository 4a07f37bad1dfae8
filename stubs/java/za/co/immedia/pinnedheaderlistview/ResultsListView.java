// The maker's own addition beside the PinnedHeaderListView library (rebuilt here from its callers,
// as the library isn't served): a ListView that pages through a DAO. Pulling the list down at its
// top past the header's height and letting go calls OnRefreshListener.onRefresh() and shows the
// header as loading until onRefreshComplete(). Reaching the last row calls onUpload() once for each
// length of the list, so the caller loads the next page; daoClear() forgets the lengths seen, for a
// list loaded anew. setFooterView shows the footer's loading row (0), its end text (1) or nothing (2).
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.market.R;

public class ResultsListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {

        public void onRefresh();

        public void onUpload();
    }

    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;
    private static final int RATIO = 2;

    private OnRefreshListener mRefreshListener;
    private OnScrollListener mOnScrollListener;
    private BaseAdapter mAdapter;

    private LinearLayout mHeader;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private int mHeaderHeight;
    private int mState = DONE;
    private boolean mRecording;
    private float mStartY;
    private int mFirstVisible;

    private View mFooterLoading;
    private View mFooterEnd;
    private int mUploadedAt = -1;

    public ResultsListView(Context context) {
        super(context);
        init(context);
    }

    public ResultsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeader.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(mHeaderHeight / 5, 0, 0, 0);
        mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeaderHeight));
        addHeaderView(mHeader, null, false);
        setState(DONE);
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** Adds the footer (loading row and end text, hidden at first) and sets the adapter. */
    public void setAdapter(BaseAdapter adapter, Context context) {
        mAdapter = adapter;
        if (mFooterLoading == null) {
            View footer = View.inflate(context, R.layout.mzw_item_loading, null);
            mFooterLoading = footer.findViewById(R.id.itemloading);
            mFooterEnd = footer.findViewById(R.id.footer);
            addFooterView(footer, null, false);
        }
        setFooterView(2);
        super.setAdapter(adapter);
    }

    public void setFooterView(int option) {
        if (mFooterLoading == null) {
            return;
        }
        mFooterLoading.setVisibility(option == 0 ? View.VISIBLE : View.GONE);
        mFooterEnd.setVisibility(option == 1 ? View.VISIBLE : View.GONE);
    }

    public void daoClear() {
        mUploadedAt = -1;
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisible = firstVisibleItem;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        boolean atEnd = visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && mRefreshListener != null && mAdapter != null && mAdapter.getCount() > 0
                && totalItemCount != mUploadedAt) {
            mUploadedAt = totalItemCount;
            mRefreshListener.onUpload();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshListener != null) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mRecording = mFirstVisible == 0;
                mStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRecording && mFirstVisible == 0) {
                    mRecording = true;
                    mStartY = ev.getY();
                }
                if (mRecording && mState != REFRESHING) {
                    int pulled = (int) ((ev.getY() - mStartY) / RATIO);
                    if (pulled > 0) {
                        setState(pulled >= mHeaderHeight ? RELEASE : PULL);
                        mHeader.setPadding(0, Math.min(pulled, 2 * mHeaderHeight) - mHeaderHeight, 0, 0);
                        setSelection(0);
                    } else if (mState != DONE) {
                        setState(DONE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mRecording = false;
                if (mState == RELEASE) {
                    setState(REFRESHING);
                    mRefreshListener.onRefresh();
                } else if (mState == PULL) {
                    setState(DONE);
                }
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        mState = state;
        mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
        case DONE:
            mHeader.setPadding(0, -mHeaderHeight, 0, 0);
            mHeaderText.setText("Pull to refresh");
            break;
        case PULL:
            mHeaderText.setText("Pull to refresh");
            break;
        case RELEASE:
            mHeaderText.setText("Release to refresh");
            break;
        default:
            mHeader.setPadding(0, 0, 0, 0);
            mHeaderText.setText("Loading...");
            break;
        }
    }
}
