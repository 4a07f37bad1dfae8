/*
 * Shows a user profile screen for a user passed in the launching intent, or else for the account
 * manager's stored user, with name and sex, avatar, and the device maker and model. When no user
 * can be found, it opens the login screen, passes along any nonzero comment code, and closes
 * itself. For a found user, it sets up two GameItemDao loaders for the latest downloads and
 * comments, eight items each. It also prepares a yes/no logout dialog, which the logout view
 * opens. A record fragment is added into the content container, and the analytics pause and resume
 * calls follow the activity lifecycle.
 */
package com.solsatra.market.ui.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseFragmentActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.constants.DaoConstants;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

public class UserInfo extends BaseFragmentActivity {

    private boolean finished;

    Handler handler = new Handler();
    @ViewInject(id = R.id.mzw_userinfo_icon)
    private ImageView iconView;
    @ViewInject(id = R.id.mzw_userinfo_name)
    private TextView userNameView;

    @ViewInject(id = R.id.mzw_userinfo_model)
    private TextView modelView;
    /**
     * The back and logout methods below carry the names given as clickMethod on these two views.
     */
    @ViewInject(clickMethod = "back", id = R.id.mzw_userinfo_back)
    private View backView;
    @ViewInject(clickMethod = "logout", id = R.id.mzw_userinfo_logout)
    private View logoutView;

    private User user;

    @Override
    public int getRootContentId() {
        return R.id.mzw_userinfo_content;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.mzw_userinfo;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    private GameItemDao.ItemLoadListener loadListener = new GameItemDao.ItemLoadListener() {
        public void onLoaded(GameItemDao dao, View contentView, int loaded) {

        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoaded(GameItem item) {

        }

        @Override
        public void onLoadError(int error) {
        }

        @Override
        public void onLoadEmpty() {
        }
    };

    @Override
    protected void initFragment() {
        // The fragment is given the same container id that getRootContentId returns, so it fills
        // the root content area.
        UserInfoRecordFragment userInfoRrecordFragment = new UserInfoRecordFragment(null, R.id.mzw_userinfo_content, this);
        add(userInfoRrecordFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes this activity's entry in the GlobalResources registry and marks the screen as
        // finished.
        GlobalResources.removeActivity(this);
        finished = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            user = (User) intent.getSerializableExtra(BundleConstants.USER);
        }
        // A user supplied by the intent hides the logout view; only the fallback to the account
        // manager's stored user shows it.
        if (user == null) {
            user = MzwAccountManager.getInstance().loadUser(this);
            //获取当前用户信息(自己)
            logoutView.setVisibility(View.VISIBLE);
            //显示退出用户信息View
        } else {
            logoutView.setVisibility(View.GONE);
        }
        if (user == null) {
            // The value stays 0 unless the intent carries a bundle under COMMENTTOLOGIN_KEY. A
            // missing bundle makes getBundleExtra return null, and the resulting exception is
            // caught and printed. The code then stays 0, so no extra is forwarded to login.
            int comment = 0;
            try {
                Bundle c = this.getIntent().getBundleExtra(BundleConstants.COMMENTTOLOGIN_KEY);
                comment = c.getInt(BundleConstants.COMMENTTOLOGIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent i = new Intent(UserInfo.this, UserLoginActivity.class);
            //没登录进入登陆
            if (comment != 0)
                i.putExtra(BundleConstants.COMMENTTOLOGIN, comment);
            startActivity(i);
            // Finishing right after starting the login screen means this screen never renders
            // without a user.
            finish();
        } else {
            // A sex value of 0 picks the female label and any other value picks the male one. The
            // name view then shows the username followed by that label in parentheses.
            int sex = user.getSex() == 0 ? R.string.mzw_userinfo_sex_female : R.string.mzw_userinfo_sex_male;
            userNameView.setText(user.getUsername() + "(" + getString(sex) + ")");

            String iconUrl = user.getIcon();
            //获得登陆用户的头像地址
            if (GeneralUtils.isEmpty(iconUrl)) {
                // With no stored icon URL, the avatar is requested from the site's avatar endpoint
                // at medium size, keyed by user id.
                iconUrl = Paths.PATH_PREFIX_WWW + "/bbs/uc_server/avatar.php?size=middle" + "&uid=" + user.getUserid();
            }
            // The default icon drawable is given both inside the custom display option and as a
            // separate argument.
            ImageUtil.getBitmap(iconUrl, iconView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_default_icon),
                    R.drawable.mzw_default_icon, null);
            modelView.setText(Build.MANUFACTURER + " " + Build.MODEL);
            //获得手机生产厂家以及型号
            lastDownloadDao = new GameItemDao(null, MarketPaths.USER_ACTION);
            lastRecommentDao = new GameItemDao(null, MarketPaths.USER_ACTION);
            lastDownloadView = getLayoutInflater().inflate(R.layout.mzw_userinfo_action, null);
            lastRecommentView = getLayoutInflater().inflate(R.layout.mzw_userinfo_action, null);
            lastDownloadDao.setUserid(user.getUserid());
            lastDownloadDao.setPageSize(8);
            lastDownloadDao.setActionType(DaoConstants.ACTION_TYPE_LASTDOWNLOAD);
            lastDownloadDao.setLoadListener(loadListener);

            lastRecommentDao.setUserid(user.getUserid());
            lastRecommentDao.setPageSize(8);
            lastRecommentDao.setActionType(DaoConstants.ACTION_TYPE_LASTCOMMENT);
            lastRecommentDao.setLoadListener(loadListener);

            lastDownloadDao.first(true);
            lastRecommentDao.first(true);

            // The dialog is only built when a user was found, which is why logout checks for null
            // before showing it.
            logoutDialog = new SimpleDialog(this);
            logoutDialog.setInfo(R.string.mzw_dialog_logout_msg);
            logoutDialog.setButton1(R.string.mzw_dialog_yes, dialogYesListener);
            logoutDialog.setButton2(R.string.mzw_dialog_no, dialogNoListener);
        }
    }

    private SimpleDialog logoutDialog;

    void back(View v) {
        finish();
    }

    private View lastDownloadView;
    private GameItemDao lastDownloadDao;

    private View lastRecommentView;
    private GameItemDao lastRecommentDao;

    private GameItemDao lastGiftsDao;
    private GameItemDao lastRecordDao;

    void logout(View v) {
        try {
            if (logoutDialog != null)
                logoutDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener dialogYesListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The steps run in order: record the event, dismiss the dialog, clear the account
                // through the manager, then close the screen. An exception at any step is printed,
                // and finish is skipped, so the screen stays open.
                MobclickAgent.onEvent(UserInfo.this, "70010");
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
                MzwAccountManager.getInstance().logout(UserInfo.this);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener dialogNoListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (logoutDialog != null && logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    void optionItem(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
