/*
 * Keeps a cached list of the user-installed apps. The list is stored by Java serialization in one
 * file and shared through a single lazily made instance. getInstance builds the instance once and
 * creates the file and its folders if they are absent. load reads the list back, and when nothing
 * can be read it calls init, which rebuilds the list from the package manager and saves it. save
 * overwrites the file with whatever the in-memory list holds at that moment.
 */
package com.solsatra.market.extend.pchelper.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.solsatra.market.extend.pchelper.domain.ResponseItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * App安装列表数据
 * 
 */
public class AppListLocalData {
    private static AppListLocalData instance;
    private File mFile;
    private ArrayList mList;
    private Context mContext;

    /**
     * Later calls return the first instance unchanged, whatever context or path they pass.
     */
    public static AppListLocalData getInstance(Context context, String filePath) {
        if (instance == null)
            instance = new AppListLocalData(context, filePath);

        return instance;
    }

    private AppListLocalData() {
    }

    /**
     * If creating the file throws, the IOException is only printed and mFile stays null, so load,
     * init and save then skip all file work and only the in-memory list is used.
     */
    private AppListLocalData(Context context, String filePath) {
        mContext = context;
        File mFile_temp = new File(filePath);
        if (!mFile_temp.exists()) {
            try {
                File mFolder_temp = mFile_temp.getParentFile();
                if (!mFolder_temp.exists())
                    mFolder_temp.mkdirs();
                mFile_temp.createNewFile();
                this.mFile = mFile_temp;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.mFile = mFile_temp;
        }

        // The list starts empty, so a load that reads nothing still leads into init.
        mList = new ArrayList();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<ResponseItem> load() {
        if (mFile != null) {
            FileInputStream mFileInputStream = null;
            try {
                mFileInputStream = new FileInputStream(mFile);
                ObjectInputStream mObjectInputStream = new ObjectInputStream(
                        mFileInputStream);
                // A freshly created, empty file makes readObject throw, and a stored object that
                // is not an ArrayList throws ClassCastException; both are caught below and leave
                // mList as it was.
                mList = (ArrayList<ResponseItem>) mObjectInputStream
                        .readObject();
                // Any list that reads back is returned at once, even an empty one, so the rebuild
                // below runs only after a failed read or when there is no file.
                return mList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mFileInputStream != null)
                    try {
                        mFileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }

        // 没有本地数据，则获取安装列表
        if (mList == null || mList.size() == 0)
            init();

        return mList;
    }

    /**
     * The rebuild starts by emptying the file, so if the query or the save fails the file holds no
     * data and the next load comes back here.
     */
    public ArrayList init() {
        // 删除原有文件
        if (mFile != null) {
            mFile.delete();
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 重置数据对象
        if (mList != null) {
            // A fresh list is made rather than the old one cleared, so a list returned earlier by
            // load keeps its old contents.
            mList = null;
            mList = new ArrayList();
        }

        // Flags 0 asks only for basic package info; system apps are then dropped by testing the
        // FLAG_SYSTEM bit.
        List<PackageInfo> mPackageInfos = mContext.getPackageManager()
                .getInstalledPackages(0);
        // The list is saved only when the package query returned a list.
        if (mPackageInfos != null) {
            ResponseItem mResponseItem;
            File apkFile;
            for (PackageInfo mPackageInfo : mPackageInfos) {
                // 过滤系统应用
                if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                    continue;

                mResponseItem = new ResponseItem();
                mResponseItem.setAppName(mPackageInfo.applicationInfo.loadLabel(
                        mContext.getPackageManager()).toString());
                // The size is the length of the base APK at sourceDir, and File.length gives 0 if
                // that file cannot be read.
                apkFile = new File(mPackageInfo.applicationInfo.sourceDir);
                mResponseItem.setAppSize(apkFile.length());
                // lastUpdateTime is stored as the install date, so an app updated since it was
                // installed shows the update time.
                mResponseItem.setAppInstallDate(mPackageInfo.lastUpdateTime);
                mResponseItem.setVerCode(mPackageInfo.versionCode);
                mResponseItem.setVerName(mPackageInfo.versionName);
                // Type, game flag and remote path get the same fixed defaults for every entry.
                mResponseItem.setAppType(0);
                mResponseItem.setPackageName(mPackageInfo.packageName);
                mResponseItem.setPackageRemotePath(null);
                mResponseItem.setIsGame(0);
                mList.add(mResponseItem);
            }

            // 保存本地
            save();
        }

        return mList;
    }

    /**
     * Every element must be Serializable or writeObject throws, and like every failure here that
     * is only printed.
     */
    public void save() {
        if (mFile != null) {
            FileOutputStream mFileOutputStream = null;
            try {
                mFileOutputStream = new FileOutputStream(mFile);
                ObjectOutputStream mObjectOutputStream = new ObjectOutputStream(
                        mFileOutputStream);
                mObjectOutputStream.writeObject(mList);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mFileOutputStream != null)
                    try {
                        mFileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }
}
