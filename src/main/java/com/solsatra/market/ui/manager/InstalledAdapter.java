/*
 * Lists installed packages for the manager screen, reading rows from a PackageItemDao and drawing
 * each one as an icon, a name and a size. The constructor registers a package broadcast receiver
 * that adds newly installed packages to the dao at index 0 and removes uninstalled ones, so the
 * list follows the device. destroy must be called to unregister that receiver and to release
 * cached icons. Tapping a row's operation button starts an uninstall of that package. Every
 * inflated row is remembered, so that clearView can drop its icon bitmap from the image loader's
 * memory cache.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.uninstaller.SingleTonUninstall;
import com.jaldara.lib.datainterface.domain.PackageItem;
import com.jaldara.lib.manager.DownloadManager;
import com.jaldara.lib.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAdapter extends BaseAdapter implements View.OnClickListener {

	private PackageItemDao dao;

	private Activity activity;

	private DownloadManager downloadManager;

	private boolean scrolling;

	/**
	 * Every row inflated by getView is kept here, so clearView can reach their icons when the
	 * adapter is torn down.
	 */
	private List<View> clearViews = new ArrayList<View>();

	/**
	 * Cached in each row's tag. item is refreshed on every bind, so clearView knows which package
	 * icon a row last showed.
	 */
	private class ViewHolder {
		private ImageView iconView;
		private TextView titleView;
		private TextView sizeView;
		private View gameDataView;
		private View operationView;

		private PackageItem item;

	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		private static final String TAG_UID = "android.intent.extra.UID";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Package broadcasts carry data such as "package:com.example.app", so the part after
			// the colon is the package name.
			String pkgName = intent.getDataString().split(":")[1];
			// Replaced broadcasts match the filter but fall through both branches, so they change
			// nothing here.
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				try {
					dao.addItem(0, pkgName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				try {
					dao.removeItem(pkgName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public InstalledAdapter(PackageItemDao dao, Activity activity, DownloadManager downloadManager) {
		super();
		this.dao = dao;
		this.activity = activity;
		this.downloadManager = downloadManager;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme they would not match the
		// filter.
		intentFilter.addDataScheme("package");
		activity.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 判断包是否安装
	 */
	private boolean isInstall(String pkgName) {
		// getPackageInfo throws NameNotFoundException for a missing package, which becomes false;
		// a normal return means the package is installed.
		boolean isExist;
		try {
			PackageManager pManager = activity.getPackageManager();
			pManager.getPackageInfo(pkgName, 0);
			isExist = true;
		} catch (PackageManager.NameNotFoundException e) {
			isExist = false;
			e.printStackTrace();
		}
		return isExist;
	}

	@Override
	public int getCount() {
		// Rows come straight from the dao. The getItem and getItemId placeholders below are not
		// used for binding.
		return dao.getCount();
	}

	public void destroy() {
		clearView();
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its holder and click listener once; a recycled row reuses the holder
		// stored in its tag.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.mzw_manager_installed_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.mzw_general_item_icon);
			holder.titleView = (TextView) view.findViewById(R.id.mzw_general_item_title);
			holder.sizeView = (TextView) view.findViewById(R.id.mzw_general_item_size);
			holder.operationView = view.findViewById(R.id.mzw_general_item_operation);
			holder.gameDataView = view.findViewById(R.id.mzw_general_item_game_data);
			view.setTag(holder);
			holder.operationView.setOnClickListener(this);
			clearViews.add(view);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PackageItem item = dao.getItem(position);
		holder.item = item;
		// The PackageItem is stored on the button itself, so onClick can find which package to
		// uninstall.
		holder.operationView.setTag(item);
		holder.titleView.setText(item.getAppName());

		String pver = item.getVersionName();
		// Adds a "v" prefix unless the name already starts with v or V; for example "1.2" becomes
		// "v1.2", while "V3" is kept as it is.
		if (pver != null && !pver.toLowerCase(Locale.getDefault()).startsWith("v")) {
			pver = "v" + pver;
		}
		Log.i("mzw_installed_view", "item:" + item.getPackageName());
		ImageUtil.getBitmap("package://" + item.getPackageName(), holder.iconView, null, ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
		// A stored preference for this package, if present, holds a JSON object whose "size" field
		// is added to the package size.
		String packageinfo = PreferencesUtils.loadPrefString(activity, item.getPackageName());
		String gamedata = null;
		if (TextUtils.isEmpty(packageinfo)) {
			holder.sizeView.setText(Formatter.formatShortFileSize(view.getContext(), item.getSize()));
			holder.gameDataView.setVisibility(View.GONE);
		} else {
			try {
				JSONObject jsonobj = new JSONObject(packageinfo);
				if (jsonobj != null) {
					// getString throws when "size" is missing, which leaves gamedata null, so the
					// plain package size is shown.
					gamedata = jsonobj.getString("size");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (gamedata == null) {
				holder.sizeView.setText(Formatter.formatShortFileSize(view.getContext(), item.getSize()));
				holder.gameDataView.setVisibility(View.GONE);
			} else {
				// Shows the package size plus the game data size and reveals the game data marker;
				// for example 10485760 + 5242880 bytes is shown as about 15 MB.
				holder.sizeView.setText(Formatter.formatShortFileSize(view.getContext(), item.getSize() + Long.parseLong(gamedata)));
				holder.gameDataView.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		PackageItem item = (PackageItem) view.getTag();
		// Uses the item that getView tagged on the clicked button.
		SingleTonUninstall.getInstance().getUnInstall(activity).excute(item.getPackageName());
	}

	public void clearView() {
		try {
			for (View view : clearViews) {
				if (view != null) {
					// Finds the icon by its "icon" view tag and clears it. It then builds the same
					// cache key that getView's load used, from the package URI and the image's
					// target size, removes that entry and recycles the bitmap unless it is already
					// recycled.
					ImageView imageView = (ImageView) view.findViewWithTag("icon");
					imageView.setImageDrawable(null);
					ViewHolder holder = (ViewHolder) view.getTag();
					String key = MemoryCacheUtil.generateKey("package://" + holder.item.getPackageName(), ImageUtil.getImageSizeScaleTo(imageView));
					Bitmap oldBitmap = ImageLoader.getInstance().getMemoryCache().get(key);
					ImageLoader.getInstance().getMemoryCache().remove(key);
					if (oldBitmap != null && !oldBitmap.isRecycled()) {
						oldBitmap.recycle();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
