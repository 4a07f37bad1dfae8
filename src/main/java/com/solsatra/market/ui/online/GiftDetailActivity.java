/*
 * Shows the details of one online gift passed in the launching intent, and lets the signed-in user
 * claim it. onCreate fills the header, the three tag labels, the game, remaining count, claim
 * window, use time, description and usage text. It also registers a login listener that reloads
 * GiftPolicy and refreshes the operate button. Tapping the operate area asks GiftPolicy to operate
 * on the gift, and a true result opens a phone-binding dialog for unbound users. That dialog sends
 * requests through VerificationDao, a Timer drives a countdown shown through the Handler, and
 * DetailVerificationLoad turns each server result code into a follow-up dialog or toast, all
 * sharing the simpleDialog, user, timer and recLen fields.
 */
package com.solsatra.market.ui.online;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.ui.online.giftwindowview.impl.GiftWindowView;
import com.solsatra.market.ui.online.giftwindowview.impl.WindowViewManager;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.VerificationDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.OnlineGift;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.DateUtil;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class GiftDetailActivity extends BaseActivity {

    /**
     * Number of description lines allowed while collapsed. onCreate shows the expand icon only
     * when the filled text reaches this count, and clickHideOrShow restores this limit when
     * collapsing.
     */
    final static private int MaxLine = 4;

    @ViewInject(id = R.id.mzw_gift_info_tag)
    View giftInfoView;

    @ViewInject(id = R.id.mzw_gift_desc_tag)
    View giftDescView;

    @ViewInject(id = R.id.mzw_gift_use_tag)
    View giftUseView;

    @ViewInject(id = R.id.mzw_gift_operate_icon)
    ImageView giftIcon;

    @ViewInject(id = R.id.mzw_gift_operate_tv)
    TextView giftTv;

    @ViewInject(id = R.id.mzw_gift_below_operate)
    ImageView descShowIcon;

    @ViewInject(id = R.id.mzw_gift_sultgame)
    TextView suiltGameTv;

    @ViewInject(id = R.id.mzw_gift_revertcount)
    TextView revertCountTv;

    @ViewInject(id = R.id.mzw_gift_get_time)
    TextView revertGetTimeTv;

    @ViewInject(id = R.id.mzw_gift_use_time)
    TextView revertUseTimeTv;

    @ViewInject(id = R.id.mzw_gift_desc_tv)
    TextView descTv;

    /**
     * The annotation names clickHideOrShow as the click handler by string, so renaming that method
     * must be matched here; the same holds for clickOpenDetail and clickOperate below.
     */
    @ViewInject(clickMethod = "clickHideOrShow", id = R.id.mzw_gift_desc_layout)
    ViewGroup descLayout;

    @ViewInject(clickMethod = "clickOpenDetail", id = R.id.mzw_gift_opendetail)
    TextView openDetailTv;

    @ViewInject(id = R.id.mzw_gift_use_tv)
    TextView useTv;

    @ViewInject(id = R.id.mzw_public_headview)
    View headView;

    @ViewInject(clickMethod = "clickOperate", id = R.id.mzw_gift_detail_oprate)
    ViewGroup giftOperate;

    /**
     * Gift shown on this screen, read from the "GIFTDETAIL" intent extra in onCreate. It is
     * replaced later by the login listener and by the GiftPolicy refresh callback registered in
     * clickOperate.
     */
    OnlineGift onLineGift = null;

    /**
     * True means the next tap on the description expands it to unlimited lines; clickHideOrShow
     * flips it after every tap.
     */
    boolean isShowCompleteContent = true;

    /**
     * Created lazily from the loaded user in refreshOnLineGift or clickOperate, so it stays null
     * until a signed-in user is found.
     */
    GiftPolicy giftPolicy = null;

    LoginListener loginListener;

    int index = -1;
    
    OnlineHeadView OnlineHeadView;

    /**
     * Dialog currently in use. Result handlers dismiss it and assign a fresh instance before
     * building the next dialog, so every click listener reads this field at click time rather than
     * holding an older instance.
     */
    private SimpleDialog simpleDialog;
    private View mVerificationView;
    private EditText mMzwVerificationPhonenum;
    private EditText mMzwVerificationEdit;
    private TextView mMzwVerificationPhonenumError;
    private TextView mMzwVerificationError;
    private Button mMzwVerificationBtn;
    private TextView mMzwVerificationPlease;
    private VerificationDao mVerificationDao;
    private User user;
    private TimerTask task;
    private Timer timer = null;
    /**
     * Seconds left in the code-request countdown. VerificationBtnListener sets it to 60 before
     * each request, the timer task decrements it once a second, and the handler displays it.
     */
    private int recLen = 61;

    /**
     * Created on the main thread with the activity, so messages posted from the Timer thread are
     * handled here, where views may be touched. Each message 1 writes recLen into the hint. At 0
     * or below it cancels the timer and restores the code button. Example: after a tap recLen is
     * 60, the first tick after 1 s shows 59, and the sixtieth tick shows 0 and stops the
     * countdown.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mMzwVerificationPlease.setText(getString(R.string.mzw_please_get_back_retreat, recLen));
                    // Re-enables the button that VerificationBtnListener disabled when it started
                    // the request, and puts back its original label.
                    if (recLen <= 0 && timer != null) {
                        timer.cancel();
                        mMzwVerificationBtn.setClickable(true);
                        mMzwVerificationBtn.setText(R.string.mzw_gain_verification);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_online_gift_detail;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The gift is read before super.onCreate, and finish is requested when it is missing. The
        // second check then returns before any view is touched, because every later step reads
        // onLineGift; it also stops the screen when GlobalResources is not inited.
        onLineGift = getIntent().getParcelableExtra("GIFTDETAIL");

        if (onLineGift == null) {
            finish();
        }

        super.onCreate(savedInstanceState);

        if (onLineGift == null || !GlobalResources.inited) {
            finish();
            return;
        }

        // This dialog serves verification and lodingShow until a verification result replaces it
        // with a new instance.
        simpleDialog = new SimpleDialog(this);
        GlobalResources.addActivity(this);

        OnlineHeadView = new OnlineHeadView(this, headView, onLineGift.getTitle());
        OnlineHeadView.setData();
        setTagView(giftInfoView, getString(R.string.mzw_online_gift_info_tag1));
        setTagView(giftDescView, getString(R.string.mzw_online_gift_info_tag2));
        setTagView(giftUseView, getString(R.string.mzw_online_gift_info_tag3));

        // Runs before the text fields are filled so the policy exists for a signed-in user. The
        // button already reads as "use" when this gift has a nonzero receive time.
        refreshOnLineGift();

        suiltGameTv.setText(getString(R.string.mzw_online_gift_game, onLineGift.getGameTitle()));// 来自:
        revertCountTv.setText(getString(R.string.mzw_online_gift_revertcount, onLineGift.getReservecount()));// 剩余份数
        revertGetTimeTv.setText(getString(R.string.mzw_online_gift_get_time,
                getRevertTime(onLineGift.getStartTime(), onLineGift.getEndTime())));// 领取时间

        // The use-time row appears only when both the use time and the receive time are nonzero;
        // either being 0 hides it.
        if (onLineGift.getUseTime() == 0 || onLineGift.getReceiveTime() == 0)
            revertUseTimeTv.setVisibility(View.GONE);
        else
            setUseTimeVisiable();

        CommonUtil.setText(descTv, onLineGift.getDesc(), R.string.mzw_online_gift_desc_empty);
        CommonUtil.setText(useTv, onLineGift.getUsemethod(), R.string.mzw_online_gift_use_empty);

        // Measured after the description text is set, so the count reflects the real content. For
        // example, 4 or more lines shows the expand icon, and 3 hides it.
        int line = CommonUtils.getTextViewLine(descTv);
        if (line >= MaxLine) {
            descShowIcon.setVisibility(View.VISIBLE);
        } else {
            descShowIcon.setVisibility(View.GONE);
        }

        // On login, an existing policy reloads and hands back an updated copy of the gift.
        // refreshOnLineGift then creates the policy if it was still null, as on a first login
        // after opening, and updates the button label. Logout changes nothing on this screen.
        loginListener = new LoginListener() {

            @Override
            public void loginRefresh() {
                if (giftPolicy != null) {
                    giftPolicy.reLoad();
                    if (onLineGift != null)
                        onLineGift = giftPolicy.updateOnlineGift(onLineGift);
                }
                refreshOnLineGift();
            }

            @Override
            public void logoutRefresh() {
            }
        };

        // Paired with the unregister call in onDestroy, which uses the same listener instance.
        GlobalResources.registerLoginListener(loginListener);
    }
    
    /**
     * Loads the signed-in user into the shared field. Without a user it only shows the login
     * toast. With one it creates GiftPolicy once, and switches the button text to the use label
     * when the gift has a nonzero receive time.
     */
    private void refreshOnLineGift(){
        user = MzwAccountManager.getInstance().loadUser(this);
        if (user == null) {
            Toast.makeText(GiftDetailActivity.this, R.string.mzw_gift_login, Toast.LENGTH_SHORT).show();
        } else {
            if (giftPolicy == null)
                giftPolicy = GiftPolicy.getInstance(this, user);
            if (onLineGift.getReceiveTime() != 0)
                giftTv.setText(R.string.mzw_online_gift_use);
        }
    }

    /**
     * Without a user it toasts and opens the login page. Otherwise it records the analytics event,
     * points the policy at this activity, and calls operate; a true result opens the phone-binding
     * dialog. A refresh listener is registered under this class on every tap. Its callbacks store
     * the refreshed gift, change the label once a CD key is present, and reveal the use-time row
     * when the key is shown.
     */
    void clickOperate(View v) {
        User user = MzwAccountManager.getInstance().loadUser(this);
        if (user == null) {
            Toast.makeText(GiftDetailActivity.this, R.string.mzw_gift_login, Toast.LENGTH_SHORT).show();
            MarketUtils.jumpLoginPage(this);
        } else {
            if (giftPolicy == null)
                giftPolicy = GiftPolicy.getInstance(this, user);
            MobclickAgent.onEvent(this, "10023");
            giftPolicy.setmContext(GiftDetailActivity.this);
            boolean isOperate = giftPolicy.operate(onLineGift);
            if (isOperate) {
                verification(onLineGift);
            }
            giftPolicy.registerRefreshListener(GiftDetailActivity.class, new GiftPolicy.GiftOnRefreshListener() {
                @Override
                public void refresh(OnlineGift gift) {
                    onLineGift = gift;
                    if (!TextUtils.isEmpty(onLineGift.getCDkey()))
                        giftTv.setText(R.string.mzw_online_gift_use);
                }

                @Override
                public void showCDKey() {
                    revertUseTimeTv.setVisibility(View.VISIBLE);
                    setUseTimeVisiable();
                }
            });
        }
    }

    /**
     * Shows the waiting dialog after a code is submitted, on whichever SimpleDialog the field
     * currently holds. Only the second button is visible, and it only dismisses the dialog.
     */
    private void lodingShow() {
        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.mzw_loading3, null);
        TextView textview = (TextView) view.findViewById(R.id.mzw_loading_text);
        textview.setText(R.string.mzw_is_cell_phone_number);
        simpleDialog.setButton2(R.string.mzw_verification_cacecl, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
        simpleDialog.showButton2();
        simpleDialog.hideButton1();
        simpleDialog.createOrUpdate(R.string.gift_dialog_operate, view);
        simpleDialog.show();
    }

    /**
     * Replaces the dialog with a success hint. Cancel only dismisses. Confirm runs operate again
     * on the screen's current gift now that the user is marked bound, then dismisses.
     */
    private void verificationSucceed(String str) {
        if (simpleDialog.isShowing()) {
            simpleDialog.dismiss();
        }
        simpleDialog = new SimpleDialog(this, 50, 50);
        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.mzw_gift_hint2, null);
        TextView title = (TextView) view.findViewById(R.id.mzw_gift_hint_title);
        title.setText(R.string.mzw_verification_succeed);
        TextView content = (TextView) view.findViewById(R.id.mzw_gift_hint_content);
        content.setText(R.string.mzw_verification_succeed_hint);
        simpleDialog.createOrUpdate(R.string.mzw_verification_title, view);
        simpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
        simpleDialog.setButton2(R.string.mzw_confirm, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                giftPolicy.operate(onLineGift);
                simpleDialog.dismiss();
            }
        });
        simpleDialog.show();
    }

    /**
     * Replaces the dialog with a failure hint whose content embeds str as the reason. Retry calls
     * verification with the same gift, which rebuilds the binding layout on this dialog instance;
     * cancel only dismisses.
     */
    private void verificationError(String str, final OnlineGift mGiftItem) {
        if (simpleDialog.isShowing()) {
            simpleDialog.dismiss();
        }
        simpleDialog = new SimpleDialog(this, 55, 55);
        @SuppressLint("InflateParams")
        View view = View.inflate(this, R.layout.mzw_gift_hint, null);
        TextView title = (TextView) view.findViewById(R.id.mzw_gift_hint_title);
        title.setText(R.string.mzw_gift_get_defeated);
        TextView content = (TextView) view.findViewById(R.id.mzw_gift_hint_content);
        content.setText(getString(R.string.mzw_cause_of_failure, str));
        simpleDialog.createOrUpdate(R.string.mzw_verification_title, view);
        simpleDialog.setButton1(R.string.mzw_verification_cacecl, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleDialog.dismiss();
            }
        });
        simpleDialog.setButton2(R.string.mzw_revalidation, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verification(mGiftItem);
            }
        });
        simpleDialog.show();
    }

    /**
     * Builds the binding dialog only when the reloaded user's bound flag is not 1, so a bound user
     * gets no dialog from this method. The views are kept in fields because the handler, the code
     * button listener and the confirm button all read them later.
     */
    private void verification(final OnlineGift item) {
        user = MzwAccountManager.getInstance().loadUser(this);
        if (user.getBound() != 1) {
            mVerificationView = View.inflate(this, R.layout.mzw_verification_layout, null);
            mMzwVerificationPhonenum = (EditText) mVerificationView.findViewById(R.id.mzw_verification_phonenum);
            mMzwVerificationEdit = (EditText) mVerificationView.findViewById(R.id.mzw_verification_edit);
            mMzwVerificationPhonenumError = (TextView) mVerificationView.findViewById(R.id.mzw_verification_phonenum_error);
            mMzwVerificationError = (TextView) mVerificationView.findViewById(R.id.mzw_verification_error);
            mMzwVerificationBtn = (Button) mVerificationView.findViewById(R.id.mzw_verification_btn);
            mMzwVerificationBtn.setOnClickListener(new VerificationBtnListener(item));
            mMzwVerificationPlease = (TextView) mVerificationView.findViewById(R.id.mzw_please_get_back);
            simpleDialog.createOrUpdate(R.string.mzw_verification_title, mVerificationView);
            // Any edit to the phone number hides its error text and makes the code button
            // clickable again, even mid-countdown.
            mMzwVerificationPhonenum.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mMzwVerificationPhonenumError.setVisibility(View.GONE);
                    mMzwVerificationBtn.setClickable(true);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            simpleDialog.setButton1(R.string.mzw_verification_cacecl, new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    simpleDialog.dismiss();
                }
            });
            simpleDialog.setButton2(R.string.mzw_verification_confirm, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm does nothing while the code field is empty. Otherwise it sends a
                    // phone-number-type request carrying uid, phone and code, and its result
                    // arrives in DetailVerificationLoad.
                    if (!mMzwVerificationEdit.getText().toString().isEmpty()) {
                        mVerificationDao = new VerificationDao(null, MarketPaths.PHONE_VERIFICATION);
                        mVerificationDao.setApiLevel(1);
                        mVerificationDao.setUid(user.getUserid());
                        mVerificationDao.setPhonenum(mMzwVerificationPhonenum.getText().toString());
                        mVerificationDao.setCode(mMzwVerificationEdit.getText().toString());
                        mVerificationDao.setType(GiftListActivity.VERIFICATION_TYPE_PHONENUM);
                        mVerificationDao.setloadListener(new DetailVerificationLoad(item));
                        mVerificationDao.first();
                        // Stops the countdown and resets the hint before swapping the input dialog
                        // for the loading dialog on the same SimpleDialog.
                        if (simpleDialog.isShowing()) {
                            if (timer != null)
                                timer.cancel();
                            mMzwVerificationPlease.setText(R.string.mzw_please_get_back);
                            simpleDialog.dismiss();
                        }

                        if (timer != null)
                            timer.cancel();
                        mMzwVerificationPlease.setText(R.string.mzw_please_get_back);
                        lodingShow();
                    }
                }
            });
            simpleDialog.show();
        }
    }

    /**
     * Turns the Integer result of a VerificationDao request into UI. Success and already-bound
     * mark the user bound, save it, and show the success dialog. User missing, bad number, number
     * taken, daily limit, expired code and wrong code show the error dialog with a reason and a
     * retry. Send failure, send success and other errors only toast, and codes not listed leave
     * the UI as it is.
     */
    private class DetailVerificationLoad implements OnLoadListener {

        OnlineGift mGiftItem;

        public DetailVerificationLoad(OnlineGift giftItem) {
            mGiftItem = giftItem;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoaded(Object data, int cout) {
            // data must be a non-null Integer; a null would throw when the switch unboxes it.
            Integer code = (Integer) data;
            switch (code) {
                case GiftListActivity.VERIFICATION_SUCCEED:
                    // 绑定成功
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    // Each dialog case swaps in a new SimpleDialog before calling the hint method,
                    // which then checks and replaces the field again.
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    // Saving bound as 1 makes later verification calls skip the binding dialog for
                    // this user.
                    user.setBound(1);// 设置已经绑定
                    MzwAccountManager.getInstance().saveUser(GiftDetailActivity.this, user, null);
                    verificationSucceed(getString(R.string.mzw_binding_success));
                    break;
                case GiftListActivity.VERIFICATION_BINDING_SUCCEED:
                    // 已经绑定
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    user.setBound(1);// 设置已经绑定
                    MzwAccountManager.getInstance().saveUser(GiftDetailActivity.this, user, null);
                    verificationSucceed(getString(R.string.mzw_is_binding));
                    break;
                // Retry in this and the following error cases reopens the binding dialog for
                // mGiftItem, the gift captured when the request was made.
                case GiftListActivity.VERIFICATION_USER_NOT_EXIST:
                    // 用户不存在
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_user_not_exist), mGiftItem);
                    break;
                case GiftListActivity.VERIFICATION_PHONENUM_INCORRECTNESS:
                    // 手机号码不对
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_number_is_not_correct), mGiftItem);
                    break;
                case GiftListActivity.VERIFICATION_PHONENUM_HAS_BEEN_BOUND:
                    // 该号码已被其他用户绑定
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_has_been_bound), mGiftItem);
                    break;
                case GiftListActivity.VERIFICATION_EXCEED_COUNT:
                    // 超过当天绑定次数
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_the_super_frequency), mGiftItem);
                    break;
                // Toast-only cases leave the current dialog open, so the user can still type the
                // code after a send result.
                case GiftListActivity.VERIFICATION_FAILURE_NOTICE:
                    // 发送失败
                    Toast.makeText(GiftDetailActivity.this, R.string.mzw_failure_notice, Toast.LENGTH_SHORT).show();
                    break;
                case GiftListActivity.VERIFICATION_SEND_SUCCESSFUL:
                    // 发送成功
                    Toast.makeText(GiftDetailActivity.this, R.string.mzw_send_successful, Toast.LENGTH_SHORT).show();
                    break;
                case GiftListActivity.VERIFICATION_OVERTIME:
                    // 验证码有效时间超时
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_captcha_timeout), mGiftItem);
                    break;
                case GiftListActivity.VERIFICATION_MISTAKE:
                    // 验证码错误
                    if (simpleDialog.isShowing()) {
                        simpleDialog.dismiss();
                    }
                    simpleDialog = new SimpleDialog(GiftDetailActivity.this, 55, 55);
                    verificationError(getString(R.string.mzw_verification_code_is_wrong), mGiftItem);
                    break;
                case GiftListActivity.VERIFICATION_ELSE_MISTAKE:
                    // 其他错误
                    Toast.makeText(GiftDetailActivity.this, R.string.mzw_others_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onError(int code) {
        }

    }

    /**
     * Requests a verification code for the typed phone number and starts the resend countdown.
     */
    private class VerificationBtnListener implements android.view.View.OnClickListener {
        OnlineGift mGiftItem;

        public VerificationBtnListener(OnlineGift giftItem) {
            mGiftItem = giftItem;
        }

        @Override
        public void onClick(View v) {
            // The reset and the cancel of an earlier timer happen before the empty check, so a tap
            // with an empty phone field still stops a running countdown.
            recLen = 60;
            if (timer != null)
                timer.cancel();
            if (!mMzwVerificationPhonenum.getText().toString().isEmpty()) {
                mVerificationDao = new VerificationDao(null, MarketPaths.PHONE_VERIFICATION);
                mVerificationDao.setApiLevel(1);
                mVerificationDao.setUid(user.getUserid());
                mVerificationDao.setPhonenum(mMzwVerificationPhonenum.getText().toString());
                // Uses the auth-code request type, unlike the confirm button, which sends the
                // phone-number type with the code attached.
                mVerificationDao.setType(GiftListActivity.VERIFICATION_TYPE_AUTH_CODE);
                mVerificationDao.setloadListener(new DetailVerificationLoad(mGiftItem));
                mVerificationDao.first(true);
                // The button stays unclickable until the handler sees recLen reach 0 or the phone
                // number is edited.
                mMzwVerificationBtn.setClickable(false);
                timer = new Timer();
                // The first tick fires after 1000 ms and then every 1000 ms. Each tick runs on the
                // Timer thread, so it only decrements the count and posts message 1 to the
                // handler.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        recLen--;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                timer.schedule(task, 1000, 1000);
            }
        }
    }

    /**
     * Builds a GameItem from the gift's app id, game title, icon and package name, marks it
     * online, and opens its detail page after the analytics event.
     */
    void clickOpenDetail(View v) {
        /** 详情页面 */
        MobclickAgent.onEvent(this, "10022");
        GameItem item = new GameItem();
        item.setAppid(onLineGift.getAppid());
        item.setTitle(onLineGift.getGameTitle());
        item.setIconpath(onLineGift.getIcon());
        item.setOnline(true);
        item.setPackagename(onLineGift.getPackagename());
        MarketUtils.jumpDetalPage(this, item);
    }

    /**
     * Expands the description to unlimited lines or collapses it back to MaxLine, and swaps the
     * icon between the two images. The flag is flipped last, so it describes the next tap.
     */
    void clickHideOrShow(View v) {
        if (isShowCompleteContent) {
            descTv.setText(descTv.getText());
            descTv.setMaxLines(Integer.MAX_VALUE);
            descShowIcon.setImageResource(R.drawable.mzw_detail_expand_icon);
        } else {
            descTv.setText(descTv.getText());
            descTv.setMaxLines(MaxLine);
            descShowIcon.setImageResource(R.drawable.mzw_detail_zhankai_icon);
        }

        isShowCompleteContent = !isShowCompleteContent;
    }

    /**
     * Reloads the user so a login made elsewhere is seen by later clicks. It also closes the
     * GiftWindowView window when WindowViewManager reports it as showing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        user = MzwAccountManager.getInstance().loadUser(this);
        WindowViewManager mWindowViewManager = WindowViewManager.getInstance(this);
        if (mWindowViewManager.isShowing(GiftWindowView.class)) {
            mWindowViewManager.close(GiftWindowView.class);
        }
    }

    /**
     * A use time of -1 selects the separate long-term string, and any other value the regular one;
     * both format the value with DateUtil.converTime4.
     */
    private void setUseTimeVisiable() {
        revertUseTimeTv.setVisibility(View.VISIBLE);
        if (onLineGift.getUseTime() == -1L)
            revertUseTimeTv.setText(getString(R.string.mzw_online_gift_use_time_long,
                    DateUtil.converTime4(onLineGift.getUseTime())));
        else
            revertUseTimeTv.setText(getString(R.string.mzw_online_gift_use_time,
                    DateUtil.converTime4(onLineGift.getUseTime())));
    }

    /**
     * Undoes the listener and activity registration made in onCreate, so the global lists no
     * longer refer to this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.unRegisterLoginListener(loginListener);
        GlobalResources.removeActivity(this);
    }

    /**
     * Finds the label child inside the given tag view and sets its text.
     */
    private void setTagView(View v, String tagInf) {
        TextView tv = (TextView) v.findViewById(R.id.mzw_index_selected_text);
        tv.setText(tagInf);
    }

    /**
     * Formats both times with DateUtil.converTime4 and joins them with a hyphen, giving
     * "start-end" for the claim-window line.
     */
    private String getRevertTime(long startTime, long EndTime) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DateUtil.converTime4(startTime)).append("-").append(DateUtil.converTime4(EndTime));
        return stringBuilder.toString();
    }
}
