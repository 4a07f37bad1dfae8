/*
 * Settings screen for the external mount feature, whose on/off flag lives in MzwConfig under
 * SETTINGS_EXTERNAL_MOUNT. Every change goes through updateMountState, which redraws the labels
 * and saves the flag together. Switching goes through DataMovePromptDialog. Closing asks for
 * confirmation. Opening either shows an information-only notice and keeps the flag off, or, after
 * confirmation, turns the flag on and remounts. reMount does its root mount work on a background
 * thread.
 */
package com.solsatra.market.ui.plus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.config.MzwDownloadConfig;
import com.solsatra.market.extend.config.MzwLanguageConfig;
import com.solsatra.market.extend.config.MzwNotifyDialogConfig;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.mount.Mount;
import com.jaldara.lib.utils.CmdUtils;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.annotation.ViewInject;

public class DataMoveSettingActivity extends BaseActivity {
	@ViewInject(id = R.id.mzw_install_tool_start_using)
	private TextView mDataMoveState;
	@ViewInject(clickMethod = "onClickMethod", id = R.id.mzw_plugins_data_move_on_off)
	private TextView mDataMoveSwitching;
	@ViewInject(clickMethod = "onClickMethod", id = R.id.mzw_plugins_data_move_again_mount)
	private TextView mDataMoveAgainMount;
	@ViewInject(clickMethod = "onClickMethod", id = R.id.mzw_plugins_data_move_again_mount_prompt)
	private TextView mDataMoveAgainMountPrompt;
	@ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_plugins_data_move_title)
	private TextView titleView;
	@ViewInject(clickMethod = "onClickMethod", id = R.id.mzw_category_back)
	private ImageView back;
	@ViewInject(clickMethod = "onClickMethod", id = R.id.backLayout)
	private ImageView backLayout;
	MzwConfig mMzwConfig;
	DataMovePromptDialog mDataMovePromptDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.mzw_data_move_layout;
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mMzwConfig = MzwConfig.getInstance();
		// On this storage layout the feature is forced off before the screen reads the flag, so a
		// stored on value is never displayed.
		if (SDCardUtils.have2SpaceAndDefaultSdIsExsd(getContext())) {
			mMzwConfig.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), false);
		}
		updateMountState(isMountOpen());
		mDataMovePromptDialog = new DataMovePromptDialog(getContext());
	}

	private void updateMountState(boolean open) {
		if (open) {
			MountOn();
			mMzwConfig.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), true);
		} else {
			MountOff();
			mMzwConfig.saveValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey(), false);
		}
	}

	private Boolean isMountOpen() {
		return (Boolean) mMzwConfig.getValue(ConfigConstants.SETTINGS_EXTERNAL_MOUNT.getKey());
	}

	private void MountOn() {
		mDataMoveState.setText(R.string.mzw_plugins_data_move_opened);
		mDataMoveSwitching.setText(R.string.mzw_plugins_data_move_function_off);
		// The remount button and its prompt are visible only while the feature is on.
		mDataMoveAgainMount.setVisibility(View.VISIBLE);
		mDataMoveAgainMountPrompt.setVisibility(View.VISIBLE);
	}

	private void MountOff() {
		mDataMoveState.setText(R.string.mzw_plugins_data_move_not_open);
		mDataMoveSwitching.setText(R.string.mzw_plugins_data_move_function_on);
		mDataMoveAgainMount.setVisibility(View.GONE);
		mDataMoveAgainMountPrompt.setVisibility(View.GONE);
	}

	public void onClickMethod(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.backLayout:
			this.finish();
		case R.id.back:
		case R.id.mzw_category_back:
			this.finish();
			break;
		case R.id.mzw_plugins_data_move_on_off:
			if (isMountOpen()) {
				closeMount();
				// The flag changes only after the CLOSE dialog's confirm button, but this
				// analytics event is sent as soon as the dialog opens.
				AnalyticsV2.getInstance(this).installAnalytics(this, null, "100006");
			} else {
				openMount();
				AnalyticsV2.getInstance(this).installAnalytics(this, null, "100003");
			}
			break;
		case R.id.mzw_plugins_data_move_again_mount:
			reMount();
			AnalyticsV2.getInstance(this).installAnalytics(this, null, "100005");
			// The toast appears at once, while the remount itself finishes later on its background
			// thread.
			Toast.makeText(getContext(), R.string.mzw_plugins_data_move_again_mounting, Toast.LENGTH_LONG).show();
			break;
		}

	}

	private void closeMount() {
		mDataMovePromptDialog.showState(DataMovePromptDialog.DialogState.CLOSE, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateMountState(false);
				mDataMovePromptDialog.dismiss();
			}
		});
	}

	private void openMount() {
		if (SDCardUtils.have2SpaceAndDefaultSdIsExsd(getContext())) {
			// Information-only state with no confirm button; the stored flag is reset to off
			// whatever the user taps.
			mDataMovePromptDialog.showState(DataMovePromptDialog.DialogState.INTERCONVERT, null);
			updateMountState(false);
		} else {
			mDataMovePromptDialog.showState(DataMovePromptDialog.DialogState.NORMAL, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					updateMountState(true);
					reMount();
					Toast.makeText(getContext(), R.string.mzw_plugins_data_move_function_on_toast, Toast.LENGTH_LONG).show();
					mDataMovePromptDialog.dismiss();
				}
			});
		}

	}

	private void reMount() {
		// Built on the calling thread; the background thread below creates its own Mount for
		// bindAll.
		new Mount(this, mMzwConfig);
		Thread thread=new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				// Only a zero status from the root command goes on to binding; any other status
				// ends the thread without effect.
				int state = CmdUtils.executeRoot(null);
				if (state == 0) {
					MzwConfig mMzwConfig = MzwConfig.getInstance();
					if (mMzwConfig == null) {
						String mSrc = MzwConfig.SRC_MZW;
						mMzwConfig.addConfig(new MzwNotifyDialogConfig(getContext(), mMzwConfig));
						mMzwConfig.addConfig(new MzwDownloadConfig(getContext(), mMzwConfig));
						mMzwConfig.addConfig(new MzwLanguageConfig(getContext(), mMzwConfig));
						mMzwConfig.init(getContext(), mSrc);
					}
					// A fresh Mount with the current config; this runs off the UI thread, so it
					// must not touch views.
					Mount mount = new Mount(getContext(), MzwConfig.getInstance());
					mount.bindAll();
				}
				
			}
		});
		thread.start();
	}
}
