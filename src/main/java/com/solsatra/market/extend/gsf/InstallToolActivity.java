/*
 * Walks the user through downloading a recovery zip for Google services packages, applying it,
 * rebooting, or uninstalling those packages. A persisted integer under DOWNLOAD_KEY holds the
 * current step, and initState is the one place that turns it into layout visibility, button text
 * and a button listener bound to that step. The DAO supplies the type-0 entry's URL and size,
 * InstallGsf starts a downloader that saves to a fixed path, and download callbacks write the next
 * step and redraw, with progress going through the Handler. When the download completes, a worker
 * thread runs the recovery and posts its result back. The static task and progress outlive the
 * activity, so a new instance can reattach to a running download.
 */
package com.solsatra.market.extend.gsf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.pack.FileHttpResponseHandler;
import com.solsatra.market.extend.pack.MzwZipDownloader;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.datainterface.dao.GsfRecoveryDao;
import com.jaldara.lib.datainterface.domain.GsfRecovery;
import com.jaldara.lib.download.FileDownloadListener;
import com.jaldara.lib.manager.DownloaderFactory;
import com.jaldara.lib.newdownload.Downloader;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.PreferencesUtils;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.dialog.SimpleDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * GSF恢复工具
 * 
 */
public class InstallToolActivity extends BaseActivity {
	/**
	 * Loading dialog shown in onCreate while the persisted step is initial or installed, and
	 * dismissed once the DAO delivers a type-0 entry.
	 */
	private SimpleDialog simpleDialog;
	private DownloaderFactory factory;
	private GsfRecoveryDao gsfRecoveryDao;
	/**
	 * Stays null until the DAO delivers a type-0 entry; InstallGsf does nothing while it is null.
	 */
	private GsfRecovery recovery;
	private com.jaldara.lib.datainterface.domain.DownloadPath bean;
	/**
	 * Size shown in the download button label; it is zero until the DAO load finishes.
	 */
	private long mFileSize;
	/**
	 * Set when the user presses download, so that the next successful DAO load starts the
	 * download; cleared only by a load error.
	 */
	private boolean btnClicked;
	private UninstallGoogleSimpleDialog mUninstallSimpleDialog;

	private GsfRecoveryDao.ItemLoadListener daoListener = new GsfRecoveryDao.ItemLoadListener() {

		@Override
		public void onLoaded(List<GsfRecovery> datas) {
			// Each type-0 entry repeats the whole block, so when several match, the last one is
			// left in recovery and mFileSize.
			for (GsfRecovery data : datas) {
				if (data.getType() == 0) {
					recovery = data;
					mFileSize = data.getSize();

					if (simpleDialog.isShowing()) {
						simpleDialog.dismiss();
					}
					initState();
					// The user pressed download before the data arrived, so the download starts
					// now that recovery is set.
					if (btnClicked) {
						InstallGsf();
					}
					// When the shared zip downloader already has a response handler, the download
					// is started as well.
					FileHttpResponseHandler handler = MzwZipDownloader.getInstance().getHandler();
					if (handler != null) {
						InstallGsf();
					}
				}
			}
		}

		@Override
		public void onLoadStart() {

		}

		@Override
		public void onLoadError() {
			// After a failed load, a later successful load starts nothing until the button is
			// pressed again.
			btnClicked = false;
		}
	};

	/**
	 * The same zip path is also written as a literal in InstallGsf and onComplete, so all of them
	 * must change together.
	 */
	private static final String DOWNLOAD_FOLDER = "/mnt/sdcard/jaldara/market/gsf/gs.zip";

	/**
	 * 初始状态
	 */
	protected static final int DOWNLOAD_INIT = -1;

	/**
	 * 下载中
	 */
	private static final int DOWNLOAD_STARTING = 0;

	/**
	 * 暂停状态
	 */
	private static final int DOWNLOAD_STOP = 1;

