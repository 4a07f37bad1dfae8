/*
 * Shows the installed-apps tab. onCreate wires up three parts: a DataView for the loading, error
 * and content states, a PackageItemDao that loads the package list, and an InstalledAdapter that
 * draws it. The dao reports progress through an ItemLoadListener. While preparing or on error the
 * title is hidden and the count shows 0; after loading, the real count is shown and the list is
 * synced with stored game data. destroy releases the adapter's receiver and icons.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.lib.view.content.AbstractViewContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class InstalledViewContent extends AbstractViewContent {


	@ViewInject(id = R.id.mzw_installed_data_content)
	private ListView listView;
	
	@ViewInject(id = R.id.mzw_installed_dataview)
	private DataView dataView;
	
	/**
	 * titleView and titleCountView are bound to the same view id, so hiding one also hides the
	 * count text.
	 */
	@ViewInject(id = R.id.mzw_index_selected_text)
	private View titleView;
	
	@ViewInject(id = R.id.mzw_index_selected_text)
	private TextView titleCountView;
	
	private PackageItemDao dao;
	
	private InstalledAdapter adapter;

	public InstalledViewContent( int id, Activity activity) {
		super(id, activity);
	}

	@Override
	protected void onCreate(View view, Activity activity) {
		// The DataView is told which child ids to show for loading, error and content before the
		// dao is built on it.
		this.dataView.setLoadingid(R.id.mzw_installed_data_loading);
		this.dataView.setErrorId(R.id.mzw_installed_data_error);
		this.dataView.setDataId(R.id.mzw_installed_data_content);
		this.dao = new PackageItemDao(this.dataView,activity);
		titleView.setVisibility(View.GONE);
		titleCountView.setText(getActivity().getString(R.string.mzw_manager_install_title_count, 0));
		DownloadManager downloadManager = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
		
		this.adapter = new InstalledAdapter(dao,getActivity(), downloadManager);
		this.listView.setAdapter(adapter);
		this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, null));
		// Dao and adapter are linked both ways: the adapter reads its rows from the dao, and the
		// dao holds the adapter.
		dao.setAdapter(adapter);
		dao.setListener(new PackageItemDao.ItemLoadListener() {

			@Override
			public void onPepare() {
				titleView.setVisibility(View.GONE);
				titleCountView.setText(getActivity().getString(R.string.mzw_manager_install_title_count, 0));
			}

			@Override
			public void onLoaded() {
				try {
					titleView.setVisibility(View.VISIBLE);
					titleCountView.setText(getActivity().getString(R.string.mzw_manager_install_title_count,dao.getCount()));
					dao.synchronizedListByGameData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError() {
				titleView.setVisibility(View.GONE);
				titleCountView.setText(getActivity().getString(R.string.mzw_manager_install_title_count, 0));
			}
		});
		// The first load starts only after the adapter and the listener are set, so its callbacks
		// find both in place.
		dao.first();
		CommonUtils.changeFastScrollIcon(activity, listView);
	}

	public void destroy() {
		try {
			// adapter stays null if onCreate never ran, so the check avoids calling destroy on
			// null.
			if (adapter != null) {
				adapter.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(View view, Activity activity) {
		super.onResume(view, activity);
	}

}
