/*
 * Lets the user browse storage and pick a directory, returning its path to the caller. onCreate
 * wires the list and buttons to a FileListAdapter that is given this activity's handler. The
 * handler reacts to the three message codes: a start message shows the progress dialog, a complete
 * message confirms the load, refreshes the list, hides the dialog and updates the path label, and
 * a change message only updates the label. Back and the return button climb one level or cancel,
 * and select returns the current node's path as "result" with RESULT_OK.
 */
package com.solsatra.market.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.adapter.FileListAdapter;
import com.solsatra.market.utils.CommonUtils;
import com.solsatra.market.extend.installer.domain.FileNode;
import com.solsatra.market.utils.GlobalResources;
import com.solsatra.market.view.SimpleProgressDialog;
import com.jaldara.lib.utils.GeneralUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 目录选择
 */
public class SettingsFile extends Activity implements View.OnClickListener {
    public static int MESSAGE_DIR_LOAD_COMPLETE = 9999;
    public static int MESSAGE_DIR_LOAD_START = 10000;
    public static int MESSAGE_DIR_CHANGE = 10001;

    private TextView currentPathTextView;
    private Button selectBtn, returnBtn;
    private FileListAdapter adapter;
    private SimpleProgressDialog progressDialog;
    private boolean supportFile;
    /**
     * Created on the UI thread while the activity is constructed, so its view updates run on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_DIR_LOAD_COMPLETE) {
                adapter.confimLoad();
                adapter.notifyDataSetChanged();
                // The dialog is dismissed only if it is showing, since a load can finish without a
                // start message having shown it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                currentPathTextView.setText(adapter.getCurrentPath());
            }
            if (msg.what == MESSAGE_DIR_LOAD_START) {
                progressDialog.show();
            }
            if (msg.what == MESSAGE_DIR_CHANGE) {
                currentPathTextView.setText(adapter.getCurrentPath());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume to record the session in analytics.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        GlobalResources.addActivity(this);
        try {
            // finish only schedules the close; the setup below still runs when no SD card is
            // mounted.
            if (!GeneralUtils.isSDCardMouted()) {
                Toast.makeText(this, R.string.mzw_sdcard_unmoute, Toast.LENGTH_SHORT).show();
                finish();
            }
            Intent intent = this.getIntent();
            // supportFile defaults to false; it is passed to the adapter and sets the list
            // background and the text shown when nothing is selected.
            supportFile = intent.getBooleanExtra("supportFile", false);
            this.setContentView(R.layout.mzw_settings_filelayout);
            currentPathTextView = (TextView) this.findViewById(R.id.currentPath);
            selectBtn = (Button) this.findViewById(R.id.selectBtn);
            returnBtn = (Button) this.findViewById(R.id.returnBtn);

            /*
             * select current path
             */
            selectBtn.setOnClickListener(this);
            /*
             * exit select activity return to the upper path
             */
            returnBtn.setOnClickListener(this);

            ListView list = (ListView) this.findViewById(R.id.list);

            CommonUtils.changeFastScrollIcon(getApplicationContext(), list);
            // Browses in directory mode and reports load progress through the handler.
            adapter = new FileListAdapter(this, handler, supportFile, FileListAdapter.FileBrowseMode.DIRECTORY);

            list.setAdapter(adapter);
            list.setOnItemClickListener(adapter);
            if (supportFile) {
                list.setBackgroundColor(getResources().getColor(R.color.mzw_content_color));
            } 
            // Must exist before the handler gets a start or complete message, since both use it.
            progressDialog = new SimpleProgressDialog(this, null);
            adapter.init();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalResources.removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // exit select activity return to the upper path

        if (null != adapter && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back climbs to the parent folder while there is one; at the top it closes with
            // RESULT_CANCELED, and the key is consumed in both cases.
            if (adapter.haveParent()) {
                adapter.previous();
            } else {
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

    @Override
    public void onClick(View v) {
        // exit select activity return to the upper path
        if (v.getId() == R.id.returnBtn) {
            if (null != adapter) {
                if (adapter.haveParent()) {
                    adapter.previous();
                } else {
                    this.setResult(Activity.RESULT_CANCELED);
                    this.finish();
                }

            }
        } else {
            // Any click that is not the return button counts as select; with no current node a
            // message is shown and the activity stays open.
            FileNode node = adapter.getCurrNode();
            if (null == node) {
                if (supportFile) {
                    Toast.makeText(this, "only support file", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "only support folder", Toast.LENGTH_SHORT).show();
                }

            } else {
                Intent i = new Intent();
                // The path goes under the "result" key that Settings.onActivityResult reads.
                i.putExtra("result", node.getPath());
                this.setResult(Activity.RESULT_OK, i);
                this.finish();
            }
        }

    }

}
