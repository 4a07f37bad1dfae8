package com.solsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its EditTextListener of key presses, including those the soft keyboard
 * sees first (onKeyPreIme, such as back while the keyboard is up).
 */
public class BaseEditText extends EditText {

	public interface EditTextListener {
		void onKeyDown(int keyCode, KeyEvent event);

		void onKeyPreIme(int keyCode, KeyEvent event);
	}

	private EditTextListener listener;

	public BaseEditText(Context context) {
		super(context);
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(EditTextListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (listener != null) {
			listener.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (listener != null) {
			listener.onKeyPreIme(keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
