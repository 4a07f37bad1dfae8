/*
 * Lists the device's installed non-system apps, compares them with the list saved on the previous
 * run, and reports which apps were added and which were removed. The saved list is a serialized
 * file under a folder on external storage, and queryAppInfo overwrites it with the current list
 * each time it succeeds, so each call compares against the call before it. The three directory
 * getters build that folder path step by step, and each returns null when external storage is not
 * mounted.
 */
package com.jaldara.lib.analytics.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldara.lib.analytics.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppManager {
	/**
	 * The leading dot makes this a hidden file; it holds one serialized list of AppInfo.
	 */
	private static final String FILE_RECORD = ".record";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_DEL = "del";
	
	public static final String DIR_ROOT = "/jaldara/";
	public static final String DIR_MARKET = "/market/";
	public static final String DIR_MARKET_APPS = "/apps/";
	
	public static final class AppEntry{
		private List<AppInfo> addApps;
		private List<AppInfo> removeApps;
		
		
		
		public List<AppInfo> getAddApps() {
			return addApps;
		}
		public void setAddApps(List<AppInfo> addApps) {
			this.addApps = addApps;
		}
		public List<AppInfo> getRemoveApps() {
			return removeApps;
		}
		public void setRemoveApps(List<AppInfo> removeApps) {
			this.removeApps = removeApps;
		}
		
		
		
	}
	
	/**
	 * Returns null when external storage is not mounted or when any step throws; the Throwable is
	 * only printed.
	 */
	public static AppEntry queryAppInfo(Context context,String deviceid,int requestType){
		try{
		String sdState = Environment.getExternalStorageState(); // 判断sd卡是否存在 
		if(sdState.equals(Environment.MEDIA_MOUNTED)){
			//步骤一：获得PackageManager对象 
			PackageManager pm = context.getPackageManager();
			//步骤二：获得应用程序信息 
			List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
			List<AppInfo> appInfos = new ArrayList<AppInfo>();
			for(int i = 0; packageInfos!=null && i < packageInfos.size(); i++){
				PackageInfo packageInfo = packageInfos.get(i);
				// FLAG_SYSTEM is bit 1, so this comparison with 1 holds exactly when the system
				// flag is set.
				if( (packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 1){
					//不显示系统应用
					continue;
				}
				AppInfo appInfo = new AppInfo(deviceid, requestType);
				appInfo.setInstallTime(packageInfo.lastUpdateTime);
				appInfo.setPackageName(packageInfo.packageName);
				appInfo.setTitle(packageInfo.applicationInfo.loadLabel(pm).toString());
				appInfo.setVersionCode(packageInfo.versionCode);
				appInfo.setVersionName(packageInfo.versionName);
				appInfos.add(appInfo);
			}
			
			List<AppInfo> oldAppInfos = getRecordAppInfos();
			List<AppInfo> addAppInfos = new ArrayList<AppInfo>();
			List<AppInfo> delAppInfos = new ArrayList<AppInfo>();
			// An empty record, as on the first run or after a failed read, reports every current
			// app as added and none as removed.
			if(oldAppInfos.size()!=0){
				for(AppInfo appInfo:appInfos){
					// List.contains decides membership through AppInfo's equals, so what counts as
					// the same app depends on that class.
					if(!oldAppInfos.contains(appInfo)){
						addAppInfos.add(appInfo);
					}
				}
				
				for(AppInfo appInfo:oldAppInfos){
					if(!appInfos.contains(appInfo)){
						delAppInfos.add(appInfo);
					}
				}
			}else{
				// The added list is the same list object as the current list, not a copy.
				addAppInfos = appInfos;
			}
			
			// The new snapshot is written before returning, so calling again right away gives
			// empty added and removed lists.
			saveAppInfos(appInfos);
			AppEntry appEntry = new AppEntry();
			appEntry.setAddApps(addAppInfos);
			appEntry.setRemoveApps(delAppInfos);
			return appEntry;
		}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getJaldaraRootDir(){
		String path = null;
		String sdState = Environment.getExternalStorageState(); // 判断sd卡是否存在 
		if(sdState.equals(Environment.MEDIA_MOUNTED)){
			File sdCardDir = Environment.getExternalStorageDirectory();//获取跟目录
			// With a storage root of /storage/emulated/0 this gives /storage/emulated/0/jaldara/,
			// and the market apps folder becomes /storage/emulated/0/jaldara//market//apps/,
			// because each constant starts and ends with a slash.
			path = sdCardDir.getAbsolutePath()+DIR_ROOT;
		}
		return path;
	}
	
	public static String getJaldaraMarketDir(){
		String parentPath =  getJaldaraRootDir();
		if(TextUtils.isEmpty(parentPath)){
			return null;
		}
		return parentPath + DIR_MARKET;
	}
	
	public static String getJaldaraMarketAppsDir(){
		String parentPath = getJaldaraMarketDir();
		if(TextUtils.isEmpty(parentPath)){
			return null;
		}
		return parentPath + DIR_MARKET_APPS;
	}
	
	private static void saveAppInfos(List<AppInfo> appInfos){
		String path = getJaldaraMarketAppsDir();
		if(TextUtils.isEmpty(path)){
			//未挂载sdcard 不写文件
			return;
		}
		
		ObjectOutputStream oos = null;
		try {
			File dirFile = new File(path);
			if(!dirFile.exists()){
				// The result of mkdirs is not checked; if the folder cannot be made, opening the
				// stream throws, and the error is printed.
				dirFile.mkdirs();
			}
			File file = new File(dirFile,FILE_RECORD);
			oos = new ObjectOutputStream(new FileOutputStream(file));
			// Writing through a new FileOutputStream replaces the whole previous record.
			oos.writeObject(appInfos);
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if(oos!=null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static List<AppInfo> getRecordAppInfos(){
		// This empty list is returned when the folder or file is missing, or when reading it
		// fails.
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		String path = getJaldaraMarketAppsDir();
		if(TextUtils.isEmpty(path)){
			//未挂载sdcard
			return null;
		}
		File dirFile = new File(path);
		if(dirFile.exists()){
			File file = new File(dirFile,FILE_RECORD);
			if(file.exists()){
				ObjectInputStream ois = null;
				try {
					ois =new ObjectInputStream(new FileInputStream(file)){
						// The record is the list saveAppInfos writes; any other class in the file is refused.
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!ArrayList.class.getName().equals(desc.getName()) && !AppInfo.class.getName().equals(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "not in the record");
							}
							return super.resolveClass(desc);
						}
					};
					// The cast is unchecked; if the file holds a list with other element types,
					// the failure shows up later, when the caller uses the elements.
					appInfos = (List<AppInfo>) ois.readObject();
				} catch (Throwable e) {
					e.printStackTrace();
				}finally{
					if(ois!=null){
						try {
							ois.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return appInfos;
	}
}
