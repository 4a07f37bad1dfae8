// Stand-in for the Umeng update SDK, a service that can't be had here: the listener that receives
// the result of UmengUpdateAgent.update (0 update, 1 none, 2 no Wi-Fi, 3 time out).
package com.umeng.update;

public interface UmengUpdateListener {

    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
