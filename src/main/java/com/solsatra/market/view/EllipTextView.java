/*
 * Wraps an inflated description layout and collapses long text to four lines, with a toggle icon.
 * The constructor estimates how many characters fit on one line by dividing the screen width by
 * the width of one CJK glyph. Only text longer than four such lines gets the icon and a click
 * handler that switches between collapsed and expanded. Callers take the finished view from
 * getView().
 */
package com.solsatra.market.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsatra.market.R;
import com.jaldara.lib.utils.UIUtil;

//标准详情界面添加收缩和展开功能（一般标准详情界面使用这个View封装展开和收缩功能）
public class EllipTextView{

	/**
	 * True while the text is expanded; it starts false to match the initial four-line state.
	 */
	private boolean flag;
	private View inflate;

	public EllipTextView(Activity activity,final String txtStr) {
    	  inflate = LayoutInflater.from(activity).inflate(R.layout.mzw_ui_ellip_textview, null);
    final ImageView ellip_icon = (ImageView) inflate.findViewById(R.id.ellip_icon);
    final TextView ellip_txt = (TextView) inflate.findViewById(R.id.ellip_txt);
    ellip_txt.setText(txtStr);
    
    float measureText = ellip_txt.getPaint().measureText("哈"); // 一个字符的宽度
    int getmScreenWidth = UIUtil.getInstance().getmScreenWidth();
    
    // Example: a 1080 px screen and a 40 px glyph give count 27, so text longer than 108
    // characters is treated as long.
    final int count = (int)(getmScreenWidth/measureText); // 一行汉字显示的个数
    
    if(txtStr.length()>count*4) {
    	ellip_icon.setVisibility(View.VISIBLE);
    	ellip_txt.setMaxLines(4);
    	inflate.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Each click flips flag and swaps the icon, so the state and the icon stay paired.
    			if (flag) {
    				ellip_icon.setImageResource(R.drawable.mzw_detail_zhankai_icon);
    				ellip_txt.setMaxLines(4);
    				flag = false;
    			} else {
    				ellip_icon.setImageResource(R.drawable.mzw_detail_expand_icon);
    				// The expanded height is length/count+1 lines; for example, 200 characters
    				// with count 27 gives 8 lines.
    				ellip_txt.setMaxLines(txtStr.length()/count+1);
    				flag = true;
    			}
    		}
    	});
    } 
    else {
    	// Short text still gets an empty listener, which makes the view clickable without any
    	// reaction.
    	inflate.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    		}
    	});
    	ellip_icon.setVisibility(View.GONE);
	}
    

	}
	
	public View getView(){
    	 return inflate;
    }

}
