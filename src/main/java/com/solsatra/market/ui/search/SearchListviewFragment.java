/*
 * Shows game search results in a paged list. initView inflates the layout, then initData builds a
 * GameItemDao for the search path from the keyword typed in the host Search activity, adds the
 * optional type, version and device model and brand ids, binds one SearchResultAdapter to both the
 * list and the dao, and starts the first load. The adapter's load listener keeps a result-count
 * title in step and can jump straight to the detail screen. versionCode, versionName and open are
 * read only inside initData, so their setters shape a load only when called before it runs.
 */
package com.solsatra.market.ui.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.SearchResultAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.view.GeneralListview;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Model;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.fragment.AbstractLevelFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索结果
 */
public class SearchListviewFragment extends AbstractLevelFragment implements GeneralListview.OnRefreshListener {
    @ViewInject(id = R.id.mzw_search_result_data_content)
    private GeneralListview listView;
    @ViewInject(id = R.id.mzw_search_result_data_view)
    private DataView dataView;
    @ViewInject(id = R.id.mzw_search_result_title, visible = View.GONE)
    private View title;
    @ViewInject(id = R.id.mzw_loading_text, textId = R.string.mzw_search_result_ing)
    private View loadingTxt;
    private Model model;
    private int versionCode;
    // 版本名
    private String versionName;
    private boolean open;
    GameItemDao dao;
    LayoutInflater inflater;
    Resources resources;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    protected void initView() {
        // The inflater and resources are fetched only when still null, so values already set are
        // kept.
        if (inflater == null) {
            inflater = fragmentActivity.getLayoutInflater();
        }
        if (resources == null)
            resources = fragmentActivity.getResources();
        // Inflated without a parent; the view is attached by the fragment base class.
        view = inflater.inflate(R.layout.mzw_search_result, null);
    }

    @Override
    protected void release() {
    }

    @Override
    protected void initData() {
        // Tells the DataView which child views of the result layout stand for the data,
        // server-error, loading, error and empty states.
        dataView.setDataId(R.id.mzw_search_result_data_content);
        dataView.setServerErrorId(R.id.mzw_search_result_data_server_error);
        dataView.setLoadingid(R.id.mzw_search_result_data_loading);
        dataView.setErrorId(R.id.mzw_search_result_data_error);
        dataView.setEmptyid(R.id.mzw_search_result_data_empty);
        dataView.setShowRetry(true);
        dataView.setRetryOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page: it empties the dao, turns refresh mode off
                // and requests the first page again.
                if (dao != null) {
                    dao.clear();
                }
                if (dao != null) {
                    dao.setRefresh(false);
                }
                if (dao != null) {
                    dao.first(true);
                }
            }
        });
        model = CommonUtils.initModel(fragmentActivity);
        // The cast requires the host activity to be Search; any other host throws
        // ClassCastException here.
        String keyword = ((Search) fragmentActivity).editText.getText().toString();
        dao = new GameItemDao(dataView, MarketPaths.SEARCH);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String intentSearch = bundle.getString(BundleConstants.PACKAGENAME);
            // Any non-empty PACKAGENAME argument switches the query to type 1; the string itself
            // is not used.
            if (!TextUtils.isEmpty(intentSearch)) {
                dao.setType(1);
            }
        }

        dao.setApiLevel(1);
        try {
            // The keyword is URL-encoded as UTF-8 before it goes into the query, so "car race"
            // becomes "car+race".
            dao.setGame(URLEncoder.encode(keyword, "UTF-8"));
            // versionCode defaults to 0, which is not -1, so 0 is sent unless a caller sets -1
            // first.
            if (versionCode != -1) {
                dao.setVersioncode(versionCode);
            }
            if (!TextUtils.isEmpty(versionName)) {
                dao.setVersionName(versionName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final SearchResultAdapter adapter = new SearchResultAdapter(dao, R.layout.mzw_search_result_item,
                fragmentActivity.getLayoutInflater(), listView);
        adapter.setActivity(fragmentActivity);
        // Image loading pauses while the list scrolls or flings, and scroll events still reach the
        // adapter.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, adapter));
        // 设置型号、品牌
        dao.setPid(model != null ? model.getModelId() : 0);
        dao.setBid(model != null ? model.getBrand().getId() : 0);
        adapter.setItemtype("version");
        listView.setAdapter(adapter);
        dao.setAdapter(adapter);
        listView.setonRefreshListener(this, false);
        listView.setOnItemClickListener(null);
        // Touching the list hides the soft keyboard; returning false leaves scrolling and clicks
        // to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.hideSoftInputFromActivity(fragmentActivity);
                return false;
            }
        });
        // Empties the dao so the load below starts from an empty list.
        dao.clear();
        adapter.setLoadListener(new SearchResultAdapter.AdapterDataLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoaded(GameItem obj) {
                // Callbacks can arrive after the activity starts finishing, so the views are only
                // touched before that.
                if (!fragmentActivity.isFinishing()) {
                    // A single result opens its detail screen directly, but only when open was set
                    // beforehand.
                    if (dao.getTotalCount() == 1 && open) {
                        CommonUtils.go2DetailActivity(fragmentActivity, listView, 1);
                    }
                    title.setVisibility(View.VISIBLE);
                    ((TextView) title.findViewById(R.id.mzw_index_selected_text)).setText(resources.getString(R.string.mzw_search_result,dao.getTotalCount()));
                }
            }



            @Override
            public void onLoadError(int error) {
            }

            @Override
            public void onLoadEmpty() {
                // With no results the count title is hidden again.
                if (!fragmentActivity.isFinishing()) {
                    title.setVisibility(View.GONE);
                }
            }
        });
        // Starts the first page load; results arrive through the listener set above.
        dao.first(true);
    }

    @Override
    public void back() {
        super.back();
        // Leaving the results shows the first search fragment again.
        fragmentActivity.replace(R.id.mzw_search_fragment_first);
    }

}
