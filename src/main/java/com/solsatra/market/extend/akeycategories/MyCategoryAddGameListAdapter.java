/*
 * Lists the device's non-system installed apps with a checkbox each, so the user can choose which
 * apps belong to the custom category, and saves those choices. initLoading must run first. It
 * scans installed packages, marks the ones already stored by InstallGamePreferences, and fills the
 * list with unsaved apps first and saved apps after them. A checkbox click only flips the
 * in-memory flag on that row's InstallApp. upDataOk then rewrites the stored set from those flags
 * and refreshes the list.
 */
package com.solsatra.market.extend.akeycategories;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.akeycategories.dao.InstallApp;
import com.solsatra.market.extend.akeycategories.dao.InstallGamePreferences;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.nostra13.universalimageloader.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCategoryAddGameListAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    /**
     * Rows shown by the adapter, in display order; initLoading only appends to this list.
     */
    List<InstallApp> listApp = new ArrayList<InstallApp>();
    /**
     * Already-saved apps found during initLoading, held here so they are appended after the
     * unsaved ones.
     */
    List<InstallApp> listHasAddApp = new ArrayList<InstallApp>();
    Context con;
    InstallGamePreferences igp;
    PackageManager pm;

    public MyCategoryAddGameListAdapter(Context context) {
        con = context;
        layoutInflater = LayoutInflater.from(context);
        igp = new InstallGamePreferences(context);
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public InstallApp getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InstallApp downloginDao = getItem(position);
        ViewHolder holder = null;
        // A recycled view that has no holder tag is treated like a new one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            convertView = layoutInflater.inflate(R.layout.mzw_my_category_add_game_list_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.icon = (ImageView) convertView.findViewById(R.id.mzw_general_item_icon);
        holder.itemTitle = (TextView) convertView.findViewById(R.id.mzw_general_item_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.mzw_my_category_item_checkBox);
        MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_IMAGELOADINIT.getKey());
        if (downloginDao != null) {
            ImageUtil.getBitmap("package://" + downloginDao.getPackageName(), holder.icon, null,
                    ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);
            holder.itemTitle.setText(downloginDao.getAppName());
            holder.checkBox.setChecked(downloginDao.hasAdd());
            // The row position is stored on the checkbox, so the shared click handler toggles the
            // row now bound to this recycled view and not the row the view was first created for.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    updateInstallApp((Integer) v.getTag());
                }
            });

        }
        return convertView;
    }

    /**
     * Flips only the in-memory flag. Nothing is stored and the list is not redrawn until upDataOk
     * or upDataAdapter runs.
     */
    public void updateInstallApp(int listPosition) {
        InstallApp inApp = getItem(listPosition);
        inApp.setAdd(!inApp.hasAdd());

    }

    /**
     * Returns the row count after loading. Example: user apps A, B and C are installed and only B
     * is stored, so listApp becomes [A, C, B] with B flagged, and the method returns 3.
     */
    public int initLoading() {
        igp = new InstallGamePreferences(con);
        pm = con.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            // Any package with the FLAG_SYSTEM bit set is left out of the list.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            boolean hasAdd = false;
            InstallApp appItem = new InstallApp();
            appItem.setAppName(pi.applicationInfo.loadLabel(pm).toString());
            appItem.setPackageName(pi.packageName);
            appItem.setVersionName(pi.versionName);
            appItem.setAdd(false);
            // The stored set is read again for each package, and getAllInstallGame also deletes
            // stored keys whose package is not installed.
            List<InstallApp> list = igp.getAllInstallGame();
            for (InstallApp app : list) {
                if (app.getPackageName().equals(pi.packageName)) {
                    appItem.setAdd(true);
                    listHasAddApp.add(appItem);
                    hasAdd = true;
                }
            }
            if (!hasAdd) {
                listApp.add(appItem);
            }

        }
        if (!listHasAddApp.isEmpty()) {
            listApp.addAll(listHasAddApp);
        }
        return listApp.size();
    }

    public void upDataAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole stored set. Clearing first drops the unchecked apps, then each checked
     * row is written back. The clear empties the whole preferences file, so any category name
     * stored there is removed too.
     */
    public void upDataOk() {
        igp.removeAllGame();
        for (InstallApp app : listApp) {
            if (app.hasAdd()) {
                igp.addGame(app.getPackageName());
            }
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;
        TextView itemTitle;
        CheckBox checkBox;
    }

    /**
     * Package-name prefixes matched by isFilter.
     */
    private final String[] filters =
            {"com.android.", "com.google.android.", "com.miui."
            };

    /**
     * Returns true when the name starts with one of the prefixes and is longer than it. For
     * example, "com.android.chrome" matches the 12-character "com.android.", but "com.android." on
     * its own does not.
     */
    protected boolean isFilter(String packageName) {
        boolean result = false;
        for (String filterName : filters) {
            int len = filterName.length();
            if (packageName.length() > len && packageName.substring(0, len).equals(filterName)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
