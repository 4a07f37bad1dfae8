/*
 * Static registry of named callbacks, kept in a name-to-listener map plus a list of names.
 * isRegister requires both a list entry and a non-null map value. getInstance creates the instance
 * lazily without synchronization, and every instance shares the same static collections.
 */
package com.solsatra.market.extend.pchelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcRebootMonitor {
    //监听pc是否重启监听器的map
    private static Map<String, AppOperationListener> mMonitorMap = new HashMap<String, AppOperationListener>();
    //监听pc重启监听器的list
    private static List<String> mMonitorList = new ArrayList<String>();
    private static PcRebootMonitor mMonitor;


    public PcRebootMonitor() {
        super();
    }

    public static Map<String, AppOperationListener> getmMonitorMap() {
        return mMonitorMap;
    }

    public static List<String> getmMonitorList() {
        return mMonitorList;
    }

    public static PcRebootMonitor getInstance() {
        if (mMonitor == null) {
            mMonitor = new PcRebootMonitor();
        }
        return mMonitor;
    }

    /**
     * 注册重启pc监听器
     *
     * @param listener
     * @param mRegName
     */
    public void register(AppOperationListener listener, String mRegName) {
        // Registering a name again replaces its listener but adds the name to the list a second
        // time.
        mMonitorMap.put(mRegName, listener);
        mMonitorList.add(mRegName);
    }

    /**
     * 判断是否已经注册
     *
     * @param mRegName
     * @return
     */
    public boolean isRegister(String mRegName) {
        boolean isRegister = false;
        // mRegName must not be null, because equals is called on it.
        for (int i = 0; i < mMonitorList.size(); i++) {
            if (mRegName.equals(mMonitorList.get(i))) {
                if (mMonitorMap.get(mRegName) != null) {
                    isRegister = true;
                    break;
                }
            }
        }
        return isRegister;
    }

    /**
     * 取消注册重启pc监听器
     *
     * @param mRegName
     */
    public void cancelRegister(String mRegName) {
        // Removes every list copy of the name, including duplicates left by repeated register
        // calls.
        mMonitorMap.remove(mRegName);
        for (int i = 0; i < mMonitorList.size(); i++) {
            if (mRegName.equals(mMonitorList.get(i))) {
                mMonitorList.remove(i);
                // Steps back after removal so the element that moved into index i is checked too.
                i--;
            }
        }
    }

    /**
     * 监听重启pc接口
     */
    public interface AppOperationListener {
        public void AppOperation();
    }
}
