/*
 * Builds the settings screen as a sectioned list. init inflates one row per setting, reads its
 * current value from the shared MzwConfig, tags the row and its switch with that setting's config
 * key, and groups the rows into five sections that the adapter methods return unchanged. Clicks
 * arrive at onItemClick, onClick or onCheckedChanged, which pick a handler by comparing the tag
 * with each key. Most handlers write the new value back to MzwConfig, and some also push it to the
 * DownloadManager or DownloadOptions held in GlobalResources. Root-dependent settings check root
 * on a worker thread and post the outcome to the UI thread; language and download-limit choices go
 * through dialogs, and cache cleaning runs in an AsyncTask.
 */
package com.solsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;
import com.solsatra.market.ui.settings.MountNoticeActivity;
import com.solsatra.market.ui.settings.SettingsFile;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MarketUtils;
import com.solsatra.market.view.MzwSettingsItemView;
import com.solsatra.market.view.MzwSettingsItemView.ButtonStyle;
import com.solsatra.market.view.SimpleProgressDialog;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.manager.domain.DownloadOptions;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.CommonUtil;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Rows are built once in the constructor, so the adapter hands back the same View instance for a
 * row every time and never recycles convertView; a row shows the value read at construction unless
 * a handler rewrites it in place.
 */
public class SettingsAdapter extends SectionedBaseAdapter implements
		OnCheckedChangeListener, OnClickListener,OnItemClickListener {

	/**
	 * Shared settings store: init reads every row's initial value from it, and every handler
	 * writes the user's choice back under the same key used as the row's tag.
	 */
	MzwConfig config = MzwConfig.getInstance();
	/**
	 * Sections in display order; the section index the list passes in is the index into this list,
	 * and init fills it with exactly five entries.
	 */
	private List<SettingsSectionHead> sectionHeadViewList;
	/**
	 * Kept as a field so updateDownPathView can refresh this row's tip after the folder picker
	 * returns a new path.
	 */
	private MzwSettingsItemView downPath;
	/**
	 * Install section kept as a field because removeSectionHead and addSectionHead edit its rows
	 * after init has finished.
	 */
	private SettingsSectionHead settingsSectionHead4;
	private String mClassName;
	/**
	 * Holds the view most recently taken out by removeSectionHead, so addSectionHead can put it
	 * back.
	 */
	private View installSilentView;

	/**
	 * Progress dialog created on first use by showSimpleDialog and reused for every later cache
	 * clean.
	 */
	private SimpleProgressDialog dialog = null;
	private Activity mContext;
	/**
	 * Shared by the language dialog and the download-limit dialog; each call replaces its content
	 * view, title and buttons before showing it.
	 */
	private SimpleDialog simpleDialog;

	/**
	 * Needs an Activity rather than a plain Context: checkOpenPath calls startActivityForResult
	 * and the root handlers call runOnUiThread on it.
	 */
	public SettingsAdapter(Activity context) {
		this.mContext = context;
		init();
	}

	/**
	 * Saves the new path, tells the running DownloadManager about it if one is registered, then
	 * reads the value back from config for the tip, so the row shows what was actually stored;
	 * with no manager, only the config and the row change.
	 */
	public void updateDownPathView(String path) {
		config.saveValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey(), path);
		DownloadManager dm = (DownloadManager) GlobalResources
				.getResource(GlobalResources.RES_DOWNLOAD);
		if (dm != null) {
			dm.changeDownloadPath(path);
		}
		downPath.setTips((String) config
				.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));
	}

	/**
	 * Every setting follows one pattern: inflate mzw_settings_item, wrap it in
	 * MzwSettingsItemView, set title, tip and button style, then tag both the row and its switch
	 * with the config key. Tagging both lets a row tap (onItemClick) and a switch flip
	 * (onCheckedChanged) resolve to the same handler. The (Boolean) casts assume each toggle key
	 * holds a Boolean in MzwConfig.
	 */
	public void init() {

		// 通知设置
		View v1 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_notifications = new MzwSettingsItemView(
				v1);
		mzwSettingsItemView_notifications
				.setTitle(R.string.mzw_setting_tab1);
		mzwSettingsItemView_notifications.setButtonStyle(ButtonStyle.OPEN,
				(Boolean) config.getValue(ConfigConstants.SETTINGS_UPDATECHECK.getKey()),
				this);
		mzwSettingsItemView_notifications.buttonOpen
				.setTag(ConfigConstants.SETTINGS_UPDATECHECK.getKey());
		v1.setTag(ConfigConstants.SETTINGS_UPDATECHECK.getKey());

		View v1_sc = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_shortcut = new MzwSettingsItemView(
				v1_sc);
		mzwSettingsItemView_shortcut
				.setTitle(R.string.mzw_settings_shortcut_content);
		// The shortcut row's view gets no tag, so onItemClick ignores taps on the row itself; only
		// this button's own listener acts.
		mzwSettingsItemView_shortcut.setButtonStyle(ButtonStyle.GENERAL,
				R.string.mzw_settings_shortcut_title, new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reports an analytics event. If no shortcut exists yet, it either creates
						// the game shortcut and adds games through the DownloadManager or, when no
						// manager is registered, creates the system switcher shortcut; otherwise
						// it only shows a toast.
						MobclickAgent.onEvent(mContext, "60015");
						InstallGamePreferences preferences = new InstallGamePreferences(
								mContext);
						if (!preferences.hasShortCut(0)) {
							DownloadManager downloadManager = (DownloadManager) GlobalResources
									.getResource(GlobalResources.RES_DOWNLOAD);
							if (downloadManager != null) {
								preferences
										.checkOrCreateMyGameShortCutAndAddGames(
												mContext, downloadManager);
							} else {
								preferences.createSystemSwitcherShortCut(mContext);
							}
						} else {
							Toast.makeText(mContext,
									R.string.mzw_my_category_has,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		View v1_language_change = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_language_change = new MzwSettingsItemView(
				v1_language_change);
		mzwSettingsItemView_language_change
				.setTitle(R.string.mzw_settings_change_language);
		mzwSettingsItemView_language_change.setTips(mContext.getResources()
				.getString(R.string.mzw_settings_language));
		// The language row's tag is the literal "change_language", also used as the config key and
		// matched in onItemClick; the stored value is the index of the chosen language in the
		// dialog, 0 to 4.
		mzwSettingsItemView_language_change.setButtonStyle(ButtonStyle.ARROW,
				config.getValue("change_language"), this);
		v1_language_change.setTag("change_language");

		// WIFI状态下下载
		View download_wifi = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_download_wifi = new MzwSettingsItemView(
				download_wifi);
		mzwSettingsItemView_download_wifi
				.setTitle(R.string.mzw_setting_tab_wifi_download);
		mzwSettingsItemView_download_wifi
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI
								.getKey()), this);
		mzwSettingsItemView_download_wifi.buttonOpen
				.setTag(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey());
		download_wifi.setTag(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI
				.getKey());

		View v2 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_onlyWifiImage = new MzwSettingsItemView(
				v2);
		mzwSettingsItemView_onlyWifiImage.setTitle(R.string.mzw_setting_tab2);
		mzwSettingsItemView_onlyWifiImage
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE
								.getKey()), this);
		mzwSettingsItemView_onlyWifiImage.buttonOpen
				.setTag(ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE.getKey());
		v2.setTag(ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE.getKey());

		View v3 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		// The path row uses an ARROW button; buttonNext carries the path key, so tapping the arrow
		// reaches clickBtnDownPath through onClick, just as a row tap does through onItemClick.
		downPath = new MzwSettingsItemView(v3);
		downPath.setTitle(R.string.mzw_setting_tab4);
		downPath.setTips((String) config
				.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey()));
		downPath.setButtonStyle(ButtonStyle.ARROW, this);
		downPath.buttonNext.setTag(ConfigConstants.SETTINGS_PATH_DOWNLOAD
				.getKey());
		v3.setTag(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());

		View v4 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_down_limit = new MzwSettingsItemView(
				v4);
		mzwSettingsItemView_down_limit.setTitle(R.string.mzw_setting_tab5);
		// The tip is formatted with the current limit, for example 2; clickBtnDownTaskLimit later
		// rewrites this same tips view when the limit changes.
		mzwSettingsItemView_down_limit.setTips(mContext.getResources()
				.getString(
						R.string.mzw_setting_download_currentlimit,
						config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT
								.getKey())));
		mzwSettingsItemView_down_limit
				.setButtonStyle(
						ButtonStyle.ARROW,
						config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT
								.getKey()), this);
		// Only the row view carries the limit key, so row taps open the limit dialog through
		// onItemClick.
		v4.setTag(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey());

		View v5 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_downover_nosound = new MzwSettingsItemView(
				v5);
		mzwSettingsItemView_downover_nosound.setTitle(R.string.mzw_setting_tab6);
		mzwSettingsItemView_downover_nosound.setTips(R.string.mzw_settings_notips);
		mzwSettingsItemView_downover_nosound
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO
								.getKey()), this);
		mzwSettingsItemView_downover_nosound.buttonOpen
				.setTag(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey());
		v5.setTag(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey());

		// 保持唤醒锁
		View v6 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_downkeepWeak = new MzwSettingsItemView(
				v6);
		mzwSettingsItemView_downkeepWeak.setTitle(R.string.mzw_setting_wakelock_title);
		mzwSettingsItemView_downkeepWeak.setTips(R.string.mzw_setting_wakelock_msg);
		mzwSettingsItemView_downkeepWeak
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK
								.getKey()), this);
		mzwSettingsItemView_downkeepWeak.buttonOpen
				.setTag(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey());
		v6.setTag(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey());

		// 安装在SD卡
		View v7 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_install_insdcard = new MzwSettingsItemView(
				v7);
		mzwSettingsItemView_install_insdcard.setTitle(R.string.mzw_setting_tab7);
		mzwSettingsItemView_install_insdcard.setTips(R.string.mzw_setting_needroot);
		mzwSettingsItemView_install_insdcard
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_INSTALLINSDCARD
								.getKey()), this);
		mzwSettingsItemView_install_insdcard.buttonOpen
				.setTag(ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey());
		v7.setTag(ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey());

		// 静默安装
		View v8 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_install_silent = new MzwSettingsItemView(v8);
		mzwSettingsItemView_install_silent.setTitle(R.string.mzw_setting_tab8);
		mzwSettingsItemView_install_silent.setTips(R.string.mzw_setting_needroot);
		mzwSettingsItemView_install_silent.setButtonStyle(ButtonStyle.OPEN,
				(Boolean) config.getValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey()), this);
		mzwSettingsItemView_install_silent.buttonOpen.setTag(
				ConfigConstants.SETTINGS_SILENTINSTALL.getKey());
		v8.setTag(ConfigConstants.SETTINGS_SILENTINSTALL.getKey());

		// 自动安装
		View v9 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_install_auto = new MzwSettingsItemView(v9);
		mzwSettingsItemView_install_auto.setTitle(R.string.mzw_setting_tab9);
		mzwSettingsItemView_install_auto.setButtonStyle(ButtonStyle.OPEN, (Boolean) config
						.getValue(ConfigConstants.SETTINGS_AUTOINSTALL.getKey()), this);
		mzwSettingsItemView_install_auto.buttonOpen
				.setTag(ConfigConstants.SETTINGS_AUTOINSTALL.getKey());
		v9.setTag(ConfigConstants.SETTINGS_AUTOINSTALL.getKey());

		// GPK校验
		View v10 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_install_wifi = new MzwSettingsItemView(
				v10);
		mzwSettingsItemView_install_wifi.setTitle(R.string.mzw_setting_tab10);
		mzwSettingsItemView_install_wifi
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_GPKVERIFY
								.getKey()), this);
		mzwSettingsItemView_install_wifi.buttonOpen
				.setTag(ConfigConstants.SETTINGS_GPKVERIFY.getKey());
		v10.setTag(ConfigConstants.SETTINGS_GPKVERIFY.getKey());

		View v11 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_install_notification = new MzwSettingsItemView(
				v11);
		mzwSettingsItemView_install_notification
				.setTitle(R.string.mzw_setting_tab11);
		mzwSettingsItemView_install_notification
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_INSTALL_POPMESSAGE
								.getKey()), this);
		mzwSettingsItemView_install_notification.buttonOpen
				.setTag(ConfigConstants.SETTINGS_INSTALL_POPMESSAGE.getKey());
		v11.setTag(ConfigConstants.SETTINGS_INSTALL_POPMESSAGE.getKey());

		View v12 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_installed_auto_del = new MzwSettingsItemView(
				v12);
		mzwSettingsItemView_installed_auto_del
				.setTitle(R.string.mzw_setting_tab12);
		mzwSettingsItemView_installed_auto_del
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_INSTALL_AUTODELETE
								.getKey()), this);
		mzwSettingsItemView_installed_auto_del.buttonOpen
				.setTag(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey());
		v12.setTag(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey());

		// 安装完成,无声音提示
		View v13 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_installed_nosound = new MzwSettingsItemView(
				v13);
		mzwSettingsItemView_installed_nosound
				.setTitle(R.string.mzw_setting_tab13);
		mzwSettingsItemView_installed_nosound.setTips(R.string.mzw_settings_notips);
		mzwSettingsItemView_installed_nosound
				.setButtonStyle(
						ButtonStyle.OPEN,
						(Boolean) config.getValue(ConfigConstants.SETTINGS_INSTALL_PLAYAUDIO
								.getKey()), this);
		mzwSettingsItemView_installed_nosound.buttonOpen
				.setTag(ConfigConstants.SETTINGS_INSTALL_PLAYAUDIO.getKey());
		v13.setTag(ConfigConstants.SETTINGS_INSTALL_PLAYAUDIO.getKey());

		View v15 = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_settings_item, null);
		MzwSettingsItemView mzwSettingsItemView_clean_cachedata = new MzwSettingsItemView(
				v15);
		mzwSettingsItemView_clean_cachedata
				.setTitle(R.string.mzw_setting_tab16);
		// The clean-cache row has no tag either; cleaning starts only from this button.
		mzwSettingsItemView_clean_cachedata.setButtonStyle(
				ButtonStyle.GENERAL, R.string.mzw_setting_clean,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						clickBtnCleanCacheData();
					}
				});

		// Items are shown in the order they are added, and each section's position index matches
		// this order.
		sectionHeadViewList = new ArrayList<SettingsSectionHead>();
		SettingsSectionHead settingsSectionHead1 = new SettingsSectionHead();
		settingsSectionHead1.setSectionHeadTitleId(R.string.mzw_setting_line1);
		settingsSectionHead1.addListOfSectionItem(v1);
		settingsSectionHead1.addListOfSectionItem(v1_sc);
		settingsSectionHead1.addListOfSectionItem(v1_language_change);
		
		SettingsSectionHead settingsSectionHead2 = new SettingsSectionHead();
		settingsSectionHead2.setSectionHeadTitleId(R.string.mzw_setting_line2);
		settingsSectionHead2.addListOfSectionItem(download_wifi);
		settingsSectionHead2.addListOfSectionItem(v2);

		SettingsSectionHead settingsSectionHead3 = new SettingsSectionHead();
		settingsSectionHead3.setSectionHeadTitleId(R.string.mzw_setting_line3);
		settingsSectionHead3.addListOfSectionItem(v3);
		settingsSectionHead3.addListOfSectionItem(v4);
		settingsSectionHead3.addListOfSectionItem(v5);
		settingsSectionHead3.addListOfSectionItem(v6);

		settingsSectionHead4 = new SettingsSectionHead();
		settingsSectionHead4.setSectionHeadTitleId(R.string.mzw_setting_line4);
		// When internal storage and the inner SD card are the same, the install-on-SD row is left
		// out and its setting is forced to false, so a stored true cannot persist while no row
		// exists to turn it off.
		if (SDCardUtils.isRomEqualsInnersd(mContext)) {
			config.saveValue(
					ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey(),
					Boolean.valueOf(false));
		} else {
			settingsSectionHead4.addListOfSectionItem(v7);
		}
		// Silent install is the first row in this section whenever the SD row was skipped;
		// addSectionHead also reinserts at index 0.
		settingsSectionHead4.addListOfSectionItem(v8);
		settingsSectionHead4.addListOfSectionItem(v9);
		settingsSectionHead4.addListOfSectionItem(v10);
		settingsSectionHead4.addListOfSectionItem(v11);
		settingsSectionHead4.addListOfSectionItem(v12);
		settingsSectionHead4.addListOfSectionItem(v13);

		SettingsSectionHead settingsSectionHead5 = new SettingsSectionHead();
		settingsSectionHead5.setSectionHeadTitleId(R.string.mzw_setting_line5);
		settingsSectionHead5.addListOfSectionItem(v15);

		// Section indexes 0 to 4 follow this add order and match the headers returned by
		// getSectionHeaderView.
		sectionHeadViewList.add(settingsSectionHead1);
		sectionHeadViewList.add(settingsSectionHead2);
		sectionHeadViewList.add(settingsSectionHead3);
		sectionHeadViewList.add(settingsSectionHead4);
		sectionHeadViewList.add(settingsSectionHead5);

	}

	/**
	 * 判断是否在ListView里有相应的item，有则remove掉，并且保存到全局变量里面去
	 */
	public void removeSectionHead(){
		
		// Scans the install section and removes every row whose toString equals mClassName,
		// remembering the removed view in installSilentView; with no match the section is
		// unchanged.
		for(int i=0;i<settingsSectionHead4.getSize();i++){
			
			View view = settingsSectionHead4.getListItemView(i);
			if(view.toString().equals(mClassName)){
				installSilentView = settingsSectionHead4.getListItemView(i);
				settingsSectionHead4.removeListOfSectionItem(i);
			}
		}
		
	}
	
	/**
	 * 把移除的项目添加回去。
	 */
	public void addSectionHead(){
		
		// Only a previously removed view is restored. installSilentView is not cleared afterwards,
		// so each further call inserts the same view again at the top of the section.
		if(installSilentView != null){
			
			settingsSectionHead4.addListOfSectionItem(0, installSilentView);
		}
	}
	
	@Override
	public Object getItem(int section, int position) {
		// Rows carry their own state and listeners, so the list needs no backing item objects or
		// stable ids.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sectionHeadViewList.size();
	}

	@Override
	public int getCountForSection(int section) {

		int num;

		// Guards against use before init; the count is the number of rows currently in that
		// section, and it changes when the install section is edited.
		if (sectionHeadViewList != null) {
			num = sectionHeadViewList.get(section).getCountOfSection();
			return num;
		}
		return 0;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		// Placeholder for an empty adapter; normally the stored row view is returned, ignoring
		// convertView, because each row is a distinct view holding its own listeners.
		if (sectionHeadViewList == null|| sectionHeadViewList.size() == 0) {
			return new TextView(mContext);
		}
		return sectionHeadViewList.get(section).getListOfSection()
				.get(position);
	}

	private void checkOpenPath() {

		// With no mounted SD card only a toast appears. Otherwise the SettingsFile picker starts
		// with request code 1, and its result arrives in the host activity's onActivityResult.
		if (!GeneralUtils.isSDCardMouted()) {
			Toast.makeText(mContext, R.string.mzw_sdcard_unmoute,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mContext, SettingsFile.class);
			mContext.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Creates the progress dialog once, updates its message string on every call and shows it only
	 * if it is not already visible, so repeated calls never stack dialogs.
	 */
	private  void showSimpleDialog(int inf) {
		if (dialog == null) {
			this.dialog = new SimpleProgressDialog(mContext);
		}
		dialog.setInfo(inf);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissSimpleDialog() {
		// Exceptions from dismiss are caught and printed, so a dialog whose window is already gone
		// cannot crash the cleanup path.
		try {
			if(dialog!=null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes up to two directories off the UI thread. params[0] is required and params[1] is
	 * optional; the progress dialog appears in onPreExecute and a success or failure toast in
	 * onPostExecute.
	 */
	private class DeleteTask extends AsyncTask<String, Integer, Boolean> {

		private int inf;

		public DeleteTask(int inf) {
			this.inf = inf;
		}

		@Override
		protected void onPreExecute() {
			showSimpleDialog(inf);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				String path = params[0];
				File file = new File(path);
				// If the first directory exists, both it and the app's cache directory are
				// removed. mkdirs then runs in either case, so the directory always ends up
				// present and empty, or is newly created if it was missing.
				if (file != null && file.exists()) {
					GeneralUtils.removeDir(file);// 删除文件
					// 删除应用缓存目录
					File cachePath = new File(mContext.getApplication()
							.getCacheDir().getPath());
					GeneralUtils.removeDir(cachePath);

				}
				file.mkdirs();

				// The second path is handled the same way, but is skipped entirely when it is null
				// or empty.
				path = params[1];
				if (!TextUtils.isEmpty(path)) {
					file = new File(path);
					if (file != null && file.exists()) {
						GeneralUtils.removeDir(file);// 删除文件
						// 删除应用缓存目录
						File cachePath = new File(mContext.getApplication()
								.getCacheDir().getPath());
						GeneralUtils.removeDir(cachePath);
					}
					file.mkdirs();
				}

				// Reached only if nothing threw. A null first path makes new File throw
				// NullPointerException, which is caught, so the task returns false and the failure
				// toast appears.
				result = true;
			} catch (Throwable t) {
				t.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is closed before the toast, whatever the result.
			dismissSimpleDialog();
			if (result) {
				Toast.makeText(mContext, R.string.setting_clear_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.setting_clear_fail,
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		// Header layouts are identical, so a supplied convertView is reused; the white background
		// and title are reapplied on every call because a recycled header may have held another
		// section.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mzw_public_title_tag, null);
		}
		convertView.setBackgroundColor(mContext.getResources().getColor(
				R.color.mzw_white));
		TextView tv = (TextView) convertView
				.findViewById(R.id.mzw_index_selected_text);
		if (tv != null) {
			if (null != sectionHeadViewList
					&& sectionHeadViewList.size() != 0) {
				tv.setText(sectionHeadViewList.get(section)
						.getSectionHeadTitleId());
			}
		}

		return convertView;
	}

	/**
	 * One list section: a header title string id and the ordered row views shown under it.
	 */
	public class SettingsSectionHead {

		int sectionHeadTitleId;
		View sectionHeadView;
		int countOfSection;
		List<View> listOfSection = new ArrayList<View>();

		public SettingsSectionHead() {
			super();
		}

		public int getSize(){
			
			return listOfSection.size();
		}
		
		public View getListItemView(int location){
			
			return listOfSection.get(location);
		}
		
		
		public List<View> getListOfSection() {
			return listOfSection;
		}

		/**
		 * Null views are dropped, so every stored row is non-null and getItemView never returns
		 * null for a valid position.
		 */
		public void addListOfSectionItem(View listOfSection) {
			if(listOfSection!=null){
				this.listOfSection.add(listOfSection);
			}
		}
		
		/**
		 * Inserts at the given index, shifting later rows down; as with List.add, an index beyond
		 * the current size throws IndexOutOfBoundsException.
		 */
		public void addListOfSectionItem(int location,View view){
			
			if(view != null){
				listOfSection.add(location, view);
			}
		}
		
		public void removeListOfSectionItem(int location){
			
			listOfSection.remove(location);
		}

		public int getSectionHeadTitleId() {
			return sectionHeadTitleId;
		}

		public void setSectionHeadTitleId(int sectionHeadTitleId) {
			this.sectionHeadTitleId = sectionHeadTitleId;
		}

		/**
		 * The number of rows in this section, 0 when the list is empty.
		 */
		public int getCountOfSection() {

			if (null != listOfSection && listOfSection.size() != 0) {
				return listOfSection.size();
			}
			return 0;
		}

		public View getSectionHeadView() {
			return sectionHeadView;
		}

		public void setSectionHeadView(View sectionHeadView) {
			this.sectionHeadView = sectionHeadView;
		}

	}

	/**
	 * 点击条目时触发对应的设置功能，开关类条目则切换开关状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Rows without a tag, such as the shortcut and clean-cache rows, are ignored. The path row
		// opens the folder picker, the limit row opens the limit dialog (passing the row so its
		// tip can be updated), and the language row opens the language dialog. Any other tagged
		// row is treated as a toggle.
		if (view.getTag() != null) {
			if (view.getTag().equals(
					ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey())) {
				clickBtnDownPath();

			} else if (view.getTag().equals(
					ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey())) {
				clickBtnDownTaskLimit(view);
			} else if (view.getTag().equals("change_language")) {
				clickChangeLanguage(view);
			} else {
				// A toggle row tap is forwarded as a switch change carrying the inverted state;
				// the row's own switch is then flipped so it matches.
				onCheckedChanged((CompoundButton) view
						.findViewById(R.id.mzw_settings_item_operate_open),
						!((CompoundButton) view
								.findViewById(R.id.mzw_settings_item_operate_open))
								.isChecked());
				((CompoundButton) view
						.findViewById(R.id.mzw_settings_item_operate_open))
						.setChecked(!((CompoundButton) view
								.findViewById(R.id.mzw_settings_item_operate_open))
								.isChecked());
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Handles only the path and limit keys; tag is read without a null check, so this listener
		// expects tagged views.
		if (v.getTag().equals(
				ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey())) {
			clickBtnDownPath();

		} else if (v.getTag().equals(
				ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey())) {
			clickBtnDownTaskLimit(v);
		}
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
		// The condition reduces to a non-null button that carries a tag; untagged buttons are
		// ignored. Each branch compares the tag with one config key and calls that key's handler.
		if (button != null
				&& (button == null || button.getTag() != null)) {

			if (button.getTag().equals(
					ConfigConstants.SETTINGS_UPDATECHECK.getKey())) {
				clickBtnNotification(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey())) {
				clickBtnOnlyWifiDown(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE.getKey())) {
				clickBtnOnlyWifiImage(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey())) {
				clickBtnDownOverOnSound(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey())) {
				clickBtnDownWeakLock(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey())) {
				clickBtnInstallExSdcard(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey())) {
				clickBtnInstallInSdacrd(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_SILENTINSTALL.getKey())) {
				clickBtnInstallSilent(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_AUTOINSTALL.getKey())) {
				clickBtnInstallAuto(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_GPKVERIFY.getKey())) {
				clickBtnInstallVerify(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_INSTALL_POPMESSAGE.getKey())) {
				clickBtnInstallNotification(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey())) {
				clickBtnInstallAutoDel(button);

			} else if (button.getTag().equals(
					ConfigConstants.SETTINGS_INSTALL_PLAYAUDIO.getKey())) {
				clickBtnInstallOverNoSound(button);

			}
		}
	}

	/**
	 * Root-gated toggle for the external mount setting. After a 200 ms pause, it checks root on a
	 * new thread, then posts the outcome to the UI thread, because the dialog, the activity launch
	 * and the switch must all be touched there.
	 */
	private void clickBtnInstallExSdcard(final CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60016");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A return of 0 takes the granted path; any other value takes the failure path.
				int result = CmdUtils.executeRoot(null);
				if(result == 0){
					
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// Registers a callback that saves the switch's current state when the
							// DownloadDialogFactory dialog is confirmed.
							DownloadDialogFactory.getInstance(mContext).setConfirmListener(new DialogClickCallback() {
								
								@Override
								public void callback() {
									config.saveValue(
											ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(),button.isChecked());
								}
							});
							// When switched on, the value is saved at once and MountNoticeActivity
							// is opened; when switched off, the off state is saved.
							if(button.isChecked()){
								config.saveValue(
										ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(),button.isChecked());
								Intent intent = new Intent(mContext,MountNoticeActivity.class);
								mContext.startActivity(intent);
								
							}else{
								button.setChecked(button.isChecked());
								config.saveValue(
										ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(),button.isChecked());
							}
						}
					});
				}else{
					
					mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// On failure, any open DownloadDialogFactory dialog is closed, a
							// no-root toast appears, the setting is saved as false and the switch
							// is turned off, so the UI and config agree.
							if(DownloadDialogFactory.getInstance(mContext).isShowing()){
								
								DownloadDialogFactory.getInstance(mContext).dismiss();
							}
							Toast.makeText(mContext,R.string.mzw_setting_not_allowroot, Toast.LENGTH_SHORT).show();
							config.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(),false);
							button.setChecked(false);
						}
					});
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Each plain toggle handler reports an analytics event and stores the switch's current checked
	 * state under its key, with no further side effects.
	 */
	private void clickBtnNotification(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60001");
		config.saveValue(ConfigConstants.SETTINGS_UPDATECHECK.getKey(),
				button.isChecked());
	}

	private void clickBtnOnlyWifiDown(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60013");
		config.saveValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey(),
				button.isChecked());
	}

	private void clickBtnOnlyWifiImage(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60002");
		config.saveValue(ConfigConstants.SETTINGS_GPRSNOTDOWNLOADIMAGE.getKey(),
				button.isChecked());
	}

	/**
	 * Reports the analytics event, then defers to checkOpenPath, which checks that the SD card is
	 * mounted before opening the picker.
	 */
	private void clickBtnDownPath() {

		MobclickAgent.onEvent(mContext, "60011");
		checkOpenPath();
	}

	/**
	 * Confirmation dialog for a language change, created on first use and reused; its buttons are
	 * rebound on every call so they capture the newly chosen index.
	 */
	SimpleDialog promptRebootDialog;
	
	/**
	 * Builds a five-choice language dialog inside the shared simpleDialog, preselects the saved
	 * index, and on OK passes the chosen index to showPromptRebootDialog.
	 */
	private void clickChangeLanguage(View view){
		
		if (simpleDialog == null) {
			simpleDialog = new SimpleDialog(mContext);
		}
		
		View view_down_limit = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_dialog_change_language, null);

		// Slot i holds one language; i becomes the radio tag, the value saved under
		// "change_language" and the index into CommonUtil.LANGUAGE_CATEGORY.
		View[] languageViews = new View[5];
		TextView[] languageTextViews = new TextView[5];
		final RadioButton[] languageRbs = new RadioButton[5];

		// The language layout reuses the downlimit ids for its five rows.
		languageViews[0] = view_down_limit.findViewById(R.id.mzw_dialog_downlimit0);
		languageTextViews[0] = (TextView) languageViews[0].findViewById(R.id.mzw_dialog_downlimit0_txt);
		languageRbs[0] = (RadioButton) languageViews[0].findViewById(R.id.mzw_dialog_downlimit0_radio);
		
		languageViews[1] = view_down_limit.findViewById(R.id.mzw_dialog_downlimit1);
		languageTextViews[1] = (TextView) languageViews[1].findViewById(R.id.mzw_dialog_downlimit1_txt);
		languageRbs[1] = (RadioButton) languageViews[1].findViewById(R.id.mzw_dialog_downlimit1_radio);
		
		languageViews[2] = view_down_limit.findViewById(R.id.mzw_dialog_downlimit2);
		languageTextViews[2] = (TextView) languageViews[2].findViewById(R.id.mzw_dialog_downlimit2_txt);
		languageRbs[2] = (RadioButton) languageViews[2].findViewById(R.id.mzw_dialog_downlimit2_radio);
		
		languageViews[3] = view_down_limit.findViewById(R.id.mzw_dialog_downlimit3);
		languageTextViews[3] = (TextView) languageViews[3].findViewById(R.id.mzw_dialog_downlimit3_txt);
		languageRbs[3] = (RadioButton) languageViews[3].findViewById(R.id.mzw_dialog_downlimit3_radio);
		
		languageViews[4] = view_down_limit.findViewById(R.id.mzw_dialog_downlimit4);
		languageTextViews[4] = (TextView) languageViews[4].findViewById(R.id.mzw_dialog_downlimit4_txt);
		languageRbs[4] = (RadioButton) languageViews[4].findViewById(R.id.mzw_dialog_downlimit4_radio);
		
		languageTextViews[0].setText(mContext.getString(R.string.mzw_settings_language_de));
		languageTextViews[1].setText(mContext.getString(R.string.mzw_settings_language_ca));
		languageTextViews[2].setText(mContext.getString(R.string.mzw_settings_language_en));
		languageTextViews[3].setText(mContext.getString(R.string.mzw_settings_language_ko));
		languageTextViews[4].setText(mContext.getString(R.string.mzw_settings_language_tw));
		
		// Radio-group behaviour done by hand: tapping a row checks only the radio whose tag
		// matches the row's tag. Both tags come from Integer.valueOf(i) for i from 0 to 4, which
		// returns cached instances, so the == comparison matches the same index.
		OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Integer tagId = (Integer) arg0.getTag();
				for(int i = 0; i < languageRbs.length; i++){
					if(tagId == (Integer) languageRbs[i].getTag()){
						languageRbs[i].setChecked(true);
					}else{
						languageRbs[i].setChecked(false);
					}
				}
			}
		};
		
		for(int i = 0; i < languageViews.length; i++){
			
			languageRbs[i].setTag(Integer.valueOf(i));
			languageViews[i].setTag(Integer.valueOf(i));
			languageViews[i].setOnClickListener(onClickListener);
		}
		// The saved index picks the preselected radio, so it must lie in 0 to 4; any other value
		// makes the array access throw.
		Integer languageValue = (Integer) config.getValue("change_language");
		languageRbs[languageValue].setChecked(true);
		simpleDialog.setView(view_down_limit);
		// OK does not close the language dialog; it opens the reboot prompt for the first checked
		// radio. Both dialogs close only when the prompt is confirmed.
		simpleDialog.setButton1(R.string.mzw_dialog_yes, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				for(RadioButton rb : languageRbs){
					if(rb.isChecked()){
						Integer tagId = (Integer) rb.getTag();
						showPromptRebootDialog(tagId);
						break;
					}
				}
				
			}
		});

		simpleDialog.setButton2(R.string.mzw_dialog_no,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						simpleDialog.dismiss();

					}
				});
		simpleDialog.setTitle(R.string.mzw_settings_change_language);
		if (!simpleDialog.isShowing()) {
			simpleDialog.show();
		}
		
	}
	
	/**
	 * Asks before restarting. The message string is chosen by index, for example tagId 3 selects
	 * mzw_settings_reboot_content_ko. An index outside 0 to 4 leaves strId at -1.
	 */
	private void showPromptRebootDialog(final int tagId){
		
		if(promptRebootDialog == null){
			
			promptRebootDialog = new SimpleDialog(mContext);
		}
		promptRebootDialog.setButton1(R.string.mzw_dialog_yes, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Order matters: the index is saved and the locale is applied before both dialogs
				// close and the app restarts, so the restarted app starts in the new language.
				config.saveValue("change_language", tagId);
				CommonUtil.changeLanguage(mContext, CommonUtil.LANGUAGE_CATEGORY[tagId]);
				promptRebootDialog.dismiss();
				simpleDialog.dismiss();
				MarketUtils.rebootApp(mContext);
			}
		});
		promptRebootDialog.setButton2(R.string.mzw_dialog_no, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				promptRebootDialog.dismiss();
				
			}
		});
		promptRebootDialog.setTitle( R.string.mzw_settings_reboot);
		int strId = -1;
		switch (tagId) {
		case 0:
			strId = R.string.mzw_settings_reboot_content;
			break;
		case 1:
			strId = R.string.mzw_settings_reboot_content_ca;
			break;
		case 2:
			strId = R.string.mzw_settings_reboot_content_en;
			break;
		case 3:
			strId = R.string.mzw_settings_reboot_content_ko;
			break;
		case 4:
			strId = R.string.mzw_settings_reboot_content_tw;
			break;
		default:
			break;
		}
		
		promptRebootDialog.setInfo(strId);
		
		if (!promptRebootDialog.isShowing()) {
			promptRebootDialog.show();
		}
		
	}

	/**
	 * Download-limit picker. Rows are tagged 1 to 3, and each tag is both the option shown and the
	 * limit saved. The dialog has no buttons, so one tap applies the choice and closes the dialog.
	 */
	private void clickBtnDownTaskLimit(final View view) {

		if (simpleDialog == null) {
			simpleDialog = new SimpleDialog(mContext);
		}
		View view_down_limit = LayoutInflater.from(mContext).inflate(
				R.layout.mzw_dialog_down_limit, null);
		// down limit 1
		View downlimit1 = view_down_limit.findViewById(R.id.mzw_dialog_downlimit1);
		downlimit1.setTag(Integer.valueOf(1));
		final RadioButton downlimit1Btn = (RadioButton) downlimit1.findViewById(R.id.mzw_dialog_downlimit1_radio);
		TextView downlimit1Txt = (TextView) downlimit1.findViewById(R.id.mzw_dialog_downlimit1_txt);
		downlimit1Txt.setText(mContext.getResources().getString(R.string.mzw_down_limit, 1));

		// down limit 2
		View downlimit2 = view_down_limit.findViewById(R.id.mzw_dialog_downlimit2);
		downlimit2.setTag(Integer.valueOf(2));
		final RadioButton downlimit2Btn = (RadioButton) downlimit2
				.findViewById(R.id.mzw_dialog_downlimit2_radio);
		TextView downlimit2Txt = (TextView) downlimit2.findViewById(R.id.mzw_dialog_downlimit2_txt);
		downlimit2Txt.setText(mContext.getResources().getString(R.string.mzw_down_limit, 2));

		// down limit 3
		View downlimit3 = view_down_limit.findViewById(R.id.mzw_dialog_downlimit3);
		downlimit3.setTag(Integer.valueOf(3));
		final RadioButton downlimit3Btn = (RadioButton) downlimit3
				.findViewById(R.id.mzw_dialog_downlimit3_radio);
		TextView downlimit3Txt = (TextView) downlimit3.findViewById(R.id.mzw_dialog_downlimit3_txt);
		downlimit3Txt.setText(mContext.getResources().getString(R.string.mzw_down_limit, 3));

		OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is unboxed for the switch; every row sets one of 1 to 3 before this
				// listener is attached, so it is never null here.
				Integer tag = (Integer) v.getTag();
				switch (tag) {
				case 1:
					downlimit1Btn.setChecked(true);
					downlimit2Btn.setChecked(false);
					downlimit3Btn.setChecked(false);
					break;
				case 2:
					downlimit1Btn.setChecked(false);
					downlimit2Btn.setChecked(true);
					downlimit3Btn.setChecked(false);
					break;
				case 3:
					downlimit1Btn.setChecked(false);
					downlimit2Btn.setChecked(false);
					downlimit3Btn.setChecked(true);
					break;
				default:
					break;
				}
				// Closes the dialog, then saves the limit, applies it to the running
				// DownloadManager if one exists, and rewrites the settings row's tip. For example,
				// tapping the second row saves 2 and shows the tip formatted with 2.
				if (simpleDialog != null && simpleDialog.isShowing()) {
					simpleDialog.dismiss();
				}
				MobclickAgent.onEvent(mContext, "60012");
				config.saveValue(
						ConfigConstants.SETTINGS_DOWNLOAD_LIMIT
								.getKey(), (Integer) v.getTag());

				DownloadManager db = (DownloadManager) GlobalResources
						.getResource(GlobalResources.RES_DOWNLOAD);

				if (db != null) {
					db.changeLimit((Integer) v.getTag());
				}

				// view is the settings row passed in from onItemClick, not the dialog row, so the
				// settings list shows the new limit right away.
				TextView tips = (TextView) view
						.findViewById(R.id.mzw_settings_item_tips);
				tips.setText(mContext.getResources().getString(
						R.string.mzw_setting_download_currentlimit,
						(Integer) v.getTag()));
			}
		};

		downlimit1.setOnClickListener(onClickListener);
		downlimit2.setOnClickListener(onClickListener);
		downlimit3.setOnClickListener(onClickListener);

		Integer downlimit = (Integer) config
				.getValue(ConfigConstants.SETTINGS_DOWNLOAD_LIMIT.getKey());
		// Preselects the stored limit; any value other than 1, 2 or 3 shows option 1 checked but
		// saves nothing until the user taps.
		if (downlimit == 1) {
			downlimit1Btn.setChecked(true);
		} else if (downlimit == 2) {
			downlimit2Btn.setChecked(true);
		} else if (downlimit == 3) {
			downlimit3Btn.setChecked(true);
		} else {
			downlimit1Btn.setChecked(true);
		}

		simpleDialog.setView(view_down_limit);
		// Both buttons and the bottom bar are hidden, because this dialog applies a choice on tap;
		// the language dialog sets its own buttons when it reuses simpleDialog.
		simpleDialog.hideButton1();
		simpleDialog.hideButton2();
		simpleDialog.setBottomViewVisibility(false);
		simpleDialog.setTitle(R.string.mzw_down_limit_title);
		if (!simpleDialog.isShowing()) {
			simpleDialog.show();
		}

	}

	private void clickBtnDownOverOnSound(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60004");
		config.saveValue(ConfigConstants.SETTINGS_DOWNLOAD_PLAYAUDIO.getKey(),
				button.isChecked());
	}

	/**
	 * Saves the wake-lock setting and applies it at once to the first download bean's lock, if any
	 * download exists. It also updates the shared DownloadOptions.
	 */
	private void clickBtnDownWeakLock(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60014");
		config.saveValue(ConfigConstants.SETTINGS_DOWNLOAD_WAKELOCK.getKey(),
				button.isChecked());
		DownloadManager dm = (DownloadManager) GlobalResources
				.getResource(GlobalResources.RES_DOWNLOAD);
		// With no DownloadManager or no downloads, the count is 0, so only the config and
		// DownloadOptions change.
		int downloadCount = dm == null ? 0 : dm.getDownloadCount();
		if (downloadCount > 0) {
			// Only the bean at index 0 is touched; any other beans keep their current lock state.
			ManagerBean managerBean = dm.getDownloadBeanByIndex(0);

			PowerManager.WakeLock wakeLock = managerBean.getWakeLock();
			if (wakeLock == null) {
				PowerManager power = (PowerManager) mContext
						.getSystemService(Activity.POWER_SERVICE);
				// A missing lock is created as a SCREEN_DIM_WAKE_LOCK and stored on the bean, so
				// later toggles reuse the same lock instead of making a new one.
				wakeLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"My Tag");
				managerBean.setWakeLock(wakeLock);
				// Acquires when switched on. Release happens only if the lock is held, because
				// releasing an unheld reference-counted WakeLock throws.
				if (button.isChecked()) {
					wakeLock.acquire();
				} else if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} else {
				if (button.isChecked()) {
					wakeLock.acquire();
				} else if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			}
		}
		// Stores the flag in the shared download options, where other code that reads keepWakelock
		// picks it up.
		DownloadOptions options = (DownloadOptions) GlobalResources
				.getResource(GlobalResources.RES_DOWNLOAD_OPTIONS);
		if (options != null) {
			options.keepWakelock = button.isChecked();
		}

	}

	/**
	 * Same root-gated flow as the other SD and silent handlers. After a 200 ms pause, a worker
	 * thread checks root. On success, the switch's state is saved; on failure, a toast appears,
	 * the setting is saved as false and the switch is turned off, all on the UI thread.
	 */
	private void clickBtnInstallInSdacrd(final CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60005");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int result = CmdUtils.executeRoot(null);
				if (result == 0) {
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							button.setChecked(button.isChecked());
							config.saveValue(
									ConfigConstants.SETTINGS_INSTALLINSDCARD
											.getKey(),
									Boolean.valueOf(button.isChecked()));
						}
					});
				} else {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									R.string.mzw_setting_not_allowroot,
									Toast.LENGTH_SHORT).show();
							config.saveValue(
									ConfigConstants.SETTINGS_INSTALLINSDCARD
											.getKey(), Boolean.valueOf(false));
							button.setChecked(false);
						}
					});
				}
			}
		});
		thread.start();

	}

	/**
	 * Silent-install toggle with the same root-gated flow: a result of 0 keeps and saves the
	 * switch state, and any other result forces the saved value and the switch to false.
	 */
	private void clickBtnInstallSilent(final CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60006");
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				int result = CmdUtils.executeRoot(null);
				if (result == 0) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							button.setChecked(button.isChecked());
							config.saveValue(
									ConfigConstants.SETTINGS_SILENTINSTALL
											.getKey(),
									Boolean.valueOf(button.isChecked()));
						}
					});
				} else {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext,
									R.string.mzw_setting_not_allowroot,
									Toast.LENGTH_SHORT).show();
							config.saveValue(
									ConfigConstants.SETTINGS_SILENTINSTALL
											.getKey(), Boolean.valueOf(false));
							button.setChecked(false);

						}
					});
				}

			}
		});
		thread.start();
	}

	private void clickBtnInstallAuto(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60007");
		config.saveValue(ConfigConstants.SETTINGS_AUTOINSTALL.getKey(),
				button.isChecked());
	}

	/**
	 * Unlike most toggles, this handler and the install-notification handler report no analytics
	 * event; they only store the checked state.
	 */
	private void clickBtnInstallVerify(CompoundButton button) {

		config.saveValue(ConfigConstants.SETTINGS_GPKVERIFY.getKey(),
				button.isChecked());
	}

	private void clickBtnInstallNotification(CompoundButton button) {

		config.saveValue(ConfigConstants.SETTINGS_INSTALL_POPMESSAGE.getKey(),
				button.isChecked());
	}

	private void clickBtnInstallAutoDel(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60008");
		config.saveValue(ConfigConstants.SETTINGS_INSTALL_AUTODELETE.getKey(),
				button.isChecked());
	}

	private void clickBtnInstallOverNoSound(CompoundButton button) {

		MobclickAgent.onEvent(mContext, "60009");
		config.saveValue(ConfigConstants.SETTINGS_INSTALL_PLAYAUDIO.getKey(),
				button.isChecked());
	}

	/**
	 * Cleans cache by passing the stored "path_xml" directory as the required first path and
	 * "path_image" as the optional second path to DeleteTask, which shows the
	 * dialog_setting_deletecache message while it runs.
	 */
	private void clickBtnCleanCacheData() {

		MobclickAgent.onEvent(mContext, "60010");
		new DeleteTask(R.string.dialog_setting_deletecache).execute(
				(String) config.getValue("path_xml"),
				(String) config.getValue("path_image"));
	}
	
	/**
	 * Callback that DownloadDialogFactory runs when its dialog is confirmed;
	 * clickBtnInstallExSdcard uses it to save the external mount setting.
	 */
	public interface DialogClickCallback{
		void callback();
	}
}
