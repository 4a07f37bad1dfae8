/*
 * Operations a floating window view offers: show and close, a starting location, drag permission,
 * parameters and teardown.
 */
package com.solsatra.market.ui.online.giftwindowview;

/**
 * View的接口含有一个基本的view操作API。
 * 
 */
public interface WindowView {
	public void show();

	public void close();

	public boolean isShowing();

	public void setParams(Object... params);

	public void initViewInitLocation(int initLocationX, int initLocationY);
	
	public void setMove(Boolean isPermissionMove);
	
	public void destoryView();
}