	/**
	 * 下载完成-安装工具
	 */
	private static final int DOWNLOAD_COMPLETE = 2;

	/**
	 * 下载错误
	 */

	protected static final int DOWNLOAD_ERROR = 3;

	/**
	 * 安装成功
	 */

	private static final int DOWNLOAD_INSTALLED = 4;
	/**
	 * 强制重启
	 */

	private static final int DOWNLOAD_REBOOT = 5;

	@ViewInject(id = R.id.mzw_install_tool_ico)
	private ImageView mMzwInstallToolIco;
	@ViewInject(id = R.id.mzw_install_tool_name)
	private TextView mMzwInstallToolName;
	@ViewInject(id = R.id.mzw_install_tool_system)
	private TextView mMzwInstallToolSystem;
	@ViewInject(id = R.id.mzw_install_tool_type)
	private TextView mMzwInstallToolType;
	@ViewInject(id = R.id.mzw_game_tool_progress)
	private ProgressBar mMzwGameToolProgress;
	@ViewInject(id = R.id.mzw_install_tool_proportion)
	private TextView mMzwInstallToolProportion;
	@ViewInject(id = R.id.mzw_install_tool_download)
	private Button mMzwInstallToolDownload;

	/**
	 * The visible values 0 and 8 match View.VISIBLE and View.GONE, so only the first status layout
	 * is shown before initState runs.
	 */
	@ViewInject(id = R.id.mzw_install_tool_layout_status1, visible = 0)
	private View layoutStatus1;
	@ViewInject(id = R.id.mzw_install_tool_layout_status2, visible = 8)
	private View layoutStatus2;
	@ViewInject(id = R.id.mzw_install_tool_layout_status3, visible = 8)
	private View layoutStatus3;

	@ViewInject(id = R.id.mzw_install_tool_layout_status2_txt)
	private TextView layoutStatus2Txt;
	@ViewInject(id = R.id.mzw_install_tool_layout_status3_txt)
	private TextView layoutStatus3Txt;
	@ViewInject(id = R.id.mzw_install_tool_uninstall)
	private Button mMzwInstallToolUninstall;
	@ViewInject(id = R.id.mzw_install_tool_start_using)
	private TextView mMzwInstallToolStartUsing;

	/**
	 * Both back controls route their clicks to back(), which finishes the activity for either id.
	 */
	@ViewInject(clickMethod = "back", id = R.id.mzw_category_back)
	private ImageView back;

	@ViewInject(clickMethod = "back", id = R.id.backLayout)
	private ImageView backLayout;

