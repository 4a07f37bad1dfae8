/*
 * Message 1 reattaches the static adapter so the grid rebuilds its cells. A String payload is
 * recorded in the adapter's loadedIcons so that icon is not requested again.
 */
package com.solsatra.market.ui.applist;

import android.os.Handler;
import android.os.Message;

class ListHandler extends Handler {
    final AppListView listView;

    ListHandler(AppListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            listView.gridView.setAdapter(listView.adapter);       	
        }
        if (msg != null && msg.obj != null && msg.obj instanceof String) {
            listView.adapter.loadedIcons.put((String)msg.obj, 1);
        }
    }
}
