/*
 * Drives a two-section list of active downloads followed by history entries, both read from
 * DownloadManager in reverse index order. getView builds each row from the bean's stored state.
 * The download and install listeners registered in the constructor patch an on-screen row in place
 * by finding its holder among the ListView's current children, and fall back to
 * notifyDataSetChanged when rows appear, move or vanish. Clicking a row expands one operation bar
 * per section, tracked in selectedDownloadBean and selectedHistoryBean, which the cancel and
 * delete dialogs then act on. destroy must be called to drop the listeners and package receiver
 * the constructor adds.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.uninstaller.SingleTonUninstall;
import com.solsatra.market.ui.detail.DetailActivity;
import com.solsatra.market.ui.settings.Settings;
import com.solsatra.market.utils.AutoDelQueue;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.Downloadable;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.InstallTools;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.InstallStatus;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.UpdateManager;
import com.jaldara.lib.manager.domain.ViewHolder;
import com.jaldara.lib.manager.listener.DownloadWraperListener;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.core.security.SecurityUtils;
import com.jaldara.lib.view.Notifyable;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Acts both as the list's adapter and as its item click handler, so the owner must pass this
 * object to the ListView for both roles for row expansion to work.
 */
public class DownloadAdapter extends BaseAdapter implements Notifyable,AdapterView.OnItemClickListener{
	
