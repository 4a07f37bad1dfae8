/*
 * Shows a game's comments in a list with two tabs and lets the user post a comment, reply to a
 * comment or reply to a reply. Each tab has its own paged request and its own cached list, and
 * only the listener whose tab matches currentType refills the shared adapter. setData chooses the
 * request parameters from the activity's extras, then initData wires the views, attaches the
 * footer and adapter, and starts the first page of both requests. Sending goes through
 * setSendObject, which records the target, then isSendComment and sendComment. On a success code,
 * refreshComment inserts a locally built item without reloading the list.
 */
package com.solsatra.market.ui.detail.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.adapter.CommentAdapter;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.listener.LoginListener;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.view.SimpleProgressDialog;
import com.jaldara.lib.datainterface.dao.CommentDao;
import com.jaldara.lib.datainterface.dao.SendCommentDao;
import com.jaldara.lib.datainterface.domain.Comment;
import com.jaldara.lib.datainterface.domain.CommentReply;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.GameNumRt;
import com.jaldara.lib.datainterface.domain.Result;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.HttpError;
import com.jaldara.lib.network.PostRequest;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.view.adapter.ArrayListAdapter;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.jaldara.libs.accounts.userinfo.UserLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * gameItem and context are not declared here, so they are inherited from BaseFragment and must be
 * set before setData or initData runs.
 */
public class CommentFragment extends BaseFragment
{
	/**
	 * Serves as sendType when no send target is chosen, and as the replyid of every reply built
	 * locally after a send.
	 */
	private static final int NULL_REPLY_ID = -1;

	/**
	 * Matches the request type of commentModeDao and the value currentType holds while the second
	 * tab is shown.
	 */
	public static final int COMMENT_FROM_TYPE_MODE = 2;

	/**
	 * First-tab request: type 0 for the full list, or type 1 for a single comment when the
	 * activity passed a commentId; its pages collect in allModeData.
	 */
	CommentDao commentDao;

	/**
	 * Second-tab request, always of type 2; its pages collect in localModeData.
	 */
	CommentDao commentModeDao;

	/**
	 * Created on the first send and then reused, so each send only overwrites its fields.
	 */
	SendCommentDao sendDao;

	@ViewInject(clickMethod="showAllModelSelected",id = R.id.mzw_detail_comment_mode_all)
	TextView allModel;

	@ViewInject(clickMethod="showLocalModelSelected",id = R.id.mzw_detail_comment_mode_local)
	TextView localModel;

	@ViewInject(id=R.id.mzw_comment_mode_select)
	View selector;

	@ViewInject(id=R.id.detail_comment_et_mzw)
	EditText commentEdit ;

	@ViewInject(id = R.id.detail_comment_et_layout)
	View commentEdLayout;

	@ViewInject(clickMethod="clickStartSend",id=R.id.detail_comment_tv_mzw)
	TextView commentEditTv;

	@ViewInject(id=R.id.detail_comment_send_mzw)
	ImageView sendImg ;

	/**
	 * Bound to the same view id as selector, so both fields point at one view.
	 */
	@ViewInject(id=R.id.mzw_comment_mode_select)
	ViewGroup modeLayout;

	/**
	 * Starts hidden and is shown by the first completed page of either request.
	 */
	@ViewInject(id=R.id.mzw_detail_send_layout,visible=View.GONE)
	ViewGroup sendLayout;

	@ViewInject(id=R.id.mzw_data_view)
	DataView dataLayout;

	@ViewInject(id=R.id.mzw_data_empty)
	View emptyView;

	@ViewInject(id=R.id.mzw_data_content)
	ListView listView;

	CommentAdapter commentAdapter;

	/**
	 * Stays -1 unless the extras hold a commentId, which switches the first tab to single-comment
	 * mode.
	 */
	int commentid = NULL_REPLY_ID;

	Bundle bundle;

	View footView;

    View itemLoadingView;

    TextView completeFootView;

    StringBuilder comment;

    SimpleProgressDialog dialog;

    /**
     * Target comment of a pending reply; for type 2 it is the parent of the reply being answered.
     */
    private Comment sendObjectComment;

    private CommentReply sendObjectCommentReply;

    /**
     * Reply built in sendComment and inserted at index by refreshComment once the server accepts
     * it.
     */
    private CommentReply sendCommentReply;

    /**
     * Adapter position of the comment being replied to, recorded before the editor opens.
     */
    private int index;

    /**
     * Cached pages of each tab, kept so that switching tabs can refill the adapter without a new
     * request.
     */
    private List<Comment> allModeData;

    private List<Comment> localModeData;

    /**
     * Scroll positions saved when leaving a tab and restored by changeColor when returning to it.
     */
    private int allFirstVisible = 0;

    private int localFirstVisible = 0;

    /**
     * -1 means no target, 0 a new comment, 1 a reply to a comment, 2 a reply to a reply.
     */
    private int sendType = NULL_REPLY_ID;

    /**
     * Starts as the first-tab request type (0 or 1) and becomes 0 or 2 through changeColor.
     */
    private int currentType;

    private int allTotalCount;

    private int localTotalCount;

    private boolean isLoaded = false;

    /**
     * Lets the second-tab listener fill the adapter; it is set only when the user opens that tab
     * while the network is up.
     */
    private boolean isLocalFirst = false;

