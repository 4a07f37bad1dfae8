/*
 * Hosts the manager screen as one ManagerFragment and adds a pop-up menu whose only entry opens
 * local package installation. In onCreate, an int stored under MANAGER_KEY in the launching intent
 * picks the start page. A value of 1 opens the download view and passes it an operation and a
 * GameItem from the MANAGER_BUNDLE extra, 2 opens the update view, and any other value changes
 * nothing. onDestroy unregisters the activity from GlobalResources, clears the saved fragment
 * states and destroys the fragment.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.BaseFragmentActivity;
import com.solsatra.market.extend.constants.BundleConstants;
import com.solsatra.market.extend.installer.LocalDirectoryInstallActivity;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.MenuUtils;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.utils.GeneralUtils;
import com.jaldara.lib.utils.UIUtil;
import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.popwindow.PopWindowMenu;
import com.jaldara.lib.view.popwindow.SpecialMenu;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ManagerActivity extends BaseFragmentActivity {

	@ViewInject(id = R.id.mzw_category_title, textId = R.string.mzw_manager_download)
	TextView titleView;

	/**
	 * The click handlers are named by string in these annotations, so renaming clickMore or
	 * clickBack breaks the binding.
	 */
	@ViewInject(clickMethod = "clickMore", id = R.id.more_view, visible = View.VISIBLE)
	ImageView moreView;

	@ViewInject(clickMethod = "clickBack", id = R.id.backLayout)
	View backView;

	ManagerFragment managerFragment = null;

	int cmd;

	void clickBack(View view) {
		finish();
	}

	void clickMore(View view) {
		showMenu();
	}

	private void showMenu() {
		SpecialMenu cm = new SpecialMenu(this);
		setSpecialMenuV2(cm);
		// The menu is filled and then passed through onPrepareOptionsMenu. The pop-up opens under
		// the more button only if items remain, and its width is 160 dp converted with the screen
		// density, e.g. 320 pixels at density 2.
		onPrepareOptionsMenu(cm);
		if (cm.getMenuItems().size() > 0) {
			PopWindowMenu mPopWindwoMenu = new PopWindowMenu(this, cm.getMenuItems(), (int) (UIUtil.getInstance().getDensity() * 160), R.color.mzw_menu_divider);
			mPopWindwoMenu.showAsDropDown(moreView, 0, 0);
		}
	}

	private void setSpecialMenuV2(SpecialMenu cm) {
		cm.clear();
		int groupId = 0;
		int order = 0;
		// groupId, itemId, order, title
		order++;
		cm.add(groupId, R.id.mzw_manager_menu0, order, getString(R.string.mzw_manager_menu_0)).setIcon(R.drawable.install_gpk);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mzw_manager_menu0:
			checkOpenPath();
			break;
		default:
			break;
		}
		// MenuUtils sees every selected item, including the install entry, after the local
		// handling above.
		MenuUtils.onOptionSelected(item, this);
		return super.onOptionsItemSelected(item);
	}

	private void checkOpenPath() {
		// Without a mounted SD card only a toast is shown; otherwise the local directory installer
		// starts with request code 1.
		if (!GeneralUtils.isSDCardMouted()) {
			Toast.makeText(this, R.string.mzw_sdcard_unmoute, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, LocalDirectoryInstallActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!GlobalResources.inited) {
			finish();
		}
		// Image loading is stopped before the base setup runs.
		ImageLoader.getInstance().stop();
		super.onCreate(savedInstanceState);
		// cmd defaults to 0, which matches neither case below.
		cmd = getIntent().getIntExtra(BundleConstants.MANAGER_KEY, 0);
		switch (cmd) {
		case 1:
			Bundle bd = getIntent().getBundleExtra(BundleConstants.MANAGER_BUNDLE);
			GameItem item = (GameItem) bd.getSerializable(BundleConstants.ITEM);
			int operation = bd.getInt(BundleConstants.OPERATION, 0);
			managerFragment.gotoDownloadViewContent(operation, item);
			break;
		case 2:
			managerFragment.gotoUpdateViewContent();
			break;
		default:
			break;
		}
	}

	@Override
	protected void finishActivity() {
		super.finishActivity();
		finish();
	}

	@Override
	public int getRootContentId() {
		return R.id.public_second_content;
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.mzw_manager_act;
	}

	@Override
	protected void initFragment() {
		this.managerFragment = new ManagerFragment(null, R.layout.mzw_manager_download, this);
		add(this.managerFragment);
	}

	@Override
	protected Activity recordActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
		states.clear();// 清空maps
		if (managerFragment != null) {
			managerFragment.destroy();
		}
		// states and currentFragment are cleared and dropped only after the fragment has been
		// destroyed.
		states = null;
		currentFragment = null;
	}

}
