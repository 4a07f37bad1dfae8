/*
 * Shows one folder of a file tree as list rows: each row is a child of the current node, coded 0
 * for a folder, 1 for going back up, and 2 for a file. The browse mode is fixed when the adapter
 * is built. DIRECTORY mode gives each row a radio button for picking one path, and the configured
 * download path starts out checked. INSTALL mode lists APK and GPK package files with their parsed
 * name, icon, size and version. Folders load on background threads: init and LoadFileThread fill
 * tempNode's children and post MESSAGE_DIR_LOAD_START and MESSAGE_DIR_LOAD_COMPLETE to the
 * handler, and the owner must then call confimLoad to make tempNode the shown folder.
 */
package com.solsatra.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsatra.market.R;
import com.solsatra.market.extend.installer.domain.GameInfo;
import com.solsatra.market.extend.installer.utils.InstallPackageParser;
import com.solsatra.market.ui.settings.SettingsFile;
import com.solsatra.market.extend.installer.domain.FileNode;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.dialog.SimpleDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is also its own row-click, radio-check and long-click listener, so the owner
 * registers this same instance on the ListView.
 */
@SuppressWarnings("deprecation")
public class FileListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener
{
    /**
     * Each constant's value is the lowercase file-name suffix that isFileType matches against.
     */
    public enum InstallFileType
    {
        APK(".apk"), GPK(".gpk");

        String value;

        private InstallFileType(String value) {
            this.value = value;
        }
    }

    private Context mContext;

    /**
     * The radio button that is checked now; onCheckedChanged unchecks it when another row is
     * checked, so at most one row stays selected.
     */
    private RadioButton currentRadio;

    /**
     * The node tagged on the checked radio; getCurrNode prefers it to the shown folder, and going
     * into or out of a folder clears it.
     */
    private FileNode checkNode;

    /**
     * The path of the node last checked through a radio button.
     */
    private String selectedPath;

    /**
     * Read once from the config at construction; the row whose path matches it is checked when
     * bound.
     */
    private String downloadPath;

    private Handler handler;

    /**
     * The folder being shown; getCount, getItem, the click handlers and delete all index into its
     * children list.
     */
    private FileNode node;

    /**
     * 临时node,作为下一个点击的节点.检测到不问题后再赋值给node
     */
    private FileNode tempNode;

    /**
     * When false, getCurrNode never returns a file node; when true, row names are drawn in black.
     */
    private boolean supportFile;

    private Method mMethod;
    /**
     * Chooses the row layout, how rows are bound, how clicks are handled and whether
     * LoadFileThread lists files.
     */
    FileBrowseMode mFileBrowseMode;

    /**
     * The dialog opened by the last long click on a file; both of its buttons dismiss it.
     */
    SimpleDialog deleteDialog;

    public enum FileBrowseMode
    {
        DIRECTORY, INSTALL
    }

