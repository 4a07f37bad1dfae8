// Stand-in for JimiSmith's PinnedHeaderListView library (za.co.immedia.pinnedheaderlistview), which
// Maven doesn't serve: a small working replacement. With a SectionedBaseAdapter, the header of the
// section at the top stays drawn over the list's top edge and is pushed up by the next header.
// OpenClick and isOpenClick are the maker's additions: the drawn header is no real child, so it
// takes no taps; an adapter that binds the pinned header may call isOpenClick(open, viewId, l) to
// say whether a tap on it clicks its view viewId (or, with no listener there, the header itself),
// and l.openClick(open) is told each time that changes.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionedHeaderAdapter {

        public boolean isSectionHeader(int position);

        public int getSectionForPosition(int position);

        public View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        public int getCount();
    }

    public interface OpenClick {

        public void openClick(boolean flag);
    }

    private OnScrollListener mOnScrollListener;
    private PinnedSectionedHeaderAdapter mAdapter;
    private View mCurrentHeader;
    private float mHeaderOffset;
    private int mWidthMode;

    private boolean mBindingPinned;
    private Boolean mOpen;
    private int mOpenViewId;
    private boolean mHeaderTouched;

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mCurrentHeader = null;
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /** Called while the pinned header is bound: whether a tap on it clicks its view viewId. */
    public void isOpenClick(boolean open, int viewId, OpenClick listener) {
        if (!mBindingPinned) {
            return;
        }
        mOpenViewId = viewId;
        if (mOpen == null || mOpen.booleanValue() != open) {
            mOpen = open;
            if (listener != null) {
                listener.openClick(open);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mAdapter == null || mAdapter.getCount() == 0 || firstVisibleItem < getHeaderViewsCount()) {
            mCurrentHeader = null;
            mHeaderOffset = 0;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(VISIBLE);
            }
            return;
        }
        int first = firstVisibleItem - getHeaderViewsCount();
        int section = mAdapter.getSectionForPosition(first);
        mBindingPinned = true;
        try {
            mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
        } finally {
            mBindingPinned = false;
        }
        layoutPinnedHeader(mCurrentHeader);
        mHeaderOffset = 0;
        for (int i = first; i < first + visibleItemCount && i < mAdapter.getCount(); i++) {
            if (mAdapter.isSectionHeader(i)) {
                View header = getChildAt(i - first);
                if (header == null) {
                    continue;
                }
                float headerTop = header.getTop();
                header.setVisibility(VISIBLE);
                if (mCurrentHeader.getMeasuredHeight() >= headerTop && headerTop > 0) {
                    mHeaderOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0) {
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void layoutPinnedHeader(View header) {
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), mWidthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.EXACTLY : mWidthMode);
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(params);
        }
        int heightSpec = params != null && params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mAdapter == null || mCurrentHeader == null) {
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, mHeaderOffset);
        canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCurrentHeader != null && Boolean.TRUE.equals(mOpen)) {
            float y = ev.getY();
            boolean inHeader = y >= mHeaderOffset && y < mHeaderOffset + mCurrentHeader.getMeasuredHeight();
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHeaderTouched = inHeader;
                break;
            case MotionEvent.ACTION_UP:
                if (mHeaderTouched) {
                    mHeaderTouched = false;
                    if (inHeader) {
                        View target = mCurrentHeader.findViewById(mOpenViewId);
                        if (target == null || !target.performClick()) {
                            mCurrentHeader.performClick();
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHeaderTouched = false;
                break;
            default:
                break;
            }
            if (mHeaderTouched) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
