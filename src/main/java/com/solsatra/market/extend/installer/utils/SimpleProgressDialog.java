/*
 * A modal loading dialog with one text line. Every constructor resolves its text and reaches the
 * String constructor, which applies the style and layout. setInfo changes the text later. A Back
 * key press runs an optional callback before the dialog's normal key handling.
 */
package com.solsatra.market.extend.installer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solsatra.market.R;

/**
 * 加载提示框
 */
public class SimpleProgressDialog extends Dialog {
	/**
	 * Title view looked up once in the constructor and reused by setInfo.
	 */
	private TextView date;
	private CallBackforBackKey callBack;
	private Context context;
	public SimpleProgressDialog(Context context, int strId) {
		this(context, context.getString(strId));
	}
	
	public SimpleProgressDialog(Context context) {
		this(context, context.getString(R.string.dialog_loading));
	}
	
	public SimpleProgressDialog(Context context, String strTip) {
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(R.layout.mzw_simple_progress_dialog);
		date = (TextView) findViewById(R.id.mzw_simple_loading_title);
		date.setText(strTip);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}
	
	public void setInfo(String strInfo) {
		// The text is made visible as well as set, so calling setInfo shows it even if it had been
		// hidden.
		date.setVisibility(View.VISIBLE);
		date.setText(strInfo);
	}
	
	public void setInfo(int strId) {
		this.setInfo(context.getString(strId));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	      // The callback does not consume the event; super.onKeyDown still runs, so the dialog's
	      // own Back handling happens after extraOperate.
	      if(keyCode == KeyEvent.KEYCODE_BACK) {
	         if(callBack != null) {
	            callBack.extraOperate();
	         }
	      }

	      return super.onKeyDown(keyCode, event);
	   }
	
	
	public CallBackforBackKey getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBackforBackKey callBack) {
		this.callBack = callBack;
	}


	/**
	 * Hook run on every Back key press while the dialog has focus.
	 */
	public interface CallBackforBackKey{
		void extraOperate();
	}
}
