/*
 * Shows a dialog describing one game package and, while it is open, keeps a listener registered
 * with an InstallManager for install events. The constructor inflates the given layout, looks up
 * its views and wraps the content in a SimpleDialog. setmGameInfo must then supply the GameInfo,
 * because show copies its icon, name, version and size into the views before registering the
 * listener and opening the dialog. dismiss closes the dialog and unregisters that listener.
 */
package com.solsatra.market.ui.manager.utils;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.installer.domain.GameInfo;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.installer.newgpk.NewInstallListener;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.view.dialog.SimpleDialog;

public class LocalInstallDialog {
	Context			mContext						= null;
	View			mDialogContent					= null;
	GameInfo		mGameInfo;
	InstallManager	mInstallManager;

	/**
	 * contentViewId must name a layout containing the icon, name, version, size, type and path
	 * views, because show writes to each of them.
	 */
	public LocalInstallDialog(Context cxt, int contentViewId, InstallManager manager) {
		this.mContext = cxt;
		mDialogContent = LayoutInflater.from(mContext).inflate(contentViewId, null);
		// Runs before the dialog exists, since it only reads from the freshly inflated content
		// view.
		initView();
		mInstallManager = manager;
		mSimpleDialog = new SimpleDialog(mContext);
		mSimpleDialog.setView(mDialogContent);
	}

	private void initView() {
		mInstallStateLayout = mDialogContent.findViewById(R.id.mzw_local_install_state);
		mProgressBar = (ProgressBar) mDialogContent.findViewById(R.id.mzw_public_progressbar);
		mProgressText = (TextView) mDialogContent.findViewById(R.id.mzw_detail_install_progress_tv);
		mPercentText = (TextView) mDialogContent.findViewById(R.id.mzw_detail_install_percent_tv);
		mGameIcon = (ImageView) mDialogContent.findViewById(R.id.mzw_dialog_icon);
		mNameText = (TextView) mDialogContent.findViewById(R.id.mzw_dialog_name);
		mVersionText = (TextView) mDialogContent.findViewById(R.id.mzw_dialog_version);
		mSizeText = (TextView) mDialogContent.findViewById(R.id.mzw_dialog_size);
		mTypeText = (TextView) mDialogContent.findViewById(R.id.mzw_dialog_type);
		mPathText = (TextView) mDialogContent.findViewById(R.id.mzw_dialog_path);
	}

	/**
	 * Requires setmGameInfo to have been called first; with a null GameInfo the first line throws
	 * a NullPointerException.
	 */
	public void show() {
		mGameIcon.setImageDrawable(mGameInfo.getIcon());
		mNameText.setText(mGameInfo.getName());
		mVersionText.setText(mGameInfo.getVersionName());
		// formatFileSize turns the byte count into a short readable string for the context's
		// locale, so 2,000,000 bytes appears as about 2 MB.
		mSizeText.setText(Formatter.formatFileSize(mContext, mGameInfo.getSize()).trim() + "");

		mTypeText.setText("");
		mPathText.setText("");
		// Each call creates and registers a new listener and keeps only the latest one in the
		// field, so each show should be paired with one dismiss to unregister it.
		mInstallManagerListener = new InstallManagerListener();
		mInstallManager.registerListener(mInstallManagerListener);
		mSimpleDialog.show();
	}

	public void dismiss() {
		mSimpleDialog.dismiss();
		// The null check covers dismiss being called before any show, when no listener has been
		// registered yet.
		if (null != mInstallManagerListener) {
			mInstallManager.unregisterListener(mInstallManagerListener);
		}
	}

	/**
	 * Registered with the InstallManager only between show and dismiss.
	 */
	private class InstallManagerListener implements NewInstallListener<ManagerBean> {

		@Override
		public void onPrepare(Boolean isPreLoad, ManagerBean t) {

		}

		@Override
		public void onError(Integer code, Throwable throwable, ManagerBean t) {

		}

		@Override
		public void onProgress(Long loadedLength, Long netspeed, Long totalLength, Long contentLength, ManagerBean t) {

		}

		@Override
		public void onSuccess(ManagerBean t, Boolean u) {

		}

		@Override
		public boolean continueProcess() {
			return false;
		}

		@Override
		public void notifyData() {

		}

		@Override
		public void onCancel(ManagerBean t) {

		}

		@Override
		public void onLoadAttributes(ManagerBean t, Mainifest mainifest, String name) {

		}

		@Override
		public void verifyComplete(ManagerBean t) {

		}

		@Override
		public void onInstallApk(ManagerBean t) {

		}

		@Override
		public void onLaunchSystemInstall(ManagerBean t) {

		}

	}

	ImageView			mGameIcon;
	TextView			mNameText;
	TextView			mVersionText;
	TextView			mSizeText;
	TextView			mTypeText;
	TextView			mPathText;
	/**
	 * Set by show and read by dismiss, so the same instance that was registered is the one
	 * removed.
	 */
	InstallManagerListener	mInstallManagerListener;
	View				mInstallStateLayout;
	ProgressBar			mProgressBar;
	TextView			mProgressText;
	TextView			mPercentText;

	SimpleDialog		mSimpleDialog;

	LayoutInflater		inflater;

	public GameInfo getmGameInfo() {
		return mGameInfo;
	}

	/**
	 * Must be called before show, which reads every displayed field from this object.
	 */
	public void setmGameInfo(GameInfo mGameInfo) {
		this.mGameInfo = mGameInfo;
	}

}
