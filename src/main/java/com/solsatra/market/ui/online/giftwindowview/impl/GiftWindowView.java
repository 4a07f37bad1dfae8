/*
 * Floating gift window with two panels under one title: the first shows the gift code with a copy
 * button and close icon, and the second shows the gift description. Tapping the first panel's
 * bottom bar switches to the second, and the second's bottom bar switches back. showView drives
 * both panels by setting the title and five visibilities in one call. getContentView inflates the
 * layout and binds every field, so it has to run before setGiftCode, setGiftDescription or
 * showView1 touch them. setParams expects the code at index 0 and the description at index 1.
 */
package com.solsatra.market.ui.online.giftwindowview.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.market.R;
import com.solsatra.market.ui.online.giftwindowview.MWinowView;

public class GiftWindowView extends MWinowView implements View.OnClickListener {
	private TextView windowview_title;
	private ImageView windowview_close;
	private TextView windowview_code;
	private Button windowview_btn_copy;

	private RelativeLayout windowview_bottom1;
	private RelativeLayout windowview_content1;

	private RelativeLayout windowview_content2;
	private TextView windowview_content2_intro;
	private RelativeLayout  window_bottom2;

	/**
	 * Root of the inflated layout; initContentView looks up every other view field from it.
	 */
	private View contentView;

	public GiftWindowView(Context context) {
		super(context);
		
	}

	@Override
	protected View getTitleView() {
		// Returns null because the inflated content layout carries its own title row.
		return null;
	}

	@Override
	protected View getContentView() {
		contentView = inflater.inflate(R.layout.mzw_gift_windowview, null);

		initContentView();
		return contentView;
	}

	private void initContentView() {
		windowview_title = (TextView) contentView.findViewById(R.id.mzw_gift_windowview_title);
		windowview_close = (ImageView) contentView.findViewById(R.id.mzw_gift_windowview_close);

		windowview_code = (TextView) contentView.findViewById(R.id.mzw_gift_windowview_codetext);
		windowview_btn_copy = (Button) contentView.findViewById(R.id.mzw_gift_windowview_copy);

		windowview_bottom1 = (RelativeLayout) contentView.findViewById(R.id.mzw_gift_windowview_bottom1);
		windowview_content1 = (RelativeLayout) contentView.findViewById(R.id.mzw_gift_windowview_content1);

		windowview_content2 = (RelativeLayout) contentView.findViewById(R.id.mzw_gift_windowview_content2);
		windowview_content2_intro = (TextView) contentView.findViewById(R.id.mzw_gift_windowview_content2_intro);
		window_bottom2 = (RelativeLayout) contentView.findViewById(R.id.mzw_gift_windowview_bottom2);

		setGiftListener();
		// Starts on panel one: title one, the close icon, the code area and its bottom bar are
		// visible, while the description panel and its back bar are gone.
		showView1();
	}

	private void setGiftListener() {
		windowview_close.setOnClickListener(this);
		windowview_btn_copy.setOnClickListener(this);
		windowview_bottom1.setOnClickListener(this);
		window_bottom2.setOnClickListener(this);
	}

	public void showView1() {
		showView(context.getResources().getString(R.string.mzw_gift_windowview_title1_text), View.VISIBLE, View.VISIBLE,
				View.VISIBLE, View.GONE, View.GONE);
	}

	private void showView2() {
		showView(context.getResources().getString(R.string.mzw_gift_windowview_title2_text), View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.VISIBLE);
	}

	/**
	 * 显示视图
	 */
	private void showView(final String title, final int close, final int content1, final int bottom1, final int content2, final int back) {
		windowview_title.setText(title);
		windowview_close.setVisibility(close);

		windowview_content1.setVisibility(content1);
		windowview_bottom1.setVisibility(bottom1);

		windowview_content2.setVisibility(content2);
		window_bottom2.setVisibility(back);
	}
	
	/**
	 * 设置礼品码
	 */
	public void setGiftCode(final String code){
		// Null or empty input shows the literal "no code", so the code area never keeps an earlier
		// gift's code.
		if(code!=null&&!TextUtils.isEmpty(code)){
			windowview_code.setText(code);
		}else{
			windowview_code.setText("no code");
		}
	}

	/**
	 * 设置礼品描述
	 */
	public void setGiftDescription(String description){
		if(description!=null&&!TextUtils.isEmpty(description)){
			windowview_content2_intro.setText(description);
		}else{
			windowview_content2_intro.setText("no description");
		}

	}
	
	/**
	 * 显示礼品界面
	 */
	@Override
	public void show(){
		// Resets to panel one first, so a window last closed on the description panel reopens on
		// the code panel.
		showView1();
		super.show();
	}

	@Override
	protected View getBootomView() {
		return null;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mzw_gift_windowview_close:
			close();
			break;
		case R.id.mzw_gift_windowview_copy:
			// The copy button posts a short notice toast.
			Toast.makeText(context, R.string.mzw_gift_dialog_copy_notice, Toast.LENGTH_SHORT).show();
			break;
		case R.id.mzw_gift_windowview_bottom1:
			showView2();
			break;
		case R.id.mzw_gift_windowview_bottom2:
			showView1();
			break;
		default:
			break;
		}

	}

	/**
	 * 实现此方法设置浮窗参数
	 */
	@Override
	public void setParams(Object... objects) {
		// Casts without checks: fewer than two arguments throws ArrayIndexOutOfBoundsException and
		// a non-String throws ClassCastException, while a null entry passes through and gets the
		// placeholder text.
		String code=(String) objects[0];
		String intro=(String) objects[1];
		setGiftCode(code);
		setGiftDescription(intro);
	}

}
