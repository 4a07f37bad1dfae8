/*
 * Wires up the shared top bar of the online screens. The constructor binds the back image, the
 * setIcon overloads show a game icon from a drawable or an image path, and setData binds the
 * title, the manager and search shortcuts and the update-count badge. The badge starts from the
 * count held by the UpdateManager in GlobalResources, and afterwards follows the values pushed to
 * a ManagerListener that setData registers with GlobalResources. setData needs the text and
 * headView stored by the constructor, so it runs after construction.
 */
package com.solsatra.market.ui.online;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.ui.manager.ManagerActivity;
import com.solsatra.market.ui.search.Search;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.utils.CommonUtil;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageUtil;

/**
 * 顶部标题
 */
public class OnlineHeadView {

    /**
     * The hosting activity. It is used to finish the screen, to start other activities and to
     * check whether the screen is finishing when the bar detaches.
     */
    private Activity context = null;
    private String text = null;
    private View headView = null;
    /**
     * Badge holding the pending update count. It is assigned in setData before the listener that
     * updates it is registered.
     */
    private TextView countTextView = null;
    private ImageView icon = null;
    /**
     * Kept in a field so the same instance registered in setData can later be passed to
     * unRegisterUpdateListener.
     */
    private ManagerListener listener;

    /**
     * Both the back image here and backLayout in setData finish the activity. The update listener
     * is unregistered when the head view detaches from a finishing activity.
     */
    public OnlineHeadView(Activity context, View headView, String text) {
        super();
        this.context = context;
        this.text = text;
        this.headView = headView;
        ImageView backView = (ImageView) headView//
                .findViewById(R.id.detail_img_back_mzw);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
    }

    /**
     * Looks up the icon view on every call, so either overload works without the other having run
     * first.
     */
    public void setIcon(int imgResId) {
        icon = (ImageView) headView//
                .findViewById(R.id.detail_img_gameicon);
        icon.setImageResource(imgResId);
        icon.setVisibility(View.VISIBLE);
    }

    public void setIcon(String imgPath) {
        icon = (ImageView) headView//
                .findViewById(R.id.detail_img_gameicon);
        // Loads the image at imgPath into the icon, giving mzw_general_nopic both in the display
        // options and as a separate drawable argument.
        ImageUtil.getBitmap(imgPath, //
                icon, //
                null, //
                ImageUtil
                        .getCustomizeOption(R.drawable.mzw_general_nopic),
                R.drawable.mzw_general_nopic,//
                new SimpleImageLoadingListener());
        icon.setVisibility(View.VISIBLE);

    }

    /**
     * Call once per head view. Each call registers a new listener with GlobalResources, and a
     * backLayout click or detaching from a finishing activity removes the latest one.
     */
    public void setData() {
        headView.findViewById(R.id.backLayout)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        context.finish();
                        // finish() alone does not remove the update listener, so this click also
                        // unregisters the one registered below.
                        GlobalResources.unRegisterUpdateListener(listener);
                    }
                });
        TextView txt = (TextView) headView//
                .findViewById(R.id.detail_img_gametxt);
        txt.setText(text);
        final View view = headView//
                .findViewById(R.id.mzw_top_manager);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonUtil.startActivity(context,
                        ManagerActivity.class);
            }
        });
        // "search"
        View viewSearch = headView//
                .findViewById(R.id.mzw_top_search);
        viewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.startActivity(context, Search.class);
            }
        });
        countTextView = (TextView) headView//
                .findViewById(R.id.mzw_top_manager_count);
        // Initial badge state. For example, a count of 3 with update checking on shows "3", while
        // a count of 3 with checking off, or a count of 0, hides the badge.
        updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);
        int updateCount = updateManager.getUpdateCount();
        // The config value is cast to Boolean and unboxed, so the setting must hold a Boolean; a
        // null value would throw NullPointerException here.
        boolean check = (Boolean) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_UPDATECHECK.getKey());

        if (updateCount > 0 && check) {
            countTextView.setVisibility(View.VISIBLE);
            countTextView.setText(String.valueOf(updateCount));
        } else {
            countTextView.setVisibility(View.GONE);
        }
        // Later updates ignore the update-check setting: any nonzero value is shown as the badge
        // text, and 0 hides the badge.
        listener = new ManagerListener() {
            @Override
            public void update(int value) {
                if (value == 0) {
                    if (countTextView != null) {
                        countTextView.setVisibility(View.GONE);
                    }
                } else {
                    if (countTextView != null) {
                        countTextView.setText(String.valueOf(value));
                        countTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        GlobalResources.registerUpdateListener(listener);
        // Unregisters only when the detach comes from a finishing activity, so the listener stays
        // registered across detaches while the activity lives on.
        headView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (context.isFinishing()) {
                    GlobalResources.unRegisterUpdateListener(listener);
                }
            }
        });
    }

    /**
     * Set in setData from GlobalResources and read only there, for the initial count.
     */
    UpdateManager updateManager;
}
