/*
 * Base for a floating, draggable overlay window. It inflates a layout with title, content and
 * bottom containers, fills them from three subclass hooks, and adds or removes the root view
 * through the WindowManager. The constructor sets the order: views first, then layout params, then
 * the touch listener, and all later calls rely on these. The position is held in params.x and
 * params.y, set by initViewInitLocation or by dragging, and kept within the screen. isShowing
 * tracks whether the view is currently added.
 */
package com.solsatra.market.ui.online.giftwindowview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsatra.market.R;

public abstract class MWinowView implements WindowView {

	public Context context;
	public LayoutInflater inflater;
	public View view;

	private WindowManager.LayoutParams params;
	private WindowManager wm;
	private LinearLayout mzw_view;
	private RelativeLayout titleContainer, contentContainer, bottomContainer;
	private boolean isShowing = false;

	/**
	 * initView calls the abstract get*View hooks, so they run inside this constructor, before any
	 * subclass field initializers; they must not rely on subclass fields.
	 */
	public MWinowView(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		initView();
		initParam();
		// touchListener is a field initializer, so it already exists when this runs; dragging is
		// on by default.
		setListener();
	}

	private void setListener() {
		view.setOnTouchListener(touchListener);
	}

	private void initParam() {
		params = new WindowManager.LayoutParams();

		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// With top-left gravity, params.x and params.y are pixel offsets from the top-left corner
		// of the screen.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// A window that cannot take focus gets no key input, so keys still go to the window behind
		// the overlay.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		params.format = PixelFormat.TRANSLUCENT;
		// 系统窗口，能够覆盖在任何其他应用之上。
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	}

	private void initView() {
		wm = (WindowManager) context.getSystemService("window");
		view = inflater.inflate(R.layout.mzw_window_view, null);

		mzw_view = (LinearLayout) view.findViewById(R.id.mzw_window_view);

		titleContainer = (RelativeLayout) view
				.findViewById(R.id.mzw_window_view_title);
		contentContainer = (RelativeLayout) view
				.findViewById(R.id.mzw_window_view_content);
		bottomContainer = (RelativeLayout) view
				.findViewById(R.id.mzw_window_view_bottom);

		initContainer();
	}

	private void initContainer() {
		View titleView = getTitleView();
		View contentView = getContentView();
		View bootomView = getBootomView();

		setContainer(titleContainer, titleView);
		setContainer(contentContainer, contentView);
		setContainer(bottomContainer, bootomView);
	}

