/*
 * Shows the user settings in a pinned-header list whose SettingsAdapter also handles item clicks.
 * A receiver registered in onCreate and unregistered in onDestroy watches storage mount events and
 * adds or removes a section head in the adapter. When a child activity returns a "result" string,
 * the adapter updates the download path row with it.
 */
package com.solsatra.market.ui.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.adapter.SettingsAdapter;
import com.solsatra.market.extend.BaseActivity;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.utils.SDCardUtils;
import com.jaldara.lib.view.annotation.ViewInject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * 用户设置
 */
public class Settings extends BaseActivity {
    @ViewInject(id = R.id.mzw_backup_index_listview_content)
    PinnedHeaderListView listView;
    private SettingBroadcast mBroadcast;
    private SettingsAdapter mSettingsAdapter;
    /**
     * The back icon, back text and whole back layout all call clickBack.
     */
    @ViewInject(id = R.id.setting_back, clickMethod = "clickBack")
    ImageView backIcon;
    @ViewInject(id = R.id.setting_notice, clickMethod = "clickBack")
    TextView backText;
    @ViewInject(id = R.id.backLayout, clickMethod = "clickBack")
    View backLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.mzw_settings;
    }

    @Override
    protected Activity recordActivity() {
        return this;
    }

    protected void clickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalResources.addActivity(this);
        // The receiver is registered before the adapter exists, which is why it checks
        // mSettingsAdapter for null.
        broadcastRegister();
        if (listView != null) {
            mSettingsAdapter = new SettingsAdapter(this);
            listView.setAdapter(mSettingsAdapter);
            // The adapter is also the item click listener, so row clicks are handled inside it.
            listView.setOnItemClickListener(mSettingsAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate.
        unregisterReceiver(mBroadcast);
        GlobalResources.removeActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result with a non-empty "result" extra changes anything; SettingsFile sets
        // that key to the chosen path.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result)) {
                SettingsAdapter settingsAdapter = (SettingsAdapter) listView.getAdapter();
                settingsAdapter.updateDownPathView(result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void broadcastRegister() {
        mBroadcast = new SettingBroadcast();
        // Media broadcasts carry a file: data URI, so the filter needs the file scheme to match
        // them.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addDataScheme("file");
        registerReceiver(mBroadcast, intentFilter);
    }

    class SettingBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())
                    || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                // The storage cache is cleared before the list is rebuilt for the newly mounted
                // media.
                SDCardUtils.storageClear();
                if (null != mSettingsAdapter) {
                    // Adds the storage section head, then redraws the list.
                    mSettingsAdapter.addSectionHead();
                    mSettingsAdapter.notifyDataSetChanged();
                }
                Toast.makeText(Settings.this, "挂载成功", Toast.LENGTH_SHORT).show();
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction()) || Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(intent.getAction())) {
                Toast.makeText(Settings.this, "挂载失败", Toast.LENGTH_SHORT).show();
                SDCardUtils.storageClear();
                if (null != mSettingsAdapter) {
                    // Removes the storage section head, then redraws the list.
                    mSettingsAdapter.removeSectionHead();
                    mSettingsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
