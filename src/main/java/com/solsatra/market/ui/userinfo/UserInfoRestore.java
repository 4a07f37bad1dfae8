/*
 * Lists the signed-in user's saved games for restore, from the server on first use or from the
 * local RestorePolicy store afterwards. onCreate chooses the source with isFirst: the server path
 * pages through StoreListDao and writes each page into the store while adding it to the adapter,
 * and the local path shows the stored items or the empty view. onRestart reloads the store and
 * then refreshes or creates the adapter, so changes made on other screens appear on return.
 */
package com.solsatra.market.ui.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solsatra.market.R;
import com.solsatra.market.adapter.UserRestoreAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.listener.impl.SimpleOnScrollLoadMoreListener;
import com.solsatra.market.ui.online.OnlineHeadView;
import com.solsatra.market.ui.online.RestorePolicy;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketPaths;
import com.jaldara.lib.datainterface.dao.StoreListDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.network.SimpleHttpListener;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.common.DataView;
import com.jaldara.libs.accounts.impl.MzwAccountManager;

import java.util.List;

public class UserInfoRestore extends BaseActivity {

	StoreListDao dao = null;

	@ViewInject(id = R.id.mzw_data_content)
	ListView mListView;

	@ViewInject(id = R.id.mzw_data_view)
	DataView dataLayout;

	@ViewInject(id = R.id.mzw_public_headview)
	View headView;

	RestorePolicy restorePolicy;
	UserRestoreAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_userinfo_restore;
	}

	void clickBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without initialized global resources the screen closes at once and none of the setup
		// below runs.
		if (!GlobalResources.inited) {
			finish();
		} else {
			GlobalResources.addActivity(this);
			final OnlineHeadView olhView = new OnlineHeadView(this, this.headView,
					getString(R.string.mzw_userinfo_restore_title));
			olhView.setData();
			User user = MzwAccountManager.getInstance().loadUser(this);
			
			
			restorePolicy = new RestorePolicy(user);
			
			

			dataLayout.setLoadingid(R.id.mzw_data_loading);
			dataLayout.setErrorId(R.id.mzw_data_error);
			dataLayout.setDataId(R.id.mzw_data_content);
			dataLayout.setEmptyid(R.id.mzw_data_empty);
			dataLayout.setServerErrorId(R.id.mzw_data_server_error);
			dataLayout.setShowRetry(true);

			// Retry clears the dao and reloads its first page; dao is assigned only on the server
			// path.
			dataLayout.setRetryOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dao.clear();
					dao.first(true);
				}
			});
			if (restorePolicy.isFirst()) {
				dao = new StoreListDao(dataLayout, MarketPaths.FAV_QUERY);
				dao.setUid(String.valueOf(user.getUserid()));
				dao.setListener(new RestoreDefaultListener());

				adapter = new UserRestoreAdapter(this);
				adapter.setDataView(dataLayout);
				adapter.setOnScrollLoadMoreListener(new SimpleOnScrollLoadMoreListener<GameItem>(
						dao, adapter));
				adapter.setRestorePolicy(restorePolicy);
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(adapter);

				dao.first(true);
			} else {
				dataLayout.showContentView();
				if (restorePolicy.storeSize() == 0) {
					dataLayout.showEmptyView();
				} else {
					adapter = new UserRestoreAdapter(this, restorePolicy);
					adapter.setDataView(dataLayout);
					adapter.setRestorePolicy(restorePolicy);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(adapter);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
	}

	@Override
	protected void onRestart() {
      super.onRestart();
      // reLoad comes first so that storeSize and getData reflect the current store.
      restorePolicy.reLoad();
      if(restorePolicy.storeSize() == 0){
    	  dataLayout.showEmptyView();
      }else{
    	  if(adapter == null){
    		  dataLayout.showContentView();
    		  adapter = new UserRestoreAdapter(this, restorePolicy);
    		  adapter.setDataView(dataLayout);
    		  adapter.setRestorePolicy(restorePolicy);
    		  mListView.setAdapter(adapter);
    		  mListView.setOnItemClickListener(adapter);
    	  }
    	  adapter.setList(restorePolicy.getData());
          adapter.notifyDataSetChanged();
      }
	}
	
	
	
	/**
	 * Called for each loaded page; the page is written to the store before it is appended to the
	 * list.
	 */
	private class RestoreDefaultListener extends
			SimpleHttpListener.DefaultSimpleHttpListener<GameItem> {
		@Override
		public void onComplete(int totalPageCount, List<GameItem> data) {
			super.onComplete(totalPageCount, data);
			restorePolicy.writeStore(data);
			adapter.addAll(data);
		}
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

}
