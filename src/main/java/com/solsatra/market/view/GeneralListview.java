package com.solsatra.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solsatra.market.R;

/**
 * A ListView that can be pulled down at its top to refresh. Its first row is the pull header
 * (layout mzw_pull_head), hidden until pulled; pulled past its height and released, it stays shown
 * and calls OnRefreshListener.onRefresh() until onRefreshComplete(). Its last row is the loading
 * footer (layout mzw_item_loading, id itemloadingView, holding itemloading and footer), which the
 * adapters show, hide or remove.
 */
public class GeneralListview extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;
	/** The header moves a third of the finger's way. */
	private static final int RATIO = 3;

	private View headView;
	private View arrowView;
	private View progressView;
	private TextView tipsView;
	private int headHeight;
	private int state = DONE;
	private float startY = -1;
	private boolean refreshable;
	private OnRefreshListener refreshListener;

	public GeneralListview(Context context) {
		super(context);
		init(context);
	}

	public GeneralListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GeneralListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.mzw_pull_head, this, false);
		arrowView = headView.findViewById(R.id.head_arrowImageView);
		progressView = headView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		setHeadPadding(-headHeight);
		addHeaderView(headView, null, false);

		View footView = inflater.inflate(R.layout.mzw_item_loading, this, false);
		if (footView.findViewById(R.id.itemloadingView) == null) {
			footView.setId(R.id.itemloadingView);
		}
		addFooterView(footView, null, false);
	}

	/**
	 * Sets who is told of a refresh; refreshable tells whether the list can be pulled at all.
	 */
	public void setonRefreshListener(OnRefreshListener listener, boolean refreshable) {
		this.refreshListener = listener;
		this.refreshable = refreshable;
	}

	/** Ends a refresh: the header is hidden again. */
	public void onRefreshComplete() {
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					int pulled = (int) ((ev.getY() - startY) / RATIO);
					if (pulled > 0) {
						setState(pulled >= headHeight ? RELEASE : PULL);
						setHeadPadding(pulled - headHeight);
						setSelection(0);
					} else if (state != DONE) {
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case PULL:
			show(arrowView, true);
			show(progressView, false);
			rotateArrow(0);
			setTips(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE:
			show(arrowView, true);
			show(progressView, false);
			rotateArrow(180);
			setTips(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			show(arrowView, false);
			show(progressView, true);
			setTips(R.string.pull_to_refresh_refreshing_label);
			setHeadPadding(0);
			break;
		default:
			setHeadPadding(-headHeight);
			break;
		}
	}

	private void rotateArrow(float rotation) {
		if (arrowView != null) {
			arrowView.setRotation(rotation);
		}
	}

	private void setTips(int textId) {
		if (tipsView != null) {
			tipsView.setText(textId);
		}
	}

	private static void show(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void setHeadPadding(int top) {
		headView.setPadding(headView.getPaddingLeft(), top, headView.getPaddingRight(), headView.getPaddingBottom());
	}
}
