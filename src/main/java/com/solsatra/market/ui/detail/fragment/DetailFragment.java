package com.solsatra.market.ui.detail.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.ScreenshotAdapter;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.AbstractItemDao;
import com.jaldara.lib.datainterface.dao.GameItemDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.GameNumRt;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.OnLoadListener;
import com.jaldara.lib.view.HorizontialListView;
import com.jaldara.lib.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

/**
 * The intro tab of the game page: screenshots, version, size, downloads, update time, category,
 * the older versions (a dialog lists them), description and the download button (download /
 * pause / continue / install / update / open).
 * The item of the intent may be partial, so the full item of its version is loaded from MarketPaths.DETAIL and
 * handed to DetailActivity (header); the live counts come from MarketPaths.DETAIL_NUM_RT and set
 * the comment tab's count. As the first tab it initialises itself (the pager selects no page at
 * start).
 */
public class DetailFragment extends BaseFragment {

	private static final int COLLAPSED_LINES = 5;

	@ViewInject(id = R.id.mzw_detail_top_hlv)
	HorizontialListView screenshotView;
	@ViewInject(id = R.id.mzw_detail_version)
	TextView versionTv;
	@ViewInject(id = R.id.mzw_detail_size)
	TextView sizeTv;
	@ViewInject(id = R.id.mzw_detail_count)
	TextView countTv;
	@ViewInject(id = R.id.mzw_detail_time)
	TextView timeTv;
	@ViewInject(id = R.id.mzw_detail_category)
	TextView categoryTv;
	@ViewInject(id = R.id.mzw_detail_history_version, clickMethod = "clickHistory")
	TextView historyTv;
	@ViewInject(id = R.id.mzw_detail_content)
	TextView contentTv;
	@ViewInject(id = R.id.mzw_detail_content_btn, clickMethod = "clickExpand")
	View expandView;
	@ViewInject(id = R.id.mzw_detail_download_btn, clickMethod = "clickDownload")
	Button downloadBtn;
	@ViewInject(id = R.id.mzw_detail_download_progress)
	ProgressBar progressBar;
	@ViewInject(id = R.id.mzw_detail_download_percent_tv)
	TextView percentTv;

