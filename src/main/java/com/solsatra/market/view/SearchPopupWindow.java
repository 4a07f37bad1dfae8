/*
 * Shows search items, such as history entries, as rows inside a scroll view popup. getLayout
 * inflates the scroll view and keeps both it and its content container, and notifyDateSetChanged
 * uses both, so it needs getLayout to have run. Each rebuild turns every SearchItem into an
 * icon-and-title row followed by a divider, tags the row with its item and forwards clicks to the
 * listener. addCleanView appends a clear-all row that notifies the listener, empties the stored
 * list and removes every row. A listener has to be set before any row is clicked.
 */
package com.solsatra.market.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.datainterface.domain.SearchItem;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.popwindow.BasePopupWindow;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.List;

/**
 * 头部导航 search 的popupWindow
 * 
 */
public class SearchPopupWindow extends BasePopupWindow {

    public PopItemListener getListener() {
        return listener;
    }

    public void setListener(PopItemListener listener) {
        this.listener = listener;
    }

    private PopItemListener listener;

    private ViewGroup       viewGroup;
    private View            cleanView;
    private List<SearchItem> mList;
    private ViewGroup       inflate;

    public SearchPopupWindow(Activity context, int width, int height, boolean focusable) {
        super(context, width, height, focusable);
    }

    @Override
    public ViewGroup getLayout() {
        inflate = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mzw_public_scrollview, null);
        ((ScrollView) inflate).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the scroll area hides the soft keyboard; returning false lets the
                // scroll view still handle scrolling.
                CommonUtil.hideSoftInputFromActivity(SearchPopupWindow.this.mContext);
                return false;
            }
        });
        // The content container rows are added to, which is detached from and reattached to the
        // scroll view on each rebuild.
        viewGroup = (ViewGroup) inflate.findViewById(R.id.mzw_scrollview_content);
        inflate.setBackgroundResource(R.drawable.mzw_public_share_bg);
        return inflate;

    }

    /**
     * 通知数据集改变
     * 
     * @param mList
     */
    public void notifyDateSetChanged(final List<SearchItem> mList) {
        // The clear-all click empties the scroll view itself, so the container is removed and
        // added back here. A ScrollView holds only one child, so it must be emptied before
        // re-adding.
        inflate.removeAllViews();
        viewGroup.removeAllViews();
        inflate.addView(viewGroup);
        // Keeps the caller's list object, not a copy, so the clear-all click's clear() empties the
        // caller's list too.
        this.mList = mList;
        // A null or empty list leaves an empty container.
        if (mList == null || mList.size() <= 0) {
            return;
        }
        for (SearchItem searchItem : mList) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_menu_item, null);
            view.setBackgroundResource(R.drawable.mzw_item_selector);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener gets the clicked row, whose tag holds its SearchItem.
                    listener.onItemClick(v);
                }
            });
            ImageView icon = (ImageView) view.findViewById(R.id.img1);
            float iconwidth = mContext.getResources().getDimension(R.dimen.mzw_search_icon_w);
            icon.setLayoutParams(new LinearLayout.LayoutParams((int) iconwidth, (int) iconwidth));
            TextView title = (TextView) view.findViewById(R.id.tv1);
            // Items with no icon path get the history icon. The others load their image
            // asynchronously, with the no-picture drawable shown as the placeholder and on
            // failure.
            if (TextUtils.isEmpty(searchItem.getIconpath())) {
                icon.setImageResource(R.drawable.mzw_search_history_icon);
            } else {
                // 初始化图片控件的大小
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) iconwidth,
                        (int) iconwidth);
                icon.setLayoutParams(layoutParams);
                ImageUtil.getBitmap(searchItem.getIconpath(), icon, layoutParams,
                        ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), R.drawable.mzw_general_nopic);
            }

            title.setText(searchItem.getTitle());

            view.setTag(searchItem);
            ImageView divide = new ImageView(mContext);
            divide.setImageResource(R.drawable.mzw_public_icon_line);
            divide.setScaleType(ImageView.ScaleType.FIT_XY);

            viewGroup.addView(view);
            // Every item is followed by a divider, so the container holds two children per item.
            viewGroup.addView(divide);
        }
    }

    /**
     * 清空 按钮
     */
    public void addCleanView() {
        // The clear row is only offered when rows exist, and it is built once and reused on later
        // calls.
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            if (cleanView == null) {
                cleanView = LayoutInflater.from(mContext).inflate(R.layout.widget_menu_item, null);
                cleanView.setBackgroundResource(R.drawable.mzw_item_selector);
                cleanView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is told first, while the list still holds its items, and
                        // only then are the list and views cleared.
                        listener.onClean(v);
                        mList.clear();
                        viewGroup.removeAllViews();
                        if (inflate != null) {
                            inflate.removeAllViews();
                        }
                    }
                });

                float width40dp = mContext.getResources().getDimension(R.dimen.mzw_dimen_30dip);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) width40dp);

                cleanView.findViewById(R.id.img1).setVisibility(View.GONE);

                TextView tv1 = (TextView) cleanView.findViewById(R.id.tv1);
                tv1.setGravity(Gravity.CENTER);
                tv1.setVisibility(View.VISIBLE);
                tv1.setLayoutParams(layoutParams);
                tv1.setSingleLine();
                tv1.setText(R.string.mzw_search_clean_history);

            }
            // An Android view can have only one parent, so the clear row has to be out of the
            // container before this runs again. removeCleanView or a rebuild takes it out.
            viewGroup.addView(cleanView);

        }
    }

    /**
     * 移除 清空 按钮
     */
    public void removeCleanView() {
        if (cleanView != null) {
            viewGroup.removeView(cleanView);
        }
    }

    public interface PopItemListener {
        /**
         * 选项点击
         * 
         * @param v
         */
        void onItemClick(View v);

        /**
         * 点击清除
         * 
         * @param v
         */
        void onClean(View v);
    }
}
