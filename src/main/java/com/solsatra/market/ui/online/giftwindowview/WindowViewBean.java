/*
 * Holds one window view with its init flag and its drag permission; a change to the permission is
 * applied to the view at once when a view is attached.
 */
package com.solsatra.market.ui.online.giftwindowview;

public class WindowViewBean {
	private boolean isInited;
	private boolean isPermissionMove;
	private WindowView windowView;
	
	public boolean isPermissionMove() {
		return isPermissionMove;
	}

	/**
	 * A flag set before setWindowView is only stored; the view attached later keeps its own touch
	 * setting until this is called again.
	 */
	public void setPermissionMove(boolean isPermissionMove) {
		if(this.windowView!=null){
			windowView.setMove(isPermissionMove);
		}
		this.isPermissionMove = isPermissionMove;
	}

	public boolean isInited() {
		return isInited;
	}

	public void setInited(boolean isInited) {
		this.isInited = isInited;
	}

	public WindowView getWindowView() {
		return windowView;
	}

	public void setWindowView(WindowView windowView) {
		this.windowView = windowView;
	}

	public void initWindowViewLocation(int x,int y) {
		if(windowView!=null){
			windowView.initViewInitLocation(x, y);
		}
	}
}