	private GameItemDao detailDao;
	private AbstractItemDao<GameNumRt> numDao;
	private boolean expanded;
	private boolean resumed;
	private final Handler handler = new Handler();

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			refreshDownloadState();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.mzw_detail_intro;
	}

	@Override
	protected void initData() {
		init();
	}

	@Override
	public void setData(GameItem item) {
		showItem(item);
		detailDao = new GameItemDao(null, MarketPaths.DETAIL);
		detailDao.setItem(item);
		detailDao.setVersioncode(item.getVersioncode());
		detailDao.setLoadListener(new GameItemDao.ItemLoadListener() {

			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoaded(GameItem loaded) {
				if (loaded == null || !isAdded()) {
					return;
				}
				gameItem = loaded;
				if (getActivity() instanceof DetailActivity) {
					((DetailActivity) getActivity()).updateGameItemAndUI(loaded);
				}
				showItem(loaded);
			}

			@Override
			public void onLoadError(int code) {
			}

			@Override
			public void onLoadEmpty() {
			}
		});
		detailDao.first(true);
		loadNumbers(item);
	}

	private void loadNumbers(final GameItem item) {
		numDao = new AbstractItemDao<GameNumRt>(null, MarketPaths.DETAIL_NUM_RT, GameNumRt.class) {
			{
				putFilter("appid", item.getAppid());
			}
		};
		numDao.setOnLoadListener(new OnLoadListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoaded(Object src, int length) {
				GameNumRt numRt = numDao.getItem(0);
				if (numRt == null || !isAdded()) {
					return;
				}
				if (getActivity() instanceof DetailActivity) {
					((DetailActivity) getActivity()).updateCommentTv(numRt);
				}
				countTv.setText(getString(R.string.mzw_general_item_download,
						GeneralUtils.getDownloadCountText(numRt.getDownloadcount(), getActivity())));
			}

			@Override
			public void onError(int errorCode) {
			}
		});
		numDao.first(true);
	}

	private void showItem(GameItem item) {
		if (!TextUtils.isEmpty(item.getVersion())) {
			versionTv.setText(getString(R.string.mzw_manager_install_version, item.getVersion()));
		}
		if (item.getSize() != null && item.getSize() >= 0) {
			sizeTv.setText(getString(R.string.mzw_manager_install_size,
					Formatter.formatFileSize(getActivity(), item.getSize())));
		}
		if (item.getDownloadscount() != null && item.getDownloadscount() >= 0) {
			countTv.setText(getString(R.string.mzw_general_item_download,
					GeneralUtils.getDownloadCountText(item.getDownloadscount(), getActivity())));
		}
		String time = item.getUpdatetime();
		if (!TextUtils.isEmpty(time)) {
			timeTv.setText(time.length() > 10 ? time.substring(0, 10) : time);
		}
		if (!TextUtils.isEmpty(item.getCategory())) {
			categoryTv.setText(item.getCategory());
		}
		historyTv.setText(getString(R.string.mzw_search_history, item.getHistoryVersionCount()));
		historyTv.setVisibility(item.getHistoryVersionCount() > 0 ? View.VISIBLE : View.GONE);
		String description = TextUtils.isEmpty(item.getDescription()) ? item.getInfo() : item.getDescription();
		contentTv.setText(description == null ? "" : description);
		contentTv.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		String[] screenshots = item.getScreenshots();
		if (screenshots != null && screenshots.length > 0) {
			List<String> urls = Arrays.asList(screenshots);
			ScreenshotAdapter adapter = new ScreenshotAdapter(getActivity(), urls, urls);
			screenshotView.setAdapter(adapter);
			screenshotView.setOnItemClickListener(adapter);
			screenshotView.setInterceptTouchEventListener(adapter);
			screenshotView.setVisibility(View.VISIBLE);
		} else {
			screenshotView.setVisibility(View.GONE);
		}
		refreshDownloadState();
	}

	void clickHistory(View v) {
		HistoryVersionDialog dialog = new HistoryVersionDialog(getActivity());
		dialog.init();
		dialog.getData(gameItem);
		dialog.show();
	}

	void clickExpand(View v) {
		expanded = !expanded;
		contentTv.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}

	/**
	 * The installed version of the game, or -1 when it is not installed.
	 */
	private int getInstalledVersion() {
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(gameItem.getPackagename(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Shows the button and the progress for the state of the game (on the device, in the
	 * downloads, in the download history); while it downloads this runs again every second.
	 */
	private void refreshDownloadState() {
		handler.removeCallbacks(progressTask);
		if (!isAdded() || gameItem == null) {
			return;
		}
		DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		int installed = getInstalledVersion();
		boolean newer = installed >= 0 && gameItem.getVersioncode() > installed;
		progressBar.setVisibility(View.GONE);
		percentTv.setVisibility(View.GONE);
		if (installed >= 0 && !newer) {
			downloadBtn.setText(R.string.mzw_manager_open);
		} else if (dm != null && dm.isDownloadItem(gameItem)) {
			ManagerBean bean = dm.getDownloadBean(gameItem);
			DownloadStatus status = bean.getStatus();
			boolean running = status == DownloadStatus.STARTED || status == DownloadStatus.STARTING
					|| status == DownloadStatus.WAIT;
			downloadBtn.setText(running ? R.string.mzw_manager_stop : R.string.mzw_manager_start);
			progressBar.setVisibility(View.VISIBLE);
			percentTv.setVisibility(View.VISIBLE);
			progressBar.setMax(100);
			long len = bean.getPreviousLen();
			progressBar.setProgress(len > 0 ? (int) (bean.getPreviousProgress() * 100 / len) : 0);
			percentTv.setText(bean.getPreviousPercentText());
			if (running && resumed) {
				handler.postDelayed(progressTask, 1000);
			}
		} else if (dm != null && dm.isHistoryItem(gameItem)) {
			downloadBtn.setText(R.string.mzw_manager_install);
		} else {
			downloadBtn.setText(newer ? R.string.mzw_manager_update : R.string.mzw_detail_download);
		}
	}

	void clickDownload(View v) {
		if (gameItem == null) {
			return;
		}
		DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		int installed = getInstalledVersion();
		if (installed >= 0 && gameItem.getVersioncode() <= installed) {
			try {
				GeneralUtils.startApp(getActivity(), gameItem.getPackagename());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (dm.isDownloadItem(gameItem)) {
			DownloadStatus status = dm.getDownloadBean(gameItem).getStatus();
			if (status == DownloadStatus.STARTED || status == DownloadStatus.STARTING || status == DownloadStatus.WAIT) {
				dm.stop(gameItem);
			} else {
				startDownload(dm);
			}
		} else if (dm.isHistoryItem(gameItem)) {
			ManagerBean bean = dm.getHistoryBean(gameItem);
			InstallManager im = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
			AnalyticsV2.getInstance(getActivity()).installAnalytics(getActivity(), bean, "100001");
			im.install(bean);
		} else {
			startDownload(dm);
		}
		handler.postDelayed(progressTask, 300);
	}

	/**
	 * Starts the download on Wi-Fi at once; on mobile data it asks first (dialog 13) or, with
	 * "download on Wi-Fi only" set, points to the settings (dialog 14).
	 */
	private void startDownload(final DownloadManager dm) {
		if (!GeneralUtils.isWifiEnable(getActivity()) && GeneralUtils.isGPRSEnable(getActivity())) {
			MzwConfig config = MzwConfig.getInstance();
			if (Boolean.TRUE.equals(config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey()))) {
				DownloadDialogFactory.getInstance(getActivity()).showDialog(14);
				return;
			}
			if (Boolean.TRUE.equals(config.getValue("gprs_checkbox"))) {
				DownloadDialogFactory.getInstance(getActivity()).showDialog(13, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownloadDialogFactory.getInstance(getActivity()).dismiss();
						dm.start(gameItem, false);
						refreshDownloadState();
					}
				});
				return;
			}
		}
		dm.start(gameItem, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		refreshDownloadState();
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
		handler.removeCallbacks(progressTask);
	}

	@Override
	protected void release() {
		handler.removeCallbacks(progressTask);
		if (detailDao != null) {
			detailDao.stopHTTP();
		}
		if (numDao != null) {
			numDao.stopHTTP();
		}
	}
}