    /**
     * Mirrors whether footView is attached, so the footer is never added twice or removed when
     * absent.
     */
    private boolean isFootViewContains = true;

    /**
     * Set by the retry button or by an offline start; the next first-tab completion then starts
     * the second-tab request.
     */
    private boolean isRetry = false;

    /**
     * While true, tab clicks are ignored so the list is not swapped mid-scroll.
     */
    private boolean isSlip = false;

    LoginListener listener;

    /**
     * Number of comments posted in this session, added on top of the server totals.
     */
    private int count = 0;

    /**
     * Creates the progress dialog on first use and reuses it for later sends.
     */
    private void showDialog()
    {

	if (dialog == null)
	{
	    dialog = new SimpleProgressDialog(getActivity(),
		    R.string.dialog_sending);
	    dialog.setCallBack(new SimpleProgressDialog.CallBackforBackKey()
	    {

		@Override
		public void extraOperate()
		{
		    // Pressing back on the dialog cancels a send still in flight.
		    if (sendDao != null && sendDao.isLoading())
		    {
			sendDao.stopHTTP();

		    }
		}
	    });
	}

	if (!dialog.isShowing())
	    dialog.show();

    }

    private void dismissDialog()
    {
	if (dialog != null && dialog.isShowing())
	    dialog.dismiss();
    }

    /**
     * Records the target, swaps the placeholder text for the input row, puts the cursor at the end
     * and opens the keyboard.
     */
    private void showEditView(int type, Comment comment,
	    CommentReply commentReply)
    {
	setSendObject(type, comment, commentReply);

	// commentEditTv is the tap-to-write placeholder and is hidden while the real input is open.
	if (commentEditTv.isShown())
	    commentEditTv.setVisibility(View.GONE);

	commentEdLayout.setVisibility(View.VISIBLE);

	commentEdit.setSelection(commentEdit.getText().toString().length());
	commentEdit.setFocusable(true);
	commentEdit.requestFocus();

	// Text kept from an earlier target of the same type enables send at once, for example when
	// reopening after tapping back.
	if (!TextUtils.isEmpty(commentEdit.getText().toString()))
	{
	    sendImg.setEnabled(true);

	}
	else
	{
	    sendImg.setEnabled(false);

	}

	CommonUtil.showSoftInput(getActivity());

    }

    @Override
    public void onResume()
    {
	super.onResume();

	// Logs a fixed analytics event each time the fragment resumes.
	MobclickAgent.onEvent(getActivity(), "90007");
    }

    /**
     * Fills the shared send request for the chosen target and starts it; SendHttpListenerImp
     * handles the result.
     */
    private void sendComment(int type)
    {
	if (isSendComment())
	{
		comment = new StringBuilder();
		comment.append(commentEdit.getText().toString().trim());
	    // The DAO is created once and reused, and each send only updates its fields. It receives
	    // the user loaded at its first send; a login drops it, so the next send takes the new user.
	    if (sendDao == null)
	    {
		Map<String, String> postParameter = new HashMap<String, String>();

		PostRequest postRequest = new PostRequest(
			Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_comment_new.php",
			postParameter, null);
		sendDao = new SendCommentDao(null, postRequest,
			new SendHttpListenerImp(), gameItem ,MzwAccountManager.getInstance().loadUser(getActivity()));
	    }

	    // Type 0, a new comment, sets no target fields.
	    switch (type)
	    {
		case 1:
			// A reply to a comment addresses the comment's author; sendId is the comment id.
			sendDao.setSendId(sendObjectComment.getCommentId());
			sendDao.setTouid(sendObjectComment.getUid());
			sendDao.setTousername(sendObjectComment.getName());

			// Built now so that refreshComment can show the reply at once after success; replyid
			// -1 marks it as local.
			CommentReply sendCommentReply = new CommentReply();
			sendCommentReply.setReplyid(NULL_REPLY_ID);
			sendCommentReply.setName(MzwAccountManager.getInstance().loadUser(getActivity()).getUsername());
			sendCommentReply.setUid(MzwAccountManager.getInstance().loadUser(getActivity()).getUserid());
			sendCommentReply.setTousername(sendObjectComment.getName());
			sendCommentReply.setDesc(commentEdit.getText().toString());
			setSendCommentReply(sendCommentReply);

			break;

			case 2:
				// For a reply to a reply, sendId is still the parent comment, while the addressee
				// is the author of that reply.
				sendDao.setSendId(sendObjectComment.getCommentId());
				sendDao.setTouid(sendObjectCommentReply.getUid());
				sendDao.setTousername(sendObjectCommentReply.getName());

				CommentReply sendReply = new CommentReply();
				sendReply.setReplyid(NULL_REPLY_ID);
				sendReply.setName(MzwAccountManager.getInstance().loadUser(getActivity()).getUsername());
				sendReply.setUid(MzwAccountManager.getInstance().loadUser(getActivity()).getUserid());
				sendReply.setTousername(sendObjectCommentReply.getName());
				sendReply.setDesc(commentEdit.getText().toString());
				setSendCommentReply(sendReply);

				break;

			default:
				break;
			}
			// comment holds the trimmed text, while the local reply built above keeps the
			// untrimmed text.
			sendDao.setContent(comment.toString());
			sendDao.setType(type);
			sendDao.setApiLevel(1);
			sendDao.first(true);
		}
    }

