/*
 * Claims online gift packs for the logged-in account and shows the resulting redeem codes in
 * dialogs. One shared instance is created by getInstance; its constructor loads a per-account gift
 * cache from disk. operate checks login, that the gift's app is installed and the account's bound
 * flag, then posts either a first-claim request (GetGiftListener) or a fetch of an already claimed
 * code (EmployGiftListener). A successful first claim marks the gift as received and calls operate
 * again, so the second pass fetches and shows the code. Screens learn of status changes through
 * listeners registered per class, and a static loading dialog is shared and replaced across
 * requests.
 */
package com.solsatra.market.ui.online;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.ui.online.gift.GiftOperate;
import com.solsatra.market.ui.online.gift.GiftOperatePost;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.cache.serializable.LocalData;
import com.jaldara.lib.datainterface.dao.OnlineGiftDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.dir.DirType;
import com.jaldara.lib.manager.dir.DirectoryManager;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.SimpleCodeHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.DateUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SystemApiUtil;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.view.SimpleProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Serializable, but holds a Context, views and dialogs as plain fields.
 */
public class GiftPolicy implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 本次处理成功 **/
    private static final int GIFT_GET_THE_SUCCESS = -1;
    /** 已领取 **/
    private static final int GIFT_PICK_UP_BEFORE = -2;
    /** 已无剩余礼包 **/
    private static final int GIFT_THERE_IS_NOREST = -3;
    /** 礼包不存在 **/
    private static final int GIFT_PACKAGE_DOES_NUT_EXIST = -4;
    /** 用户id不存在 **/
    private static final int GIFT_USER_ID_NUT_EXIST = -5;
    /** 礼包过期 **/
    private static final int GIFT_PAST_DUE = -6;
    /** 用户未绑定 **/
    private static final int GIFT_USER_UNBOUND = -7;
    /** 其他参照约定代码 **/
    private static final int GIFT_OTHERS = -999;
    /**
     * getInstance creates this only while it is null and returns it unchanged afterwards, so the
     * first caller's user decides the save path until reLoad runs.
     */
    public static GiftPolicy instanceGiftPolicy = null;
    /**
     * Replaced through setmContext; getmDialog, getInflater and createAndShowDialog compare their
     * cached objects against it by reference and rebuild them when it has changed.
     */
    Context mContext = null;
    LayoutInflater mLayoutInflater = null;
    /**
     * Gift cache read from and written to mSavePath; updateOnlineGift searches its list by
     * equality.
     */
    LocalData<String, OnlineGift> mLocalData = null;
    /**
     * Built as the gift directory, a separator, then username + "_" + userid; for user "ann" with
     * id 42 it ends in "ann_42", so each account gets its own cache file.
     */
    String mSavePath = null;
    /**
     * Reloaded from the account manager on every operate call when a context is set; its user id
     * is sent with each request.
     */
    User mUser = null;
    OnlineGiftDao dao = null;
    SimpleDialog mDialog = null;
    SimpleProgressDialog mSimpleProgressDialog = null;
    /**
     * Loading/result dialog shared by both request paths; static so getInstance can replace it,
     * and each response listener dismisses whichever dialog is current.
     */
    private static SimpleDialog mSimpleDialog = null;
    /**
     * Holds the list returned by the last load, set by the constructor and by reLoad.
     */
    List<OnlineGift> mGifts = null;

 /**
  * refresh receives a gift after its claim state or cached copy changes; showCDKey is called each
  * time the code dialog opens.
  */
 public   static interface GiftOnRefreshListener {
        void refresh(OnlineGift mOnLineGift);

        void showCDKey();
    }

    /**
     * Keyed by the registering class, so each class has at most one listener and registering again
     * replaces the earlier one.
     */
    HashMap<Class, GiftOnRefreshListener> listeners = null;

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Layout inflated as the body of the code dialog.
     */
    int contentViewSucess = R.layout.mzw_dialog_giftsucess;
    /**
     * Looked up in a field initializer, which runs before the constructor body, so the constructor
     * can already build mSavePath from it.
     */
    DirectoryManager mDirectoryManager = (DirectoryManager) GlobalResources.getResource(GlobalResources.RES_DirectoryManager);

    /**
     * mUser must be non-null, because its username and id are read to build the cache path.
     */
    private GiftPolicy(Context mContext, User mUser) {
        this.listeners = new HashMap<Class, GiftPolicy.GiftOnRefreshListener>();
        this.mContext = mContext;
        this.mUser = mUser;

        mSavePath = mDirectoryManager.getDirPath(DirType.GIFT) + File.separator + mUser.getUsername() + "_" + mUser.getUserid();

        mLocalData = new LocalData.DefaultLocalData<String, OnlineGift>();

        mGifts = mLocalData.load(mSavePath);

        // Replaced by getInstance right after construction with a dialog built with the extra size
        // arguments.
        mSimpleDialog = new SimpleDialog(mContext);
    }

    /**
     * Same class key overwrites the listener stored before.
     */
    public void registerRefreshListener(Class clazz, GiftOnRefreshListener mGiftOnRefreshListener) {
        listeners.put(clazz, mGiftOnRefreshListener);
    }

    /**
     * Removing a class that was never registered changes nothing.
     */
    public void unregisterRefreshListener(Class clazz) {
        listeners.remove(clazz);
    }

    /**
     * The context and user are used only on the first call; later calls keep the stored context
     * and user and only swap the shared dialog, so a new screen must also call setmContext.
     */
    public static GiftPolicy getInstance(Context mContext, User mUser) {
        if (instanceGiftPolicy == null) {
            instanceGiftPolicy = new GiftPolicy(mContext, mUser);
        }
        mSimpleDialog = new SimpleDialog(mContext,55,55);
        return instanceGiftPolicy;
    }

    /**
     * Switches the cache path and contents to whichever account is logged in now; with no user
     * logged in the previous path and data stay.
     */
    public void reLoad() {
        User user = MzwAccountManager.getInstance().loadUser(mContext);
        if (user != null) {
            mSavePath = mDirectoryManager.getDirPath(DirType.GIFT) + File.separator + user.getUsername() + "_" + user.getUserid();

            mLocalData = new LocalData.DefaultLocalData<String, OnlineGift>();

            mGifts = mLocalData.load(mSavePath);
        }
    }

    /**
     * Returns the cached object equal to the argument rather than the argument itself, or null
     * when the argument is null or not in the cache.
     */
    public OnlineGift updateOnlineGift(OnlineGift mOnlineGift) {
        OnlineGift newOnlineGift = null;
        if (mOnlineGift != null) {
            int index = mLocalData.getList().indexOf(mOnlineGift);
            if (index != -1) {
                newOnlineGift = mLocalData.getList().get(index);
            }
        }
        return newOnlineGift;
    }

    /**
     * Returns false after sending the user to login when nobody is logged in, or after the
     * download notice when the gift's app is not installed; returns true otherwise, including when
     * the bound flag is not 1, where no request is sent.
     */
    public boolean operate(OnlineGift onLineGift) {
        boolean flag = false;
        if (mContext != null) {
            // Reloading here picks up logins and logouts that happened after the instance was
            // built.
            mUser = MzwAccountManager.getInstance().loadUser(mContext);
        }
        if (mUser == null) {
            Toast.makeText(mContext, R.string.mzw_gift_login, Toast.LENGTH_SHORT).show();
            MarketUtils.jumpLoginPage(mContext);
            return false;
        }
        if (!SystemApiUtil.isAppInstall(mContext.getPackageManager(), onLineGift.getPackagename())) {
            showNoticeDialog(onLineGift);
            return false;
        }
        // Requests go out only for accounts whose bound flag is exactly 1.
        if(mUser.getBound()!=1){
            return true;
        }
        // A non-zero receive time means the gift was already claimed, so only its code is fetched;
        // a zero time starts a first claim.
        if (onLineGift.getReceiveTime() != 0l) {
            lodingShow();
            // 再领取
            GiftOperatePost.post(mContext, new EmployGiftListener(onLineGift), MarketPaths.RECEIVE_GIFTS_EMPLOY, String.valueOf(mUser.getUserid()), String.valueOf(onLineGift.getId()));
            flag = true;
        } else {
            excuteGetGift(onLineGift);
            flag = true;
        }
        return flag;
    }

    /**
     * Reads mUser directly, so it needs a loaded, non-null user; operate provides one before
     * calling it. User id and gift id are sent as strings.
     */
    public void excuteGetGift(OnlineGift onLineGift) {
        lodingShow();
        GiftOperatePost.post(mContext, new GetGiftListener(onLineGift), MarketPaths.RECEIVE_GIFTS_NEW, String.valueOf(mUser.getUserid()), String.valueOf(onLineGift.getId()));
    }

    /**
     * The old dialog is dismissed before its reference is dropped so it cannot stay on screen. The
     * cancel button only closes the dialog; it does not touch the request in flight.
     */
    private void lodingShow() {
        if (mSimpleDialog != null && mSimpleDialog.isShowing()) {
            mSimpleDialog.dismiss();
        }
        mSimpleDialog = null;
        mSimpleDialog = new SimpleDialog(mContext,55,55);
        View viewLoading = View.inflate(mContext, R.layout.mzw_loading3, null);
        TextView mTextView = (TextView) viewLoading.findViewById(R.id.mzw_loading_text);
        mTextView.setText(R.string.gift_dialog_operate_loading);
        mSimpleDialog.createOrUpdate(R.string.gift_dialog_operate, viewLoading);
        mSimpleDialog.setButton2(R.string.mzw_verification_cacecl, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mSimpleDialog.dismiss();
            }
        });
        mSimpleDialog.showButton2();
        mSimpleDialog.hideButton1();
        mSimpleDialog.show();
    }

    /**
     * One dialog per context is reused for the notice and code dialogs; the reference check
     * rebuilds it when setmContext has switched screens.
     */
    private SimpleDialog getmDialog() {
        if (mDialog == null || mDialog.getContext() != mContext) {
            mDialog = new SimpleDialog(mContext);
        }
        return mDialog;
    }

    /**
     * Rebuilt on a context change for the same reason as the dialog.
     */
    private LayoutInflater getInflater() {
        if (mLayoutInflater == null || mLayoutInflater.getContext() != mContext) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    /**
     * Offered when the gift's app is missing; the download button builds a minimal GameItem from
     * the gift, marks it online, logs an analytics event and opens its detail page.
     */
    public void showNoticeDialog(final OnlineGift gift) {
        final SimpleDialog dialog = getmDialog();
        dialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_gift_dialog_uninstall_notice);
        dialog.setButton2(R.string.mzw_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setButton1(R.string.mzw_gift_dialog_btn2_download, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                GameItem item = new GameItem();
                item.setAppid(gift.getAppid());
                item.setTitle(gift.getTitle());
                item.setIconpath(gift.getIcon());
                item.setOnline(true);
                MobclickAgent.onEvent(mContext, "10024");
                MarketUtils.jumpDetalPage(mContext, item);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fills the dialog with the gift title and code; the copy button copies the code, tries to
     * launch the game, and shows a floating window with the code and usage text.
     */
    public void showCDKEYDialog(final OnlineGift mOnLineGift) {
        final SimpleDialog dialog = this.getmDialog();
        View view = getInflater().inflate(contentViewSucess, null);
        ((TextView) view.findViewById(R.id.mzw_dialog_gift_content)).setText(mContext.getString(R.string.mzw_gift_dialog_notice, mOnLineGift.getTitle()));
        // Both 0 and -1 count as no use time; only a claimed gift with a real use time gets the
        // second message, which includes the formatted time.
        if (mOnLineGift.getReceiveTime() != 0 && mOnLineGift.getUseTime()!=-1&& mOnLineGift.getUseTime()!=0){
            ((TextView) view.findViewById(R.id.mzw_dialog_gift_content)).setText(mContext.getString(R.string.mzw_gift_dialog_notice2, mOnLineGift.getTitle(), DateUtil.converTime4(mOnLineGift.getUseTime())));
        }
        ((TextView) view.findViewById(R.id.mzw_gift_cdkey)).setText(mOnLineGift.getCDkey());
        dialog.createOrUpdate(R.string.mzw_gift_dialog_title, view);
        dialog.setButton2(R.string.mzw_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setButton1(R.string.mzw_gift_dialog_btn1_copy, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(mContext, "10026");
                CommonUtil.copy2ClipboardManager(mContext, mOnLineGift.getCDkey());
                // A failed launch is only printed, so the toast, dismissal and floating window
                // still follow.
                try {
                    GeneralUtils.startApp(mContext, mOnLineGift.getPackagename());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(mContext, R.string.mzw_gift_dialog_copy_notice, Toast.LENGTH_SHORT).show();
                dialog.dismiss();

				// The floating window type is set up once and reused by later copies.
				WindowViewManager manager = WindowViewManager.getInstance(mContext);
				if (!manager.isWindownViewInit(GiftWindowView.class)) {
					manager.initWindowView(mContext, GiftWindowView.class);
				}
				manager.show(GiftWindowView.class, mOnLineGift.getCDkey(), mOnLineGift.getUsemethod());
            }
        });

        MobclickAgent.onEvent(mContext, "10025");
        dialog.show();
        // Listeners hear of the opened dialog only after it is shown.
        if (listeners != null && listeners.size() > 0) {
            for (GiftOnRefreshListener mGiftOnRefreshListener : listeners.values()) {
                mGiftOnRefreshListener.showCDKey();
            }
        }
    }

    /**
     * Handles the first-claim response for the gift passed in and shows a result dialog for each
     * failure code.
     */
    class GetGiftListener implements SimpleCodeHttpListener<OnlineGift> {
        OnlineGift mNnLineGift;

        public GetGiftListener(OnlineGift mNnLineGift) {
            this.mNnLineGift = mNnLineGift;
        }

        @Override
        public void onPrepare() {

        }

        @Override
        public void onError(int arg0, Throwable arg1, Object arg2) {
            // Network failure closes the loading dialog and shows one generic error toast.
            if (mSimpleDialog.isShowing()) {
                mSimpleDialog.dismiss();
            }
            Toast.makeText(mContext, R.string.mzw_others_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(int totalCount, final int code, List<OnlineGift> list) {
            if (mSimpleDialog.isShowing()) {
                mSimpleDialog.dismiss();
            }
            // The result dialog becomes the shared dialog, so the next lodingShow dismisses it if
            // it is still visible.
            mSimpleDialog = new SimpleDialog(mContext,55,55);
            // Copies the remaining count from the server's first item onto the caller's gift
            // object, so holders of that object see the new count.
            if (code == GIFT_GET_THE_SUCCESS && list != null && list.size() > 0) {
                final OnlineGift mPreOnLineGift = list.get(0);
                this.mNnLineGift.setReservecount(mPreOnLineGift.getReservecount());
            }
            mSimpleDialog.setTitle(R.string.mzw_gift_bag_to_receive);
            mSimpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    mSimpleDialog.dismiss();
                }
            });
            mSimpleDialog.setButton2(R.string.mzw_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mSimpleDialog.dismiss();
                }
            });

            View mView = View.inflate(mContext, R.layout.mzw_gift_hint, null);
            TextView mTvTitle = (TextView) mView.findViewById(R.id.mzw_gift_hint_title);
            TextView mTvContent = (TextView) mView.findViewById(R.id.mzw_gift_hint_content);
            // Each failure code uses the same title with its own reason; a code matching no case
            // builds the dialog but never shows it.
            switch (code) {
                case GIFT_OTHERS:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_others_error)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_USER_UNBOUND:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_unbound)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_PAST_DUE:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_gift_bag_overdue)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_USER_ID_NUT_EXIST:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_id_inexistence)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_PACKAGE_DOES_NUT_EXIST:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_inexistence)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_THERE_IS_NOREST:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_there_is_no_rest)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                case GIFT_PICK_UP_BEFORE:
                    mTvTitle.setText(R.string.mzw_gift_get_defeated);
                    mTvContent.setText(mContext.getString(R.string.mzw_cause_of_failure, mContext.getString(R.string.mzw_pick_up_before)));
                    mSimpleDialog.createOrUpdate(R.string.mzw_verification_title, mView);
                    mSimpleDialog.show();
                    break;
                // Example: receive time 0, server answers -1, receive time becomes 1, listeners
                // refresh, and the repeated operate call takes the non-zero branch and fetches the
                // code.
                case GIFT_GET_THE_SUCCESS:
                    this.mNnLineGift.setReceiveTime(1);
                    if (listeners != null && listeners.size() > 0) {
                        for (GiftOnRefreshListener mGiftOnRefreshListener : listeners.values()) {
                            mGiftOnRefreshListener.refresh(this.mNnLineGift);
                        }
                    }
                    operate(mNnLineGift);
                    break;
            }
        }

    }

    /**
     * Handles the fetch of an already claimed gift's code and opens the code dialog.
     */
    private class EmployGiftListener implements SimpleCodeHttpListener<OnlineGift> {
        private OnlineGift mOnLineGift;

        public EmployGiftListener(OnlineGift onLineGift) {
            this.mOnLineGift = onLineGift;
        }

        @Override
        public void onPrepare() {

        }

        @Override
        public void onError(int arg0, Throwable arg1, Object arg2) {
            Toast.makeText(mContext, R.string.mzw_others_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(int totalCount, final int code, List<OnlineGift> list) {
            if (mSimpleDialog.isShowing()) {
                mSimpleDialog.dismiss();
            }
            // Whenever the list has items the dialog opens, whatever the code; the package name
            // comes from the server copy, and the code is decoded before it is shown and copied.
            if (list != null && list.size() > 0) {
                OnlineGift mPreOnLineGift = list.get(0);
                this.mOnLineGift.setPackagename(mPreOnLineGift.getPackagename());
                this.mOnLineGift.setCDkey(GiftOperate.getInstance(mContext).decode(mContext, mPreOnLineGift.getCDkey()));
                showCDKEYDialog(this.mOnLineGift);
            }
            switch (code) {
                case GIFT_GET_THE_SUCCESS:
                    Toast.makeText(mContext, R.string.mzw_unbound, Toast.LENGTH_SHORT).show();
                    break;
                case GIFT_PICK_UP_BEFORE:
                    Toast.makeText(mContext, R.string.mzw_id_inexistence, Toast.LENGTH_SHORT).show();
                    break;
                case GIFT_THERE_IS_NOREST:
                    Toast.makeText(mContext, R.string.mzw_gift_unclaimed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Variant that shows a progress dialog while the request runs and stores the claimed gift in
     * the local cache on success.
     */
    private class GetGiftHttpListener extends SimpleCodeHttpListener.DefaultSimpleCodeHttpListener<OnlineGift> {

        @Override
        public void onPrepare() {
            super.onPrepare();
            createAndShowDialog();
        }

        @Override
        public void onError(int httpStatusCode, Throwable error, Object content) {
            super.onError(httpStatusCode, error, content);
            dismissDialog();
            // Status codes found in the server-error table get the server message; all others,
            // such as a failure with no response, get the local network message.
            if (HttpError.httpServerErrorDict.containsKey(httpStatusCode)) {
                Toast.makeText(mContext, R.string.mzw_server_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.mzw_net_local_error, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(int totalCount, int code, List<OnlineGift> list) {
            super.onComplete(totalCount, code, list);
            dismissDialog();

            if (code == GIFT_GET_THE_SUCCESS && list != null && list.size() > 0) {
                OnlineGift mOnLineGift = list.get(0);

                // Removing first makes the server's copy replace an equal cached entry instead of
                // adding a duplicate, and the save is written in the background.
                mLocalData.remove(mOnLineGift);

                mLocalData.add(mOnLineGift);

                mLocalData.asyncSave(mSavePath);
                showCDKEYDialog(mOnLineGift);
                if (listeners != null && listeners.size() > 0) {
                    for (GiftOnRefreshListener mGiftOnRefreshListener : listeners.values()) {
                        mGiftOnRefreshListener.refresh(mOnLineGift);
                    }
                }
            } else {
                // Default message for codes not listed below, which covers -7, -999 and a success
                // code that comes with an empty list.
                int errorId = R.string.mzw_gift_error6;
                switch (code) {
                    case GIFT_PICK_UP_BEFORE:
                        errorId = R.string.mzw_gift_error1;
                        break;
                    case GIFT_THERE_IS_NOREST:
                        errorId = R.string.mzw_gift_error2;
                        break;
                    case GIFT_PACKAGE_DOES_NUT_EXIST:
                        errorId = R.string.mzw_gift_error3;
                        break;
                    case GIFT_USER_ID_NUT_EXIST:
                        errorId = R.string.mzw_gift_error4;
                        break;
                    case GIFT_PAST_DUE:
                        errorId = R.string.mzw_gift_error5;
                        break;
                }
                Toast.makeText(mContext, errorId, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilt when the context has changed; shown only if hidden so repeated prepare calls do not
     * stack dialogs.
     */
    private void createAndShowDialog() {
        if (mSimpleProgressDialog == null || mSimpleProgressDialog.getContext() != mContext) {
            mSimpleProgressDialog = new SimpleProgressDialog(mContext);
        }

        if (!mSimpleProgressDialog.isShowing()) {
            mSimpleProgressDialog.show();
        }
    }

    /**
     * Does nothing when no progress dialog was created or it is already hidden.
     */
    private void dismissDialog() {
        if (mSimpleProgressDialog != null && mSimpleProgressDialog.isShowing()) {
            mSimpleProgressDialog.dismiss();
        }
    }
}
