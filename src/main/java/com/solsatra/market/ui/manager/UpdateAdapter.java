/*
 * Shows the app-manager list of installable updates and ignored updates, and drives the download
 * and install flow for each row. Rows come from UpdateManager by position: pending updates first,
 * then ignored ones, each drawn by its own view holder. A row's state is worked out from
 * DownloadManager and InstallManager into a STATUS value, and UpdateViewHolder.changeStatus turns
 * that value into buttons, texts and a progress bar. Callbacks from both managers find the
 * matching visible row and redraw only that row, or rebuild the whole list when needed. A tapped
 * row becomes the selected bean and shows its operation panel; the delete and cancel dialogs then
 * act on that selection.
 */
package com.solsatra.market.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.listener.ManagerListener;
import com.solsatra.market.extend.uninstaller.SingleTonUninstall;
import com.solsatra.market.utils.DownloadDialogFactory;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.utils.InstallDialogFactory;
import com.solsatra.market.utils.MarketUtils;
import com.jaldara.lib.DownloadTools;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.DownloadPaths;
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
 * Serves as the list adapter, the item click handler and a Notifyable. The constructor registers
 * manager listeners that destroy must later remove.
 */
public class UpdateAdapter extends BaseAdapter implements OnItemClickListener, Notifyable {

    private Activity context;
    private UpdateViewContent viewContent;
    /**
     * These managers are shared with the rest of the screen. um gives row order and counts, dm
     * holds download and history beans, and im runs installs.
     */
    private UpdateManager um;
    private DownloadManager dm;
    private InstallManager im;

    private ListView listView;

    private static final int TYPE_UPDATE = 0;
    private static final int TYPE_IGNORE = 1;

    /**
     * Holds at most one expanded row per section. A row shows its operation panel only while its
     * bean equals the matching field, and onItemClick toggles these fields.
     */
    private ManagerBean selectedUpdateBean;
    private ManagerBean selectedIgnoreBean;

    /**
     * Each dialog is built once by the constructor and reused. Its confirm listener acts on
     * selectedUpdateBean, not on the view that opened the dialog.
     */
    private SimpleDialog deleteDialog;
    private SimpleDialog cancelDialog;

