/*
 * A loading dialog showing one message line in a fixed layout with the MyDialog style. The
 * constructors resolve the text from a string, a string resource id or the default loading string.
 * setInfo changes the text later. When Back is pressed, an optional callback runs first, and
 * normal Back handling then continues either way.
 */
package com.solsatra.market.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solsatra.market.R;

public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Context context, String text) {
        super(context, R.style.MyDialog);
        this.context = context;
        setContentView(R.layout.mzw_simple_progress_dialog);

        date = (TextView) findViewById(R.id.mzw_simple_loading_title);
        date.setText(text);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public SimpleProgressDialog(Context context, int resid) {
        this(context, context.getString(resid));
    }

    public SimpleProgressDialog(Context context) {
        this(context, context.getString(R.string.dialog_loading));
    }

    /**
     * The message TextView found once in the constructor and reused by setInfo.
     */
    private TextView date;
    private Context context;

    public void setInfo(String text) {
        date.setVisibility(View.VISIBLE);
        date.setText(text);
    }

    public void setInfo(int resid) {
        setInfo(context.getString(resid));
    }

    public CallBackforBackKey getCallBack() {
        return callBack;
    }

    public void setCallBack(CallBackforBackKey callBack) {
        this.callBack = callBack;
    }

    public interface CallBackforBackKey {
        public void extraOperate();
    }

    private CallBackforBackKey callBack;

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // The callback only adds work before the default handling; it cannot stop Back from
            // reaching the dialog's normal handling.
            if (callBack != null) {

                callBack.extraOperate();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