    /*发表评论、回复留言或回复评论*/
	void clickStartSend(int type, Comment sendObjectComment, CommentReply sendObjectCommentReply)
	{

		// The list is only made visible after a page has completed, so the editor cannot open
		// before the comments have loaded.
		if (listView.isShown())
		{
			showEditView(type, sendObjectComment, sendObjectCommentReply);
		} else
		{
			// Tells "still loading" apart from a failed load.
			if (commentDao.isLoading())
			{
				Toast.makeText(getActivity(), R.string.mzw_send_loading_toast, Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(getActivity(), R.string.mzw_send_error_notice, Toast.LENGTH_SHORT).show();
			}

		}
	}

    /**
     * Checks run in order: open the editor, block while the first page loads, reject blank text,
     * then require login; only the last branch allows a send.
     */
    boolean isSendComment()
    {
	boolean isOk = false;

	if (!commentEdit.isShown())
	{
	    // The first tap on send only opens the editor with a new-comment target.
	    showEditView(0, null, null);
	    isOk = false;

	}
	else if (commentDao.isLoading() && commentAdapter.getCount() == 0)
	{
	    // Blocks sending while the request is loading and the list is still empty.
	    isOk = false;
	    Toast.makeText(getActivity(), R.string.mzw_item_comment_loading_edit,
		    Toast.LENGTH_SHORT).show();

	}
	else if (TextUtils.isEmpty(commentEdit.getText().toString().trim()))
	{
	    // The text is trimmed here, so whitespace alone is refused even though it enables the send
	    // button.
	    isOk = false;
	    Toast.makeText(getActivity(), R.string.mzw_item_comment_empty,
		    Toast.LENGTH_SHORT).show();

	}
	else if (!MzwAccountManager.getInstance().isLogin(getActivity()))
	{
	    isOk = false;
	    Toast.makeText(getActivity(), R.string.mzw_comment_login_notice,
		    Toast.LENGTH_SHORT).show();

	    // Starts login with a flag marking it as coming from the comment screen.
	    Bundle bundle = new Bundle();
	    bundle.putInt(BundleConstants.COMMENTTOLOGIN_KEY, 1);

	    CommonUtil.startActivity(getActivity(), UserLoginActivity.class,
			BundleConstants.COMMENTTOLOGIN, bundle);
	}else{
		/*已登录*/
		isOk = true;
	}
	return isOk;
    }

    @Override
    public int getLayoutId()
    {
	return R.layout.mzw_detail_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	// Uses the hosting activity's intent extras, which setData then reads.
	bundle = getActivity().getIntent().getExtras();
    }

    @Override
    public void setData(GameItem gameItem)
    {
	if (bundle.containsKey("commentId"))
	{
	    commentid = bundle.getInt("commentId");

	    // Single-comment mode: type 1, defreplynum -1, that comment's id, and the tab selector
	    // hidden.
	    setCommentDao(1, gameItem.getAppid(), -1, commentid);
	    selector.setVisibility(View.GONE);
	}
	else
	{
	    // Normal mode: type 0, defreplynum 3, no comment id.
	    setCommentDao(0, gameItem.getAppid(), 3, 0);

	}

	initData(gameItem);
    }

    @Override
    protected void initData()
    {
	// The caches must exist before setData, because the listeners and tab switches it sets up
	// append to them.
	allModeData = new ArrayList<Comment>();
	localModeData = new ArrayList<Comment>();
	setData(gameItem);
    }

    @Override
    public void init()
    {
    }
    
    /**
     * Blocks replying to one's own comment or reply and shows a notice; with no logged-in user it
     * returns false.
     */
    private boolean isUserself(long touid) {
    	User user = MzwAccountManager.getInstance().loadUser(context);
    	if (user != null && touid == user.getUserid()) {
			Toast.makeText(context, R.string.mzw_not_replay_to_oneself,Toast.LENGTH_LONG).show();
			return true;
		}
    	return false;
    }

    /**
     * Wires every view and callback, puts the first tab in the selected state and starts the first
     * page of both requests.
     */
    private void initData(GameItem item)
    {
		// On login the adapter gets the new user and login flag, and the send DAO of the previous
		// user is dropped; logout changes nothing here.
		listener = new LoginListener() {
			@Override
			public void logoutRefresh() {
			}

			@Override
			public void loginRefresh() {
				commentAdapter.setUser(MzwAccountManager.getInstance().loadUser(context));
				commentAdapter.setLogin(commentAdapter.getUser() != null);
				sendDao = null;
			}
		};
		GlobalResources.registerLoginListener(listener);

	// Tells the DataView which child to show for the loading, error, data, empty and server-error
	// states driven by the requests.
	dataLayout.setLoadingid(R.id.mzw_data_loading);
	dataLayout.setErrorId(R.id.mzw_data_error);
	dataLayout.setDataId(R.id.mzw_data_content);
	dataLayout.setEmptyid(R.id.mzw_data_empty);
	dataLayout.setServerErrorId(R.id.mzw_data_server_error);
	dataLayout.setShowRetry(true);
	dataLayout.setRetryOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		// The retry click only sets the flag; a second-tab reload is started by the next first-tab
		// completion.
		isRetry = true;
	    }
	});
	commentAdapter = new CommentAdapter(getActivity(), item.getAppid(),
		item);

	commentAdapter
		.setOnScrollLoadMoreListener(new OnScrollLoadMoreListenerImp());
	// The adapter reports scroll state, and any state other than idle blocks tab switches.
	commentAdapter.setOnSlipListener(new CommentAdapter.onSlipListener()
	{

	    @Override
	    public void slipState(int type)
	    {
		if (type == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
		    isSlip = false;
		}
		else
		{
		    isSlip = true;
		}
	    }
	});

	commentEditTv.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		clickStartSend(0, null, null);
	    }
	});

	// With no target yet, send only opens the editor; otherwise it sends to the recorded target.
	sendImg.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		if(getSendType()==-1){
			clickStartSend(0, null, null);
		}else{
			sendComment(getSendType());
		}
	    }
	});

	// Tapping the empty view opens the editor for a first comment.
	emptyView.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		clickStartSend(0, null, null);
	    }
	});

	commentAdapter
		.setOnSendCommentClickListener(new CommentAdapter.OnSendCommentClickListener()
		{
			@Override
			public void replyToReply(Comment sendComment,
					CommentReply sendCommentReply, int index) {
				if (isUserself(sendCommentReply.getUid()))
					return;
				setIndex(index);
				// Replies inserted locally carry replyid -1 and cannot be answered until the list
				// is reloaded.
				if (sendCommentReply.getReplyid() != NULL_REPLY_ID)
				{
					clickStartSend(2, sendComment, sendCommentReply);
				}
			}

			@Override
			public void replyToComment(Comment sendComment, int index) {
				if (isUserself(sendComment.getUid()))
					return;

				// The index is saved before the editor opens so that refreshComment knows where to
				// insert the reply.
				setIndex(index);
				clickStartSend(1, sendComment, null);
			}

		});

	// One footer serves as both the loading row and the "all loaded" row; it is attached detached
	// from any parent and starts hidden.
	footView = LayoutInflater.from(getActivity()).inflate(
		R.layout.mzw_item_loading, null);
	completeFootView = (TextView) footView.findViewById(R.id.footer);
	completeFootView.setEnabled(false);
	sendImg.setEnabled(false);
	// Send is enabled on any non-empty text, untrimmed, so a lone space enables it.
	commentEdit.addTextChangedListener(new TextWatcher()
	{

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count)
	    {
		if (TextUtils.isEmpty(commentEdit.getText().toString()))
		{
		    sendImg.setEnabled(false);

		}
		else
		{
		    sendImg.setEnabled(true);
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after)
	    {

	    }

	    @Override
	    public void afterTextChanged(Editable s)
	    {
	    }
	});

	itemLoadingView = footView.findViewById(R.id.itemloading);
	footView.setVisibility(View.GONE);
	completeFootView.setVisibility(View.GONE);
	itemLoadingView.setVisibility(View.GONE);
	// The footer is added before setAdapter, which older ListView versions require.
	listView.addFooterView(footView);
	isFootViewContains = true;
	listView.setAdapter(commentAdapter);
	// The adapter is passed as the custom listener, so it still gets scroll events while image
	// loading pauses.
	listView.setOnScrollListener(new ListViewPauseOnScrollListener(
		ImageLoader.getInstance(), true, true, commentAdapter));
	// Any touch on the list folds the editor back to the placeholder; returning false leaves
	// scrolling intact.
	listView.setOnTouchListener(new View.OnTouchListener()
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
		if (!commentEditTv.isShown())
		{
		    commentEditTv.setVisibility(View.VISIBLE);
		    commentEdLayout.setVisibility(View.GONE);
		}
		return false;
	    }
	});
	// Back while the editor is open folds it and consumes the key; otherwise back behaves as
	// usual.
	commentEdit.setOnKeyListener(new View.OnKeyListener()
	{
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event)
	    {
		if (commentEdit.isFocused() && keyCode == KeyEvent.KEYCODE_BACK)
		{
		    if (commentEdit.isShown())
		    {
			commentEdLayout.setVisibility(View.GONE);
			commentEditTv.setVisibility(View.VISIBLE);
			return true;
		    }
		}
		return false;
	    }
	});

	// Shows the first tab as selected before any data arrives.
	setAllNormal();
	allModel.setBackgroundColor(getResources().getColor(
		R.color.mzw_detail_comment_mode_selected));
	setAllTotalCount(commentDao.getTotalCount());
	setLocalTotalCount(commentModeDao.getTotalCount());
	setAllTextColorSelect();

	isLocalFirst = false;
	// The first tab always loads; the second loads only when online, otherwise isRetry defers it
	// to the first-tab completion.
	commentDao.first(true);

	if (GeneralUtils.isNetworkEnable(context)) {
	    commentModeDao.first(true);
	} else {
	    isRetry = true;
	}
    }

    /**
     * Builds both requests for the same endpoint and app; they differ only in listener and type,
     * the second being fixed at 2.
     */
    private void setCommentDao(int type, long appid, int defreplynum,
	    int commendid)
    {
	currentType = type;
	commentDao = new CommentDao(dataLayout,
		Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php", appid,
		gameItem.getFromid());
	commentDao.setHttpListener(new HttpListenerImp());
	commentDao.setApiLevel(1);
	commentDao.setType(type);
	commentDao.setCommentId(commendid);
	commentDao.setDefreplynum(defreplynum);

	commentModeDao = new CommentDao(dataLayout,
		Paths.PATH_PREFIX_GENERAL_NORMAL + "/mzw423/mzw_commentlist.php", appid,
		gameItem.getFromid());
	commentModeDao.setHttpListener(new HttpListenerModeImp());
	commentModeDao.setApiLevel(1);
	commentModeDao.setType(2);
	commentModeDao.setCommentId(commendid);
	commentModeDao.setDefreplynum(defreplynum);

    }

    /**
     * Stops all three requests, drops the cached views and lists and unregisters the login
     * listener; any failure is printed and does not stop teardown.
     */
    @Override
    protected void release()
    {
	CommonUtil.hideSoftInputFromWindow(getActivity(), listView);
	try
	{
	    if (commentDao != null)
	    {
		commentDao.stopHTTP();
	    }
	    if (commentModeDao != null)
	    {
		commentModeDao.stopHTTP();
	    }
	    if (sendDao != null)
	    {
		sendDao.stopHTTP();
	    }
	    
	    if(commentAdapter != null){
	    	commentAdapter.clearView();
	    }
	    
	    
	    if(localModeData != null){
	    	localModeData.clear();
	    }
	    
	    if(allModeData != null){
	    	allModeData.clear();
	    }
	    
	    GlobalResources.unRegisterLoginListener(listener);
	    
	}
	catch (Throwable e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * Shows a sent item without reloading: a new comment goes to the top of both caches and the
     * adapter, and a reply goes under its comment.
     */
    private void refreshComment(Comment comment)
    {
        switch (sendType) {
            case 0:
                commentAdapter.insert(comment, 0);

				// Only DetailActivity has a comment counter (not CommentAllReplyActivity); it is
				// raised by one only once it has been loaded.
				GameNumRt gameNumRt = getActivity() instanceof DetailActivity ? ((DetailActivity)getActivity()).getGameNumRt() : null;
				if (gameNumRt != null){
					gameNumRt.setCommentcount(gameNumRt.getCommentcount() + 1L);
					Log.i("mzw_comment_update","comment update");
					((DetailActivity) getActivity()).updateCommentTv(gameNumRt);
				}

				// Both caches get the new comment, so it survives a later tab switch.
				localModeData.add(0, comment);

                allModeData.add(0, comment);
                count++;
                // For a server total of 10 and two sends, count is 2 and 12 is passed on.
                setAllTotalCount(commentDao.getTotalCount() + count);
                setLocalTotalCount(commentModeDao.getTotalCount() + count);
                break;
            case 1:
                commentAdapter.insertCommentReply(index, sendCommentReply);
                break;
            case 2:
                commentAdapter.insertCommentReply(index, sendCommentReply);
                break;
            default:
                break;
        }
        // Clears the input only after the item is inserted, because the success handler reads the
        // text before calling here.
        commentEdit.setText(R.string.mzw_detail_empty);
    }

    public void setAllNormal()
    {
	allModel.setBackgroundColor(getResources().getColor(
		R.color.mzw_detail_comment_mode_normal));
	localModel.setBackgroundColor(getResources().getColor(
		R.color.mzw_detail_comment_mode_normal));
    }

    /**
     * Saves the second tab's position before leaving it, then shows the first tab.
     */
    void showAllModelSelected(View view)
    {
	if (!isSlip)
	{
	    localFirstVisible = listView.getFirstVisiblePosition();
	    setAllTextColorSelect();
	    changeColor(allModel, 0);
	}
    }

    /**
     * isLocalFirst is set only online, so the second-tab listener fills the adapter only after a
     * real tab visit.
     */
    void showLocalModelSelected(View view)
    {
	if (!isSlip)
	{
	    if (GeneralUtils.isNetworkEnable(context)) {
                isLocalFirst = true;
            }
	    setLocalTextColorSelect();
	    allFirstVisible = listView.getFirstVisiblePosition();
	    changeColor(localModel, 2);
	}
    }

    /**
     * Does nothing when the tab is already current; otherwise highlights it and refills the
     * adapter from that tab's cache.
     */
    private void changeColor(TextView tv, int type)
    {
	if (currentType != type)
	{
	    currentType = type;
	    setAllNormal();
	    tv.setBackgroundColor(getResources().getColor(
		    R.color.mzw_detail_comment_mode_selected));
	    if (type == COMMENT_FROM_TYPE_MODE)
	    {
		commentAdapter.setTotalCount(localTotalCount);
		// With no cached second-tab data, the empty view shows unless offline or still loading,
		// when it is hidden so it does not flash.
		if (localModeData.size() == 0)
		{
		    this.emptyView.setVisibility(View.VISIBLE);
		    if (isFootViewContains)
		    {
			listView.removeFooterView(footView);
			isFootViewContains = false;
		    }
		    if (!GeneralUtils.isNetworkEnable(context)
			    || commentModeDao.isLoading())
		    {
			this.emptyView.setVisibility(View.INVISIBLE);
		    }
		}
		else
		{
		    this.emptyView.setVisibility(View.INVISIBLE);
		}
		// Example: 20 cached of a total of 20 shows the "complete" footer; 20 of 35 removes the
		// footer so paging can go on.
		if (localModeData.size() >= commentModeDao.getTotalCount()
			&& localModeData.size() > 0)
		{
		    if (!isFootViewContains)
		    {
			listView.addFooterView(footView);
			isFootViewContains = true;
		    }
		    footView.setVisibility(View.VISIBLE);
		    itemLoadingView.setVisibility(View.GONE);
		    completeFootView
			    .setText(R.string.mzw_item_loading_complete);
		    completeFootView.setVisibility(View.VISIBLE);
		}
		else
		{
		    if (isFootViewContains)
		    {
			listView.removeFooterView(footView);
			isFootViewContains = false;
		    }
		}
		// The adapter is refilled from the cache and scrolled to the position saved when the tab
		// was left.
		commentAdapter.setTotalCount(commentModeDao.getTotalCount());
		commentAdapter.clear();
		commentAdapter.addAll(localModeData);
		listView.setSelection(localFirstVisible);
	    }
	    else
	    {
		// An empty first-tab cache leaves the adapter contents as they are and only adjusts the
		// empty view and footer.
		if (allModeData.size() == 0)
		{
		    this.emptyView.setVisibility(View.VISIBLE);
		    if (isFootViewContains)
		    {
			listView.removeFooterView(footView);
			isFootViewContains = false;
		    }
		    if (!GeneralUtils.isNetworkEnable(context)
			    || commentDao.isLoading())
		    {
			this.emptyView.setVisibility(View.INVISIBLE);
		    }
		}
		else
		{
		    this.emptyView.setVisibility(View.INVISIBLE);

		    if (allModeData.size() >= commentDao.getTotalCount()
			    && allModeData.size() > 0)
		    {
			if (!isFootViewContains)
			{
			    listView.addFooterView(footView);
			    isFootViewContains = true;
			}
			footView.setVisibility(View.VISIBLE);
			itemLoadingView.setVisibility(View.GONE);
			completeFootView
				.setText(R.string.mzw_item_loading_complete);
			completeFootView.setVisibility(View.VISIBLE);
		    }
		    else
		    {
			if (isFootViewContains)
			{
			    listView.removeFooterView(footView);
			    isFootViewContains = false;
			}
		    }
		    // The first tab uses its own request total, so the footer and paging follow that list.
		    commentAdapter.setTotalCount(commentDao.getTotalCount());
		    commentAdapter.clear();
		    commentAdapter.addAll(allModeData);
		    listView.setSelection(allFirstVisible);
		}
	    }
	}
    }

    /**
     * Shows "complete" once the adapter holds every item; with zero items or more pages still to
     * load, the footer is removed.
     */
    private void setListFootView()
    {
	if (commentAdapter.getCount() == 0)
	{
	    if (isFootViewContains)
	    {
		listView.removeFooterView(footView);
		isFootViewContains = false;
	    }
	}

	if (commentAdapter.getCount() >= commentAdapter.getTotalCount()
		&& commentAdapter.getCount() > 0)
	{
	    if (!isFootViewContains)
	    {
		listView.addFooterView(footView);
		isFootViewContains = true;
	    }
	    footView.setVisibility(View.VISIBLE);
	    itemLoadingView.setVisibility(View.GONE);
	    completeFootView.setText(R.string.mzw_item_loading_complete);
	    completeFootView.setVisibility(View.VISIBLE);
	}
	else
	{
	    if (isFootViewContains)
	    {
		listView.removeFooterView(footView);
		isFootViewContains = false;
	    }
	}
    }

    /**
     * Synchronized so that the target type and objects change together.
     */
    private synchronized void setSendObject(int type, Comment comment,
	    CommentReply commentReply)
    {
	// Switching between target kinds clears the draft, so text meant for one person is not sent to
	// another.
	if (this.sendType != type)
	{
	    commentEdit.setText("");
	}
	this.sendType = type;
	this.sendObjectComment = comment;
	this.sendObjectCommentReply = commentReply;
	switch (type)
	{
	case 0:
	    commentEdit.setHint(R.string.mzw_comment_hint);
	    break;
	case 1:
	    // The hint names the addressee: the comment author for type 1, the reply author for type
	    // 2.
	    commentEdit.setHint(getString(R.string.mzw_comment_reply_hint)
		    + comment.getName());
	    break;
	case 2:
	    commentEdit.setHint(getString(R.string.mzw_comment_reply_hint)
		    + commentReply.getName());
	    break;
	default:
	    break;
	}
    }

    /**
     * Handles first-tab pages; it always appends to allModeData and updates the adapter only while
     * the first tab is shown.
     */
    private class HttpListenerImp implements SimpleHttpListener<Comment>
    {
	@Override
	public void onPrepare()
	{
	    // With items already shown, the loading footer appears and the list scrolls to it, since
	    // setSelection(count) points at the footer row.
	    if (commentAdapter.getCount() == 0)
	    {
		footView.setVisibility(View.GONE);
	    }
	    else
	    {
		footView.setVisibility(View.VISIBLE);
		itemLoadingView.setVisibility(View.VISIBLE);
		completeFootView.setVisibility(View.GONE);
		listView.setSelection(commentAdapter.getCount());
	    }
	}

	@Override
	public void onError(int resultCode, Throwable ex, Object obj)
	{
	    // After an error the footer shows "complete" only if everything was loaded already, and is
	    // hidden otherwise.
	    if (commentAdapter.getCount() == 0)
	    {
		footView.setVisibility(View.GONE);
	    }
	    else if (commentAdapter.getCount() >= commentAdapter.getTotalCount())
	    {
		footView.setVisibility(View.VISIBLE);
		itemLoadingView.setVisibility(View.GONE);
		completeFootView.setText(R.string.mzw_item_loading_complete);
		completeFootView.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		footView.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onCompleting(int count, List<Comment> list)
	{
	}

	@Override
	public void onComplete(int offset, List<Comment> result)
	{
        // A pending retry with an empty second tab starts that tab's request here; if that tab is
        // showing, its listener may fill the adapter.
        if (isRetry && localModeData.size() == 0)
        {
            commentModeDao.first(true);
            isRetry = false;
            if (currentType == COMMENT_FROM_TYPE_MODE) {
                isLocalFirst = true;
            }
        }
	    // Responses can arrive after the fragment is detached, when its views and resources can no
	    // longer be used.
	    if (isAdded())
	    {

		setAllTotalCount(commentDao.getTotalCount());

		listView.setVisibility(View.VISIBLE);
		sendLayout.setVisibility(View.VISIBLE);
		if (currentType == COMMENT_FROM_TYPE_MODE)
		{
		    // On the second tab the page is only cached, and the empty view still reflects the
		    // second tab's data.
		    allModeData.addAll(result);

		    if (localModeData.size() == 0)
		    {
			emptyView.setVisibility(View.VISIBLE);
		    }

		}
		else
		{
		    allModeData.addAll(result);

		    // The adapter is rebuilt from the whole cache rather than appended to, so it always
		    // equals allModeData.
		    commentAdapter.clear();
		    commentAdapter.addAll(allModeData);
		    allTotalCount = commentDao.getTotalCount();
		    commentAdapter.setTotalCount(allTotalCount);

		    if (allModeData.size() > 0)
		    {
			emptyView.setVisibility(View.INVISIBLE);
		    }

		    setListFootView();
		}
	    }
	}
    }

    /**
     * Handles second-tab pages in the same way, caching always and showing only when that tab is
     * active and isLocalFirst is set.
     */
    private class HttpListenerModeImp implements SimpleHttpListener<Comment>
    {
	@Override
	public void onPrepare()
	{
	    if (commentAdapter.getCount() == 0)
	    {
		footView.setVisibility(View.GONE);
	    }
	    else
	    {
		footView.setVisibility(View.VISIBLE);
		itemLoadingView.setVisibility(View.VISIBLE);
		completeFootView.setVisibility(View.GONE);
		listView.setSelection(commentAdapter.getCount());
	    }
	}

	@Override
	public void onError(int resultCode, Throwable ex, Object obj)
	{
	    if (commentAdapter.getCount() == 0)
	    {
		footView.setVisibility(View.GONE);
	    }
	    else if (commentAdapter.getCount() >= commentAdapter.getTotalCount())
	    {
		footView.setVisibility(View.VISIBLE);
		itemLoadingView.setVisibility(View.GONE);
		completeFootView.setText(R.string.mzw_item_loading_complete);
		completeFootView.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		footView.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onCompleting(int count, List<Comment> list)
	{
	}

	@Override
	public void onComplete(int offset, List<Comment> result)
	{
	    if (isAdded())
	    {
		setLocalTotalCount(commentModeDao.getTotalCount());
		listView.setVisibility(View.VISIBLE);
		sendLayout.setVisibility(View.VISIBLE);
		if (currentType == COMMENT_FROM_TYPE_MODE && isLocalFirst)
		{
		    localModeData.addAll(result);
		    commentAdapter.clear();
		    commentAdapter.addAll(localModeData);
		    localTotalCount = commentModeDao.getTotalCount();
		    commentAdapter.setTotalCount(localTotalCount);
		    setListFootView();

		}
		else
		{
		    localModeData.addAll(result);

		    // On the first tab with data, an empty second-tab result must not show the empty view.
		    if (localModeData.size() == 0 && allModeData.size() > 0)
		    {
			emptyView.setVisibility(View.INVISIBLE);
		    }

		}
	    }
	}
    }

    /**
     * Pages the request of the active tab when the adapter scrolls near the end.
     */
    private class OnScrollLoadMoreListenerImp implements
	    ArrayListAdapter.OnScrollLoadMoreListener<Comment>
    {
	@Override
	public void loadMore(List<Comment> result)
	{
	    if (currentType == COMMENT_FROM_TYPE_MODE)
	    {
		commentModeDao.next();
	    }
	    else
	    {
		commentDao.next();
	    }
	}

	@Override
	public boolean isLoading()
	{
	    // Returns true once the active request has fetched its total; the first tab compares
	    // against the adapter's total.
	    if (currentType == COMMENT_FROM_TYPE_MODE)
	    {
		return commentModeDao.getCount() >= commentModeDao
			.getTotalCount();
	    }
	    else
	    {
		return commentDao.getCount() >= commentAdapter.getTotalCount();
	    }
	}
    }

    /**
     * Drives the send dialog and turns the server's result code into a local insert or a message.
     */
    private class SendHttpListenerImp implements SimpleHttpListener<Result>
    {
	@Override
	public void onPrepare()
	{
	    showDialog();
	    CommonUtil.hideSoftInputFromActivity(getActivity());
	}

	@Override
	public void onError(int resultCode, Throwable ex, Object obj)
	{
	    dismissDialog();

	    // Known HTTP codes show their mapped message; any other code shows a generic one.
	    if (!HttpError.httpErrorDict.containsKey(resultCode))
	    {
		Toast.makeText(getActivity(), R.string.mzw_http_unkonw,
			Toast.LENGTH_SHORT).show();
	    }
	    else
	    {
		Toast.makeText(getActivity(), HttpError.httpErrorDict.get(Integer.valueOf(resultCode)),
			Toast.LENGTH_SHORT).show();
	    }
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onCompleting(int count, List<Result> list)
	{
	}

	@Override
	public void onComplete(int offset, List<Result> result)
	{
		// The dialog is dismissed before the isAdded check, so it closes even if the fragment was
		// detached.
		dismissDialog();
	    if (isAdded())
	    {
			if (result != null)
			{
				// Code 1 is success; codes 2 to 5 and 0 each map to their own error message, and
				// other codes show nothing.
				if (result.get(0).getCode() == 1)
				{
	    			emptyView.setVisibility(View.GONE);

					// The item is built from the current user, the device model, today's date and
					// the input text, which must be read before refreshComment clears it.
					Comment comment = new Comment();
					comment.setModel(Build.MANUFACTURER + " " + Build.MODEL.toUpperCase());
					comment.setUid(MzwAccountManager.getInstance().loadUser(getActivity())
										   .getUserid());
					Log.d(TAG, comment.getDevice());
					comment.setDesc(commentEdit.getText().toString().trim());
					comment.setDate(new SimpleDateFormat("yyyy-MM-dd")
											.format(new Date()));
					comment.setName(MzwAccountManager.getInstance().loadUser(getActivity())
										 .getUsername());
					comment.setUsericon(MzwAccountManager.getInstance().loadUser(getActivity())
											 .getIcon());
					refreshComment(comment);
					Toast.makeText(getActivity(), R.string.mzw_send_comment_success,
							Toast.LENGTH_SHORT).show();
					// Resets the target to -1, so the next send tap opens a new-comment editor.
					setSendObject(NULL_REPLY_ID, null, null);
				} else if (result.get(0).getCode() == 2)
				{
	    			Toast.makeText(getActivity(),
							R.string.mzw_send_comment_error1, Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getCode() == 3)
				{
	    			Toast.makeText(getActivity(),
							R.string.mzw_send_comment_error2, Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getCode() == 4)
				{
	    			Toast.makeText(getActivity(),
							R.string.mzw_send_comment_error3, Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getCode() == 5)
				{
	    			Toast.makeText(getActivity(),
							R.string.mzw_send_comment_error4, Toast.LENGTH_SHORT)
							.show();
				} else if (result.get(0).getCode() == 0)
				{
	    			Toast.makeText(getActivity(),
							R.string.mzw_send_comment_error, Toast.LENGTH_SHORT)
							.show();
				}
			} else
			{
				Toast.makeText(getActivity(),
						R.string.mzw_send_comment_error, Toast.LENGTH_SHORT)
						.show();
			}
			CommonUtil.hideSoftInputFromActivity(getActivity());
	    }
	}
    }

    /**
     * Adds hiding the keyboard on every scroll-state change to the image loader's pause-on-scroll
     * behaviour.
     */
    private class ListViewPauseOnScrollListener extends PauseOnScrollListener
    {

	public ListViewPauseOnScrollListener(ImageLoader imageLoader,
		boolean pauseOnScroll, boolean pauseOnFling,
		AbsListView.OnScrollListener customListener)
	{
	    super(imageLoader, pauseOnScroll, pauseOnFling, customListener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	    super.onScrollStateChanged(view, scrollState);
	    CommonUtil.hideSoftInputFromWindow(getActivity(), listView);
	}
    }

    public void setAllTotalCount(int count)
    {
	allModel.setText(context.getResources().getString(R.string.mzw_detail_comment_all_mode));
    }

    public void setLocalTotalCount(int count)
    {
	localModel.setText(context.getResources().getString(R.string.mzw_detail_comment_local_mode));
    }

    /**
     * White marks the selected tab and grey the other; setLocalTextColorSelect is the reverse.
     */
    public void setAllTextColorSelect()
    {
	allModel.setTextColor(context.getResources().getColor(R.color.white));
	localModel.setTextColor(context.getResources().getColor(R.color.grey));
    }

    public void setLocalTextColorSelect()
    {
	allModel.setTextColor(context.getResources().getColor(R.color.grey));
	localModel.setTextColor(context.getResources().getColor(R.color.white));
    }

    public void setIndex(int index)
    {
	this.index = index;
    }

    public void setSendCommentReply(CommentReply commentReply)
    {
	this.sendCommentReply = commentReply;
    }

	// getter without synchronized
	public int getSendType() {
		return this.sendType;
	}
}
