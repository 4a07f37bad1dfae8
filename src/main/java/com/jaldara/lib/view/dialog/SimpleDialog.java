package com.jaldara.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldara.download.R;

/**
 * The app's dialog: a title bar, a content area holding either a message or a given view, and a
 * bar with up to two buttons (android:id/button1 and button2), from the layout mzw_simple_dialog2.
 * createOrUpdate sets title and content without showing; show() shows. A button appears once it is
 * set and can be hidden again; its listener does not dismiss the dialog by itself.
 */
public class SimpleDialog extends Dialog {

	private final TextView titleView;
	private final ViewGroup infoLayout;
	private final TextView infoView;
	private final View bottomLayout;
	private final Button mButton1;
	private final Button mButton2;
	private final View divider;
	private CallBackforBackKey callBack;

	public SimpleDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.mzw_simple_dialog2);
		titleView = (TextView) findViewById(android.R.id.title);
		infoLayout = (ViewGroup) findViewById(R.id.relativelayout_dialog_infolayout);
		infoView = (TextView) findViewById(R.id.relativelayout_dialog_infoview);
		bottomLayout = findViewById(R.id.linearlayout_dialog_bottomlayout);
		mButton1 = (Button) findViewById(android.R.id.button1);
		mButton2 = (Button) findViewById(android.R.id.button2);
		divider = findViewById(R.id.mzw_dialog_divider);
		titleView.setText(R.string.mzw_dialog_title);
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
		updateBottom();
	}

	/**
	 * A dialog as wide as the screen less the given left and right margins, in dp.
	 */
	public SimpleDialog(Context context, int marginLeft, int marginRight) {
		this(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels - (int) ((marginLeft + marginRight) * metrics.density + 0.5f);
		getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	/** Sets the title and a message. */
	public void createOrUpdate(int titleId, int infoId) {
		setTitle(titleId);
		setInfo(infoId);
	}

	/** Sets the title and a view as content. */
	public void createOrUpdate(int titleId, View content) {
		setTitle(titleId);
		setView(content);
	}

	/** Sets the title and a view as content; the back key also calls callBack. */
	public void createOrUpdate(int titleId, View content, CallBackforBackKey callBack) {
		createOrUpdate(titleId, content);
		this.callBack = callBack;
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
	}

	/** Shows a message as content. */
	public void setInfo(int infoId) {
		infoView.setText(infoId);
		if (infoView.getParent() != infoLayout) {
			setView(infoView);
		}
	}

	public void setView(View content) {
		setView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Puts the view in the content area in place of what was there. */
	public void setView(View content, RelativeLayout.LayoutParams params) {
		if (content.getParent() instanceof ViewGroup) {
			((ViewGroup) content.getParent()).removeView(content);
		}
		infoLayout.removeAllViews();
		infoLayout.addView(content, params);
	}

	public void setButton1(int textId, View.OnClickListener listener) {
		mButton1.setText(textId);
		mButton1.setOnClickListener(listener);
		showButton1();
	}

	public void setButton2(int textId, View.OnClickListener listener) {
		mButton2.setText(textId);
		mButton2.setOnClickListener(listener);
		showButton2();
	}

	public void showButton1() {
		mButton1.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		updateBottom();
	}

	public void showButton2() {
		mButton2.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		updateBottom();
	}

	public void hideButton1() {
		mButton1.setVisibility(View.GONE);
		updateBottom();
	}

	public void hideButton2() {
		mButton2.setVisibility(View.GONE);
		updateBottom();
	}

	/** Shows or hides the button bar as a whole. */
	public void setBottomViewVisibility(boolean visible) {
		bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public Button getmButton1() {
		return mButton1;
	}

	/** The divider stands between two shown buttons; the bar goes when no button is shown. */
	private void updateBottom() {
		boolean one = mButton1.getVisibility() == View.VISIBLE;
		boolean two = mButton2.getVisibility() == View.VISIBLE;
		if (divider != null) {
			divider.setVisibility(one && two ? View.VISIBLE : View.GONE);
		}
		if (!one && !two) {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && callBack != null) {
			callBack.extraOperate();
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface CallBackforBackKey {
		void extraOperate();
	}
}