    /**
     * Confirms the delete dialog. It removes the selected bean's download history, clears the
     * selection, and then closes the dialog.
     */
    private OnClickListener deleteConfirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (selectedUpdateBean != null) {
                    dm.deleteHistory(selectedUpdateBean);
                    // The holder is looked up before the selection is cleared, so the row that was
                    // expanded can be collapsed in place. If that row is off screen, a full
                    // refresh redraws it as collapsed instead.
                    UpdateViewHolder holder = getUpdateViewHolder(selectedUpdateBean);
                    selectedUpdateBean = null;
                    if (holder != null) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                        holder.operationLayout.setVisibility(View.GONE);
                    } else
                        UpdateAdapter.this.notifyDataSetChanged();
                }
                // The dialog is dismissed whether or not a bean was selected, so the confirm
                // button always closes it.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private OnClickListener deleteCancelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        }
    };

    /**
     * Confirms the cancel dialog. It works like the delete confirm, but calls dm.cancel on the
     * selected item instead of deleting history.
     */
    private OnClickListener cancelConfirmListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (selectedUpdateBean != null) {
                    dm.cancel(selectedUpdateBean.getItem());
                    UpdateViewHolder holder = getUpdateViewHolder(selectedUpdateBean);
                    selectedUpdateBean = null;
                    if (holder != null) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                        holder.operationLayout.setVisibility(View.GONE);
                    } else
                        UpdateAdapter.this.notifyDataSetChanged();
                }
                if (cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    private OnClickListener cancelCancelListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
        }
    };

    /**
     * Handles the three buttons of an ignored row, reading the bean from the clicked view's tag
     * that parseIgnoreView set. Cancelling the ignore hands the bean back to UpdateManager,
     * uninstall runs the uninstaller for the item's package, and info opens the detail page.
     */
    private OnClickListener ignoreItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            switch (v.getId()) {
                case R.id.mzw_item_ignore:
                    um.cancelIgnore(bean);
                    break;
                case R.id.mzw_update_item_uninstall:
                    MobclickAgent.onEvent(context, "50008");
                    SingleTonUninstall.getInstance().getUnInstall(context).excute(((GameItem)bean.getItem()).getPackagename());
                    break;
                case R.id.mzw_update_item_info:
                    MarketUtils.jumpDetalPage(UpdateAdapter.this.context, (GameItem) bean.getItem());
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Small reusable click handler that dismisses the dialog it was built with, and only if that
     * dialog is showing.
     */
    class Dialogdismiss implements OnClickListener {

        Dialog dialog;

        public Dialogdismiss(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Stores the collaborators, subscribes to download and install events, and builds both
     * confirmation dialogs. The dialogs need context to be set first.
     */
    public UpdateAdapter(UpdateViewContent viewContent, ListView listView, InstallManager im, UpdateManager um,
                         DownloadManager dm, Activity context) {
        this.context = context;
        this.viewContent = viewContent;
        this.um = um;
        this.dm = dm;
        this.im = im;
        this.listView = listView;
        // These registrations keep the managers calling back into this adapter until destroy
        // unregisters the same two listener objects.
        dm.registerWrapListener(downloadListener);
        im.registerListener(installListener);
        initCancelDialog();
        initDeleteDialog();
    }

    /**
     * Takes the listeners that the constructor registered off the managers.
     */
    public void destroy() {
        dm.unregisterWrapListener(downloadListener);
        im.unregisterListener(installListener);
    }

    private void initCancelDialog() {
        cancelDialog = new SimpleDialog(context);
        cancelDialog.setInfo(R.string.mzw_dialog_cancel_msg);
        cancelDialog.setButton1(R.string.mzw_dialog_yes, cancelConfirmListener);
        cancelDialog.setButton2(R.string.mzw_dialog_no, cancelCancelListener);
    }

    private void initDeleteDialog() {
        deleteDialog = new SimpleDialog(context);
        deleteDialog.setInfo(R.string.mzw_dialog_delete_msg);
        deleteDialog.setButton1(R.string.mzw_dialog_yes, deleteConfirmListener);
        deleteDialog.setButton2(R.string.mzw_dialog_no, deleteCancelListener);
    }

    /**
     * Besides redrawing the list, switches the container between its empty view and its list view
     * using the combined count of updates and ignored updates. It then tells every global
     * ManagerListener the current number of pending updates, without the ignored ones.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        int count = um.getUpdateCount() + um.getNeglectUpdateCount();
        if (count == 0) {
            viewContent.showEmptyView();
        } else {
            viewContent.showListView();
        }

        for (ManagerListener listener : GlobalResources.listeners) {
            listener.update(um.getUpdateCount());
        }

    }

    /**
     * Maps one row to a STATUS. An active download wins over download history, and history wins
     * over nothing. STARTED and STARTING both give DOWNLOAD_RUNNING, and download states not
     * listed give DOWNLOAD_STOPED. Install states not listed in the history branch give
     * INSTALL_RUNNING. With neither kind of record, the result depends on whether a patch size is
     * set.
     */
    private STATUS getStatus(ManagerBean bean) {
        STATUS status;

        GameItem item = (GameItem) bean.getItem();

        if (dm.isDownloadItem(item)) {
            ManagerBean data = dm.getDownloadBean(item);
            DownloadStatus downloadStatus = data.getStatus();
            switch (downloadStatus) {
                case STARTED:
                case STARTING:
                    status = STATUS.DOWNLOAD_RUNNING;
                    break;
                case WAIT:
                    status = STATUS.DOWNLOAD_WAIT;
                    break;
                case ERROR:
                    status = STATUS.DOWNLOAD_ERROR;
                    break;
                default:
                    status = STATUS.DOWNLOAD_STOPED;
                    break;
            }
        } else if (dm.isHistoryItem(item)) {
            // For a finished download, the history bean's install status decides the row. For
            // example, NULL gives INSTALL_NONE, so the row offers the install button.
            ManagerBean data = dm.getHistoryBean(item);
            InstallStatus installStatus = data.getInstallStatus();
            switch (installStatus) {
                case WAIT:
                    status = STATUS.INSTALL_WAIT;
                    break;
                case NULL:
                    status = STATUS.INSTALL_NONE;
                    break;
                case ERROR:
                    status = STATUS.INSTALL_ERROR;
                    break;
                default:
                    status = STATUS.INSTALL_RUNNING;
                    break;
            }
        } else {
            // With no download record, a nonzero patch size picks the patch layout. That layout
            // shows both sizes and the versions on extra text lines.
            if (isPatch(item)) {
                status = STATUS.NULL_PATCH;
            } else {
                status = STATUS.NULL;
            }
        }

        return status;

    }

    /**
     * Counts an item as a patch update when its patch size is nonzero.
     */
    private boolean isPatch(GameItem item) {
        return item.getPatchsize() != 0;
    }

    /**
     * Builds the size and version line. For example, 5 MB with installed 1.2 and new 1.3 gives
     * something like "5.00 MB | 1.2-1.3". The exact size text depends on Formatter.
     */
    private String getGeneralLeftText(GameItem item) {

        // A null size is shown as zero instead of failing the unboxing.
        Long size = item.getSize() == null ? 0 : item.getSize();

        return new StringBuilder(Formatter.formatFileSize(context, size)).append(" | ").append(getVersionText(item))
                                                                         .toString();
    }

    /**
     * Prefixes the new version with the installed version name taken from PackageManager. If the
     * package lookup throws, the exception is caught and only the item's own version is returned.
     */
    private String getVersionText(GameItem item) {
        String version = item.getVersion();
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(item.getPackagename(), 0);
            version = new StringBuilder(String.valueOf(info.versionName)).append("-").append(version).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The list length is the sum of both sections. It must match the index split in
     * getItemViewType and getView.
     */
    @Override
    public int getCount() {
        return um.getUpdateCount() + um.getNeglectUpdateCount();
    }

    /**
     * Rows are fetched from UpdateManager inside getView, so the adapter item and id are not used
     * for lookup.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Positions below the update count are update rows, and the rest are ignored rows. For
     * example, with 3 updates, position 3 is the first ignored row.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= um.getUpdateCount() ? TYPE_IGNORE : TYPE_UPDATE;
    }

    /**
     * Two view types let ListView recycle each layout only into rows of the same type. The getTag
     * casts in the two parse methods rely on that.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Sends each position to the matching builder. Ignored rows get an index relative to their own
     * section.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerBean bean;
        View view;
        if (getItemViewType(position) == TYPE_UPDATE) {
            bean = um.getUpdateItem(position);
            view = parseUpdateView(bean, position, convertView);
        } else {
            // Turns the global position into an index among ignored items. For example, 3 updates
            // and position 4 gives pos 1, the second ignored item.
            int pos = position - um.getUpdateCount();
            bean = um.getNeglectUpdateItem(pos);
            view = parseIgnoreView(bean, pos, convertView);
        }
        return view;
    }

    /**
     * Builds or recycles an update row, binds the bean to every button, and then lets changeStatus
     * set the state-dependent parts. pos is the index within the update section and decides
     * whether the section header is shown.
     */
    private View parseUpdateView(ManagerBean bean, int pos, View convertView) {
        GameItem item = (GameItem) bean.getItem();
        UpdateViewHolder holder;
        // A new row is inflated and its subviews are cached in a holder stored as the view's tag.
        // getUpdateViewHolder later finds rows by scanning these tags.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.mzw_manager_update_item_new, null);

            holder = new UpdateViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.mzw_update_item_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.mzw_item_icon);
            holder.headTitleView = (TextView) convertView.findViewById(R.id.mzw_update_head_title_text);
            holder.headDividerView = convertView.findViewById(R.id.mzw_head_divider);

            holder.leftTextView = (TextView) convertView.findViewById(R.id.mzw_item_attr_left);
            holder.rightTextView = (TextView) convertView.findViewById(R.id.mzw_item_attr_right);

            holder.bottomLeftTextView = (TextView) convertView.findViewById(R.id.mzw_item_attr_bottom_left);
            holder.bottomRightTextView = (TextView) convertView.findViewById(R.id.mzw_item_attr_bottom_right);

            holder.progressbar = (ProgressBar) convertView.findViewById(R.id.mzw_update_item_progress);

            holder.installStopView = convertView.findViewById(R.id.mzw_item_install_stop);
            holder.startView = convertView.findViewById(R.id.mzw_item_start);
            holder.updateView = convertView.findViewById(R.id.mzw_item_update);
            holder.stopView = convertView.findViewById(R.id.mzw_item_stop);
            holder.installView = convertView.findViewById(R.id.mzw_item_install);
            holder.operationLayout = convertView.findViewById(R.id.mzw_update_operation_layout);

            holder.operation_ignore = convertView.findViewById(R.id.mzw_update_item_ignore);
            holder.operation_delete = convertView.findViewById(R.id.mzw_update_item_delete);
            holder.operation_forceinstall = convertView.findViewById(R.id.mzw_update_item_forceinstall);
            holder.operation_cancel = convertView.findViewById(R.id.mzw_update_item_cancel);
            holder.operation_uninstall = convertView.findViewById(R.id.mzw_update_item_uninstall);
            holder.operation_info = convertView.findViewById(R.id.mzw_download_item_info);

            // 底部分隔线
            holder.dividerView = convertView.findViewById(R.id.mzw_update_item_bottom_divider);

            convertView.setTag(holder);
        } else {
            holder = (UpdateViewHolder) convertView.getTag();
        }

        ImageUtil.getBitmap(item.getIconpath(), holder.iconView, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);

        holder.titleView.setText(item.getTitle());
        holder.bean = bean;

        // Tags and listeners are set on every bind, not only when the row is inflated, because a
        // recycled view may still carry a previous bean.
        holder.installStopView.setTag(bean);
        holder.startView.setTag(bean);
        holder.installView.setTag(bean);
        holder.stopView.setTag(bean);
        holder.updateView.setTag(bean);

        holder.installStopView.setOnClickListener(installStopClickListener);
        holder.startView.setOnClickListener(startClickListener);
        holder.installView.setOnClickListener(installClickListener);
        holder.stopView.setOnClickListener(stopClickListener);
        holder.updateView.setOnClickListener(updateClickListener);

        holder.operation_ignore.setTag(bean);
        holder.operation_delete.setTag(bean);
        holder.operation_forceinstall.setTag(bean);
        holder.operation_cancel.setTag(bean);
        holder.operation_uninstall.setTag(bean);
        holder.operation_info.setTag(bean);

        holder.operation_ignore.setOnClickListener(operationClickListener);
        holder.operation_delete.setOnClickListener(operationClickListener);
        holder.operation_forceinstall.setOnClickListener(operationClickListener);
        holder.operation_cancel.setOnClickListener(operationClickListener);
        holder.operation_uninstall.setOnClickListener(operationClickListener);
        holder.operation_info.setOnClickListener(operationClickListener);

        // Only the first update row shows the section header, filled with the current update
        // count. Other rows hide it so a recycled header row is not repeated.
        if (pos == 0) {
            holder.headDividerView.setVisibility(View.VISIBLE);
            holder.headTitleView.setVisibility(View.VISIBLE);
            holder.headTitleView.setText(context.getString(R.string.mzw_manager_title_update, um.getUpdateCount()));
        } else {
            holder.headTitleView.setVisibility(View.GONE);
            holder.headDividerView.setVisibility(View.GONE);
        }

        // changeText is true here because this is a full bind, so texts are rewritten along with
        // the buttons.
        STATUS status = getStatus(bean);

        holder.changeStatus(status, bean, true);

        // The operation panel and the bottom divider are shown one at a time: the panel only for
        // the selected bean, and the divider otherwise.
        if (bean.equals(selectedUpdateBean)) {
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.operationLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Builds or recycles an ignored row. It sets only the header, icon, title, size and version
     * line, and the selection panel. Button actions go through ignoreItemClickListener.
     */
    private View parseIgnoreView(ManagerBean bean, int pos, View convertView) {
        GameItem item = (GameItem) bean.getItem();
        IgnoreViewHolder viewHolder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.mzw_manager_update_item_ignore, null);
            viewHolder = new IgnoreViewHolder();
            viewHolder.headDividerView = convertView.findViewById(R.id.mzw_update_head_divider);
            viewHolder.headTitleView = (TextView) convertView.findViewById(R.id.mzw_update_head_title_text);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.mzw_item_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.mzw_update_item_title);
            viewHolder.leftTextview = (TextView) convertView.findViewById(R.id.mzw_item_attr_left);

            viewHolder.operationLayout = convertView.findViewById(R.id.mzw_update_operation_layout);
            viewHolder.dividerView = convertView.findViewById(R.id.mzw_update_item_bottom_divider);
            viewHolder.uninstallView = convertView.findViewById(R.id.mzw_update_item_uninstall);
            viewHolder.infoView = convertView.findViewById(R.id.mzw_update_item_info);
            viewHolder.cancelIgnoreView = convertView.findViewById(R.id.mzw_item_ignore);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IgnoreViewHolder) convertView.getTag();
        }

        viewHolder.uninstallView.setTag(bean);
        viewHolder.infoView.setTag(bean);
        viewHolder.cancelIgnoreView.setTag(bean);

        viewHolder.uninstallView.setOnClickListener(ignoreItemClickListener);
        viewHolder.infoView.setOnClickListener(ignoreItemClickListener);
        viewHolder.cancelIgnoreView.setOnClickListener(ignoreItemClickListener);

        ImageUtil.getBitmap(item.getIconpath(), viewHolder.iconView, null,
                ImageUtil.getCustomizeOption(R.drawable.mzw_general_nopic), -1, null);

        viewHolder.titleView.setText(item.getTitle());
        viewHolder.bean = bean;

        // pos is relative to the ignored section, so the first ignored row carries its own header
        // with the ignored count.
        if (pos == 0) {
            viewHolder.headDividerView.setVisibility(View.VISIBLE);
            viewHolder.headTitleView.setVisibility(View.VISIBLE);
            viewHolder.headTitleView.setText(context.getString(R.string.mzw_manager_item_ignore_title,
                    um.getNeglectUpdateCount()));
        } else {
            viewHolder.headTitleView.setVisibility(View.GONE);
            viewHolder.headDividerView.setVisibility(View.GONE);
        }

        // Expands the panel only for the ignored bean chosen in onItemClick, independent of the
        // update section's selection.
        if (bean.equals(selectedIgnoreBean)) {
            viewHolder.operationLayout.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.operationLayout.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        viewHolder.leftTextview.setText(getGeneralLeftText((GameItem) bean.getItem()));

        return convertView;
    }

    /**
     * Install button of a row whose download is finished. The install goes through installGame.
     */
    private OnClickListener installClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            GameItem item = (GameItem) bean.getItem();

            installGame(bean);
        }
    };

    /**
     * Installs the download history record rather than the list bean. The history bean is the one
     * InstallManager reports progress for.
     */
    private void installGame(ManagerBean bean) {
        ManagerBean data = dm.getHistoryBean(bean.getItem());
        // Verify is turned on before im.install, and the install event is logged to analytics just
        // before the install starts.
        data.setVerify(true);
        AnalyticsV2.getInstance(context).installAnalytics(context, bean, "100001");
        im.install(data);
    }

    /**
     * Stops the running install of the row's history record.
     */
    private OnClickListener installStopClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            ManagerBean data = dm.getHistoryBean(bean.getItem());
            im.stop(data);
        }
    };

    /**
     * Pauses the row's active download through the download manager.
     */
    private OnClickListener stopClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            dm.stop(bean.getItem());
        }
    };

    /**
     * Resumes a stopped or failed download. It passes through the same network checks as a new
     * download.
     */
    private OnClickListener startClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            downloadGame(bean, (GameItem) bean.getItem());
        }
    };

    /**
     * Update button. It compares the item's expected signature with the MD5 of the installed
     * package's signature before downloading.
     */
    private OnClickListener updateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            GameItem item = (GameItem) bean.getItem();
            // When the signatures differ, a dialog is shown through InstallDialogFactory with the
            // manager and bean, and no download starts.
            if (!isEquallySignature(item.getSignature(), item.getPackagename())) {
                InstallDialogFactory.getInstance(context).showDialog(1015, dm, bean, item);
            } else {
                downloadGame(bean, item);
            }

        }
    };

    /**
     * Decides whether to start the download now, ask first, or refuse, based on the network type
     * and two stored settings.
     */
    private void downloadGame(final ManagerBean bean, final GameItem item) {
        // The setting checks apply only when Wi-Fi is off and mobile data is on. Any other network
        // state starts the download directly.
        if (!GeneralUtils.isWifiEnable(context) && GeneralUtils.isGPRSEnable(context)) {
            final MzwConfig config = MzwConfig.getInstance();
            // With the Wi-Fi-only download setting on, only a dialog is shown and no download is
            // started.
            if ((Boolean) config.getValue(ConfigConstants.SETTINGS_DOWNLOAD_ON_WIFI.getKey())) {
                DownloadDialogFactory.getInstance(context).showDialog(14);
            } else {
                // If the gprs_checkbox setting is true, the user confirms in a dialog first, and
                // the download starts from that dialog's button after dismissing it. Otherwise the
                // download starts at once.
                boolean showDialog = (Boolean) config.getValue("gprs_checkbox");
                if (showDialog) {
                    DownloadDialogFactory.getInstance(context).showDialog(13, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DownloadDialogFactory.getInstance(context).dismiss();
                            dmStartDown(bean, item);
                        }
                    });
                } else {
                    dmStartDown(bean, item);
                }
            }
        } else {
            dmStartDown(bean, item);
        }
    }

    /**
     * Copies the first download path's url, drive type, backup path and parse flag onto the item,
     * then starts the download without the extra flag.
     */
    private void dmStartDown(ManagerBean bean, GameItem item) {
        DownloadPaths[] downloadPaths = item.getDownloadPaths();
        // With no paths, the item keeps whatever url fields it already had.
        if (downloadPaths != null && downloadPaths.length > 0) {
            DownloadPaths downloadPath = downloadPaths[0];
            item.setApkpath(downloadPath.getUrl());
            item.setDriveType(downloadPath.getId());
            item.setDefaultDownloadPath(downloadPath.getBackup());
            item.setNeedLoadUrl(downloadPath.isParse());
        }
        dm.start(bean.getItem(), false);
    }

    /**
     * Receives download manager events and keeps visible update rows in step with them.
     */
    private DownloadWraperListener downloadListener = new DownloadWraperListener() {

        @Override
        public void onDataChanged() {
            UpdateAdapter.this.notifyDataSetChanged();
        }

        // Updates one row for a status code. Codes not listed, or a row that is off screen, change
        // nothing here.
        @Override
        public void onChangeStatus(int id, ManagerBean bean) {
            UpdateViewHolder holder = getUpdateViewHolder(bean);
            if (holder != null) {
                STATUS status = null;
                int stringId = -1;
                boolean needNotify = false;
                // Some codes only set a text and a STATUS. Those that set needNotify redraw the
                // whole list, because they can change which section or state a row belongs to.
                switch (id) {
                    case -4:
                        stringId = R.string.mzw_download_stoped;
                        status = STATUS.DOWNLOAD_STOPED;
                        break;
                    case -2:
                    case -1:
                        stringId = R.string.mzw_manager_connecting;
                        status = STATUS.DOWNLOAD_RUNNING;
                        break;
                    case -3:
                        stringId = R.string.mzw_download_stoping;
                        status = STATUS.DOWNLOAD_STOPED;
                        break;
                    case -10:
                        stringId = R.string.mzw_download_waiting;
                        needNotify = true;
                        break;
                    case -5:
                        stringId = R.string.mzw_download_canceling;
                        needNotify = true;
                        break;
                    case -9:
                    case -6:
                        needNotify = true;
                        break;
                    default:
                        break;
                }
                // Writes the interim text straight away and clears the right text, so an old speed
                // or size is not left beside it.
                if (stringId != -1) {
                    holder.leftTextView.setText(stringId);
                    holder.rightTextView.setText("");
                }

                // changeText false keeps the text just written above, while changeStatus still
                // switches the buttons.
                if (needNotify)
                    UpdateAdapter.this.notifyDataSetChanged();
                else
                    holder.changeStatus(status, bean, false);
            }
        }

        // Each progress event redraws the row as running. The bar value comes from the bean's
        // previous progress and length inside changeStatus, not from these parameters.
        @Override
        public void onProgress(ManagerBean bean, final long progress, long len, String speed, String type) {
            UpdateViewHolder holder = getUpdateViewHolder(bean);
            if (holder != null) {
                holder.changeStatus(STATUS.DOWNLOAD_RUNNING, bean, true);
            }
        }

        // Network-denied errors either pause or drop the task. Any other error shows the error
        // layout on the visible row.
        @Override
        public void onError(long taskID, int errorCode, int httpCode, ManagerBean bean) {
            UpdateViewHolder holder = getUpdateViewHolder(bean);
            if (holder != null) {
                // If the save file already holds bytes, the task is stopped so the partial file
                // stays. An empty or missing file means the task is cancelled. Failures here are
                // ignored.
                if (errorCode == DownloadTools.ERROR_NETWORK_DENIED) { // 已有数据则暂停, 否则取消
                    try {
                        Object item = bean.getItem();
                        String savePath = ((Downloadable) item).getSavePath();
                        File file = new File(savePath);
                        if (file.length() > 0) {
                            dm.stop(bean.getItem());
                        } else {
                            dm.cancel(bean.getItem());
                        }
                    } catch (Throwable e) {
                    }

                } else {
                    // Redraws the row in the error state, which shares the stopped layout with a
                    // start button.
                    holder.changeStatus(STATUS.DOWNLOAD_ERROR, bean, true);
                }
            }
        }

        @Override
        public void onUrlLoaded(ManagerBean bean) {
        }

        @Override
        public void onDriveChanged(ManagerBean bean) {

        }

        // Shows the verification dialog on the UI thread, because this callback's thread is not
        // known and dialogs must be shown there.
        @Override
        public void onVCodeCall(final String callback, final StringBuilder vcode) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    DownloadDialogFactory.getInstance(context).showDialog(22,
                            callback, vcode);


                }

            });

        }
    };

    /**
     * Finds the holder of the on-screen row bound to this bean by scanning the ListView's current
     * children. It returns null for rows that are scrolled off or are ignored rows.
     */
    private UpdateViewHolder getUpdateViewHolder(ManagerBean bean) {
        try {
            int count = listView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = listView.getChildAt(i);
                Object tag = view.getTag();
                // Only update rows carry an UpdateViewHolder tag, so ignored rows are skipped.
                if (tag instanceof UpdateViewHolder) {
                    if (((UpdateViewHolder) tag).bean.equals(bean)) {
                        return (UpdateViewHolder) tag;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handles the buttons in an update row's operation panel, reading the bean from each view's
     * tag.
     */
    private OnClickListener operationClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ManagerBean bean = (ManagerBean) v.getTag();
            switch (v.getId()) {
                case R.id.mzw_update_item_ignore:
                    um.ignore(bean);
                    break;
                case R.id.mzw_update_item_delete:
                    // Delete and cancel only open a confirmation. The actual change happens in
                    // their confirm listeners, which use selectedUpdateBean.
                    deleteDialog.show();
                    break;
                // Force install runs only when a download history record exists. It sets verify
                // and logs the install event just like installGame.
                case R.id.mzw_update_item_forceinstall:
                    ManagerBean data = dm.getHistoryBean(bean.getItem());
                    if (data != null) {
                        data.setVerify(true);
                        AnalyticsV2.getInstance(context).installAnalytics(context, bean, "100001");
                        im.install(data);
                    }
                    break;
                case R.id.mzw_update_item_cancel:
                    cancelDialog.show();
                    break;
                case R.id.mzw_update_item_uninstall:
                    MobclickAgent.onEvent(context, "50008");
                    SingleTonUninstall.getInstance().getUnInstall(context).excute(((GameItem)bean.getItem()).getPackagename());
                    break;
                case R.id.mzw_download_item_info:
                    MarketUtils.jumpDetalPage(UpdateAdapter.this.context, (GameItem) bean.getItem());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Mirrors install progress onto visible update rows. Most stages simply redraw the row as
     * INSTALL_RUNNING, and the text then comes from the history bean's install status.
     */
    final private NewInstallListener<ManagerBean> installListener = new NewInstallListener<ManagerBean>() {

        @Override
        public void onSuccess(ManagerBean t, Boolean isInstall) {
            Log.i("NewInstallListener", "onSuccess");
        }

        // Puts the row in the install error state, which offers install, delete, uninstall and
        // force install, with the error text looked up from the history bean's error code.
        @Override
        public void onError(Integer which, Throwable ex, ManagerBean t) {
            Log.i("NewInstallListener", "onError:" + which);
            UpdateViewHolder holder = getUpdateViewHolder(t);
            if (holder != null) {
                holder.changeStatus(STATUS.INSTALL_ERROR, t, true);
            }
        }

        // Per-step progress redraws the row. The unpacking percentage is read from the bean inside
        // changeStatus.
        @Override
        public void onProgress(Long preLen, Long totalLen, Long filePrevious, Long fileTotalLen, ManagerBean t) {
            UpdateViewHolder holder = getUpdateViewHolder(t);
            Log.i("NewInstallListener", "onProgress:" + holder);
            if (holder != null) {
                holder.changeStatus(STATUS.INSTALL_RUNNING, t, true);
            }
        }

        @Override
        public void verifyComplete(ManagerBean t) {
            Log.i("NewInstallListener", "verifyComplete");
            UpdateViewHolder holder = getUpdateViewHolder(t);
            if (holder != null) {
                holder.changeStatus(STATUS.INSTALL_RUNNING, t, true);
            }
        }

        @Override
        public void onPrepare(Boolean isInstall, ManagerBean t) {
            UpdateViewHolder holder = getUpdateViewHolder(t);
            Log.i("NewInstallListener", "onPrepare");
            if (holder != null) {
                holder.changeStatus(STATUS.INSTALL_RUNNING, t, true);
            }
        }

        // A cancelled install may change the row's state, so the whole list is rebuilt.
        @Override
        public void onCancel(ManagerBean t) {
            Log.i("NewInstallListener", "onCancel");
            UpdateAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onLoadAttributes(ManagerBean t, Mainifest mainifest, String packgeName) {
            Log.i("NewInstallListener", "onLoadAttributes");
        }

        // Always returning true lets every install go on.
        @Override
        public boolean continueProcess() {
            return true;
        }

        @Override
        public void onInstallApk(ManagerBean t) {
            Log.i("NewInstallListener", "onInstallApk");
            UpdateViewHolder holder = getUpdateViewHolder(t);
            if (holder != null) {
                holder.changeStatus(STATUS.INSTALL_RUNNING, t, true);
            }
        }

        // Rebuilds the list whenever the installer asks for it.
        @Override
        public void notifyData() {
            UpdateAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onLaunchSystemInstall(ManagerBean t) {
            Log.i("NewInstallListener", "onLaunchSystemInstall");
        }
    };

    /**
     * Toggles the tapped row's expanded panel. Tapping the selected row collapses it, and tapping
     * another row moves the selection there.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int type = getItemViewType(position);

        // Both holder classes extend the library ViewHolder, so its bean field works for either
        // section.
        ViewHolder holder = (ViewHolder) view.getTag();


        // The two sections keep separate selections, so an update row and an ignored row can be
        // expanded at once.
        if (type == TYPE_UPDATE) {
            if (holder.bean.equals(selectedUpdateBean)) {
                selectedUpdateBean = null;
            } else {
                selectedUpdateBean = holder.bean;
            }
        } else {
            if (holder.bean.equals(selectedIgnoreBean)) {
                selectedIgnoreBean = null;
            } else {
                selectedIgnoreBean = holder.bean;
            }
        }
        // A full redraw applies the new selection. Each bind compares its bean with the selected
        // fields.
        UpdateAdapter.this.notifyDataSetChanged();
    }

    /**
     * Row states that combine download and install progress. Each value picks one button layout in
     * changeStatus.
     */
    private enum STATUS {
        NULL, NULL_PATCH, DOWNLOAD_RUNNING, DOWNLOAD_ERROR, DOWNLOAD_WAIT, DOWNLOAD_STOPED, INSTALL_NONE, INSTALL_WAIT, INSTALL_RUNNING, INSTALL_ERROR;
    }

    /**
     * Caches one update row's subviews together with the bean last bound to it.
     */
    private class UpdateViewHolder extends ViewHolder {
        public View headDividerView;
        public TextView headTitleView;
        public TextView leftTextView;
        /**
         * 右上角的原大小，删除线的效果显示
         */
        public TextView rightTextView;
        public TextView bottomLeftTextView;
        public TextView bottomRightTextView;
        public View startView;
        public View updateView;
        public View stopView;
        public View installStopView;
        public View installView;

        public View operationLayout;
        public View operation_ignore;
        public View operation_delete;
        public View operation_forceinstall;
        public View operation_cancel;
        public View operation_uninstall;
        public View operation_info;

        public View dividerView;

        /**
         * Starts with every control hidden except the info button, opens the ones the status
         * needs, and applies them all at the end. Because the same holder is reused across beans,
         * every visibility is set on each call. When the needed manager record is missing, the row
         * falls back to the plain NULL layout.
         */
        public void changeStatus(STATUS status, ManagerBean bean, boolean changeText) {
            GameItem item = (GameItem) bean.getItem();

            // Every flag starts as GONE so controls from a previous state are hidden unless this
            // status turns them back on.
            int flag_install = View.GONE;
            int flag_install_stop = View.GONE;
            int flag_start = View.GONE;
            int flag_stop = View.GONE;
            int flag_update = View.GONE;
            int flag_pathch_update = View.GONE;
            int flag_progress = View.GONE;

            int flag_operation_ignore = View.GONE;
            int flag_operation_delete = View.GONE;
            int flag_operation_forceinstall = View.GONE;
            int flag_operation_cancel = View.GONE;
            int flag_operation_uninstall = View.GONE;
            int flag_operation_info = View.VISIBLE;

            String leftText = "";
            String bottomLeftText = "";
            String bottomRightText = "";
            String rightText = "";

            boolean indeterminate = false;
            int progress = -1;
            int max = -1;

            // Resets the right text to plain drawing on every call, because a recycled row may
            // still have the strike-through from the patch layout.
            rightTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

            ManagerBean data;

            switch (status) {
                case NULL:
                    flag_update = View.VISIBLE;
                    flag_operation_ignore = View.VISIBLE;
                    flag_operation_uninstall = View.VISIBLE;
                    leftText = getGeneralLeftText(item);
                    break;
                // Patch layout: the installed version on the left, the full size struck through on
                // the right, and the new version and patch size on the bottom line.
                case NULL_PATCH:
                    flag_update = View.VISIBLE;
                    flag_pathch_update = View.VISIBLE;
                    flag_operation_ignore = View.VISIBLE;
                    flag_operation_uninstall = View.VISIBLE;
                    rightTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    // If the package is not installed, the lookup exception is caught and leftText
                    // stays empty.
                    try {
                        leftText = context.getString(R.string.mzw_manager_update_current,
                                context.getPackageManager()
                                       .getPackageInfo(item.getPackagename(), 0).versionName);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    rightText = Formatter.formatFileSize(context, item.getSize());
                    bottomLeftText = context.getString(R.string.mzw_manager_update_new, item.getVersion());
                    bottomRightText = context.getString(R.string.mzw_manager_update_need,
                            Formatter.formatFileSize(context, item.getPatchsize()));
                    break;
                // Running download: a stop button, cancel in the panel, and a progress bar. The
                // text depends on the download bean's finer status.
                case DOWNLOAD_RUNNING:
                    flag_stop = View.VISIBLE;
                    flag_operation_cancel = View.VISIBLE;
                    flag_progress = View.VISIBLE;
                    data = dm.getDownloadBean(item);
                    // The download record may be gone by the time this runs, and then the row is
                    // redrawn as plain NULL.
                    if (data == null) {
                        changeStatus(STATUS.NULL, bean, true);
                        return;
                    }
                    DownloadStatus downloadStatus = data.getStatus();
                    switch (downloadStatus) {
                        case STARTED:
                            leftText = data.getCurrentLoaded();
                            rightText = data.getPreviousSpeedText();
                            if (TextUtils.isEmpty(leftText)) {
                                leftText = context.getString(R.string.mzw_manager_connecting);
                                rightText = "";
                            }
                            // Percent from the bean's last progress and length. For example, 300
                            // of 1200 gives 0.25 times 100, which is 25 after the int cast.
                            long progressValue = bean.getPreviousProgress();
                            long lenValue = bean.getPreviousLen();
                            progress = (int) (((double) progressValue / lenValue) * 100);
                            max = 100;
                            break;
                        case STARTING:
                            leftText = context.getString(R.string.mzw_manager_connecting);
                            break;
                        case WAIT:
                            indeterminate = true;
                            leftText = context.getString(R.string.mzw_download_waiting);
                            break;
                    }
                    break;
                // Error rows fall through into the stopped layout once the download record is
                // confirmed, so they show the start and cancel controls.
                case DOWNLOAD_ERROR:
                    data = dm.getDownloadBean(item);
                    if (data == null) {
                        changeStatus(STATUS.NULL, bean, true);
                        return;
                    }
                    int errorCode = data.getErrorCode();
                    context.getString(DownloadTools.getErrorStringId(errorCode));
                case DOWNLOAD_STOPED:
                    flag_start = View.VISIBLE;
                    flag_operation_cancel = View.VISIBLE;
                    flag_progress = View.VISIBLE;
                    data = dm.getDownloadBean(item);
                    if (data == null) {
                        changeStatus(STATUS.NULL, bean, true);
                        return;
                    }
                    leftText = context.getString(R.string.mzw_download_stoped);
                    break;
                // A queued download shows stop, cancel and a spinning bar, without needing the
                // download record.
                case DOWNLOAD_WAIT:
                    flag_stop = View.VISIBLE;
                    flag_operation_cancel = View.VISIBLE;
                    leftText = context.getString(R.string.mzw_download_waiting);
                    flag_progress = View.VISIBLE;
                    indeterminate = true;
                    break;

                // Finished download not yet installed: install, delete and uninstall are offered,
                // with the size and version line.
                case INSTALL_NONE:
                    flag_install = View.VISIBLE;
                    flag_operation_delete = View.VISIBLE;
                    flag_operation_uninstall = View.VISIBLE;
                    leftText = getGeneralLeftText(item);
                    break;
                case INSTALL_WAIT:
                    indeterminate = true;
                    flag_install_stop = View.VISIBLE;
                    flag_progress = View.VISIBLE;
                    leftText = context.getString(R.string.mzw_manager_waiting_install);
                    break;
                // Running install: the left text follows the history bean's install status, and
                // only unpacking sets a percentage on the bar.
                case INSTALL_RUNNING:
                    flag_install_stop = View.VISIBLE;
                    flag_progress = View.VISIBLE;
                    data = dm.getHistoryBean(item);
                    if (data == null) {
                        changeStatus(STATUS.NULL, bean, true);
                        return;
                    }
                    InstallStatus installStatus = data.getInstallStatus();
                    switch (installStatus) {
                        case VERIFYING:
                            leftText = context.getString(R.string.mzw_manager_install_verify);
                            break;
                        case WAIT:
                            leftText = context.getString(R.string.mzw_manager_waiting_install);
                            break;
                        case UNPACKING:
                            // Same percent formula as for downloads, but taken from unpacking
                            // progress. The right text shows the bean's percent text.
                            long progressValue = bean.getPreviousProgress();
                            long lenValue = bean.getPreviousLen();
                            progress = (int) (((double) progressValue / lenValue) * 100);
                            max = 100;
                            leftText = context.getString(R.string.mzw_manager_install_unpacking, "");
                            rightText = bean.getPreviousPercentText();
                            break;
                        case INSTALLINGAPK:
                            leftText = context.getString(R.string.mzw_manager_install_apk);
                            break;
                    }
                    break;

                // Install error: the left text shows the installer's message for the history
                // record's error code.
                case INSTALL_ERROR:
                    flag_install = View.VISIBLE;
                    flag_operation_delete = View.VISIBLE;
                    flag_operation_uninstall = View.VISIBLE;
                    flag_operation_forceinstall = View.VISIBLE;
                    data = dm.getHistoryBean(bean.getItem());
                    if (data == null) {
                        changeStatus(STATUS.NULL, bean, true);
                        return;
                    }
                    leftText = InstallTools.getErrorString(context, data.getErrorCode());
                    break;
            }

            Log.i("changeStatus", "status:" + status.name() + ",flag_install:" + flag_install + ",flag_install_stop:"
                    + flag_install_stop + ",flag_start:" + flag_start + ",flag_stop:" + flag_stop + ",flag_update:"
                    + flag_update);

            // Applies the computed visibilities. The bottom text lines follow the patch flag, so
            // they appear only in the patch layout.
            installView.setVisibility(flag_install);
            installStopView.setVisibility(flag_install_stop);
            startView.setVisibility(flag_start);
            stopView.setVisibility(flag_stop);
            updateView.setVisibility(flag_update);
            bottomLeftTextView.setVisibility(flag_pathch_update);
            bottomRightTextView.setVisibility(flag_pathch_update);

            operation_ignore.setVisibility(flag_operation_ignore);
            operation_delete.setVisibility(flag_operation_delete);
            operation_forceinstall.setVisibility(flag_operation_forceinstall);
            operation_cancel.setVisibility(flag_operation_cancel);
            operation_uninstall.setVisibility(flag_operation_uninstall);
            operation_info.setVisibility(flag_operation_info);

            // The bar's value and max are set only when a percentage was computed. Otherwise it
            // keeps its last values and may be indeterminate.
            progressbar.setVisibility(flag_progress);
            progressbar.setIndeterminate(indeterminate);
            if (progress != -1) {
                progressbar.setProgress(progress);
                progressbar.setMax(max);
            }
            // The texts are written only on full redraws. onChangeStatus passes false so its own
            // interim text is kept.
            if (changeText) {
                leftTextView.setText(leftText);
                rightTextView.setText(rightText);

                // Right alignment is applied when the patch lines are hidden. The patch layout
                // leaves the gravity as it is.
                if (View.GONE == flag_pathch_update) {
                    rightTextView.setGravity(Gravity.RIGHT);
                }

                bottomLeftTextView.setText(bottomLeftText);
                bottomRightTextView.setText(bottomRightText);
            }
        }
    }

    /**
     * Caches an ignored row's subviews and its bean. The bean is also set as the tag of each
     * button.
     */
    private class IgnoreViewHolder extends ViewHolder {
        public View headDividerView;
        public TextView headTitleView;
        public TextView leftTextview;

        public View operationLayout;
        public View dividerView;
        public View uninstallView;
        public View infoView;
        public View cancelIgnoreView;
    }

    /**
     * True when the expected signature equals the MD5 of the installed package's first signing
     * certificate.
     */
    final private boolean isEquallySignature(String signatureItem, String packagename) {

        return signatureItem.equals(getSignatureMD5(packagename));
    }

    /**
     * Returns the MD5 of the installed package's first signature text, or the empty default when
     * the package is not found.
     */
    final private String getSignatureMD5(String packagename) {
        String signature = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pInfo = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
            // Only the first entry of the signatures array is hashed, as UTF-8 text of its
            // character form.
            signature = SecurityUtils.getMd5(pInfo.signatures[0].toCharsString(), "UTF-8");
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return signature;
    }

}
