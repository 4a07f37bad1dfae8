/*
 * Backs a list of FileNode children for a file browser that runs in one of two modes: DIRECTORY,
 * where the user picks a folder with radio buttons, and INSTALL, where .apk and .gpk packages are
 * listed with parsed details and installed on tap. Directory contents are built on background
 * threads (init for the storage roots, LoadFileThread for a folder) into tempNode and reported to
 * the UI handler as START and COMPLETE messages. The loaded tree only shows once confimLoad copies
 * tempNode into node, which getCount, getItem and getView read. Moving up a level swaps node to
 * its parent at once and sends MESSAGE_DIR_CHANGE.
 */
package com.solsatra.market.extend.installer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.solsatra.market.extend.analytics.v2.AnalyticsV2;
import com.solsatra.market.extend.installer.domain.FileNode;
import com.solsatra.market.extend.installer.domain.GameInfo;
import com.solsatra.market.extend.installer.utils.InstallPackageParser;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.config.ConfigConstants;
import com.jaldara.lib.config.MzwConfig;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.installer.gpk.domain.Mainifest;
import com.jaldara.lib.manager.DownloadStatus;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.manager.ManagerBean;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.dialog.SimpleDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 文件浏览器数据结构适配器
 */
public class FileListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

    /**
     * Radio button of the row the user last checked; onCheckedChanged uses it to uncheck the old
     * row so only one stays checked across recycled views.
     */
    private RadioButton currentRadio;

    private String selectedPath;

    private Context mContext;

    /**
     * Written by the loader threads and only copied into node by confimLoad, so a load can finish
     * without changing what the list shows.
     */
    private FileNode tempNode;

    /**
     * Directory whose children are the rows; null until the first confimLoad, so getCount returns
     * 0 in that state.
     */
    private FileNode node;

    /**
     * Row picked by radio button; when set, getCurrNode returns it instead of the current
     * directory.
     */
    private FileNode checkNode;

    /**
     * Message codes sent to the handler as empty messages: load complete, load start and directory
     * changed.
     */
    public static int MESSAGE_DIR_LOAD_COMPLETE = 9999;

    public static int MESSAGE_DIR_LOAD_START = 10000;

    public static int MESSAGE_DIR_CHANGE = 10001;

    /**
     * When false, getCurrNode refuses to return a file node (type 2), and rows keep the layout's
     * text colour.
     */
    private boolean supportFile;

    SimpleDialog deleteDialog;

    private Handler handler;

    private Method mMethod;


    /**
     * Read once at construction; rows whose path matches it, ignoring a trailing slash, start with
     * their radio checked.
     */
    private String downloadPath;

    FileBrowseMode mFileBrowseMode;

    /**
     * @param supportFile 是否支持文件
     */
    public FileListAdapter(Context context, Handler handler, boolean supportFile,
        FileBrowseMode fileBrowseMode) {
        // installManager is fetched only in INSTALL mode, which is also the only mode in which
        // installFile can run.
        mContext = context;
        this.handler = handler;
        this.supportFile = supportFile;
        downloadPath = (String) MzwConfig.getInstance().getValue(
            ConfigConstants.SETTINGS_PATH_DOWNLOAD.getKey());
        mFileBrowseMode = fileBrowseMode;
        if (mFileBrowseMode == FileBrowseMode.INSTALL) {
            installManager = (InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
        }
    }

    @Override
    public int getCount() {
        return node != null && node.getChildren() != null ? node.getChildren().size() : 0;
    }

    @Override
    public Object getItem(int location) {
        // No range or null check: valid only while getCount is above zero and location is within
        // it.
        return node.getChildren().get(location);
    }

    @Override
    public long getItemId(int location) {
        return location;
    }

    public boolean haveParent() {
        return node != null && node.getParent() != null;
    }

    /**
     * Must run after a load's COMPLETE message; before that, tempNode may still be filling on the
     * worker thread.
     */
    public void confimLoad() {
        node = tempNode;
    }

    /**
     * Needs node to be set. Unlike the up-row click in DIRECTORY mode, this leaves currentRadio
     * and checkNode as they were.
     */
    public void previous() {
        if (node.getParent() != null) {
            node = node.getParent();
            notifyDataSetChanged();
            handler.sendEmptyMessage(MESSAGE_DIR_CHANGE);

        }
    }

    public FileNode getCurrNode() {
        // A checked radio wins over the open directory, so the result is the user's selection when
        // there is one.
        FileNode n = checkNode == null ? node : checkNode;
        // type 2 is a file
        if (!supportFile && n != null && n.getType() == 2)
            return null;
        return n;
    }

    public View getView(int pos, View convertView, ViewGroup root) {

        InstallFileViewHolder fileViewHolder = null;

        // Each mode inflates its own layout and fills only the holder fields that layout has, so a
        // view is reused only within the same mode.
        if (convertView == null) {
            fileViewHolder = new InstallFileViewHolder();
            switch (mFileBrowseMode) {
            case DIRECTORY:
                convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mzw_settings_filenodeitem, null);
                fileViewHolder.itemRadioBtn = (RadioButton) convertView
                    .findViewById(R.id.radioBtn);
                fileViewHolder.itemIconView = (ImageView) convertView
                    .findViewById(R.id.folderIcon);
                fileViewHolder.itemTextView = (TextView) convertView
                    .findViewById(R.id.name);
                break;

            case INSTALL:
                convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mzw_local_install_listitem, null);
                fileViewHolder.itemIconView = (ImageView) convertView
                    .findViewById(R.id.folderIcon);
                fileViewHolder.itemTextView = (TextView) convertView
                    .findViewById(R.id.name);
                
                fileViewHolder.itemIconRight =
                    (ImageView) convertView.findViewById(R.id.mzw_general_item_arrow);
                fileViewHolder.extraLayout =
                    convertView.findViewById(R.id.extra_layout);
                fileViewHolder.extraText[0] =
                    (TextView) convertView.findViewById(R.id.mzw_general_item_type0);
                fileViewHolder.extraText[1] =
                    (TextView) convertView.findViewById(R.id.mzw_general_item_type1);
                fileViewHolder.extraText[2] =
                    (TextView) convertView.findViewById(R.id.mzw_general_item_type2);
                
            default:
                break;
            }


            convertView.setTag(fileViewHolder);
        } else {
            fileViewHolder = (InstallFileViewHolder) convertView.getTag();
        }

        // Binding runs on every call, for new and recycled views alike, so each bind must reset
        // every field it may have changed.
        switch (mFileBrowseMode) {
        case DIRECTORY:
            parseItemViewDirectory(pos, convertView, fileViewHolder);
            break;

        case INSTALL:
            parseItemViewInstall(pos, convertView, fileViewHolder);
            break;

        default:
            break;
        }

       
        return convertView;
    }
    
    private void parseItemViewInstall(int pos, View convertView, InstallFileViewHolder fileViewHolder) {
        // Type codes: 0 is a directory, 1 the up-level entry, 2 a file. Directories and the up
        // entry get the arrow and hide the extra row.
        FileNode node = (FileNode) getItem(pos);
        fileViewHolder.itemTextView.setText(node.getName());

        GameInfo gameInfo = null;
        switch(node.getType()) {

        case 0: // 目录
            fileViewHolder.itemTextView.setText(node.getName());
            fileViewHolder.itemIconRight.setImageResource(R.drawable.setting_next_mzw);
            fileViewHolder.itemIconView.setImageDrawable(
                mContext.getResources().getDrawable(R.drawable.mzw_folder));
            
            fileViewHolder.extraLayout.setVisibility(View.GONE);
            
            break;
            
        case 1: // 上一层
            fileViewHolder.itemTextView.setText(node.getName());
            fileViewHolder.itemIconRight.setImageResource(R.drawable.setting_next_mzw);
            fileViewHolder.itemIconView.setImageDrawable(
                mContext.getResources().getDrawable(R.drawable.mzw_folder));
            
            fileViewHolder.extraLayout.setVisibility(View.GONE);
            break;

        case 2: //文件
            gameInfo = parseInstallFile(node);
            // A transparent arrow lets file rows reuse the same layout without showing a chevron.
            fileViewHolder.itemIconRight.setImageResource(R.color.transparent);
            fileViewHolder.itemTextView.setText(gameInfo.getName());
            fileViewHolder.itemIconView.setImageDrawable(gameInfo.getIcon());
            // Concatenating the enum gives its name, so the label reads APK or GPK; any name not
            // ending in .apk is shown as GPK.
            fileViewHolder.extraText[0].setText("" + 
                (isFileType(node, InstallFileType.APK) ? InstallFileType.APK : InstallFileType.GPK));
            // Size in bytes, formatted into a readable unit string by the platform formatter.
            fileViewHolder.extraText[1].setText(Formatter.formatFileSize(mContext,
                gameInfo.getSize()).trim() + 
                "");
            fileViewHolder.extraText[2].setText(gameInfo.getVersionName());
            
            fileViewHolder.extraLayout.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }
    
    private GameInfo parseInstallFile(FileNode fileNode) {
        GameInfo gameInfo = new GameInfo();
        // A null parse object means parsing failed or was skipped, so the row falls back to the
        // file name, the on-disk length, an error text in the version slot and a generic file
        // icon.
        if (fileNode.getParseObject() == null) {
            gameInfo.setName(fileNode.getName());

            gameInfo.setSize(fileNode.getEntry().length());

            gameInfo.setVersionName(
                mContext.getString(R.string.mzw_local_directory_install_error));
            gameInfo.setIcon(
                mContext.getResources().getDrawable(R.drawable.mzw_file));
            return gameInfo;
        }
        
        // For an APK the parser's GameInfo is used as is; for a GPK a new GameInfo is filled from
        // the manifest fields.
        if (isFileType(fileNode, InstallFileType.APK)) {
            gameInfo = (GameInfo) fileNode.getParseObject();
            
        } else if (isFileType(fileNode, InstallFileType.GPK)) {
            Mainifest mainifest = (Mainifest) fileNode.getParseObject();
            gameInfo.setName(mainifest.getAppName());
            gameInfo.setIcon(new BitmapDrawable(mainifest.getIcon()));
            gameInfo.setPackageName(mainifest.getPackageName());
            gameInfo.setSize(mainifest.getAppSize());
            gameInfo.setVersionName(mainifest.getVersionName());
        }
        
        return gameInfo;
    }

    /**
     * 如果是文件, 可能需要辨别是否是apk或者gpk
     */
    private boolean isFileType(FileNode fileNode, InstallFileType installFileType) {
        // Case-insensitive suffix test: "Game.APK" lowers to "game.apk", which ends with ".apk".
        return fileNode.getName().toLowerCase().endsWith(installFileType.value);
    }
    
   
    private void parseItemViewDirectory(int pos, View convertView, ViewHolder fileViewHolder) {
        // The node is stored on the radio so onCheckedChanged can tell which row was checked;
        // making it unfocusable lets row taps still reach onItemClick.
        fileViewHolder.itemRadioBtn.setTag(getItem(pos));
        fileViewHolder.itemRadioBtn.setFocusable(false);
        fileViewHolder.itemRadioBtn.setOnCheckedChangeListener(this);
        FileNode node = (FileNode) getItem(pos);

        // The listener is set before setChecked, so checking the download-path row fires
        // onCheckedChanged and records it as the current selection.
        if (convertPath(node.getPath()).equals(convertPath(downloadPath))) {
            fileViewHolder.itemRadioBtn.setChecked(true);
        } else {
            fileViewHolder.itemRadioBtn.setChecked(false);
        }
        if (node.getType() == 1) {
            fileViewHolder.itemRadioBtn.setVisibility(View.GONE);
            fileViewHolder.itemIconView.setVisibility(View.GONE);
        } else {
            fileViewHolder.itemRadioBtn.setVisibility(View.VISIBLE);
            fileViewHolder.itemIconView.setVisibility(View.VISIBLE);
            if (node.getType() == 2) {//设置图标
                fileViewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_file));
            } else {
                fileViewHolder.itemIconView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mzw_folder));
            }
        }

        // This runs after the type branch, so radio visibility finally depends on isCanCheck
        // alone, even for the up entry.
        if (node.isCanCheck()) {
            fileViewHolder.itemRadioBtn.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.itemRadioBtn.setVisibility(View.INVISIBLE);
        }
        
        if (supportFile) {
            fileViewHolder.itemTextView.setTextColor(Color.BLACK);
        }
        fileViewHolder.itemTextView.setText(node.getName());
    }

    private String convertPath(String path) {
        // Adds a missing trailing slash so "/sdcard" and "/sdcard/" compare equal.
        return path.endsWith("/") ? path : (path + "/");
    }

    public String getCurrentPath() {
        String currentPath = "";
        // Returns "" instead of throwing when no directory has been loaded yet.
        try {
            currentPath = node.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentPath;
    }

    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

        if (mFileBrowseMode == FileBrowseMode.INSTALL) {
            // Opening a directory happens asynchronously through LoadFileThread; going up is
            // synchronous because the parent already holds its children.
            FileNode currentNode = (FileNode) getItem(pos);

            switch (currentNode.getType()) {
            case 0: // 目录
                tempNode = currentNode;
                new LoadFileThread(tempNode).start();
                break;
                
            case 1: // 上一层
                if(currentNode.getParent()!=null){
                    node = currentNode.getParent();
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(MESSAGE_DIR_CHANGE);
                }
                break;
                
            case 2: // 文件
                installFile(currentNode);
                break;
                
            default:
                break;
            }

        }


        if (mFileBrowseMode == FileBrowseMode.DIRECTORY) {
            FileNode currentNode = (FileNode) getItem(pos);

            if (currentNode.getType() == 1) {// 返回上一层，前提是有父节点

                if (currentNode.getParent() != null) {
                    node = currentNode.getParent();
                    notifyDataSetChanged();
                    handler.sendEmptyMessage(MESSAGE_DIR_CHANGE);
                    // Leaving a directory drops the selection, since the checked row belongs to
                    // the old list.
                    currentRadio = null;
                    checkNode = null;
                }
            } else if (currentNode.getType() == 0) { // 进入文件夹
                tempNode = currentNode;
                new LoadFileThread(tempNode).start();
                currentRadio = null;
                checkNode = null;
            } else {
                // Clearing the selection before toggling means onCheckedChanged sees no previous
                // radio and records this row as the new selection.
                currentRadio = null;
                checkNode = null;
                RadioButton rb = (RadioButton) view.findViewById(R.id.radioBtn);
                rb.setChecked(rb.isChecked() ? false : true);
            }
        }
    }
    
    /** 安装 */
    private InstallManager installManager;
    
    private void installFile(FileNode currentNode) {
        if(currentNode.getName().toLowerCase().endsWith(".apk")) {
            
            // APKs go to the install manager as a history entry marked STARTED; any other file
            // opens InstallActivity with its path.
            GameItem item = new GameItem();
            
            InstallPackageParser installPackageParser = new InstallPackageParser();
            GameInfo gameInfo = installPackageParser.parseApk(mContext, currentNode);
            if(gameInfo != null) {
                item.setTitle(gameInfo.getName());
            } else {
                item.setTitle("");
            }
            item.setSavePath(currentNode.getPath());
            // The app id is random in the range 0 to 9999.
            item.setAppid(new Random().nextInt(10000));
            
            ManagerBean bean = new ManagerBean(ManagerBean.TYPE_HISTORY, DownloadStatus.STARTED, item);
            AnalyticsV2.getInstance(mContext).installAnalytics(
                    mContext, bean, "100001");
            installManager.install(bean);
        } else{
            jumpInstallPage(mContext, currentNode.getPath());
        }

    }

    // 跳转到安装界面
    public void jumpInstallPage(Context context, String path) {
        Bundle bundle = new Bundle();
        Intent jumpIntent = new Intent(context, InstallActivity.class);
        // The file path becomes the intent's data Uri; that is the only value passed to the
        // activity.
        jumpIntent.setData(Uri.parse(path));
        context.startActivity(jumpIntent);

    }

    public void init() {
        // Runs off the UI thread; the handler gets START first and exactly one COMPLETE on every
        // path through run.
        new Thread() {
            public void run() {
                handler.sendEmptyMessage(MESSAGE_DIR_LOAD_START);
                if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                    String exPath = null;
                    if (SDCardUtils.getExStorageDirectory(mContext, true) != null) {
                        exPath = SDCardUtils.getExStorageDirectory(mContext, true).getPath();
                    }

                    // Builds a synthetic "/mnt/" root whose children are the storage roots; when
                    // storage is not mounted, tempNode is left as it was.
                    tempNode = new FileNode();
                    tempNode.setName("/mnt/");
                    tempNode.setType(0);
                    tempNode.setPath("/mnt/");
                    List<FileNode> children = new ArrayList<FileNode>();
                    Collections.sort(children);
                    tempNode.setChildren(children);

                    // The external card is named after its last path segment, while internal
                    // storage is always shown as "/sdcard". Neither root can be checked.
                    if (!TextUtils.isEmpty(exPath)) {
                        File file = new File(exPath);
                        file.listFiles();
                        FileNode child1 = new FileNode();
                        child1.setEntry(file);
                        child1.setName(file.getName());
                        child1.setParent(tempNode);
                        child1.setPath(file.getAbsolutePath());
                        child1.setType(0);
                        child1.setCanCheck(false);
                        children.add(child1);
                    }

                    // 获得内置的机身存储路径
                    FileNode child2 = new FileNode();
                    if (SDCardUtils.getInnerStorageDirectory(mContext, true) != null) {
                        String selfPath = "";
                        if (SDCardUtils.getInnerStorageDirectory(mContext, true) != null) {
                            selfPath = SDCardUtils.getInnerStorageDirectory(mContext, true)
                                .getPath();
                        }
                        // An empty internal path ends the load early, so the external card, if
                        // found, may be the only child.
                        if (TextUtils.isEmpty(selfPath)) {
                            handler.sendEmptyMessage(MESSAGE_DIR_LOAD_COMPLETE);
                            return;
                        }

                        File self = new File(selfPath);
                        child2.setEntry(self);
                        child2.setParent(tempNode);
                        String path = self.getAbsolutePath();
                        child2.setPath(path);
                        String name = "/sdcard";
                        child2.setName(name);
                        child2.setCanCheck(false);
                        children.add(child2);
                    }
                }
                handler.sendEmptyMessage(MESSAGE_DIR_LOAD_COMPLETE);
            }
        }.start();
    }

    private class LoadFileThread extends Thread {

        /**
         * The node to fill; its own children list is replaced, so the parent links of its children
         * point to it.
         */
        private FileNode node;

        public LoadFileThread(FileNode node) {
            this.node = node;
        }

        public void run() {
            handler.sendEmptyMessage(MESSAGE_DIR_LOAD_START);
            File dir = node.getEntry();

            // If the entry is not a directory, no COMPLETE message is sent after START.
            if (dir.isDirectory()) {
                List<FileNode> children = new ArrayList<FileNode>();
                InstallPackageParser installPackageParser = new InstallPackageParser();
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {

                        File file = files[i];
                        // Unreadable entries are skipped; names come from the last segment of the
                        // absolute path.
                        if (file.canRead()) {
                            String path = file.getAbsolutePath();
                            FileNode child = new FileNode();
                            child.setName(path.substring(path.lastIndexOf("/") + 1));
                            child.setEntry(file);
                            child.setParent(node);
                            child.setPath(path);
                            if (file.isFile()) {
                                // Files are listed only in INSTALL mode and only when they end in
                                // .apk or .gpk and are not hidden. Each is parsed here, on the
                                // worker thread, so binding does no parsing.
                                if (mFileBrowseMode == FileBrowseMode.INSTALL) {
                                    child.setType(2);
                                    //为了安装
                                    if (isFileType(child, InstallFileType.APK)) {
                                        
                                        if (!(path.substring(path.lastIndexOf("/")+1).startsWith("."))) {
                                            GameInfo gameInfo = installPackageParser.parseApk(mContext, 
                                                child);
                                            child.setParseObject(gameInfo);
                                            // Packages go in at index 0 and directories at the
                                            // end, so packages come first, in reverse listing
                                            // order.
                                            children.add(0, child);
                                        }
                                        

                                    }
                                    
                                    if (isFileType(child, InstallFileType.GPK)) {
                                        if (!(path.substring(path.lastIndexOf("/")+1).startsWith("."))) {
                                            Mainifest mainifest = installPackageParser.parseGpk(mContext, 
                                                child.getPath());
                                            child.setParseObject(mainifest);
                                            children.add(0, child);
                                        }
                                    }
                                    
                                } 

                            } else {//目录

                                child.setType(0);
                                if (!(path.substring(path.lastIndexOf("/")+1).startsWith("."))) {
                                    children.add(child);
                                }
                                
                            }

                        }
                    }
                }
                // Only DIRECTORY mode sorts, by FileNode's natural order; INSTALL keeps packages
                // ahead of directories.
                if (mFileBrowseMode == FileBrowseMode.DIRECTORY) {
                    Collections.sort(children);
                }
                node.setChildren(children);
                handler.sendEmptyMessage(MESSAGE_DIR_LOAD_COMPLETE);
            }

        }

    }
    
    /**
     * The value is the lowercase suffix that isFileType matches against.
     */
    public enum InstallFileType {
        APK(".apk"),
        GPK(".gpk");

        String value;

        InstallFileType(String value) {
            this.value = value;
        }
    };

    class ViewHolder {
        ImageView itemIconView;

        RadioButton itemRadioBtn;

        TextView itemTextView;

    }
    
    class InstallFileViewHolder extends ViewHolder {

        ImageView itemIconRight;
        /**
         * Three detail slots: package type, size and version name.
         */
        TextView extraText[] = new TextView[3];
        View extraLayout;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecks are ignored. Checking a new radio unchecks the old one, which raises an uncheck
        // event that ends here.
        if (isChecked) {
            if (currentRadio != null && currentRadio != buttonView) {
                currentRadio.setChecked(false);
            } else if (currentRadio == buttonView) {
                // Rechecking the same button is a no-op, so checkNode and selectedPath stay as
                // they are.
                return;
            }
            FileNode n = (FileNode) buttonView.getTag();
            currentRadio = (RadioButton) buttonView;
            checkNode = n;
            if (checkNode != null) {
                selectedPath = checkNode.getPath();
            }
        }
    }

    public enum FileBrowseMode {
        DIRECTORY, 
        INSTALL;
    }

    public boolean onItemLongClick(AdapterView<?> parent,
        View view, int position, long id) {
        // Local variable; the checkNode field is not touched by a long press.
        FileNode checkNode=(FileNode) node.getChildren().get(position);
        boolean isFile = checkNode.getEntry().isFile();
        if(isFile){
            deleteDialog = new SimpleDialog(mContext);
            deleteDialog.setInfo(R.string.mzw_dialog_delete_msg);
            deleteDialog.setButton1(R.string.mzw_dialog_yes, new DeleteConfirmListener(position));
            deleteDialog.setButton2(R.string.mzw_dialog_no, deleteCancelListener);
            deleteDialog.show();
        }
        // Returning true for files consumes the long press so no click follows; directories pass
        // it on.
        return isFile;
    }
    
    private android.view.View.OnClickListener deleteCancelListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (deleteDialog != null && deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
        }
    };
    
    private class DeleteConfirmListener implements View.OnClickListener{
        int position;
        /**
         * Position is captured when the dialog opens and used later to find and remove the row.
         */
        public DeleteConfirmListener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            try {
                // An exception here skips removal and dismissal, leaving the dialog open.
                deleteFile(((FileNode) node.getChildren().get(position)).getEntry());
                node.getChildren().remove(position);
                notifyDataSetChanged();
                if (deleteDialog!=null&&deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 删除文件
     */
    public void deleteFile(File targetFile){
        try{
            // Only regular files are deleted. The result of delete is not checked, so the caller
            // removes the row whether or not deletion worked.
            if(targetFile.isFile()){
                targetFile.delete();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
}