	private DonwloadViewContent viewContent;
	private InstallManager installManager;
	private DownloadManager downloadManager;
	private Activity activity;
	private ListView listview;
	private ManagerBean rootInstallItem;
	private SimpleDialog updateDialog;
	private SimpleDialog deleteDialog;
	private SimpleDialog cancelDialog;
	/**
	 * Bean whose operation bar is expanded in each section, or null when none is. Set and cleared
	 * by onItemClick and cleared again by the actions that collapse the bar. The cancel and delete
	 * confirmations act on these fields rather than on the tag of the clicked button.
	 */
	private ManagerBean selectedDownloadBean;
	private ManagerBean selectedUpdateBean;
	private ManagerBean selectedHistoryBean;
	
	
	/**
	 * Fires on package added and removed broadcasts (registered in the constructor with the
	 * "package" data scheme) and redraws every row, so the open, install and uninstall buttons are
	 * recomputed through isInstalled against the new package state.
	 */
	BroadcastReceiver installerReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			notifyDataSetChanged();
		}
	};
	
	
	/**
	 * Receives install lifecycle callbacks from InstallManager and repaints only the history row
	 * for the bean, if that row is on screen. When getHistoryHolder returns null the update is
	 * dropped and the row is rebuilt from the bean's install status the next time getView runs.
	 */
	private class ItemInstallListener implements NewInstallListener<ManagerBean>{

		 @Override
		public void onSuccess(ManagerBean bean,Boolean silent) {
			// Puts the row back to its idle look: version and size text, no progress bar, and open
			// or install depending on whether the package now matches the item's version code and
			// signature.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				GameItem item = (GameItem) bean.getItem();
				holder.progressbar.setVisibility(View.GONE);
				String size = Formatter.formatShortFileSize(activity, item.getSize());
				holder.versionView.setText(activity.getString(R.string.mzw_manager_install_version, item.getVersion()));
				holder.sizeView.setText(activity.getString(R.string.mzw_manager_install_size,size));
				holder.textDivider.setVisibility(View.VISIBLE);
				holder.stopView.setVisibility(View.GONE);
				holder.rightDivider.setVisibility(View.VISIBLE);
				if(isInstalled(item.getPackagename(),item.getVersioncode(),item)){
					holder.openView.setVisibility(View.VISIBLE);
					holder.installView.setVisibility(View.GONE);
				}else{
					holder.openView.setVisibility(View.GONE);
					holder.installView.setVisibility(View.VISIBLE);
				}
			}
			// Post-install cleanup depends on two settings. With auto-delete on and silent install
			// off, the bean is queued on AutoDelQueue. With both on, the history entry is deleted
			// at once and its row's operation bar is collapsed. With auto-delete off nothing is
			// removed. Both values are cast straight to Boolean.
			MzwConfig config = MzwConfig.getInstance();
			boolean autodelete = (Boolean)config.getValue(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey());
			boolean autoinstall = (Boolean)config.getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
			
			if(autodelete){
				if(!autoinstall){
					AutoDelQueue.getInstance().enqueue(bean);
				}else{
					downloadManager.deleteHistory(bean);
					HistoryHolder tmpholder = getHistoryHolder(bean);
					if(tmpholder != null){
						tmpholder.operationLayout.setVisibility(View.GONE);
						tmpholder.infoView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onError(Integer code, Throwable ex,ManagerBean bean) {
			// Error codes 1010 and 1005 return before any view change, so the row keeps whatever
			// state the previous callback left.
			if(code==1010||code==1005){
				return;
			}
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				GameItem item = (GameItem) bean.getItem();
				// The row shows the error text in the size slot with the version text blanked,
				// then offers open or install exactly as an idle row would, so the user can retry.
				String errorString = InstallTools.getErrorString(activity, code);
				holder.progressbar.setIndeterminate(false);
				holder.progressbar.setVisibility(View.GONE);
				holder.versionView.setText("");
				holder.sizeView.setText(errorString);
				holder.textDivider.setVisibility(View.GONE);
				holder.stopView.setVisibility(View.GONE);
				holder.rightDivider.setVisibility(View.VISIBLE);
				if(isInstalled(item.getPackagename(),item.getVersioncode(),item)){
					holder.openView.setVisibility(View.VISIBLE);
					holder.installView.setVisibility(View.GONE);
				}else{
					holder.openView.setVisibility(View.GONE);
					holder.installView.setVisibility(View.VISIBLE);
				}
			}
			// A mount error additionally opens dialog type 18 from DownloadDialogFactory, but only
			// while the content view reports itself visible. The progress bar is hidden a second
			// time here because the holder may still be present.
			if (code == InstallTools.ERROR_MOUNT && viewContent.isVisible()) {
				GameItem item = (GameItem) bean.getItem();
				DownloadDialogFactory.getInstance(activity).showDialog(18, item, downloadManager,installManager);
				if (holder != null) {
					holder.progressbar.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onInstallApk(ManagerBean bean) {
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				// APK install has no measurable progress, so the bar spins. Stop and the right
				// divider are made INVISIBLE rather than GONE, which keeps their layout space and
				// holds the row's width steady.
				holder.progressbar.setIndeterminate(true);
				holder.versionView.setText("");
				holder.sizeView.setText(R.string.mzw_manager_install_apk);
				holder.textDivider.setVisibility(View.GONE);
				holder.stopView.setVisibility(View.INVISIBLE);
				holder.rightDivider.setVisibility(View.INVISIBLE);
				holder.installView.setVisibility(View.GONE);
				holder.openView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadAttributes(ManagerBean bean, Mainifest mainifest,
				String path) {
		}

		@Override
		public void onProgress(Long progress, Long totalSize,
				Long currentItemSize, Long currentItemLoadedLength,ManagerBean bean) {
			HistoryHolder holder = getHistoryHolder(bean);
			
			// The percentage comes from the bean's stored progress and length, not from the
			// callback arguments. For example 3,000 of 12,000 gives 0.25 × 100 = 25. The double
			// cast stops integer division from truncating the ratio to 0 before scaling.
			long progressValue =	bean.getPreviousProgress();
			long lenValue = 		bean.getPreviousLen();
			int percent = (int) ((progressValue / (double)lenValue) * 100);
			
			
			if (holder != null) {
				holder.progressbar.setIndeterminate(false);
				Log.i("mzw_gpktest","view:"+percent);
				holder.progressbar.setProgress(percent);
				holder.progressbar.setMax(100);
				
				
				holder.textDivider.setVisibility(View.GONE);
				// During unpacking the size slot holds a fixed label with an empty format
				// argument, and the version slot is reused for the bean's own percent text.
				holder.sizeView.setText(activity.getString(R.string.mzw_manager_install_unpacking,""));
				holder.versionView.setText(bean.getPreviousPercentText());
			}
		}

		@Override
		public void verifyComplete(ManagerBean bean) {
			// Verification has finished and installing starts, so the text switches to the start
			// label and the bar leaves its indeterminate state.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				holder.progressbar.setIndeterminate(false);
				holder.versionView.setText("");
				holder.textDivider.setVisibility(View.GONE);
				holder.sizeView.setText(R.string.mzw_manager_install_start);
			}
		}

		/**
		 * Always returns true, so the install manager is never asked to halt by this listener.
		 */
		@Override
		public boolean continueProcess() {
			return true;
		}

		@Override
		public void notifyData() {
			notifyDataSetChanged();
		}

		@Override
		public void onPrepare(Boolean silent,ManagerBean bean) {
			// Entering install hides open and install and shows a spinning bar. The save path
			// suffix chooses the look: a ".gpk" file shows the verify label with a visible stop
			// button, while any other path shows the APK label with stop and the right divider
			// kept invisible.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				holder.openView.setVisibility(View.GONE);
				holder.installView.setVisibility(View.GONE);
				holder.progressbar.setIndeterminate(true);
				holder.progressbar.setVisibility(View.VISIBLE);
				holder.textDivider.setVisibility(View.GONE);
				holder.rightDivider.setVisibility(View.VISIBLE);
				if(bean.getItem().getSavePath().endsWith(".gpk")){
					holder.versionView.setText("");
					holder.sizeView.setText(R.string.mzw_manager_install_verify);
					holder.stopView.setVisibility(View.VISIBLE);
				}else{
					holder.versionView.setText("");
					holder.sizeView.setText(R.string.mzw_manager_install_apk);
					holder.stopView.setVisibility(View.INVISIBLE);
					holder.rightDivider.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onCancel(ManagerBean bean) {
			// A cancelled install restores the same idle layout as onSuccess, without the
			// auto-delete handling.
			HistoryHolder holder = getHistoryHolder(bean);
			if (holder != null) {
				GameItem item = (GameItem) bean.getItem();
				holder.progressbar.setVisibility(View.GONE);
				String size = Formatter.formatShortFileSize(activity, item.getSize());
				holder.versionView.setText(activity.getString(R.string.mzw_manager_install_version, item.getVersion()));
				holder.textDivider.setVisibility(View.VISIBLE);
				holder.sizeView.setText(activity.getString(R.string.mzw_manager_install_size,size));
				holder.stopView.setVisibility(View.GONE);
				holder.rightDivider.setVisibility(View.VISIBLE);
				if(isInstalled(item.getPackagename(),item.getVersioncode(),item)){
					holder.openView.setVisibility(View.VISIBLE);
					holder.installView.setVisibility(View.GONE);
				}else{
					holder.openView.setVisibility(View.GONE);
					holder.installView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onLaunchSystemInstall(ManagerBean bean) {
		}

	}
	
	/**
	 * Field initializers, including downloadListener, installListener and the dialog click
	 * listeners declared further down, run before this body, so they are already non-null when
	 * registered here. Each adapter registers its listeners and receiver once, and destroy must
	 * undo them.
	 */
	public DownloadAdapter(DonwloadViewContent viewContent,
			UpdateManager updateManager, InstallManager installManager,
			DownloadManager downloadManager, Activity activity,ListView listView) {
		super();
		this.listview = listView;
		this.viewContent = viewContent;
		this.installManager = installManager;
		this.downloadManager = downloadManager;
		downloadManager.registerWrapListener(downloadListener);
		this.activity = activity;
		updateDialog = new SimpleDialog(activity);
		deleteDialog = new SimpleDialog(activity);
		cancelDialog = new SimpleDialog(activity);
		// The three dialogs are built once and reused. Update and cancel dialogs use fixed message
		// and button texts; the update dialog's message is never set here.
		updateDialog.setButton1(R.string.mzw_manager_dialog_update, dialogUpdateClickListener);
		updateDialog.setButton2(R.string.mzw_manager_dialog_cancel, dialogDismissClickListener);
		
		cancelDialog.setInfo(R.string.mzw_dialog_cancel_msg);
		cancelDialog.setButton1(R.string.mzw_dialog_yes, cancelConfirmListener);
		cancelDialog.setButton2(R.string.mzw_dialog_no, cancelCancelListener);
		
		
		deleteDialog.setInfo(R.string.mzw_dialog_delete_msg);
		deleteDialog.setButton1(R.string.mzw_dialog_yes, deleteConfirmListener);
		deleteDialog.setButton2(R.string.mzw_dialog_no, deleteCancelListener);
		
		installManager.registerListener(installListener);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		activity.registerReceiver(installerReceiver, intentFilter);
	}
	
	/**
	 * Unregisters in the reverse of the constructor's roles. unregisterReceiver throws
	 * IllegalArgumentException when the receiver is not registered, so a second call to destroy is
	 * caught and logged instead of crashing.
	 */
	public void destroy(){
		downloadManager.unregisterWrapListener(downloadListener);
		installManager.unregisterListener(installListener);
		try{
			activity.unregisterReceiver(installerReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private View.OnClickListener deleteCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(deleteDialog!=null&&deleteDialog.isShowing()){
				deleteDialog.dismiss();
			}
		}
	};
	
	/**
	 * Deletes the history entry selected through onItemClick, collapses its bar if the row is
	 * visible, and clears the selection so a later confirmation cannot delete it again. With no
	 * selection it only dismisses the dialog.
	 */
	private View.OnClickListener deleteConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if(selectedHistoryBean!=null){
					downloadManager.deleteHistory(selectedHistoryBean);
					HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
					if(holder != null){
						holder.dividerView.setVisibility(View.VISIBLE);
						holder.operationLayout.setVisibility(View.GONE);
					}
					selectedHistoryBean = null;
				}
				if(deleteDialog!=null&&deleteDialog.isShowing()){
					deleteDialog.dismiss();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Cancels the download selected through onItemClick in the same way. Throwable is caught here,
	 * whereas the delete path catches only Exception.
	 */
	private View.OnClickListener cancelConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				if(selectedDownloadBean!=null){
					downloadManager.cancel(selectedDownloadBean.getItem());
					DownloadViewHolder holder = getDownloadHolder(selectedDownloadBean);
					if(holder != null){
						holder.dividerView.setVisibility(View.VISIBLE);
						holder.operationLayout.setVisibility(View.GONE);
					}
					selectedDownloadBean = null;
				}
				if(cancelDialog!=null&&cancelDialog.isShowing()){
					cancelDialog.dismiss();
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener cancelCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(cancelDialog!=null&&cancelDialog.isShowing()){
				cancelDialog.dismiss();
			}
		}
	};
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int count = downloadManager.getCount();
		if(count == 0){
			viewContent.showEmptyView();
		}else{
			viewContent.showListView();
		}
	}
	
	@Override
	public int getCount() {
		return downloadManager.getCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Rows at or beyond the download count belong to the history section. With three
		// downloads, positions 0 to 2 are type 0 and position 3 onward is type 1, so ListView only
		// offers recycled views of the matching layout.
		return position >= downloadManager.getDownloadCount()?1:0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Returns null and id 0 for every position; rows are resolved through getBean instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Maps a list position to its section-relative position and bean, reading both sections from
	 * the end so the highest index shows first. With three downloads and two history entries,
	 * position 0 maps to download index 2, position 3 to history position 0 (index 1) and position
	 * 4 to history position 1 (index 0). The returned position is what the parse methods compare
	 * with 0 to show the section header.
	 */
	private Object[] getBean(int position){
		int downloadCount = downloadManager.getDownloadCount();
		int historyCount = downloadManager.getHistoryCount();
		ManagerBean bean = null;
		if (position < downloadCount) {
			bean = downloadManager.getDownloadBeanByIndex(downloadCount - 1 - position);
		} else {
			position = position - downloadCount;
			bean = downloadManager.getHistoryBeanByIndex(historyCount - 1 - position);
		}
		return new Object[]{position,bean};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Object[] objs = 	getBean(position);
		ManagerBean bean = (ManagerBean)objs[1];
		Integer pos = (Integer)objs[0];
		View view = null;
		// The layout is chosen from the bean's own type, while the recycled convertView comes from
		// getItemViewType's position split, so the holder casts only hold while the two agree.
		int type = bean.getType();
		switch(type){
		case 0:
			view = parseDownloadView(convertView, pos, bean);
			break;
		case 1:
			view = parseHistoryView(convertView, pos, (ManagerBean) bean);
			break;
		}
		
		return view;
	}
	
	
	
	/**
	 * Inflates the history layout and wires every button to historyClickListener once, then
	 * rebinds the holder on each call. Every button's tag is set to the current bean because the
	 * shared listener reads the bean from the clicked view.
	 */
	private View parseHistoryView(View convertView,int pos,ManagerBean bean){
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.mzw_manager_history_item_test, null);
			HistoryHolder holder = new HistoryHolder();
			holder.headTitleView = (TextView) convertView.findViewById(R.id.mzw_history_head_title_text);
			holder.headDividerView = convertView.findViewById(R.id.mzw_head_divider);
			holder.operationLayout = convertView.findViewById(R.id.mzw_history_operation_layout);
			holder.dividerView = convertView.findViewById(R.id.mzw_history_item_bottom_divider);
			holder.infoView = convertView.findViewById(R.id.mzw_history_item_info);
			holder.titleView = (TextView) convertView.findViewById(R.id.mzw_history_item_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_history_item_icon);
			holder.versionView = (TextView) convertView.findViewById(R.id.mzw_history_item_version);
			holder.sizeView = (TextView) convertView.findViewById(R.id.mzw_history_item_size);
			holder.openView = convertView.findViewById(R.id.mzw_history_item_open);
			holder.installView = convertView.findViewById(R.id.mzw_history_item_operation_install); 
			holder.operationUninstallView =  convertView.findViewById(R.id.mzw_history_item_uninstall);
			holder.operationDeleteView = convertView.findViewById(R.id.mzw_history_item_delete);
			holder.operationForceInstallView = convertView.findViewById(R.id.mzw_history_item_forceinstall);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.mzw_history_item_progress);
			holder.stopView = convertView.findViewById(R.id.mzw_history_item_stop);
			holder.rightDivider = convertView.findViewById(R.id.mzw_history_item_right_divider);
			holder.textDivider = convertView.findViewById(R.id.mzw_history_item_text_divider);
			holder.installView.setOnClickListener(historyClickListener);
			holder.stopView.setOnClickListener(historyClickListener);
			holder.openView.setOnClickListener(historyClickListener);
			holder.infoView.setOnClickListener(historyClickListener);
			holder.operationUninstallView.setOnClickListener(historyClickListener);
			holder.operationDeleteView.setOnClickListener(historyClickListener);
			holder.operationForceInstallView.setOnClickListener(historyClickListener);
			convertView.setTag(holder);
		}
		HistoryHolder holder = (HistoryHolder)convertView.getTag();
		GameItem item = (GameItem) bean.getItem();
		
		// The icon is reloaded only when the recycled row showed a different bean. A fresh holder
		// has a null bean, so the first bind always loads. The bean and holder then point at each
		// other for later lookups.
		if(!bean.equals(holder.bean)){
			ImageUtil.getBitmap(item.getIconpath(), holder.iconView,null,ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),-1,null);
		}
		bean.setHolder(holder);
		holder.bean = bean;
		
		holder.titleView.setText(item.getTitle());
		holder.versionView.setText(item.getVersion());
		holder.sizeView.setText(Formatter.formatShortFileSize(activity, item.getSize()));
		
		holder.infoView.setTag(bean);
		holder.operationUninstallView.setTag(bean);
		holder.operationDeleteView.setTag(bean);
		holder.operationForceInstallView.setTag(bean);
		holder.installView.setTag(bean);
		holder.stopView.setTag(bean);
		holder.openView.setTag(bean);
		holder.textDivider.setVisibility(View.VISIBLE);
		holder.installView.setTag(bean);
		
		// Only the first history row shows the header, with the total history count formatted into
		// it.
		if (pos == 0) {
			holder.headDividerView.setVisibility(View.VISIBLE);
			holder.headTitleView.setVisibility(View.VISIBLE);
			holder.headTitleView.setText(activity.getString(R.string.mzw_manager_title_history, downloadManager.getHistoryCount()));
		} else {
			holder.headTitleView.setVisibility(View.GONE);
			holder.headDividerView.setVisibility(View.GONE);
		}
		
		// Expansion state is taken from selectedHistoryBean rather than from the recycled view, so
		// a reused row never carries another row's open bar.
		if(bean.equals(selectedHistoryBean)){
			holder.operationLayout.setVisibility(View.VISIBLE);
			holder.dividerView.setVisibility(View.GONE);
		}else{
			holder.operationLayout.setVisibility(View.GONE);
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		
		// Three install states set the texts. A running install shows APK, unpacking or verifying
		// progress from the bean's status. A queued one shows a spinning bar with the waiting
		// label. An idle one shows version and size when the status is NULL, and otherwise the
		// error text for the bean's stored error code.
		if(installManager.isRunning(bean)){
			holder.textDivider.setVisibility(View.GONE);
			InstallStatus status = bean.getInstallStatus();
			holder.progressbar.setVisibility(View.VISIBLE);
			if(status==InstallStatus.INSTALLINGAPK){
				holder.sizeView.setText(R.string.mzw_manager_install_apk);
				holder.versionView.setText("");
				holder.progressbar.setIndeterminate(true);
			}else if(status == InstallStatus.UNPACKING){
				holder.progressbar.setIndeterminate(false);
				
				long progressValue =	bean.getPreviousProgress();
				long lenValue = 		bean.getPreviousLen();
				int percent = (int) ((progressValue / (double)lenValue) * 100);
				
				holder.progressbar.setProgress(percent);
				holder.progressbar.setMax(100);
				holder.sizeView.setText(activity.getString(R.string.mzw_manager_install_unpacking,""));
				holder.versionView.setText(bean.getPreviousPercentText());
				
			}else if(status == InstallStatus.VERIFYING){
				holder.progressbar.setIndeterminate(true);
				holder.versionView.setText("");
				holder.sizeView.setText(R.string.mzw_manager_install_verify);
			}
		}else if(installManager.isWait(bean)){
			holder.textDivider.setVisibility(View.GONE);
			holder.progressbar.setIndeterminate(true);
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.versionView.setText("");
			holder.sizeView.setText(R.string.mzw_manager_waiting_install);
		}else{
			InstallStatus status = bean.getInstallStatus();
			holder.progressbar.setVisibility(View.GONE);
			if(status == InstallStatus.NULL){
				String size = Formatter.formatShortFileSize(activity, item.getSize());
				holder.versionView.setText(activity.getString(R.string.mzw_manager_install_version, item.getVersion()));
				holder.sizeView.setText(activity.getString(R.string.mzw_manager_install_size,size));
			}else{
				holder.progressbar.setVisibility(View.GONE);
				holder.textDivider.setVisibility(View.GONE);
				holder.versionView.setText("");
				holder.sizeView.setText(InstallTools.getErrorString(activity, bean.getErrorCode()));
			}
		}
		switchHistoryCase(bean,holder);
		return convertView;
	}
	
	/**
	 * Resets all optional buttons first so a recycled row starts clean. An idle row always gets
	 * delete, then uninstall and open if installed or install if not, plus force install after an
	 * ERROR status. A busy row hides install and open, and shows stop unless the save path ends in
	 * ".apk".
	 */
	private void switchHistoryCase(ManagerBean bean,HistoryHolder holder){
		holder.operationUninstallView.setVisibility(View.GONE);
		holder.operationDeleteView.setVisibility(View.GONE);
		holder.operationForceInstallView.setVisibility(View.GONE);
		holder.rightDivider.setVisibility(View.VISIBLE);
		if (!installManager.isRunning(bean) && !installManager.isWait(bean)) {
			holder.stopView.setVisibility(View.GONE);
			holder.operationDeleteView.setVisibility(View.VISIBLE);
			GameItem item = (GameItem) bean.getItem();
			if (isInstalled(item.getPackagename(), item.getVersioncode(), item)) {
				holder.operationUninstallView.setVisibility(View.VISIBLE);
				holder.installView.setVisibility(View.GONE);
				holder.openView.setVisibility(View.VISIBLE);
			} else {
				holder.operationUninstallView.setVisibility(View.GONE);
				holder.installView.setVisibility(View.VISIBLE);
				holder.openView.setVisibility(View.GONE);
			}
			InstallStatus status = bean.getInstallStatus();
			if (status == InstallStatus.ERROR) {
				holder.operationForceInstallView.setVisibility(View.VISIBLE);
			}
		} else {

			if(bean.getItem().getSavePath().endsWith(".apk")){
				holder.stopView.setVisibility(View.INVISIBLE);
				holder.rightDivider.setVisibility(View.INVISIBLE);
			}else{
				holder.stopView.setVisibility(View.VISIBLE);
			}
			holder.installView.setVisibility(View.GONE);
			holder.openView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Returns the installed versionName for the item's package, or "" when the lookup throws.
	 */
	private String getOldVersion(GameItem item){
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(item.getPackagename(), 0);
			return info.versionName;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same recycling scheme as parseHistoryView, with the download layout and
	 * downloadClickListener. Icon and title are refreshed only when the bean differs, so the title
	 * of a reused row is rewritten only then.
	 */
	private View parseDownloadView(View convertView ,int pos, ManagerBean bean){
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.mzw_manager_download_item_test, null);
			DownloadViewHolder holder = new DownloadViewHolder();
			holder.headDividerView = convertView.findViewById(R.id.mzw_download_head_divider);
			holder.headTitleView = (TextView) convertView.findViewById(R.id.mzw_download_head_title_text);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_download_item_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.mzw_download_item_title);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.mzw_download_item_progress);
			holder.loadedTextView = (TextView) convertView.findViewById(R.id.mzw_download_item_loaded);
			holder.speedTextView = (TextView) convertView.findViewById(R.id.mzw_download_item_speed);
			holder.operationLayout = convertView.findViewById(R.id.mzw_download_operation_layout);
			holder.dividerView = convertView.findViewById(R.id.mzw_download_item_bottom_divider);
			holder.startView = convertView.findViewById(R.id.mzw_download_item_start);
			holder.stopView = convertView.findViewById(R.id.mzw_download_item_stop);
			holder.cancelView = convertView.findViewById(R.id.mzw_download_item_cancel);
			holder.infoView = convertView.findViewById(R.id.mzw_download_item_info);
			
			holder.startView.setOnClickListener(downloadClickListener);
			holder.stopView.setOnClickListener(downloadClickListener);
			holder.cancelView.setOnClickListener(downloadClickListener);
			holder.infoView.setOnClickListener(downloadClickListener);
			convertView.setTag(holder);
		}
		DownloadViewHolder holder = (DownloadViewHolder)convertView.getTag();
		if(!bean.equals(holder.bean)) {
			GameItem item = (GameItem) bean.getItem();
			ImageUtil.getBitmap(item.getIconpath(), holder.iconView,null,ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic),-1,null);
			holder.titleView.setText(item.getTitle());
		}
		holder.bean = bean;
		bean.setHolder(holder);
			
		holder.startView.setTag(bean);
		holder.stopView.setTag(bean);
		holder.cancelView.setTag(bean);
		holder.infoView.setTag(bean);
		if (pos == 0) {
			holder.headDividerView.setVisibility(View.VISIBLE);
			holder.headTitleView.setVisibility(View.VISIBLE);
			holder.headTitleView.setText(activity.getString(R.string.mzw_manager_title_download, downloadManager.getDownloadCount()));
		} else {
			holder.headTitleView.setVisibility(View.GONE);
			holder.headDividerView.setVisibility(View.GONE);
		}
		switchState(bean,holder);
		return convertView;
	}
	
	
	
	/**
	 * Repaints a download row from the bean's status. For example STOPED with progress 4,000 of
	 * 16,000 gives 25 percent, progress 0 gives 0, and negative progress resets the bar to 0 of
	 * 100. WAIT hides the bar, STARTING spins it, and STARTED spins with the connecting label
	 * until progress is above 0. ERROR shows the start button and the error string for the bean's
	 * code. Any other status keeps the visible bar and leaves the rest untouched.
	 */
	private void switchState(ManagerBean bean,DownloadViewHolder holder){
		DownloadStatus status = bean.getStatus();
		long progress = bean.getPreviousProgress();
		long len = bean.getPreviousLen();
		int downsize = 0;
		holder.progressbar.setVisibility(View.VISIBLE);
		switch (status) {
			case WAIT:
				holder.speedTextView.setText("");
				holder.loadedTextView.setText(R.string.mzw_download_waiting);
				holder.stopView.setVisibility(View.VISIBLE);
				holder.startView.setVisibility(View.GONE);
				holder.progressbar.setVisibility(View.GONE);
			break;
			case STOPED:
				holder.loadedTextView.setText(R.string.mzw_download_stoped);
				holder.speedTextView.setText("");
				
				holder.stopView.setVisibility(View.GONE);
				holder.startView.setVisibility(View.VISIBLE);
				holder.progressbar.setIndeterminate(false);
				if(progress<0){
					holder.progressbar.setMax(100);
					holder.progressbar.setProgress(0);
				}else{
					if(progress==0){
						downsize = 0;
					}else{
						downsize = (int)((progress/(double)len)*100);
					}
					holder.progressbar.setProgress(downsize);
					holder.progressbar.setMax(100);
				}
			break;
			case STARTING:
				holder.loadedTextView.setText(R.string.mzw_manager_connecting);
				holder.speedTextView.setText("");
				holder.stopView.setVisibility(View.VISIBLE);
				holder.startView.setVisibility(View.GONE);
				holder.progressbar.setIndeterminate(true);
			break;
			case STARTED:
				holder.stopView.setVisibility(View.VISIBLE);
				holder.startView.setVisibility(View.GONE);
				if(progress>0){
					downsize = (int)((progress/(double)len)*100);
					holder.progressbar.setProgress(downsize);
					holder.progressbar.setMax(100);
					holder.loadedTextView.setText(bean.getCurrentLoaded());
					holder.speedTextView.setText(bean.getPreviousSpeedText());
					holder.progressbar.setIndeterminate(false);
				}else{
					holder.loadedTextView.setText(R.string.mzw_manager_connecting);
					holder.speedTextView.setText("");
					holder.progressbar.setIndeterminate(true);
				}
			break;
			case ERROR:
				holder.speedTextView.setText("");
				holder.loadedTextView.setText(DownloadTools.getErrorStringId(bean.getErrorCode()));
				holder.stopView.setVisibility(View.GONE);
				holder.startView.setVisibility(View.VISIBLE);
				holder.progressbar.setIndeterminate(false);
				if(progress>0){
					downsize = (int)((progress/(double)len)*100);
					holder.progressbar.setProgress(downsize);
					holder.progressbar.setMax(100);
				}else{
					holder.progressbar.setMax(100);
					holder.progressbar.setProgress(0);
				}
			break;
			default :
			break;
		}
	}
	
	/**
	 * Reads the bean from the clicked view's tag, set during binding. Install and force install
	 * differ only in setVerify true or false before the same analytics call and install. Stop,
	 * install, force install and uninstall collapse the bar when it belongs to this bean. Delete
	 * only opens the dialog, whose confirmation acts on selectedHistoryBean. Any exception is
	 * logged and the click is dropped.
	 */
	private View.OnClickListener historyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ManagerBean bean = (ManagerBean) v.getTag();
				switch (v.getId()) {
				case R.id.mzw_history_item_open:
					GeneralUtils.startApp(activity, ((GameItem) bean.getItem()).getPackagename());
					break;
				case R.id.mzw_history_item_stop:
					installManager.stop(bean);
					if(bean.equals(selectedHistoryBean)){
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if(holder != null){
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.mzw_history_item_operation_install:
					MobclickAgent.onEvent(activity, "50003");
					bean.setVerify(true);
					AnalyticsV2.getInstance(activity).installAnalytics(activity, bean, "100001");
					installManager.install(bean);
					if(bean.equals(selectedHistoryBean)){
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if(holder != null){
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.mzw_history_item_forceinstall:
					MobclickAgent.onEvent(activity, "50003");
					bean.setVerify(false);
					AnalyticsV2.getInstance(activity).installAnalytics(activity, bean, "100001");
					installManager.install(bean);
					if(bean.equals(selectedHistoryBean)){
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if(holder != null){
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.mzw_history_item_uninstall:
					MobclickAgent.onEvent(activity, "50010");
					GameItem item = (GameItem) bean.getItem();
					SingleTonUninstall.getInstance().getUnInstall(activity).excute(item.getPackagename());
					if(bean.equals(selectedHistoryBean)){
						HistoryHolder holder = getHistoryHolder(selectedHistoryBean);
						if(holder != null){
							holder.dividerView.setVisibility(View.VISIBLE);
							holder.operationLayout.setVisibility(View.GONE);
						}
						selectedHistoryBean = null;
					}
					break;
				case R.id.mzw_history_item_delete:
					MobclickAgent.onEvent(activity, "50007");
					if(deleteDialog!=null){
						deleteDialog.show();
					}
					break;
				case R.id.mzw_history_item_info:
					MobclickAgent.onEvent(activity, "50006");
					GameItem iteminfo = (GameItem) bean.getItem();
					startDetail(iteminfo);
					break;
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener downloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ManagerBean downloadBean = (ManagerBean) v.getTag();
				switch (v.getId()) {
				case R.id.mzw_download_item_start: //继续下载
					// Resuming depends on the network. On Wi-Fi, or with neither Wi-Fi nor mobile
					// data, the download starts. On mobile data with the Wi-Fi-only setting on,
					// the settings dialog opens and nothing starts. With that setting off and
					// "gprs_checkbox" on, dialog type 13 asks first and its button starts the
					// download. With both off it starts directly.
					boolean flag = GeneralUtils.isWifiEnable(activity);
					if (!flag) {
						flag = GeneralUtils.isGPRSEnable(activity);
						if (flag) {
							//网络为GPRS
							MzwConfig config = MzwConfig.getInstance();
							flag = (Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
							if (flag) {
								showDownloadOnWifiDialog(activity);
							} else {
								flag = (Boolean)config.getValue("gprs_checkbox");
								if (flag) {
									DownloadDialogFactory.getInstance(activity).showDialog(
											13, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DownloadDialogFactory.getInstance(activity).dismiss();
													downloadManager.start(downloadBean.getItem(),false);
												}
											});
								} else {
									downloadManager.start(downloadBean.getItem(),false);
								}
							}
						} else { //没有连接网络
							downloadManager.start(downloadBean.getItem(),false);
						}
					} else {
						//网络为wifi
						downloadManager.start(downloadBean.getItem(),false);
					}
					break;
				// Stop acts at once. Cancel only shows the confirmation dialog, which later acts
				// on selectedDownloadBean.
				case R.id.mzw_download_item_stop:
					MobclickAgent.onEvent(activity, "50004");
					downloadManager.stop(downloadBean.getItem());
					break;
				case R.id.mzw_download_item_cancel:
					MobclickAgent.onEvent(activity, "50005");
					if(cancelDialog!=null){
						cancelDialog.show();
					}
					break;
				case R.id.mzw_download_item_info:
					MobclickAgent.onEvent(activity, "50006");
					GameItem iteminfo = (GameItem) downloadBean.getItem();
					startDetail(iteminfo);
					break;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	

	
	private ItemInstallListener installListener = new ItemInstallListener();

	/**
	 * Receives download events and, like the install listener, patches only a visible row. When
	 * getDownloadHolder returns null, no refresh is made either, including for the ids that
	 * request one.
	 */
	private DownloadWraperListener downloadListener = new DownloadWraperListener(){
			
			@Override
			public void onChangeStatus(int id, ManagerBean bean) {
				DownloadViewHolder holder = getDownloadHolder(bean);
				if (holder != null) {
					holder.progressbar.setVisibility(View.VISIBLE);
					int stringId = -1;
					boolean needNotify = false;
					// Ids -1 and -2 show connecting with stop available. -3 shows stopping with a
					// spinning bar, and -4 shows stopped with start available. -5 shows canceling
					// and refreshes the whole list. -6, -9 and -10 only refresh. Any other id
					// leaves the row as it is.
					switch (id) {
					case -2:
					case -1:
						stringId = R.string.mzw_manager_connecting;
						holder.stopView.setVisibility(View.VISIBLE);
						holder.startView.setVisibility(View.GONE);

						break;
					case -3:
						stringId = R.string.mzw_download_stoping;
						holder.stopView.setVisibility(View.VISIBLE);
						holder.startView.setVisibility(View.GONE);
						holder.progressbar.setIndeterminate(true);
						break;
					case -4:
						stringId = R.string.mzw_download_stoped;
						holder.stopView.setVisibility(View.GONE);
						holder.startView.setVisibility(View.VISIBLE);
						holder.progressbar.setIndeterminate(false);
						break;
					case -5:
						stringId = R.string.mzw_download_canceling;
						needNotify = true;
						break;
					case -6:
						needNotify = true;
						break;
					case -9:
						needNotify = true;
						break;
					case -10:
						needNotify = true;
						break;
					}
	
					if (stringId != -1) {
						holder.loadedTextView.setText(stringId);
						holder.speedTextView.setText("");
					}
					if (needNotify) {
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onProgress(ManagerBean bean, long position,long time,String speedText,String progressText) {
					DownloadViewHolder holder = getDownloadHolder(bean);
					
					long progressValue =	bean.getPreviousProgress();
					long lenValue = 		bean.getPreviousLen();
					int percent = (int) ((progressValue / (double)lenValue) * 100);
					
					if (holder != null) {
						holder.progressbar.setIndeterminate(false);
						holder.progressbar.setProgress(percent);
						holder.progressbar.setMax(100);
						String loadedText = bean.getCurrentLoaded();
						String speedlabelText = bean.getPreviousSpeedText();
						if(!GeneralUtils.isEmpty(loadedText)&&!GeneralUtils.isEmpty(speedlabelText)){
							holder.loadedTextView.setText(bean.getCurrentLoaded());
							holder.speedTextView.setText(bean.getPreviousSpeedText());
						}else{
							holder.loadedTextView.setText(R.string.mzw_manager_connecting);
							holder.speedTextView.setText("");
						}
					}
			}

			@Override
			public void onDataChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onDriveChanged(ManagerBean bean) {
			}

			@Override
			public void onError(long appid,int erroCode,int statusCode,ManagerBean bean) {
				DownloadViewHolder holder = getDownloadHolder(bean);
				if(holder!=null){
					// When the network is denied, a file with bytes already written is stopped so
					// the partial data survives, while an empty or missing file (File.length
					// returns 0 for both) cancels the task. The method then returns without
					// touching the row, and failures here are swallowed.
					if(erroCode == DownloadTools.ERROR_NETWORK_DENIED){
						try{
						   Downloadable downloadable = bean.getItem();
						   String savePath = downloadable.getSavePath();
						   File f = new File(savePath);
						   if(f.length()>0){
						      downloadManager.stop(downloadable);
						   }else{
							  downloadManager.cancel(downloadable);
						   } 
						}catch(Throwable e1){
						}
						return;
					}
					
					// Other errors freeze the bar at the last stored percentage, show the error
					// text and offer start for a retry.
					long progressValue =	bean.getPreviousProgress();
					long lenValue = 		bean.getPreviousLen();
					int percent = (int) ((progressValue / (double)lenValue) * 100);
					
					
					holder.progressbar.setIndeterminate(false);
					holder.progressbar.setProgress(percent);
					holder.progressbar.setMax(100);
					
					holder.speedTextView.setText("");
					
					holder.loadedTextView.setText(DownloadTools.getErrorStringId(erroCode));
					holder.stopView.setVisibility(View.GONE);
					holder.startView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onUrlLoaded(ManagerBean bean) {
				
			}

			@Override
			public void onVCodeCall(final String callback, final StringBuilder vcode) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DownloadDialogFactory.getInstance(activity).showDialog(22,callback,vcode);
					}
				});
			}
		};

	
	
	
	/**
	 * Holds the views of a download row. bean, iconView, titleView and progressbar are inherited
	 * from ViewHolder.
	 */
	private class DownloadViewHolder extends ViewHolder{
		public View headDividerView;
		public TextView headTitleView;
		private TextView loadedTextView;
		private TextView speedTextView;
		private View cancelView;
		private View stopView;
		private View startView;
		private View operationLayout;
		private View dividerView;
		private View infoView;
		
		
	}
	/**
	 * Holds the views of a history row, with the same inherited bean, icon, title and progress
	 * bar.
	 */
	private class HistoryHolder extends ViewHolder{
		public View headDividerView;
		public TextView headTitleView;
		private View infoView;
		private View openView;
		private TextView sizeView;
		private TextView versionView;
		private View installView;
		private View stopView;
		private View operationUninstallView;
		private View operationDeleteView;
		private View operationForceInstallView;
		private View textDivider;
		private View rightDivider;
		private View operationLayout;
		private View dividerView;
	}
	
	/**
	 * Builds a new dialog on every call. Cancel only dismisses it, and the settings button
	 * dismisses it and opens the Settings activity, where the Wi-Fi-only option can be changed.
	 */
	private void showDownloadOnWifiDialog(final Activity activity) {
		final SimpleDialog downloadOnWifiDialog = new SimpleDialog(
				activity);
		downloadOnWifiDialog.setButton2(R.string.mzw_conn_change_dialog_cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (downloadOnWifiDialog != null
								&& downloadOnWifiDialog.isShowing()) {
							downloadOnWifiDialog.dismiss();
						}
					}
				});
		downloadOnWifiDialog.setButton1(
				R.string.mzw_conn_change_dialog_settings,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (downloadOnWifiDialog != null
								&& downloadOnWifiDialog.isShowing()) {
							downloadOnWifiDialog.dismiss();
						}
						Intent intent = new Intent(activity, Settings.class);
						activity.startActivity(intent);
					}
				});
		if (downloadOnWifiDialog != null && !downloadOnWifiDialog.isShowing()) {
			downloadOnWifiDialog
					.setInfo(R.string.mzw_download_on_wifi_dialog_tips);
			downloadOnWifiDialog.show();
		}
	}
	
	/**
	 * Scans only the ListView's current children, so a bean whose row is scrolled off screen
	 * yields null. Rows whose tag is a HistoryHolder are skipped by the instanceof test. Any
	 * throwable, for example from a child whose holder has no bean yet, is logged and gives null.
	 */
	private DownloadViewHolder getDownloadHolder(ManagerBean bean) {
		try {
			int count = listview.getChildCount();
			for (int i = 0; i < count; i++) {
				Object obj = listview.getChildAt(i).getTag();
				if (obj instanceof DownloadViewHolder) {
					DownloadViewHolder holder = (DownloadViewHolder) obj;
					if (holder.bean.equals(bean)) { 
						return (DownloadViewHolder) obj;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens the detail screen with the item passed as a parcelable under the detailPage key.
	 */
	private void startDetail(GameItem item){
		Intent intent = new Intent(activity, DetailActivity.class);
		Bundle data = new Bundle();
		data.putParcelable(BundleConstants.detailPage, item);
		intent.putExtras(data);
		activity.startActivity(intent);
	}
	
	private View.OnClickListener dialogUpdateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(activity, "50002");
			// Starts a download for the selected update unless one already exists, and shows a
			// toast otherwise. In both cases it dismisses the dialog, clears the selection and
			// refreshes. With no selection the click does nothing, not even dismiss.
			ManagerBean updateBean = selectedUpdateBean;
			if (updateBean != null) {
				boolean exists = downloadManager.isExists(updateBean.getItem());
				if (!exists) {
					downloadManager.start(updateBean.getItem(),false);
				}else{
					Toast.makeText(activity, R.string.mzw_download_task_exists, Toast.LENGTH_LONG).show();
				}
				if (updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
				selectedUpdateBean = null;
				notifyDataSetChanged();
			}
		}
	};
	
	private View.OnClickListener dialogDismissClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (updateDialog.isShowing()) {
				updateDialog.dismiss();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		
		try{
		ViewHolder holder = (ViewHolder)view.getTag();
		int type = holder.bean.getType();
		switch(type){
			
		case 0:
			DownloadViewHolder downloadHolder = (DownloadViewHolder)holder;
			if(holder.bean.equals(selectedDownloadBean)){
				selectedDownloadBean = null;
				downloadHolder.operationLayout.setVisibility(View.GONE);
				downloadHolder.dividerView.setVisibility(View.VISIBLE);
			}else{
				if(selectedDownloadBean !=null){
						DownloadViewHolder selectedDownloadHolder = getDownloadHolder(selectedDownloadBean);
						if(selectedDownloadHolder != null){
							selectedDownloadHolder.operationLayout.setVisibility(View.GONE);
							selectedDownloadHolder.dividerView.setVisibility(View.VISIBLE);
						}
				}
				selectedDownloadBean = holder.bean;
				downloadHolder.operationLayout.setVisibility(View.VISIBLE);
				downloadHolder.dividerView.setVisibility(View.GONE);
			}
			break;
		case 1:
			HistoryHolder historyHolder = (HistoryHolder)holder;
			if(holder.bean.equals(selectedHistoryBean)){
				selectedHistoryBean= null;
				historyHolder.operationLayout.setVisibility(View.GONE);
				historyHolder.dividerView.setVisibility(View.VISIBLE);
			}else{
				if(selectedHistoryBean !=null){
					HistoryHolder selectedHistoryHolder = getHistoryHolder(selectedHistoryBean);
					if(selectedHistoryHolder != null){
						selectedHistoryHolder.operationLayout.setVisibility(View.GONE);
						selectedHistoryHolder.dividerView.setVisibility(View.VISIBLE);
					}
				}
				selectedHistoryBean = holder.bean;
				refreshHistoryOperation(historyHolder,(ManagerBean) holder.bean);
				historyHolder.operationLayout.setVisibility(View.VISIBLE);
				historyHolder.dividerView.setVisibility(View.GONE);
			}
			break;
		}
	}catch(Exception e){
		e.printStackTrace();
	}
}
	
	/**
	 * Recomputes the history operation buttons when a row is expanded, using the same idle rules
	 * as switchHistoryCase. A running or queued install leaves uninstall, delete and force install
	 * hidden while info stays visible.
	 */
	private void refreshHistoryOperation(HistoryHolder holder,ManagerBean bean){
		holder.operationUninstallView.setVisibility(View.GONE);
		holder.operationDeleteView.setVisibility(View.GONE);
		holder.operationForceInstallView.setVisibility(View.GONE);
		holder.infoView.setVisibility(View.VISIBLE);
		if (!installManager.isRunning(bean) && !installManager.isWait(bean)) {
			GameItem item = (GameItem)bean.getItem();
			holder.operationDeleteView.setVisibility(View.VISIBLE);
			if(isInstalled(item.getPackagename(),item.getVersioncode(),item)){
				holder.operationUninstallView.setVisibility(View.VISIBLE);
			}else{
				holder.operationUninstallView.setVisibility(View.GONE);
			}
			InstallStatus status = bean.getInstallStatus();
			if(status==InstallStatus.ERROR){
				holder.operationForceInstallView.setVisibility(View.VISIBLE);
			}
		} 
	}
	
	
	/**
	 * Returns the MD5 of the package's first signing signature in its char-string form, or "" when
	 * the package is not installed.
	 */
	private String getSignatureMD5(Context context,String pkgName){
		String sign = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			sign = SecurityUtils.getMd5(pInfo.signatures[0].toCharsString(), "UTF-8");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return sign;
	}
	
	/**
	 * An item counts as installed when its package exists and, for a non-negative version code,
	 * the installed version code equals it. When both signature strings are non-empty, the stored
	 * signature must also equal the local MD5. For example, version code 12 against installed 12
	 * with matching signatures gives true, and installed 13 gives false. A missing package throws
	 * and yields false.
	 */
	private boolean isInstalled(String pkn,int versionCode,GameItem item) {

		boolean flag = true;
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(pkn, 0);
			// a negative version code only checks that the package is present
			if (versionCode >= 0) {
				flag = info.versionCode == versionCode;
				if (flag) {
					String sign = item.getSignature();
					String localsign = getSignatureMD5(activity, pkn);
					if(!TextUtils.isEmpty(sign)&&!TextUtils.isEmpty(localsign)){
						flag = sign.equals(localsign);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Same visible-children scan as getDownloadHolder, matching HistoryHolder tags only, so
	 * install callbacks for off-screen rows get null.
	 */
	private HistoryHolder getHistoryHolder(ManagerBean bean) {
		try {
			int count = listview.getChildCount();
			for (int i = 0; i < count; i++) {
				Object obj = listview.getChildAt(i).getTag();
				if (obj instanceof HistoryHolder) {
					HistoryHolder holder = (HistoryHolder) obj;
					if (holder.bean.equals(bean)) {
						return (HistoryHolder) obj;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
