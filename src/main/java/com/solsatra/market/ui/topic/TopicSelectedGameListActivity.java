/*
 * Shows one topic's game list. onCreate reads a Topic from the "obj" intent extra, fills the top
 * header and a count title, and inflates a separate header layout with the topic's description,
 * page views, creation date, author and picture. A GameItemDao on the TOPIC_LIST path, filtered by
 * topic id, feeds a TopicSelectedGameListAdapter that gets the list, the title view and that
 * header, and also receives scroll events through the image-pause listener. The loading pane hides
 * once the dao reports a loaded item. Taps on the description or its toggle icon switch it between
 * four and eight lines, with isSingleLine tracking the state.
 */
package com.solsatra.market.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.ui.topic.adapter.TopicSelectedGameListAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.Topic;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class TopicSelectedGameListActivity extends BaseActivity implements View.OnClickListener,
        TopicSelectedGameListAdapter.ISLastItemVisiable {

    /** 专题列表--头布局 */
    @ViewInject(id = R.id.mzw_topic_choice_list_head)
    View            headLayout;
    /** 专题列表--标题布局 */
    @ViewInject(id = R.id.mzw_topic_choice_list_title)
    private View    titleView;
    /** 专题列表--ListView控件 */
    @ViewInject(id = R.id.mzw_topic_listview)
    private ListView      listView;
    /**
     * Inflated on its own rather than taken from the activity layout, and handed to the adapter.
     */
    private View          headView;
    /** 专题列表--加载项和加载失败布局 */
    @ViewInject(id = R.id.mzw_topic_choice_list_loading)
    private View    loadingView;
    /** 专题列表--加载项布局 */
    @ViewInject(id = R.id.mzw_itemloading)
    private View    itemloading;
    /** 专题列表--内容简介收展示控制布局 */
    private View          clickopenView;
    /** 专题类表内容简介 */
    private TextView      descView;
    /** 监听简介布局是否收起 */
    private boolean           isSingleLine    = true;
    /** true表示首次加载 */
    boolean                   isFirstLoading = true;
    /** true表示已滑动到listview底部 **/
    private boolean           isLastItem     = false;
    private Topic topic;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_topic_choice_list;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GlobalResources.inited) {
            finish();
            return;
        }
        // Registers this activity in GlobalResources; onDestroy removes it again.
        GlobalResources.addActivity(this);
        Resources resources = getResources();
        LayoutInflater inflater = getLayoutInflater();
        /* 接收通过序列化传递过来的Topic数据 */
        Intent intent = getIntent();
        // The extras must hold a Topic under "obj"; a missing bundle or entry fails with a
        // NullPointerException at the first getter.
        topic = (Topic) intent.getExtras().get("obj");
        OnlineHeadView psLevelHead = new OnlineHeadView(this, headLayout, topic.getTopicName());
        psLevelHead.setData();
        psLevelHead.setIcon(topic.getTopicPicIcon());
        // Reused: first for the app-count title, then for the page-view count in the header.
        TextView txtView = null;
        /* 设置标题布局中的数据 */
        txtView = (TextView) titleView.findViewById(R.id.mzw_index_selected_text);
        txtView.setText(resources.getString(R.string.mzw_topic_choice_list_appcount, topic.getTopicAppCount()));
        /* 设置头文计的数据 */
        headView = inflater.inflate(R.layout.mzw_topic_choice_list_head, null);
        // 内容简介展开收起标志图标
        clickopenView = headView.findViewById(R.id.mzw_topic_choice_list_clickopen);
        // 专题 内容简介
        descView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_description);
        // 浏览人数
        txtView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_pageview);
        // 建立时间
        TextView dataView = (TextView) headView.findViewById(R.id.mzw_topic_choice_list_data);
        // 专题首页图片
        ImageView imgView = (ImageView) headView.findViewById(R.id.mzw_topic_choice_list_img);
        // 作者
        TextView topicName = (TextView) headView.findViewById(R.id.mzw_special_choiceness_head_name);
        // 设置"内容简介"
        descView.setText(resources.getString(R.string.mzw_topix_choiceness_head_info, topic.getTopicInfo()));
        // The check counts the whole formatted text, label included. At 90 characters both views
        // get click listeners and the toggle stays; at 88 or fewer the toggle is hidden, no
        // listener is set, and the text stays at four lines.
        if (descView.getText().length() > 88) {
            // 监听简介展开收起事件
            clickopenView.setOnClickListener(this);
            descView.setOnClickListener(this);
        } else {
            // 简介无需展开收起控制
            clickopenView.setVisibility(View.GONE);
        }
        // 设置显示4行
        descView.setMaxLines(4);
        // 设置"浏览"
        String number = GeneralUtils.getDownloadCountText(topic.getTopicPageView(), this);
        txtView.setText(resources.getString(R.string.mzw_topic_choiceness_head_browse, number));
        // 设置"建立时间"
        dataView.setText(resources.getString(R.string.mzw_topix_choiceness_head_establish) + topic.getTopicDate().substring(0, 10));
        // 设置"作者"
        topicName.setText(resources.getString(R.string.mzw_topix_choiceness_author) + topic.getTopicAuthor());
        // 设置专题首页图片
        int screenWidth = inflater.getContext().getResources().getDisplayMetrics().widthPixels;
        // Float division, then truncation: a 1080 px wide screen gives 1080 / 450 * 149 = 357.6,
        // stored as 357.
        screenWidth = (int) (screenWidth / (float) 450 * 149);
        // Loads the topic picture into imgView with an option built around the mzw_topic_nopic
        // drawable.
        ImageUtil.getBitmap(topic.getTopicPicIcon(), imgView, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_topic_nopic), -1, null);
        /* 绑定Dao与适配器 */
        GameItemDao dao = new GameItemDao(null, MarketPaths.TOPIC_LIST);
        TopicSelectedGameListAdapter adapter = new TopicSelectedGameListAdapter(dao, listView, titleView, headView);
        CommonUtils.change2TabItemExceptPadding(this, listView);
        listView.setAdapter(adapter);
        // Pauses image loading during scroll and fling and passes every scroll event on to the
        // adapter.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, adapter));
        // Topic id and api level 0 are set on the dao before first() starts loading.
        dao.setTopic(topic.getTopicId());
        dao.setApiLevel(0);
        dao.setAdapter(adapter);
        dao.first();
        /* 设置加载监听 */
        dao.setLoadListener(new GameItemDao.ItemLoadListener() {

            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoaded(GameItem app) {
                /* 当专题列表列表加载完成后将 loadingView 布局设置成隐藏掉 */
                loadingView.setVisibility(View.GONE);
                // 设置成显示 listView
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(int retCode) {
                // 加载失败
                isFirstLoading = false;
            }

            @Override
            public void onLoadEmpty() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.mzw_category_back:
                finish();
                break;
            case R.id.mzw_topic_choice_list_description:
                // 简介内容不够多时clickopenView和descView都不监听点击，无需展开功能。
                if (isSingleLine) { // 散开第一次点击简介
                    // Collapsed goes to eight lines with the close icon, expanded back to four
                    // with the open icon; the toggle icon's case below does the same.
                    descView.setMaxLines(8);
                    clickopenView.setBackgroundResource(R.drawable.mzw_general_clickclose_selector);
                    isSingleLine = false;
                } else {
                    descView.setMaxLines(4);
                    clickopenView.setBackgroundResource(R.drawable.mzw_general_clickopen_selector);
                    isSingleLine = true;
                }
                break;
            case R.id.mzw_topic_choice_list_clickopen:
                if (isSingleLine) { // 散开第一次点击简介
                    descView.setMaxLines(8);
                    clickopenView.setBackgroundResource(R.drawable.mzw_general_clickclose_selector);
                    isSingleLine = false;
                } else {
                    descView.setMaxLines(4);
                    clickopenView.setBackgroundResource(R.drawable.mzw_general_clickopen_selector);
                    isSingleLine = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当此监听被调用的时候，说明listview  的列表数据，滚动到了最底部。
     * @see com.solsatra.market.ui.topic.adapter.TopicSelectedGameListAdapter.ISLastItemVisiable#isLastItem()
     */
    @Override
    public void isLastItem() {
        // Called by the adapter when the last row shows; nothing in this class sets the flag back
        // to false.
        isLastItem = true;
    }
}