	@ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_plugins)
	private TextView titleView;

	@ViewInject(id = R.id.mzw_install_tool_introduction)
	private ExpandableTextView mMzwInstallToolIntroduction;

	private InstallToolDownloadListener mDownloadListener;

	/**
	 * Application context, not the activity, used for every preference read and write so the
	 * static members never hold a view.
	 */
	private static Context mContext;
	private static final String DOWNLOAD_KEY = "download_key";
	/**
	 * Last progress percentage; being static, it survives activity recreation and is restored in
	 * onCreate.
	 */
	private static int mProgressCount = 0;

	/**
	 * Current download task, static so a download keeps its reference when the activity is
	 * recreated.
	 */
	private static Downloader<com.jaldara.lib.datainterface.domain.DownloadPath> mTask;

	/* handler 消息类型与进度字段 */
	private static final int PROGRESS_HANDLER = 0x00;
	/**
	 * Posted after a successful recovery; the value differs from PROGRESS_HANDLER (0) and
	 * PROGRESS_ERROR (1002), so each Handler case is distinct.
	 */
	private static final int RESULT_HANDLER = 0x01;
	private static final String HANDLER_KEY = "handler_key";

	private static final int PROGRESS_START = 1000;
	private static final int PROGRESS_SUCCESS = 1001;
	/**
	 * Posted from the recovery thread on failure; the Handler only redraws from the already saved
	 * error step.
	 */
	private static final int PROGRESS_ERROR = 1002;
	private static final int PROGRESS_CANCEL = 1003;
	private static final int PROGRESS = 1004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalResources.addActivity(this);
		mContext = getApplicationContext();
		mMzwInstallToolIntroduction.setTrimLength(150);
		mMzwInstallToolIntroduction.setExpandableListener(listener);
		factory = DownloaderFactory.getInstance();
		// The listener is attached before first() is called, so the first load result reaches
		// daoListener.
		gsfRecoveryDao = new GsfRecoveryDao(null, "http://api.appstore.example/v427/gsfinstaller.php");
		gsfRecoveryDao.setLoadListener(daoListener);
		mMzwInstallToolIco.setImageResource(R.drawable.mzw_about_gsfinstaller);
		mMzwInstallToolName.setText(R.string.mzw_plugins_gsf_txt);
		mMzwInstallToolIntroduction.setText(R.string.mzw_plugins_gsf_info);
		mMzwInstallToolType.setText(getString(R.string.mzw_game_tool_type, Build.MODEL));
		mMzwInstallToolSystem.setText(getString(R.string.mzw_game_tool_system, Build.VERSION.RELEASE));
		simpleDialog = new SimpleDialog(this, 55, 55);
		// A missing key reads as DOWNLOAD_INIT, so a first launch also shows the loading dialog.
		if (PreferencesUtils.loadPrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INIT) == DOWNLOAD_INIT
				|| PreferencesUtils.loadPrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INIT) == DOWNLOAD_INSTALLED) {
			lodingShow();
		}
		mUninstallSimpleDialog = new UninstallGoogleSimpleDialog(this);
		// Starts the remote load; the result arrives later in daoListener.onLoaded.
		gsfRecoveryDao.first(true);
		/* 判断是否重新进入并同步UI */
		if (mTask != null) {
			mMzwGameToolProgress.setProgress(mProgressCount);
			mMzwInstallToolProportion.setText(mProgressCount + "%");
			mTask.setListener(new InstallToolFileDownload<>());
		}

		if (isInstalled()) {
			mMzwInstallToolUninstall.setVisibility(View.VISIBLE);
			mMzwInstallToolStartUsing.setText(R.string.mzw_plugins_status1);
		} else {
			mMzwInstallToolUninstall.setVisibility(View.GONE);
			mMzwInstallToolStartUsing.setText(R.string.mzw_plugins_status2);
		}
		// For the initial step this may switch the saved step to installed when both packages are
		// present.
		initState();
		mMzwInstallToolUninstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UninstallGsf();
			}
		});
	}

	protected void back(View view) {
		switch (view.getId()) {
		case R.id.backLayout:
			finish();
			break;
		case R.id.mzw_category_back:
			finish();
		default:
			break;
		}
	}

	/**
	 * Only logs expand and collapse changes of the introduction text.
	 */
	ExpandableTextView.ExpandableListener listener = new ExpandableTextView.ExpandableListener() {
		@Override
		public void expandableListener(boolean expandable) {
			Log.i("ExpandableListener", "expandableListener+" + expandable);
		}
	};

	/**
	 * The step is captured when initState builds the listener, so a click acts on the step of the
	 * last redraw, not on whatever is saved now.
	 */
	class InstallToolDownloadListener implements View.OnClickListener {

		private int mState;

		public InstallToolDownloadListener(int state) {
			mState = state;
		}

		@Override
		public void onClick(View v) {
			switch (mState) {

			// 初始化状态
			case DOWNLOAD_INIT:
				// The label is read before initState rewrites it, because the branches below
				// choose an action by the text the user saw.
				String txt = (String) mMzwInstallToolDownload.getText();

				// 没有安装软件.安装完成之后请求重启，改变状态
				if (!isInstalled()) {
					// 跳到下载中
					PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STARTING);
				} else {
					// 已经安装.以后回到默认界面
					PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INSTALLED);
				}
				initState();
				// 同步状态进行网络请求
				if (txt.startsWith(getString(R.string.mzw_plugins_gsf_btn_txt1))) {
					// Reloads the data and sets btnClicked, so onLoaded starts the download once
					// the entry is known.
					gsfRecoveryDao.setLoadListener(daoListener);
					gsfRecoveryDao.first(true);
					btnClicked = true;
				} else if (txt.equals(getString(R.string.mzw_plugins_gsf_btn_txt2))) {
					// 点击取消
					MzwZipDownloader.getInstance().cancel();
					// After the zip download is cancelled, the view returns to the idle layout
					// with a plain txt1 label.
					layoutStatus1.setVisibility(View.VISIBLE);
					layoutStatus2.setVisibility(View.GONE);
					layoutStatus3.setVisibility(View.GONE);
					mMzwInstallToolDownload.setText(R.string.mzw_plugins_gsf_btn_txt1);
				} else if (txt.equals(getString(R.string.mzw_plugins_gsf_btn_txt3))) {
					// 强制重启：此处不做处理
				} else if (txt.equals(getString(R.string.mzw_plugins_gsf_btn_txt4))) {

					// The installed step binds this listener with a txt4 label, so pressing it
					// there downloads and applies the zip again.
					InstallGsf();

				} else {
					InstallGsf();
				}
				break;
			// 进行中
			case DOWNLOAD_STARTING:
				// stop is called only on a running task; the saved step changes either way.
				if (mTask != null && mTask.isRunning()) {
					// 点击停止按钮
					mTask.stop();
				}
				if (!isInstalled()) {
					PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STOP);
				} else {
					PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INSTALLED);
				}
				initState();
				break;
			// 暂停状态
			case DOWNLOAD_STOP:

				// InstallGsf builds a new task and deletes any existing zip, so resuming downloads
				// the file again from the start.
				InstallGsf();
				PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STARTING);
				initState();
				break;
			// 下载完成-安装工具
			case DOWNLOAD_COMPLETE:
				// Pressing the button during recovery only switches the view to the stopped
				// layout.
				PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STOP);
				initState();
				break;
			// 下载错误
			case DOWNLOAD_ERROR:
				// Retrying saves the downloading step before InstallGsf, so the layout is already
				// switched when the task starts.
				PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STARTING);
				initState();
				InstallGsf();
				break;
			// 重启
			case DOWNLOAD_REBOOT:
				// The installed step is saved before rebooting, so the next launch opens on the
				// installed view.
				PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INSTALLED);
				reboot();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_game_tool;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds the loading dialog with only a cancel button, which just dismisses it.
	 */
	private void lodingShow() {
		View view = View.inflate(this, R.layout.mzw_loading3, null);
		simpleDialog.setButton2(R.string.mzw_verification_cacecl,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						simpleDialog.dismiss();
					}
				});

		simpleDialog.showButton2();
		simpleDialog.hideButton1();
		simpleDialog.createOrUpdate(R.string.mzw_prompt, view);
		simpleDialog.show();
	}

	/* 初始化状态数据 */
	private void initState() {
		// Each case sets the three status layouts and binds a new listener for that step, which
		// replaces the one bound before.
		switch (PreferencesUtils.loadPrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INIT)) {
		// 初始状态
		case DOWNLOAD_INIT:
			// The nested initState call ends after one level, because the saved step is now
			// DOWNLOAD_INSTALLED.
			if (isInstalled()) {
				mMzwInstallToolStartUsing.setText(R.string.mzw_plugins_status1);
				mMzwInstallToolUninstall.setVisibility(View.VISIBLE);
				// 以后走已安装状态
				PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_INSTALLED);
				initState();
			} else {
				mMzwInstallToolStartUsing.setText(R.string.mzw_plugins_status2);
				mMzwInstallToolUninstall.setVisibility(View.GONE);
				layoutStatus1.setVisibility(View.VISIBLE);
				layoutStatus2.setVisibility(View.GONE);
				layoutStatus3.setVisibility(View.GONE);
				// The size part comes from mFileSize, so before the DAO load it shows a zero size.
				mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt1) + "(" + Formatter.formatFileSize(this, mFileSize) + ")");
				mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_INIT));
			}
			break;

		// 下载中状态
		case DOWNLOAD_STARTING:
			layoutStatus1.setVisibility(View.GONE);
			layoutStatus2.setVisibility(View.VISIBLE);
			layoutStatus3.setVisibility(View.GONE);
			mMzwInstallToolProportion.setText(mProgressCount + "%");
			layoutStatus2Txt.setText(R.string.mzw_plugins_gsf_progress_txt3);
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt2));
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_STARTING));
			break;

		// 暂停状态
		case DOWNLOAD_STOP:
			layoutStatus1.setVisibility(View.VISIBLE);
			layoutStatus2.setVisibility(View.GONE);
			layoutStatus3.setVisibility(View.GONE);
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt1) + "(" + Formatter.formatFileSize(this, mFileSize) + ")");
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_STOP));
			break;

		// 下载完成-安装工具
		case DOWNLOAD_COMPLETE:
			layoutStatus1.setVisibility(View.GONE);
			layoutStatus2.setVisibility(View.VISIBLE);
			layoutStatus3.setVisibility(View.GONE);
			layoutStatus2Txt.setText(getString(R.string.mzw_plugins_gsf_progress_txt1));
			// During recovery the percentage is hidden and the bar runs indeterminate; the next
			// progress message turns indeterminate off again.
			mMzwInstallToolProportion.setVisibility(View.GONE);
			mMzwGameToolProgress.setIndeterminate(true);
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt2));
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_COMPLETE));
			break;

		// 下载错误
		case DOWNLOAD_ERROR:
			layoutStatus1.setVisibility(View.GONE);
			layoutStatus2.setVisibility(View.GONE);
			layoutStatus3.setVisibility(View.VISIBLE);
			layoutStatus3Txt.setText(getString(R.string.mzw_plugins_gsf_progress_error));
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt1) + "(" + Formatter.formatFileSize(this, mFileSize) + ")");
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_ERROR));
			break;

		// 安装完成
		case DOWNLOAD_INSTALLED:
			layoutStatus1.setVisibility(View.VISIBLE);
			layoutStatus2.setVisibility(View.GONE);
			layoutStatus3.setVisibility(View.GONE);
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt4));
			// The installed step reuses the DOWNLOAD_INIT listener, where the txt4 label leads to
			// InstallGsf.
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_INIT));
			break;

		// 强制重启
		case DOWNLOAD_REBOOT:
			layoutStatus1.setVisibility(View.GONE);
			layoutStatus2.setVisibility(View.GONE);
			layoutStatus3.setVisibility(View.VISIBLE);
			layoutStatus3Txt.setText(getString(R.string.mzw_plugins_gsf_progress_txt2));
			mMzwInstallToolStartUsing.setText(R.string.mzw_plugins_status1);
			mMzwInstallToolDownload.setText(getString(R.string.mzw_plugins_gsf_btn_txt3));
			// Only the reboot step changes the button background.
			mMzwInstallToolDownload.setBackgroundResource(R.drawable.mzw_reboot_selector);
			mMzwInstallToolDownload.setOnClickListener(new InstallToolDownloadListener(DOWNLOAD_REBOOT));
			break;
		}
	}

	/**
	 * Shows a confirmation state, and on confirm switches the dialog state and runs the uninstall
	 * off the main thread.
	 */
	private void UninstallGsf() {
		mUninstallSimpleDialog.showState(
				10,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mUninstallSimpleDialog
								.showState(
										11,
										null);
						new MyAsyncTask().execute();
					}
				});
	}

	/**
	 * Uninstalls in the background, then asks the user to confirm a system reboot; the returned 0
	 * is not read.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			// 执行卸载
			UninstallGoogleUtil.uninstallAll(getContext());
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			mUninstallSimpleDialog.showState(
					12,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mUninstallSimpleDialog
									.showState(
											13,
											null);
							// The reboot is requested only after the user confirms in the final
							// dialog state.
							MarketUtils.rebootSystem();
						}
					});
			super.onPostExecute(result);

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/* 初始化下载监听 */
	class InstallToolFileDownload<DownloadPath> implements FileDownloadListener<DownloadPath> {

		@Override
		public void onUrlLoaded(DownloadPath data, String url) {

		}

		@Override
		public void onStoping(DownloadPath data) {

		}

		// 停止
		@Override
		public void onStoped(DownloadPath data) {

		}

		@Override
		public void onStopPrepare(DownloadPath data) {

		}

		@Override
		public void onStarting(DownloadPath data) {
			Log.i("FileDownloadListener", "onStarting");
			// Saves the downloading step and redraws, so the layout changes even when the download
			// was started from another screen state.
			PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STARTING);

			mMzwGameToolProgress.setProgress(0);

			mMzwInstallToolProportion.setText(mProgressCount + "%");

			initState();
		}

		@Override
		public void onStarted(DownloadPath data) {

		}

		@Override
		public void onShowVCode(String codeurl, StringBuilder codeToBuffer) {

		}

		@Override
		public void onProgressPrepare(long currentLength, long totalLength, DownloadPath data) {

		}

		// 下载中
		@Override
		public void onProgress(long currentLength, long totalLength, DownloadPath data) {

			// The multiply happens before the divide to keep integer precision, for example
			// 3,000,000 of 12,000,000 gives 300,000,000 / 12,000,000 = 25; a totalLength of zero
			// would raise ArithmeticException.
			long downloadPercent = currentLength * 100 / totalLength;
			Bundle bundle = new Bundle();
			bundle.putInt(HANDLER_KEY, (int) downloadPercent);
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = PROGRESS_HANDLER;
			// Progress is posted through the Handler so the views are touched on the thread that
			// owns it.
			handler.sendMessage(msg);
		}

		@Override
		public void onPrepare(DownloadPath data) {

		}

		@Override
		public void onLoadContentLength(long totalLength, DownloadPath data) {

		}

		@Override
		public void onErrorPrepare(DownloadPath data) {

		}

		// 下载失败
		@Override
		public void onError(Integer errCode, Integer errMsgId, String errMsg, DownloadPath data) {
			// The saved error step leads initState to show the error layout and a retry button
			// bound to DOWNLOAD_ERROR.
			PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_ERROR);
			initState();
		}

		@Override
		public void onDriveChange(DownloadPath data) {

		}

		@Override
		public void onCompletePrepare(DownloadPath data) {

		}

		// 下载完成-安装工具
		@Override
		public void onComplete(DownloadPath data) {
			// The complete step is saved and drawn before recovery starts, so the indeterminate
			// recovery layout shows while it runs.
			PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_COMPLETE);
			initState();
			new Thread() {
				public void run() {

					// Recovery runs on its own thread and reports back only through the Handler,
					// because its listener must not touch views.
					RecoveryGSF recovery = new RecoveryGSF();
					recovery.execute(mContext, "/mnt/sdcard/jaldara/market/gsf/gs.zip", new RecoveryListener() {

						@Override
						public void onSuccess(Object obj) {
							// Codes other than RecoveryCode.SUCCESS leave the step at complete and
							// post no message.
							Integer code = (Integer) obj;
							// 2000 表示恢复成功
							if (code.intValue() == RecoveryCode.SUCCESS) {
								// 安装完成，需要重启
								PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_REBOOT);
								handler.sendEmptyMessage(RESULT_HANDLER);
							}
						}

						@Override
						public void onError(Object obj) {
							// The error step is saved before posting, so the Handler's initState
							// draws the error layout.
							PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_ERROR);
							handler.sendEmptyMessage(PROGRESS_ERROR);
						}

					});

				};
			}.start();
		}

		// 下载取消
		@Override
		public void onCanceling(DownloadPath data) {
			// Cancelling saves the stopped step, whose button starts a fresh download.
			PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STOP);
			initState();
		}

		// 下载已取消
		@Override
		public void onCanceled(DownloadPath data) {
			PreferencesUtils.savePrefInt(mContext, DOWNLOAD_KEY, DOWNLOAD_STOP);
			initState();

		}

		@Override
		public void onCancelPrepare(DownloadPath data) {

		}

	}

	/**
	 * Runs on the thread that created the activity and applies the progress and result messages
	 * posted by the download and recovery callbacks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PROGRESS_HANDLER:
				mMzwGameToolProgress.setIndeterminate(false);
				// Stored in the static field so a recreated activity can restore the bar in
				// onCreate.
				mProgressCount = msg.getData().getInt(HANDLER_KEY);
				mMzwInstallToolProportion.setText(mProgressCount + "%");

				mMzwGameToolProgress.setProgress(mProgressCount);
				break;

			case RESULT_HANDLER:
				// A success toast, then a redraw that shows the reboot step saved by the recovery
				// thread.
				Toast.makeText(InstallToolActivity.this, getString(R.string.mzw_install_tool_install_success), Toast.LENGTH_SHORT).show();
				initState();
				break;

			case PROGRESS_ERROR:
				initState();
				break;
			}
		}
	};

	/* 下载对象 */

	private void InstallGsf() {
		// Nothing happens until the DAO has supplied the type-0 entry.
		if (recovery != null) {
			mMzwInstallToolDownload.setText(R.string.mzw_plugins_gsf_btn_txt2);
			String mDownloadUrl = recovery.getUrl().trim();
			long mRecoveryFileSize = recovery.getSize();
			com.jaldara.lib.datainterface.domain.DownloadPath bean = new InstallToolBean();
			bean.setRealurl(mDownloadUrl);
			// 创建下载任务并设置保存路径
			mTask = factory.getDownloader(0, bean);
			mTask.setUrl(bean.getRealurl());
			mTask.setDriveType(-1);
			File file2 = new File(
					"/mnt/sdcard/jaldara/market/gsf/gs.zip");
			// mkdir creates only the last folder, so the directories above it must already exist.
			File file22 = file2.getParentFile();
			if (!file22.exists()) {
				file22.mkdir();
			}
			// A previous zip is removed so the new download never appends to stale data.
			if (file2.exists()) {
				file2.delete();
			}
			mTask.setSavePath(
					"/mnt/sdcard/jaldara/market/gsf/gs.zip");
			mTask.setListener(new InstallToolFileDownload<>());
			long mSize = mRecoveryFileSize;
			// The content length is set only for a positive size from the DAO; otherwise the
			// downloader is left to find it.
			if (mSize > 0) {
				mTask.setContentLength(mSize);
			}
			Log.i("InstallGsf", "start");
			mTask.start();
		}
	}

	/**
	 * Installed means both the store and the services framework packages are present; the
	 * non-short-circuit & checks both every time.
	 */
	private boolean isInstalled() {
		boolean vending = CommonUtil
				.isAppInstalled(this, "com.android.vending");
		boolean gsf = CommonUtil.isAppInstalled(this, "com.google.android.gsf");
		return vending & gsf;
	}

	/**
	 * Issues the reboot through a root shell command list.
	 */
	private void reboot() {
		List<String> cmds = new ArrayList<String>();
		cmds.add("reboot");
		CmdUtils.executeRoot(cmds);
	}

}
