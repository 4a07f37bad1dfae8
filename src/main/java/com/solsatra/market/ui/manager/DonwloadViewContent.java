/*
 * Shows the download list of the manager screen and switches between that list and an empty
 * placeholder. The constructor pulls the shared download, install and update managers from
 * GlobalResources and builds a DownloadAdapter from them. onCreate then attaches that adapter to
 * both the list and the update manager, and picks the empty view or the list from the adapter's
 * count. refresh only redraws the adapter. operationItem lets the fragment launch or install a
 * given game, then scrolls the list back to the top.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class DonwloadViewContent extends AbstractViewContent {

	@ViewInject(id = R.id.mzw_download_data_content)
	private ListView listView;

	@ViewInject(id = R.id.mzw_manager_empty)
	private View emptyView;

	private DownloadAdapter adapter;

	private ManagerFragment fragment;

	@Override
	public boolean isVisible() {
		// Visibility follows the owning fragment, so this content counts as shown only while the
		// fragment is in front.
		return fragment.isFront();
	}

	public DonwloadViewContent(ManagerFragment ManagerFragment, int id, Activity activity) {
		super(id, activity);
		this.fragment = ManagerFragment;
		DownloadManager downloadManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		InstallManager installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
		UpdateManager updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);
		adapter = new DownloadAdapter(this, updateManager, installManager, downloadManager, getActivity(), listView);
	}

	/**
	 * Each of the two show methods makes one of the empty view and the list visible and hides the
	 * other.
	 */
	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	public void showListView() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh(boolean org) {
		try {
			// 刷新下载的adapter
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
		try {
			adapter.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(View view, Activity activity) {
		UpdateManager updateManager = (UpdateManager) GlobalResources.getResource(GlobalResources.RES_UPDATE);
		// The update manager and the list share this one adapter instance.
		updateManager.setAdapter(adapter);
		this.listView.setAdapter(adapter);
		// Image loading pauses while the list scrolls or flings, which keeps scrolling smooth.
		this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		this.listView.setOnItemClickListener(adapter);
		try {
			// The choice is made once, at creation: a count of 0 shows the placeholder, and any
			// other count shows the list.
			int count = adapter.getCount();
			if (count == 0) {
				showEmptyView();
			} else {
				showListView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CommonUtils.changeFastScrollIcon(activity, listView);
	}

	public void operationItem(int operation, GameItem item) {
		try {
			if (item != null) {
				Log.i("mzw_operation_tag", "operation:" + operation);
				// Operation 2 launches the installed app by its package name, and operation 1
				// installs the downloaded file; any other value only scrolls the list.
				if (operation == 2) {
					GeneralUtils.startApp(activity, item.getPackagename());
				}
				if (operation == 1) {
					InstallManager installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
					DownloadManager downloadManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
					ManagerBean bean = downloadManager.getHistoryBean(item);
					if (bean != null) {
						InstallStatus status = bean.getInstallStatus();
						// Only an item whose install status is still NULL is installed, and items
						// in any other status are left alone. The analytics event is sent before
						// the install starts.
						if (status == InstallStatus.NULL) {
							AnalyticsV2.getInstance(activity).installAnalytics(activity, bean, "100001");
							installManager.install(bean);
						}
					}
				}
			}
			// The list jumps to the top even when item is null or no operation matched.
			listView.setSelection(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