	/**
	 * A null hook result hides its container with GONE rather than leaving an empty slot.
	 */
	private void setContainer(ViewGroup container, View view) {
		if (view != null) {
			container.addView(view);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置这个窗口View的宽度，请在show方法之前设置好。
	 * 
	 * @param width
	 */
	public void setViewWidth(int width) {
		setViewWidthAndHeight(width, 0);
	}

	/**
	 * 设置这个窗口View的高度，请在show方法之前设置好。
	 * 
	 * @param height
	 */
	public void setViewHeight(int height) {
		setViewWidthAndHeight(0, height);
	}

	/**
	 * 设置这个窗口View的宽高，请在show方法之前设置好，不用设置的传0。
	 * 
	 * @param width
	 * @param height
	 */
	public void setViewWidthAndHeight(int width, int height) {
		// A zero argument keeps the current value, so a size of zero cannot be set; e.g. (300, 0)
		// changes only the width.
		ViewGroup.LayoutParams lp = mzw_view.getLayoutParams();
		if (width != 0) {
			lp.width = width;
		}
		if (height != 0) {
			lp.height = height;
		}
		mzw_view.setLayoutParams(lp);
	}

	private void showAll() {
		titleContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 不显示headercontainer
	 */
	public void hiddenTitleContainer() {
		// Each hidden method first makes all three containers visible, so only one is hidden at a
		// time; hiding the title and then the content leaves the title visible again.
		showAll();
		titleContainer.setVisibility(View.GONE);
	}

	/**
	 * 不显示contentcontainer
	 */
	public void hiddenContentContainer() {
		showAll();
		contentContainer.setVisibility(View.GONE);
	}

	/**
	 * 不显示bottomcontainer
	 */
	public void hiddenBootomContainer() {
		showAll();
		bottomContainer.setVisibility(View.GONE);
	}

	@Override
	public void initViewInitLocation(int initLocationX, int initLocationY) {
		// Negative values become 0, and a value beyond the display becomes its size minus 50 for x
		// or minus 80 for y; e.g. a 720-wide display and x 800 give 670, while x 720 is kept.
		if (initLocationX < 0)
			initLocationX = 0;
		if (initLocationY < 0) // 绑定原点小于零的时候
			initLocationY = 0;

		int tempX = initLocationX;
		int tempY = initLocationY;
		/*
		 * 限制休息条位置不能超出范围
		 */
		if (tempX > wm.getDefaultDisplay().getWidth()) {
			tempX = wm.getDefaultDisplay().getWidth() - 50;
		}
		if (tempY > wm.getDefaultDisplay().getHeight()) {
			tempY = wm.getDefaultDisplay().getHeight() - 80;
		}

		initLocationX = tempX;
		initLocationY = tempY;

		// Only params change here; a window that is already shown does not move, because this
		// method does not call updateViewLayout.
		params.x = initLocationX;
		params.y = initLocationY;
	}

	/**
	 * 更新titlecontainer的view
	 */
	public void upDateTitleContainerView(View titleView) {
		updateContainerView(titleView, null, null);
	}

	/**
	 * 更新contentcontainer的view
	 */
	public void upDateContentContainerView(View contentView) {
		updateContainerView(null, contentView, null);
	}

	/**
	 * 更新bottomcontainer的view
	 */
	public void upDateBottomContainerView(View bottomView) {
		updateContainerView(null, null, bottomView);
	}

	/**
	 * 更新header、content、bottom的view
	 */
	public void updateContainerView(View titleView, View centerView,
			View bootomView) {
		addContainerView(titleContainer, titleView);
		addContainerView(contentContainer, centerView);
		addContainerView(bottomContainer, bootomView);
	}

	/**
	 * 更新container
	 */
	private void addContainerView(ViewGroup container, View childView) {
		// A null child leaves its container untouched and no visibility is changed, so a container
		// hidden at construction stays GONE until a hidden method runs showAll.
		if (childView != null) {
			if (container.getChildCount() > 0) {
				container.removeAllViews();
			}
			container.addView(childView);
		}
	}

	@Override
	public void show() {
		// The flag makes repeated show calls add the view only once.
		if (view != null && !isShowing) {
			isShowing = true;
			wm.addView(view, params);// 显示这个view
		}
	}

	@Override
	public void close() {

		if (view != null) {
			isShowing = false;
			wm.removeView(view); // 从屏幕移除这个view
		}
	}

	@Override
	public boolean isShowing() {
		return isShowing;
	}

	@Override
	public void setMove(Boolean isPermissionMove) {
		if (view != null) {
			if (isPermissionMove) {
				view.setOnTouchListener(touchListener);
			} else {
				view.setOnTouchListener(null);
			}
		}
	}

	@Override
	public void destoryView() {
		// Removes the view only if it is shown, then drops it; after that show, close and setMove
		// do nothing.
		if (isShowing) {
			close();
		}
		view = null;
	}

	protected abstract View getTitleView();

	protected abstract View getContentView();

	protected abstract View getBootomView();

	/**
	 * 窗口的触摸事件
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		int startX = 0;
		int startY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// Down records the raw screen point as the base for the first move.
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				// 计算移动距离
				int moveX = (int) (event.getRawX() - startX);
				int moveY = (int) (event.getRawY() - startY);

				// 拿当前点击的位置加上移动的位置
				// 用于休息条随着手指移动
				params.x += moveX; // 用于移动界面
				params.y += moveY;// 用于移动界面

				// 限制X方向移动的距离
				if (params.x < 0) {
					params.x = 0;
				}
				// 限制Y方向移动的距离
				if (params.y < 0) {
					params.y = 0;
				}
				// 限制X方向移动的距离
				if (params.x > wm.getDefaultDisplay().getWidth()) {
					params.x = wm.getDefaultDisplay().getWidth() - 50;
				}
				// 限制Y方向移动的距离
				if (params.y > wm.getDefaultDisplay().getHeight()) {
					params.y = wm.getDefaultDisplay().getHeight() - 80;
				}

				if (view != null) {
					wm.updateViewLayout(view, params);
				}

				// Taking a new base after each move makes the next move add only the new
				// increment: down at x 100 and a move to 130 add 30, then a move to 135 adds 5.
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_UP:
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;

			}
			// Returning true consumes every touch, down included, so the view keeps receiving the
			// move events that follow.
			return true;
		}
	};
}