    public FileListAdapter(Context context, Handler handler, boolean supportFile, FileBrowseMode fileBrowseMode)
    {
        mContext = context;
        this.handler = handler;
        this.supportFile = supportFile;
        downloadPath = (String) MzwConfig.getInstance().getValue(ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
        mFileBrowseMode = fileBrowseMode;
    }

    @Override
    public int getCount()
    {
        // Returns 0 until a folder is made current and its children are loaded, so the list is
        // empty before the first confimLoad.
        if (node != null && node.getChildren() != null)
        {
            return node.getChildren().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int location)
    {
        // Requires node to be set; callers reach this only with positions below getCount.
        return node.getChildren().get(location);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public boolean haveParent()
    {
        if (node != null && node.getParent() != null)
        {
            return true;
        }
        return false;
    }

    /**
     * Must follow MESSAGE_DIR_LOAD_COMPLETE, because until then tempNode's children are still
     * being built on the loading thread.
     */
    public void confimLoad()
    {
        node = tempNode;
    }

    /**
     * Moves up with no reload, since the parent still holds its children list in memory; requires
     * node to be set.
     */
    public void previous()
    {
        if (node.getParent() != null)
        {
            node = node.getParent();
            notifyDataSetChanged();
            handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_CHANGE);
        }
    }

    public FileNode getCurrNode()
    {
        // With no radio checked this returns the shown folder. With a file row checked while
        // supportFile is false, it returns null instead.
        FileNode fileNode = checkNode == null ? node : checkNode;
        if (!supportFile && fileNode != null && fileNode.getType() == 2)
        {
            // 不允许点击中的项是文件
            fileNode = null;
        }
        return fileNode;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        // One holder type serves both modes; in DIRECTORY mode its icon-right and extra fields
        // stay null, and the fixed mode keeps a recycled view matched to its holder.
        InstallFileViewHolder viewHolder;
        if (null == view)
        {
            viewHolder = new InstallFileViewHolder();
            switch (mFileBrowseMode)
            {
            case DIRECTORY:
                view = LayoutInflater.from(mContext).inflate(R.layout.mzw_settings_filenodeitem, null);
                viewHolder.itemRadioBtn = (RadioButton) view.findViewById(R.id.radioBtn);
                viewHolder.itemIconView = (ImageView) view.findViewById(R.id.folderIcon);
                viewHolder.itemTextView = (TextView) view.findViewById(R.id.name);
                break;
            case INSTALL:
                view = LayoutInflater.from(mContext).inflate(R.layout.mzw_local_install_listitem, null);
                viewHolder.itemIconView = (ImageView) view.findViewById(R.id.folderIcon);
                viewHolder.itemTextView = (TextView) view.findViewById(R.id.name);
                viewHolder.itemIconRight = (ImageView) view.findViewById(R.id.mzw_general_item_arrow);
                viewHolder.extraLayout = view.findViewById(R.id.extra_layout);
                viewHolder.extraText[0] = (TextView) view.findViewById(R.id.mzw_general_item_type0);
                viewHolder.extraText[1] = (TextView) view.findViewById(R.id.mzw_general_item_type1);
                viewHolder.extraText[2] = (TextView) view.findViewById(R.id.mzw_general_item_type2);
                break;

            default:
                break;
            }

            view.setTag(viewHolder);
        } else
        {
            viewHolder = (InstallFileViewHolder) view.getTag();
        }
        switch (mFileBrowseMode)
        {
        case DIRECTORY:
            parseItemViewDirectory(position, view, viewHolder);
            break;
        case INSTALL:
            parseItemViewInstall(position, view, viewHolder);
            break;

        default:
            break;
        }
        return view;
    }

    private void parseItemViewInstall(int position, View view, InstallFileViewHolder viewHolder)
    {
        final FileNode node = (FileNode) getItem(position);
        viewHolder.itemTextView.setText(node.getName());
        // Folder (0) and back (1) rows look the same: arrow, folder icon, no extra details.
        switch (node.getType())
        {
        case 0:// 文件夹
            viewHolder.itemTextView.setText(node.getName());
            viewHolder.itemIconRight.setImageResource(R.drawable.setting_next_mzw);
            viewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_folder));
            viewHolder.extraLayout.setVisibility(View.GONE);
            break;
        case 1:// 返回上层菜单
            viewHolder.itemTextView.setText(node.getName());
            viewHolder.itemIconRight.setImageResource(R.drawable.setting_next_mzw);
            viewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_folder));
            viewHolder.extraLayout.setVisibility(View.GONE);
            break;
        case 2:// 文件
            // For a package file, the parsed info replaces the file name, and the three extra
            // texts show the kind, the formatted size and the version name.
            GameInfo gameInfo = parseInstallFile(node);
            viewHolder.itemIconRight.setImageResource(R.color.transparent);
            viewHolder.itemTextView.setText(gameInfo.getName());
            viewHolder.itemIconView.setImageDrawable(gameInfo.getIcon());
            // Any name that doesn't end in ".apk" is labelled GPK; INSTALL loading only adds .apk
            // and .gpk files, so these are the only two cases.
            viewHolder.extraText[0].setText(isFileType(node, InstallFileType.APK) ? InstallFileType.APK + ""
                    : InstallFileType.GPK + "");
            viewHolder.extraText[1].setText(Formatter.formatFileSize(mContext, gameInfo.getSize()).trim());
            viewHolder.extraText[2].setText(gameInfo.getVersionName());
            viewHolder.extraLayout.setVisibility(View.VISIBLE);
        default:
            break;
        }
    }

    private GameInfo parseInstallFile(FileNode node)
    {
        // An APK's parse object is already a GameInfo and is returned as it is, while a GPK's
        // Mainifest is copied field by field into a new GameInfo.
        GameInfo data = new GameInfo();
        // 解析过当前文件
        if (node.getParseObject() != null)
        {
            if (isFileType(node, InstallFileType.APK))
            {
                data = (GameInfo) node.getParseObject();
            } else if (isFileType(node, InstallFileType.GPK))
            {
                Mainifest mainifest = (Mainifest) node.getParseObject();
                data.setName(mainifest.getAppName());
                data.setIcon(new BitmapDrawable(mainifest.getIcon()));
                data.setPackageName(mainifest.getPackageName());
                data.setSize(mainifest.getAppSize());
                data.setVersionName(mainifest.getVersionName());
            }

        }
        // 未能解析成功或者不知是什么类型的文件
        else
        {
            // With no parse object, the row falls back to the file name, the file's byte length,
            // an error string in the version slot and a generic file icon.
            data.setName(node.getName());
            data.setSize(node.getEntry().length());
            data.setVersionName(mContext.getString(R.string.mzw_local_directory_install_error));
            data.setIcon(mContext.getResources().getDrawable(R.drawable.mzw_file));
        }
        return data;
    }

    private boolean isFileType(FileNode node, InstallFileType installFileType)
    {
        // The match ignores case: "Game.APK" becomes "game.apk" and matches ".apk".
        return node.getName().toLowerCase().endsWith(installFileType.value);
    }

    private void parseItemViewDirectory(int position, View view, ViewHolder viewHolder)
    {
        final FileNode node = (FileNode) getItem(position);
        // The tag lets onCheckedChanged recover the row's node, and turning off focus lets row
        // clicks still reach the ListView.
        viewHolder.itemRadioBtn.setTag(node);
        viewHolder.itemRadioBtn.setFocusable(false);
        // The listener is set before setChecked, so binding the download-path row fires
        // onCheckedChanged and makes that row the current selection.
        viewHolder.itemRadioBtn.setOnCheckedChangeListener(this);

        // Both sides get a trailing slash, so "/sdcard/dl" and "/sdcard/dl/" count as the same
        // path.
        final String curPath = convertPath(node.getPath());

        if (curPath.equals(convertPath(downloadPath)))
        {
            viewHolder.itemRadioBtn.setChecked(true);
        } else
        {
            viewHolder.itemRadioBtn.setChecked(false);
        }

        if (node.getType() == 1)
        {
            viewHolder.itemRadioBtn.setVisibility(View.GONE);
            viewHolder.itemIconView.setVisibility(View.GONE);
        } else
        {
            viewHolder.itemRadioBtn.setVisibility(View.VISIBLE);
            viewHolder.itemIconView.setVisibility(View.VISIBLE);
            if (node.getType() == 2)
            {
                viewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_file));
            } else
            {
                viewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_folder));
            }
        }

        // This step runs after the type-based visibility above, so for every row type the radio
        // ends up visible or invisible according to isCanCheck alone.
        if (node.isCanCheck())// 符合条件选项
        {
            viewHolder.itemRadioBtn.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.itemRadioBtn.setVisibility(View.INVISIBLE);
        }

        if (supportFile)
        {
            viewHolder.itemTextView.setTextColor(Color.BLACK);
        }
        viewHolder.itemTextView.setText(node.getName());

    }

    /**
     * For example, "/sdcard/dl" becomes "/sdcard/dl/", while "/sdcard/dl/" is returned unchanged.
     */
    private String convertPath(String path)
    {
        // a.保证路径规整 "/Sdcard/" -> "/Sdcard/"
        // b."/Sdcard" -> "/Sdcard/"
        if (!path.endsWith("/"))
        {
            return path + "/";
        } else
        {
            return path;
        }
    }

    public String getCurrentPath()
    {
        String path = "";
        try
        {
            // If no folder is shown yet, the exception is caught and "" is returned.
            path = node.getPath();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return path;
    }

    class ViewHolder
    {
        RadioButton itemRadioBtn;

        ImageView itemIconView;

        TextView itemTextView;
    }

    class InstallFileViewHolder extends ViewHolder
    {
        ImageView itemIconRight;
        View extraLayout;
        /**
         * The three slots hold the package kind, the size and the version name, in that order.
         */
        TextView[] extraText = new TextView[3];
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        FileNode node;
        // INSTALL mode: a folder starts a background load into tempNode, a back row moves up at
        // once, and a file row does nothing.
        if (mFileBrowseMode == FileBrowseMode.INSTALL)
        {
            node = (FileNode) getItem(position);
            switch (node.getType())
            {
            case 0:// 文件夹
                tempNode = node;
                new LoadFileThread(tempNode).start();
                break;
            case 1:// 返回上个目录
                if (node.getParent() != null)
                {
                    this.node = node.getParent();
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_CHANGE);
                } else
                {
                    // A back row with no parent ends the handling here; in INSTALL mode nothing
                    // else would run anyway.
                    return;
                }
                break;
            // 文件,不需要做处理
            default:
                break;
            }
        }
        // The two modes exclude each other, so at most one of these blocks runs for a click.
        if (mFileBrowseMode == FileBrowseMode.DIRECTORY)
        {
            node = (FileNode) getItem(position);
            if (node.getType() == 1)// back
            {
                if (node.getParent() != null)
                {
                    this.node = node.getParent();
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_CHANGE);

                    // Leaving the folder drops the selection, because the checked radio belongs to
                    // a row that is no longer shown.
                    currentRadio = null;
                    checkNode = null;
                }
            } else if (node.getType() == 0)// 文件夹
            {
                tempNode = node;
                new LoadFileThread(tempNode).start();

                currentRadio = null;
                checkNode = null;
            } else
            { // 其他类型点击事件由Radio捕获
                currentRadio = null;
                checkNode = null;

                final RadioButton rb = (RadioButton) view.findViewById(R.id.radioBtn);

                // A file row's click toggles its radio, so the selection still goes through
                // onCheckedChanged.
                rb.setChecked(rb.isChecked() ? false : true);
            }
        }
    }

    /**
     * Runs off the UI thread and reports back only through handler messages. Only readable
     * directories whose names don't start with "." become children, and in INSTALL mode also such
     * APK and GPK files, parsed.
     */
    private class LoadFileThread extends Thread
    {
        private FileNode node;

        public LoadFileThread(FileNode node)
        {
            this.node = node;
        }

        @Override
        public void run()
        {
            // Messages go out from this worker thread, and the handler delivers them on its own
            // looper.
            handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_START);
            final File dir = node.getEntry();
            if (dir.isDirectory())
            {
                // A fresh list replaces the node's children, so entering a folder again reloads it
                // from disk.
                final List<FileNode> children = new ArrayList<FileNode>();
                final InstallPackageParser installPackageParser = new InstallPackageParser();
                final File[] files = dir.listFiles();
                // listFiles may return null for an unreadable folder; the null check then gives an
                // empty children list.
                for (int i = 0; files != null && i < files.length; i++)
                {
                    final File file = files[i];
                    if (file.canRead())
                    {
                        final String path = file.getAbsolutePath();
                        final FileNode fileNode = new FileNode();
                        // The name is the last path segment, for example "/sdcard/games/a.apk"
                        // gives "a.apk".
                        fileNode.setName(path.substring(path.lastIndexOf("/") + 1));
                        fileNode.setEntry(file);
                        fileNode.setParent(node);
                        fileNode.setPath(path);
                        // 文件夹类型
                        if (!file.isFile())
                        {
                            fileNode.setType(0);
                            // 文件夹名不以"."开头
                            if (!(path.substring(path.lastIndexOf("/") + 1)).startsWith("."))
                            {
                                children.add(fileNode);
                            }
                        } else if (mFileBrowseMode == FileBrowseMode.INSTALL && !fileNode.getName().startsWith("."))
                        {
                            // Package files are parsed and listed ahead of the folders.
                            fileNode.setType(2);
                            // Files that are neither APK nor GPK are skipped.
                            if (isFileType(fileNode, InstallFileType.APK))
                            {
                                fileNode.setParseObject(installPackageParser.parseApk(mContext, fileNode));
                                // Inserting at index 0 puts each package before the folders, but
                                // in the reverse of the order listFiles returned them.
                                children.add(0, fileNode);
                            } else if (isFileType(fileNode, InstallFileType.GPK))
                            {
                                fileNode.setParseObject(installPackageParser.parseGpk(mContext, path));
                                children.add(0, fileNode);
                            }
                        }
                    }
                }
                if (mFileBrowseMode == FileBrowseMode.DIRECTORY)
                {
                    // Only DIRECTORY mode sorts, using FileNode's own ordering; in INSTALL mode
                    // this would undo the packages-first order.
                    Collections.sort(children);
                }
                // A path that isn't a folder leaves the children unchanged and never sends
                // MESSAGE_DIR_LOAD_COMPLETE.
                node.setChildren(children);
                handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_COMPLETE);
            }
        }
    }

    /**
     * Builds a root named "/mnt/" that has no parent and no file entry. Its children are the
     * external storage node, if any, followed by the internal one. Neither of them can be checked.
     */
    public void init()
    {
        new Thread()
        {

            @Override
            public void run()
            {
                handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_START);

                // Without mounted storage, only the start and complete messages are sent and
                // tempNode is left as it was.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {

                    String sdPath = null;
                    if (SDCardUtils.getExStorageDirectory(mContext, true) != null)
                    {
                        sdPath = SDCardUtils.getExStorageDirectory(mContext, true).getPath();

                    }

                    tempNode = new FileNode();
                    tempNode.setName("/mnt/");
                    tempNode.setType(0);
                    tempNode.setPath("/mnt/");
                    final List<FileNode> childre = new ArrayList<FileNode>();
                    Collections.sort(childre);
                    tempNode.setChildren(childre);

                    // 设置外置SD卡
                    if (!TextUtils.isEmpty(sdPath))
                    {
                        final File file = new File(sdPath);
                        final File[] tempFile = file.listFiles();
                        final FileNode sdNode = new FileNode();
                        sdNode.setEntry(file);
                        sdNode.setName(file.getName());
                        sdNode.setParent(tempNode);
                        sdNode.setPath(file.getAbsolutePath());
                        sdNode.setType(0);
                        sdNode.setCanCheck(false);// 外接SD卡不允许选择
                        childre.add(sdNode);
                    }
                    // 设置内部SD卡
                    FileNode sdcard = new FileNode();
                    if (SDCardUtils.getInnerStorageDirectory(mContext, true) != null)
                    {
                        String path = "";
                        if (SDCardUtils.getInnerStorageDirectory(mContext, true) != null)
                        {
                            path = SDCardUtils.getInnerStorageDirectory(mContext, true).getPath();
                        }
                        // An empty internal path ends the load early, so the root keeps only the
                        // external storage node.
                        if (TextUtils.isEmpty(path))
                        {
                            handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_COMPLETE);
                            return;
                        }
                        final File file = new File(path);
                        sdcard.setEntry(file);
                        sdcard.setParent(tempNode);
                        path = file.getAbsolutePath();
                        sdcard.setPath(path);
                        sdcard.setName("/sdcard");
                        sdcard.setCanCheck(false);// 内置SD卡不允许选择
                        childre.add(sdcard);
                    }
                }
                handler.sendEmptyMessage(SettingsFile.MESSAGE_DIR_LOAD_COMPLETE);
            }

        }.start();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only checks are handled. Unchecking the previous radio calls back here with false, and
        // that call is ignored.
        if (isChecked)
        {
            if (currentRadio != null)
            {
                // 当前选中的和原先选中的是同一个,直接返回
                if (currentRadio == buttonView)
                {
                    return;
                }
                // For example, with row A checked, checking row B unchecks A, and B's radio, node
                // and path become the current selection.
                currentRadio.setChecked(false);
            }
            final FileNode node = (FileNode) buttonView.getTag();
            currentRadio = (RadioButton) buttonView;
            checkNode = node;
            if (node != null)
            {
                selectedPath = node.getPath();
            }
        }
    }

    private class DeleteConfirmListener implements android.view.View.OnClickListener
    {
        /**
         * The row position is captured when the long click happens, and onClick uses that same
         * index to delete.
         */
        int position;

        public DeleteConfirmListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // 具体删除
            try
            {
                // The file is deleted from disk first, and then its row is removed from the list.
                // If an exception is thrown, it is printed and the dialog stays open.
                deleteFile(((FileNode) node.getChildren().get(position)).getEntry());
                node.getChildren().remove(position);
                notifyDataSetChanged();

                if (deleteDialog != null && deleteDialog.isShowing())
                {
                    deleteDialog.dismiss();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // 删除本地文件
    public void deleteFile(File file)
    {
        try
        {
            // Only regular files are deleted; a folder passed in is left alone.
            if (file.isFile())
            {
                file.delete();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private View.OnClickListener deleteCancelListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (deleteDialog != null && deleteDialog.isShowing())
            {
                deleteDialog.dismiss();
            }

        }
    };

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Only file rows open the delete dialog. Returning false reports the long press as not
        // consumed.
        if (((FileNode) node.getChildren().get(position)).getEntry().isFile())
        {
            deleteDialog = new SimpleDialog(mContext);
            deleteDialog.setInfo(R.string.mzw_dialog_delete_msg);
            deleteDialog.setButton1(R.string.mzw_dialog_yes, new DeleteConfirmListener(position));
            deleteDialog.setButton2(R.string.mzw_dialog_no, deleteCancelListener);
            deleteDialog.show();
        }
        return false;
    }

}
