/*
 * Builds and shows modal dialogs for download, storage, install and store-related situations. The
 * caller picks the dialog with an integer status code passed to showDialog, plus varargs whose
 * types depend on that code. One lazily created instance keeps the activity and the current dialog
 * in static fields. Each showDialog call dismisses the current dialog, builds a fresh
 * SimpleDialog, records the status in mStatus, and shows it unless the activity is finishing.
 * Buttons wired to this instance land in onClick, which branches on the last recorded status.
 * Other buttons carry listeners that capture the varargs. Settings are read and written through
 * MzwConfig.
 */
package com.solsatra.market.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.adapter.SettingsAdapter;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.ui.search.Search;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.dao.DownloadAnalyticDao;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.datainterface.domain.User;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.utils.constants.Paths;
import com.jaldara.lib.view.dialog.SimpleDialog;
import com.jaldara.libs.accounts.impl.MzwAccountManager;
import com.nostra13.universalimageloader.utils.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class DownloadDialogFactory implements View.OnClickListener
{
	/**
	 * Static, so it outlives the instance; every dialog and every listener that reads this field
	 * uses whichever activity was set last, by the constructor or by updateActivity.
	 */
	private static Activity	     mActivity;

	/**
	 * Status of the most recent showDialog call. onClick reads it at click time to decide what
	 * button1 does, so building another dialog changes which branch a later click takes.
	 */
	private int	                 mStatus;

	/**
	 * Static and replaced on every showDialog call; the anonymous listeners read this field when
	 * clicked, so they act on whatever dialog it holds at that moment.
	 */
	private static SimpleDialog	 mDialog;

	private MzwConfig	          config;

	/**
	 * Created on the first commitAnalytic call and reused afterwards.
	 */
	private DownloadAnalyticDao	  analyticDao;

	public boolean isShowing()
	{
		// mDialog is assigned in the constructor and again in every showDialog call, so this
		// reports the state of the newest dialog.
		return mDialog.isShowing();
	}

	/**
	 * Dialogs built after this call inflate layouts and start activities through the new activity,
	 * and so do existing listeners that read mActivity when clicked.
	 */
	public void updateActivity(Activity activity)
	{
		mActivity = activity;
	}

	public static DownloadDialogFactory instance;

	/**
	 * The activity argument only matters on the first call; later calls return the existing
	 * instance unchanged, so a new host activity has to be passed through updateActivity.
	 */
	public static DownloadDialogFactory getInstance(Activity activity)
	{
		if (null == instance) instance = new DownloadDialogFactory(activity);
		return instance;
	}

	/**
	 * Initializes the shared MzwConfig with the activity and MzwConfig.SRC_MZW before any case
	 * reads settings from it; the dialog is marked not cancelable.
	 */
	private DownloadDialogFactory(Activity activity)
	{
		mActivity = activity;
		mDialog = new SimpleDialog(activity);
		config = MzwConfig.getInstance();
		config.init(activity, MzwConfig.SRC_MZW);
		mDialog.setCancelable(false);
	}

	public void dismiss()
	{
		if (null != mDialog && mDialog.isShowing()) mDialog.dismiss();
	}

	/**
	 * The objects array depends on status: 8, 12 and 16 read a GameItem; 13 reads a click
	 * listener; 15 reads a String or Integer message and a Boolean; 18 reads GameItem,
	 * DownloadManager and InstallManager; 19 reads ManagerBean and InstallManager; 20 reads
	 * GameItem, DownloadManager and a listener; 22 reads an image source String and a
	 * StringBuilder. Passing fewer entries than the case reads throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void showDialog(int status, Object... objects)
	{
		// Dismissing before replacing the reference keeps the old window from staying on screen;
		// the new SimpleDialog starts without the previous status's views or button listeners.
		dismiss();
		mDialog = null;
		mDialog = new SimpleDialog(mActivity);
		mDialog.setCancelable(false);
		// Set before the switch so that onClick, which runs later, sees the status of this dialog.
		mStatus = status;
		switch (status)
		{
			// Statuses 3, 4 and 6 are notices with one button; onClick has no branch for them, so
			// button1 only dismisses.
			case 3:// 网络断开
				mDialog.createOrUpdate(R.string.mzw_warn_network_gprs_title, R.string.mzw_warn_network_disable_message);
				mDialog.setButton1(R.string.mzw_dialog_konw, this);
				mDialog.hideButton2();
				break;
			case 4:
				mDialog.createOrUpdate(R.string.mzw_warn_network_gprs_title, R.string.mzw_warn_sdcard_invaliable_title);
				mDialog.setButton1(R.string.mzw_dialog_konw, this);
				mDialog.hideButton2();
				break;
			case 6:// sdcard空间大于xxx
				mDialog.createOrUpdate(R.string.mzw_warn_network_gprs_title, R.string.mzw_warn_sdcard_greater_message);
				mDialog.setButton1(R.string.mzw_dialog_konw, this);
				mDialog.hideButton2();
				break;
			case 7:
				mDialog.createOrUpdate(R.string.mzw_vending_title, R.string.mzw_vending_content);
				mDialog.setButton1(R.string.mzw_vending_download, this);
				mDialog.setButton2(R.string.mzw_cancel, this);
				break;
			// The GameItem is stored as button1's tag, and onClick's status-8 branch reads it back
			// to start the download.
			case 8:

				View conViewAccount = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_nogoogaccount, null);
				TextView addAccountView = (TextView) conViewAccount.findViewById(R.id.mzw_dialog_nogoogleaccount_link);
				mDialog.createOrUpdate(R.string.mzw_vending_title, conViewAccount);
				mDialog.setButton1(R.string.mzw_vending_skip, this);
				mDialog.setButton2(R.string.mzw_cancel, this);

				GameItem noGoogleAccountItem = (GameItem) objects[0];
				mDialog.getmButton1().setTag(noGoogleAccountItem);

				String addAccountText = mActivity.getString(R.string.mzw_vending_add);
				SpannableStringBuilder ssb = new SpannableStringBuilder(addAccountText);

				ClickableSpan clickSpan = new ClickableSpan()
				{

					@Override
					public void onClick(View widget)
					{
						mDialog.dismiss();
						startAccountIntent();
					}
				};
				// The span covers the whole text, so tapping anywhere on it dismisses the dialog
				// and calls startAccountIntent; LinkMovementMethod is what lets a TextView pass
				// taps to a ClickableSpan.
				ssb.setSpan(clickSpan, 0, addAccountText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				addAccountView.setMovementMethod(LinkMovementMethod.getInstance());
				addAccountView.setText(ssb);

				break;
			case 9:
				mDialog.createOrUpdate(R.string.mzw_vending_title, R.string.mzw_vending_content);
				mDialog.setButton1(R.string.mzw_vending_opengoogledata, this);
				mDialog.setButton2(R.string.mzw_cancel, this);
				break;
			// onClick reads the GameItem from button1's tag and cancels that download through the
			// global DownloadManager.
			case 12:// 取消下载提示框
				mDialog.createOrUpdate(R.string.mzw_vending_title, R.string.mzw_confirm_canceldownload);
				mDialog.setButton1(R.string.mzw_confirm, this);
				mDialog.setButton2(R.string.mzw_cancel, this);
				mDialog.getmButton1().setTag((GameItem) objects[0]);
				break;
			// Button1 gets the caller's listener instead of this, so onClick never receives
			// button1 for status 13; only button2 reaches it and dismisses.
			case 13:
				View.OnClickListener _clickListener = (View.OnClickListener) objects[0];
				final View wifiChange2GprsConView = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_gprs, null);
				mDialog.createOrUpdate(R.string.mzw_warn_network_gprs_title, wifiChange2GprsConView);
				mDialog.setButton1(R.string.mzw_gprs_dialog_download, _clickListener);
				mDialog.setButton2(R.string.mzw_cancel, this);
				final CheckBox chbox = (CheckBox) wifiChange2GprsConView.findViewById(R.id.mzw_dialog_gprs_checkbox);
				chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Stores the negation of the box, so ticking it saves false under
						// "gprs_checkbox" and unticking saves true.
						MzwConfig.getInstance().saveValue("gprs_checkbox", !chbox.isChecked());
					}
				});

				break;
			// Confirm sends the user to the settings screen through onClick's status-14 branch.
			case 14:
				mDialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_download_on_wifi_dialog_tips);
				mDialog.setButton1(R.string.mzw_conn_change_dialog_settings, this);
				mDialog.setButton2(R.string.mzw_conn_change_dialog_cancel, this);
				break;
			// Picks which storage to report. Because && binds tighter than ||, external storage is
			// used when there are two storages and the external-mount setting is on, or when there
			// are two storages and the default card is external; otherwise internal storage is
			// used.
			case 15:
				Object object = objects[0];
				((Boolean) objects[1]).booleanValue();
				int curSdcardStrId = -1;
				// These GeneralUtils figures stay in use, with no storage label set, when the
				// chosen directory lookup returns null.
				long availableSize = GeneralUtils.getAvailableExternalMemorySize();
				long totalSize = GeneralUtils.getAllExternalMemorySize();
				long unavailableSize = totalSize - availableSize;
				boolean mountConfig = (Boolean) config.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
				if (SDCardUtils.have2Space(mActivity) && mountConfig || SDCardUtils.have2SpaceAndDefaultSdIsExsd(mActivity))
				{
					SDCardUtils.StorageDriectory exStorageDirectory = SDCardUtils.getExStorageDirectory(mActivity, true);
					if (exStorageDirectory != null)
					{
						availableSize = exStorageDirectory.getUnused();
						totalSize = exStorageDirectory.getTotal();
						unavailableSize = exStorageDirectory.getUsed();
						curSdcardStrId = R.string.mzw_nospace_dialog_sdcard_out;
					}
				}
				else
				{
					if (SDCardUtils.getInnerStorageDirectory(mActivity, true) != null)
					{
						availableSize = SDCardUtils.getInnerStorageDirectory(mActivity, true).getUnused();
						totalSize = SDCardUtils.getInnerStorageDirectory(mActivity, true).getTotal();
						// Used space here is derived as total minus unused, while the external
						// branch takes getUsed directly.
						unavailableSize = totalSize - availableSize;
						curSdcardStrId = R.string.mzw_nospace_dialog_sdcard_in;
					}
				}
				View noSpaceConView = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_nospace, null);
				mDialog.createOrUpdate(R.string.mzw_notice, noSpaceConView);
				mDialog.setButton1(R.string.mzw_nospace_dialog_release_memory, this);
				mDialog.setButton2(R.string.mzw_cancel, this);

				TextView msgTextView = (TextView) noSpaceConView.findViewById(R.id.mzw_nospace_text);
				// The message may be literal text or a string resource id; any other type leaves
				// the layout's own text.
				if (object instanceof String)
				{

					msgTextView.setText((String) object);

				}
				else if (object instanceof Integer)
				{

					msgTextView.setText((Integer) object);

				}

				ProgressBar bar = (ProgressBar) noSpaceConView.findViewById(R.id.mzw_nospace_dialog_progress);
				bar.setMax(100);
				// Percentage of the volume in use, computed in long before the cast: 12 GB used of
				// 16 GB gives 100 * 12 / 16 = 75.
				bar.setProgress((int) (100 * unavailableSize / totalSize));
				TextView currentSdcard = (TextView) noSpaceConView.findViewById(R.id.mzw_nospace_dialog_current_sdcard);
				if (curSdcardStrId != -1) currentSdcard.setText(curSdcardStrId);

				TextView usedView = (TextView) noSpaceConView.findViewById(R.id.mzw_nospace_dialog_sdcard_used);
				// Formatter.formatFileSize turns the byte count into a readable size string for
				// the resource's placeholder.
				usedView.setText(mActivity.getString(R.string.mzw_nospace_dialog_sdcard_used, Formatter.formatFileSize(mActivity, unavailableSize)));

				TextView unusedView = (TextView) noSpaceConView.findViewById(R.id.mzw_nospace_dialog_sdcard_unused);
				unusedView.setText(mActivity.getString(R.string.mzw_nospace_dialog_sdcard_unused, Formatter.formatFileSize(mActivity, availableSize)));

				break;
			// Confirm downloads the tagged GameItem anyway through onClick's status-16 branch; the
			// link opens the install tool instead.
			case 16:
				GameItem noGooglePalyItem = (GameItem) objects[0];
				final View conView = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_nogoogleplay, null);
				mDialog.createOrUpdate(R.string.mzw_notice, conView);
				mDialog.setButton1(R.string.mzw_nogoogleplay_dialog_confirm, this);
				mDialog.setButton2(R.string.mzw_nogoogleplay_dialog_cancel, this);

				mDialog.getmButton1().setTag(noGooglePalyItem);
				CheckBox checkbox = (CheckBox) conView.findViewById(R.id.mzw_dialog_nogoogleplay_checkbox);
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						// Like status 13, the saved value is the inverse of the box: checked saves
						// false under "googleplay_checkbox".
						config.saveValue("googleplay_checkbox", !isChecked);
					}
				});
				TextView linkView = (TextView) conView.findViewById(R.id.mzw_dialog_nogoogleplay_link);

				MobclickAgent.getConfigParams(mActivity, "googleplay_install_link");

				String string = mActivity.getString(R.string.mzw_nogoogleplay_dialog_link);

				SpannableStringBuilder ss = new SpannableStringBuilder(string);
				ClickableSpan clickableSpan = new ClickableSpan()
				{

					@Override
					public void onClick(View widget)
					{
						mDialog.dismiss();
						MarketUtils.jumpInstallToolActivity(mActivity);
					}
				};
				ss.setSpan(clickableSpan, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				linkView.setMovementMethod(LinkMovementMethod.getInstance());
				linkView.setText(ss);

				break;
			case 17:
				// Yes dismisses and jumps to the download page through MarketUtils; No goes
				// through onClick and only dismisses.
				mDialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_dialog_nomarket_msg);
				mDialog.setButton1(R.string.mzw_dialog_nomarket_yes, new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						mDialog.dismiss();
						MarketUtils.jumpDownMzwPro(mActivity);
					}
				});
				mDialog.setButton2(R.string.mzw_dialog_no, this);
				break;
			// Shown when mounting fails; confirming resets "mount_success" to 0, turns
			// verification off on the bean from the download history, logs install analytics with
			// code "100001" and installs the bean directly.
			case 18:
				final GameItem item = (GameItem) objects[0];
				final DownloadManager dm = (DownloadManager) objects[1];
				final InstallManager installManager = (InstallManager) objects[2];
				mDialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_mount_fail_dialog_tips);
				mDialog.setButton1(R.string.mzw_mount_fail_dialog_confirm, new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (mDialog.isShowing()) mDialog.dismiss();
						ManagerBean bean = dm.getHistoryBean(item);
						config.saveValue("mount_success", 0);
						if (item != null)
						{
							bean.setVerify(false);
							AnalyticsV2.getInstance(mActivity).installAnalytics(mActivity, bean, "100001");
							installManager.install(bean);
						}
					}
				});
				mDialog.setButton2(R.string.mzw_mount_fail_dialog_cacecl, this);
				break;
			// First-install guide. Confirming checks for root: with root it saves checkInstall and
			// the silent-install choice, and installs the bean only when silent install is ticked;
			// without root it turns off install-to-sdcard, silent install and external mount.
			case 19:
				final ManagerBean bean = (ManagerBean) objects[0];
				final InstallManager fristInstallGuideInstallManager = (InstallManager) objects[1];
				View fristInstallGuideConView = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_checkroot, null);
				mDialog.createOrUpdate(R.string.mzw_dialog_checkroot_title, fristInstallGuideConView);
				final CheckBox checkRootSilent = (CheckBox) fristInstallGuideConView.findViewById(R.id.mzw_dialog_checkroot_title_silent);
				((Boolean) config.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey())).booleanValue();
				mDialog.setButton1(R.string.mzw_dialog_checkroot_confirm, new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						if (mDialog.isShowing()) mDialog.dismiss();
						// The click handler already runs on the UI thread, and runOnUiThread
						// executes the runnable at once in that case, so CmdUtils.haveRoot runs
						// synchronously here.
						mActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								boolean haveroot = CmdUtils.haveRoot();
								if (haveroot)
								{
									try
									{
										config.saveValue("checkInstall", true);
										config.saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), checkRootSilent.isChecked());
										if (bean != null)
										{
											if (checkRootSilent.isChecked())
											{
												AnalyticsV2.getInstance(mActivity).installAnalytics(mActivity, bean, "100001");
												fristInstallGuideInstallManager.install(bean);
											}

										}
									}
									catch (Throwable e)
									{
										e.printStackTrace();
									}
								}
								else
								{
									try
									{
										config.saveValue("checkInstall", true);
										config.saveValue(ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey(), false);
										config.saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), false);
										config.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), false);
									}
									catch (Throwable e)
									{
										e.printStackTrace();
									}
								}
							}
						});
					}
				});
				// Declining also marks the check as done and turns off install-to-sdcard and
				// silent install, but it leaves the external-mount setting as it is.
				mDialog.setButton2(R.string.mzw_dialog_no, new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (mDialog.isShowing()) mDialog.dismiss();
						config.saveValue("checkInstall", true);
						config.saveValue(ConfigConstants.SETTINGS_INSTALLINSDCARD.getKey(), false);
						config.saveValue(ConfigConstants.SETTINGS_SILENTINSTALL.getKey(), false);
					}
				});
				break;
			// Redownload prompt: Yes deletes the existing history record for the item and starts
			// it again; No uses the caller's listener.
			case 20:
				final GameItem redownloadItem = (GameItem) objects[0];
				final DownloadManager redownloadDm = (DownloadManager) objects[1];
				View.OnClickListener cancelListener = (View.OnClickListener) objects[2];
				mDialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_dialog_redownload_msg);
				mDialog.setButton1(R.string.mzw_dialog_yes, new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						if (mDialog.isShowing()) mDialog.dismiss();
						try
						{
							if (redownloadItem != null)
							{
								ManagerBean bean = redownloadDm.getHistoryBean(redownloadItem);
								redownloadDm.deleteHistory(bean);
								redownloadDm.start(redownloadItem);
							}
						}
						catch (Throwable e)
						{
							// Any failure while deleting history or restarting is printed and
							// swallowed; the dialog is already dismissed by then.
							e.printStackTrace();
						}
					}
				});
				mDialog.setButton2(R.string.mzw_dialog_no, cancelListener);
				break;
			case 21:
				if (!mDialog.isShowing())
				{
					// Confirm runs the callback registered with setConfirmListener, if any, and
					// then dismisses; there is no second button.
					mDialog.createOrUpdate(R.string.mzw_notice, R.string.mzw_install_root_prompt);
					mDialog.setButton1(R.string.mzw_install_root_confirm, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (null != mDialogClickCallback)
							{
								mDialogClickCallback.callback();
							}
							if (mDialog.isShowing())
							{
								mDialog.dismiss();
							}
						}
					});
					mDialog.hideButton2();
				}
				break;
			// Verification-code prompt whose result is handed back through the StringBuilder.
			// Confirm appends the typed code and wakes a thread waiting on its monitor; cancel
			// wakes it without appending, so the waiter finds the builder unchanged.
			case 22:
				final String callback = (String) objects[0];
				final StringBuilder vcode = (StringBuilder) objects[1];
				if (!mDialog.isShowing())
				{
					final View noSpaceConView1 = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_input_vcode, null);
					final EditText editText = (EditText) noSpaceConView1.findViewById(R.id.mzw_dialog_vcode_edit);
					ImageView icon = (ImageView) noSpaceConView1.findViewById(R.id.mzw_dialog_vcode_icon);
					// Loads the verification image from the callback string into the icon view.
					ImageUtil.getBitmap(callback, icon, null, ImageUtil.getCustomizeOption(-1), -1, null);
					mDialog.createOrUpdate(R.string.mzw_detail_dialog_vcode, noSpaceConView1);
					mDialog.setButton1(R.string.mzw_dialog_yes, new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (null != vcode)
							{
								String aa = editText.getText().toString();
								// Empty input plays a shake animation and keeps the dialog open,
								// so an empty code is never appended.
								if (TextUtils.isEmpty(aa))
								{
									Animation shakeAnim = AnimationUtils.loadAnimation(mActivity, R.anim.shake_y);
									editText.startAnimation(shakeAnim);
								}
								else
								{
									vcode.append(aa);
									synchronized (vcode)
									{
										vcode.notify();
									}
									if (mDialog.isShowing()) mDialog.dismiss();
								}

							}
						}
					});
					mDialog.setButton2(R.string.mzw_dialog_no, new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							if (null != vcode)
							{
								synchronized (vcode)
								{
									vcode.notify();
								}
							}
							if (mDialog.isShowing()) mDialog.dismiss();

						}
					});
				}
				break;
			// Sizes come from the filesystem holding the configured download path. If that path
			// does not exist, all three sizes stay 0 and the progress bar shows 0.
			case 23:
				long dAvailableSize = 0;
				long dTotalSize = 0;
				long dUnavailableSize = 0;
				String downloadpath = (String)config.getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
				File df=new File(downloadpath);
				if(df.exists()){
					dAvailableSize = df.getFreeSpace();
					dTotalSize = df.getTotalSpace();
					dUnavailableSize = dTotalSize - dAvailableSize;
					
				}
				View dNoSpaceConView = mActivity.getLayoutInflater().inflate(R.layout.mzw_dialog_nospace, null);
				mDialog.createOrUpdate(R.string.mzw_notice, dNoSpaceConView);
				mDialog.setButton1(R.string.mzw_nospace_dialog_release_memory, this);
				mDialog.setButton2(R.string.mzw_cancel, this);
				
				ProgressBar dBar = (ProgressBar) dNoSpaceConView.findViewById(R.id.mzw_nospace_dialog_progress);
				dBar.setMax(100);
				// the download path may not exist, leaving the total size at 0
				dBar.setProgress(dTotalSize > 0 ? (int) (100 * dUnavailableSize / dTotalSize) : 0);
				TextView dUsedView = (TextView) dNoSpaceConView.findViewById(R.id.mzw_nospace_dialog_sdcard_used);
				dUsedView.setText(mActivity.getString(R.string.mzw_nospace_dialog_sdcard_used, Formatter.formatFileSize(mActivity, dUnavailableSize)));
				
				TextView duUusedView = (TextView) dNoSpaceConView.findViewById(R.id.mzw_nospace_dialog_sdcard_unused);
				duUusedView.setText(mActivity.getString(R.string.mzw_nospace_dialog_sdcard_unused, Formatter.formatFileSize(mActivity, dAvailableSize)));
				
				break;

			default:
				break;
		}
		// The dialog is only shown while the activity is not finishing.
		if (null != mDialog && !mDialog.isShowing() && !mActivity.isFinishing())
		{
			mDialog.show();
		}
	}

	/**
	 * Receives only clicks from buttons wired to this instance, told apart by the standard button1
	 * and button2 ids; clicks with any other id change nothing, not even visibility.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case android.R.id.button1:
				// Status 7 opens the in-app Search screen, pre-filled with a query from resources.
				if (mStatus == 7)
				{
					Intent intent = new Intent(mActivity, Search.class);
					intent.putExtra("searchStr", mActivity.getResources().getString(R.string.mzw_search_google));
					mActivity.startActivity(intent);
				}
				else if (mStatus == 9)
				{
					startAccountIntent();
				}
				else if (mStatus == 8)
				{
					// The item comes from the tag set in showDialog; the analytic is recorded
					// before the download starts through the globally registered DownloadManager.
					GameItem item = (GameItem) v.getTag();
					DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
					commitAnalytic(item);
					dm.start(item, false);
				}
				else if (mStatus == 5)
				{
					GameItem item = (GameItem) v.getTag();
					DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
					commitAnalytic(item);
					dm.start(item, false);
				}
				else if (mStatus == 12)
				{
					GameItem item = (GameItem) v.getTag();
					DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
					dm.cancel(item);
				}
				else if (mStatus == 13)
				{
				}
				else if (mStatus == 16)
				{
					MobclickAgent.onEvent(mActivity, "90016");
					GameItem item = (GameItem) v.getTag();
					DownloadManager dm = (DownloadManager) GlobalResources.getResource(GlobalResources.RES_DOWNLOAD);
					commitAnalytic(item);
					dm.start(item, false);
				}
				else if (mStatus == 15)
				{
					// When the helper package is installed it is launched. Otherwise its app id is
					// read from the MobclickAgent online config, and a detail page for it is
					// opened with a toast. When that parameter is empty, only the dismiss below
					// happens.
					String helperPackageName = "com.jaldara.installer";
					if (GeneralUtils.isInstalled(mActivity, helperPackageName))
					{
						try
						{
							GeneralUtils.startApp(mActivity, helperPackageName);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						String installerAppid = MobclickAgent.getConfigParams(mActivity, "com.jaldara.installer");
						if (!TextUtils.isEmpty(installerAppid))
						{
							// The config value is parsed as an int and then widened to long for
							// setAppid.
							long appid = Integer.valueOf(installerAppid);
							GameItem item = new GameItem();
							item.setTitle("游戏助手");
							item.setAppid(appid);
							MarketUtils.jumpDetalPage(mActivity, item);
							Toast.makeText(mActivity, R.string.mzw_detail_recommend_game_helper, Toast.LENGTH_LONG).show();
						}
					}
				}
				else if (mStatus == 14)
				{
					MarketUtils.jumpSettings(mActivity);
				}
				// Every button1 click that reaches here ends by dismissing the dialog, whatever
				// the status branch did.
				mDialog.dismiss();
				break;
			case android.R.id.button2:
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Launches a specific activity of the com.android.vending package in a new task; any
	 * Throwable, such as the package being absent, is printed and swallowed, so callers never see
	 * a failure.
	 */
	public void startAccountIntent()
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mActivity.startActivity(intent);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fills the reused DAO with the item's app id and, when an account is loaded, its user id,
	 * then calls first(true). Because the DAO is kept between calls, a user id set earlier stays
	 * in place when no user is loaded.
	 */
	private void commitAnalytic(GameItem gameItem)
	{
		if (null == analyticDao)
		{
			analyticDao = new DownloadAnalyticDao(null, Paths.PATH_PREFIX_GENERAL + Paths.PATH_DOWNLOAD_ANALYTIC);
		}
		analyticDao.setAppid(String.valueOf(gameItem.getAppid()));
		User user = MzwAccountManager.getInstance().loadUser(mActivity);
		if (null != user)
		{
			analyticDao.setUserid(String.valueOf(user.getUserid()));
		}
		analyticDao.first(true);
	}

	/**
	 * Set through setConfirmListener and run by status 21's confirm button; when null, that button
	 * only dismisses.
	 */
	private SettingsAdapter.DialogClickCallback	mDialogClickCallback;

	public void setConfirmListener(SettingsAdapter.DialogClickCallback dialogClickCallback)
	{
		mDialogClickCallback = dialogClickCallback;
	}
}
