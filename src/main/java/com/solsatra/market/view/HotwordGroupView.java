/*
 * Lays out hot-word TextViews left to right and wraps to a new row when the next word would run
 * past the screen width. init() measures each word with its own paint, sets its padding, computes
 * its box, stores the box in a list and adds the view as a child in the same order. onLayout then
 * places child i at box i. init() must run with the words before layout, since a null or empty
 * list leaves every child unplaced.
 */
package com.solsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldara.lib.log.MzwLogger;

import java.util.ArrayList;
import java.util.List;

public class HotwordGroupView extends ViewGroup {
	private List<Ltrb> list;
	public void init(List<TextView> hotwords,WindowManager wManager){
		DisplayMetrics metrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(metrics);
		int swidth = metrics.widthPixels;
		if(hotwords==null || hotwords.size()==0) return;
		list = new ArrayList<HotwordGroupView.Ltrb>();
		int l = 0;
		int r = 0;
		int margin = 0;
		int top = 0;
		int padding = 0;
		for(TextView view:hotwords){
			// Padding and margin both equal 0.8 of one full-width glyph, so spacing scales with
			// text size; for example, a 40 px glyph gives 32 for each.
			float oneWidth = view.getPaint().measureText("回");
			padding = (int)(oneWidth*0.8);
			margin = (int)(oneWidth*0.8);
			view.setPadding(padding, padding/2, padding, padding/2);
			int vwidth = (int)view.getPaint().measureText(view.getText().toString())+2*padding;
			// Box height is the glyph width plus the margin plus vertical padding: 40 + 32 + 32 =
			// 104 in that example.
			int vheight = (int)oneWidth+margin+2*(padding/2);
			l = r+margin; //左边格
			r = l+vwidth; //右边格
			MzwLogger.i(MzwLogger.SEARCH, "width:"+swidth+"---vwidth:"+vwidth+"---vheight:"+vheight+"---left:"+l+"--right:"+r);
			// A word whose right edge plus margin exceeds the screen width starts a new row one
			// margin from the left edge, and top moves down by the height plus the margin. A word
			// wider than the screen still extends past the edge on its own row.
			if((r+margin)>swidth){
				r = 0; //开始换行
				top += vheight+margin; //下换一行
				l = r+margin;
				r = l+vwidth;
			}
			Ltrb ltrb = new Ltrb();
			ltrb.setL(l);
			ltrb.setR(r); 
			// The top edge is offset by one margin, so the first row starts margin pixels down.
			ltrb.setT(top+margin); //上下间距
			ltrb.setB(top+margin+vheight);
			list.add(ltrb);
			addView(view);
		}
		
	}

	public HotwordGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public HotwordGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HotwordGroupView(Context context) {
		super(context);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (list == null || list.size() <= 0)
			return;
		int i = 0;
		// Relies on the children matching the list order, since box i is applied to child i.
		for (Ltrb ltrb : list) {
			View v = getChildAt(i);
			v.layout(ltrb.getL(), ltrb.getT(), ltrb.getR(), ltrb.getB());
			i++;
			System.out.println(i);
		}

	}

	private class Ltrb {
		int l;
		int t;
		int r;
		int b;

		public int getL() {
			return l;
		}

		public void setL(int l) {
			this.l = l;
		}

		public int getT() {
			return t;
		}

		public void setT(int t) {
			this.t = t;
		}

		public int getR() {
			return r;
		}

		public void setR(int r) {
			this.r = r;
		}

		public int getB() {
			return b;
		}

		public void setB(int b) {
			this.b = b;
		}

	}
}
