/*
 * An activity that browses local storage in install mode and returns a chosen path to its caller.
 * A FileListAdapter holds the directory state and is given the handler. START messages show a
 * progress dialog. COMPLETE confirms the load, redraws the list, hides the dialog and refreshes
 * the path label. CHANGE only refreshes the label. The back key, the return button and the title
 * climb to the parent directory, or cancel at the root. Any other click returns the current node's
 * path, and the "supportFile" extra picks whether files or folders may be chosen.
 */
package com.solsatra.market.extend.installer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.extend.installer.domain.FileNode;
import com.solsatra.market.extend.installer.utils.SimpleProgressDialog;
import com.solsatra.market.utils.GlobalResources;
import com.jaldara.lib.manager.InstallManager;
import com.jaldara.lib.utils.GeneralUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class LocalDirectoryInstallActivity extends Activity implements
		View.OnClickListener{
	private Button returnBtn;
	private Button selectBtn;
	private View backTitle;
	private TextView currentPathTextView;
	private ListView mList;
	private FileListAdapter adapter; 
	private boolean supportFile;
	/**
	 * These are the message codes the handler compares against msg.what; the three values are
	 * distinct.
	 */
	public static int MESSAGE_DIR_LOAD_COMPLETE=9999;
	public static int MESSAGE_DIR_LOAD_START=10000;
	public static int MESSAGE_DIR_CHANGE=10001;
	
	private SimpleProgressDialog progressDialog;
	private InstallManager installManager;
	
	private View fileEmpty;
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * The no-argument Handler uses the looper of the thread that builds the activity, so messages
	 * are handled there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MESSAGE_DIR_LOAD_COMPLETE){
				adapter.confimLoad();
				adapter.notifyDataSetChanged();
				// The dialog is dismissed only when it is showing, since a load can finish without
				// a START message.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				loadDirRefresh();
			}
			if(msg.what==MESSAGE_DIR_LOAD_START){
				progressDialog.show();
			}
			if(msg.what==MESSAGE_DIR_CHANGE){
				loadDirRefresh();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalResources.addActivity(this);
		try{
			if (!GeneralUtils.isSDCardMouted()) {
				// finish only schedules closing, so the rest of onCreate still runs.
				Toast.makeText(this, R.string.mzw_sdcard_unmoute, Toast.LENGTH_SHORT).show();
				finish();
			}
			// Defaults to false, which means folder selection.
			supportFile=getIntent().getBooleanExtra("supportFile", false);
			setContentView(R.layout.mzw_manager_local_directory_install);
			currentPathTextView=(TextView) findViewById(R.id.currentPath);
			selectBtn=(Button) findViewById(R.id.selectBtn);
			returnBtn=(Button) findViewById(R.id.returnBtn);
			backTitle=findViewById(R.id.title);
			fileEmpty=findViewById(R.id.mzw_local_install_empty_text);
			selectBtn.setOnClickListener(this);
			returnBtn.setOnClickListener(this);
			backTitle.setOnClickListener(this);
			mList=(ListView) findViewById(R.id.list);
			changeFastScrollIcon(getApplicationContext(),mList);
			
			adapter=new FileListAdapter(LocalDirectoryInstallActivity.this, handler,supportFile,FileListAdapter.FileBrowseMode.INSTALL);
			mList.setAdapter(adapter);
			mList.setOnItemClickListener(adapter);
			mList.setOnItemLongClickListener(adapter);
			
			if(supportFile){
				mList.setBackgroundColor(getResources().getColor(R.color.mzw_content_color));
			}
			
			progressDialog=new SimpleProgressDialog(LocalDirectoryInstallActivity.this, null);
			// The load starts only after the handler, adapter and dialog exist, because handled
			// messages use all three.
			adapter.init();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		// This is outside the try block, so it runs even if setup failed.
		installManager=(InstallManager) GlobalResources.getResource(GlobalResources.RES_INSTALL);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalResources.removeActivity(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while an adapter exists: it moves up one directory, or returns
		// RESULT_CANCELED at the root.
		if (adapter!=null&&keyCode == KeyEvent.KEYCODE_BACK) {
			if(adapter.haveParent()){
				adapter.previous();
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	/**
	 * 更换滚动条图片
	 * @param context
	 * @param mAbsListView
	 */
	public static void changeFastScrollIcon(Context context,ListView mAbsListView){
		// Null arguments leave the list unchanged.
		if(context==null||mAbsListView==null){
			return;
		}
		try {
			mAbsListView.setFastScrollEnabled(true);
			// Reflection reaches the private fast-scroller thumb. If a field is absent, the
			// exception is swallowed and the default thumb stays while fast scroll remains
			// enabled.
			Field f = AbsListView.class.getDeclaredField("mFastScroller");
			f.setAccessible(true);
			Object o = f.get(mAbsListView);
			f = f.getType().getDeclaredField("mThumbDrawable");
			f.setAccessible(true);
			Drawable drawable=context.getResources().getDrawable(R.drawable.mzw_general_scroll_icon);
			f.set(o, drawable);
		} catch (Exception e) {
		}
	}
	@Override
	public void onClick(View view) {
		// The return button and the title act the same as the back key.
		if(view.getId()==R.id.returnBtn||view.getId()==R.id.title){
			if(adapter!=null){
				if(adapter.haveParent()){
					adapter.previous();
				}else{
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}else{
			FileNode node = adapter.getCurrNode();
			// A null node means nothing suitable is selected for the current mode, so a toast is
			// shown instead of a result.
			if(node==null){
				if(supportFile){
					Toast.makeText(this, "only support file", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "only support folder", Toast.LENGTH_SHORT).show();
				}
			}else{
				Intent intent=new Intent();
				// The caller reads the chosen path from the "result" extra.
				intent.putExtra("result", node.getPath());
				setResult(RESULT_OK,intent);
				finish();
			}
		}
		
	}
	
	private void loadDirRefresh(){
		currentPathTextView.setText(adapter.getCurrentPath());
		// INVISIBLE keeps the list's layout space while the empty text is shown.
		if(adapter.getCount()==0){
			fileEmpty.setVisibility(View.VISIBLE);
			mList.setVisibility(View.INVISIBLE);
		}else{
			fileEmpty.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
		}
	}
	
}
