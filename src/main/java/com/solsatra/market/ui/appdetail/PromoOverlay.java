/*
 * Builds a promo overlay: a frame holding a padded container with a page-curl preview of the
 * record's pages, plus a close button pinned to the top-right corner. The close button starts
 * hidden. startCloseCountdown reveals it after the record's flags value in seconds. Clicking it
 * asks the shared floating window to dismiss this overlay's position. Touches go to a static
 * TouchInterceptor when one is set. The record lives in a static field, so countdowns and preview
 * rebuilds read whichever record was passed last.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsatra.market.ui.download.FloatingWindow;
import com.solsatra.market.ui.request.ReportRecord;
import com.solsatra.market.ui.download.util.BitmapUtil;
import com.solsatra.market.ui.download.util.DeviceUtils;

public class PromoOverlay extends RelativeLayout
{
	public static PromoOverlay sharedInstance = null;
	public static PromoOverlay instance = null;
	private static ReportRecord promoInfo = null;
	private int position;
	private Context context;
	private FloatingWindow floatingWindow;
	/**
	 * Static, so an interceptor set through any overlay applies to every overlay.
	 */
	public static TouchInterceptor touchInterceptor = null;

	private PageCurlView previewView;

	private FrameLayout.LayoutParams closeParams;
	private FrameLayout closeFrame;
	private FrameLayout contentFrame;
	ImageView closeButton;

	public PromoOverlay(Context context, ReportRecord record, int index)
	{
		super(context);
		this.context = context;
		
		DeviceUtils.dpToPx(this.context, 1);
		int space = DeviceUtils.dpToPx(this.context, 3);
		// image resolution detection
		int density_dpi = DeviceUtils.getDensityDpi(context);
		// At 160 dpi the padding is fixed at 23 px instead of 3 dp.
		if (density_dpi == 160) {
			space = 23;
		}

		promoInfo = record;
		position = index;
		floatingWindow = new FloatingWindow(context);
		contentFrame = new FrameLayout(context);

		// container for the preview view
		closeFrame = new FrameLayout(context);
		closeFrame.setLayoutParams(new FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT));

		// close button in the top right corner, hidden until the countdown ends
		closeButton = new ImageView(context);
		closeParams = new FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// A failure while loading the close image is swallowed, which leaves the button without a
		// background.
		try {
			closeButton.setBackgroundDrawable(BitmapUtil.getDrawableRes(
					this.context, 16));
		} catch (Exception e) {
		}

		previewView = new PageCurlView(context, record);
		android.widget.FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		closeFrame.addView(previewView, previewParams);
		// Padding on the top and right leaves room beside the preview for the close button in the
		// corner.
		closeFrame.setPadding(0, space, space, 0);
		this.addView(contentFrame);
		contentFrame.addView(closeFrame);
		// Added after the preview container so that it is drawn above it.
		contentFrame.addView(closeButton, closeParams);
		closeButton.setVisibility(GONE);
		closeButton.setOnClickListener(new CloseClickListener(this, context,
				index));
	}

	public static PromoOverlay getInstance(Context context, ReportRecord info, int index)
	{
		promoInfo = info;
		// Only the first call creates the overlay. Later calls ignore context and index and return
		// the same object, though they still replace the shared record.
		if (instance == null) instance = new PromoOverlay(context, info, index);

		return instance;
	}

	/**
	 * Hides the close button and shows it again once the promo countdown has finished.
	 */
	public void startCloseCountdown()
	{
		closeButton.setVisibility(GONE);
		// Constructs a new CountdownTimer based on the promo info
		OverlayCountdownTimer timer = new OverlayCountdownTimer(this, promoInfo.flags * 1000, 1000);
		timer.start();
	}

	/**
	 * Replaces the preview view and lays it out for the given mode.
	 * 
	 * @param position
	 */
	public void updatePreview(int position)
	{
		if (previewView != null) {
			closeFrame.removeView(previewView);

			// The replacement reads the static record, so it shows the pages of the latest record
			// given to getInstance.
			previewView = new PageCurlView(context, promoInfo);
			android.widget.FrameLayout.LayoutParams previewParams = null;
			// Only mode 1 adds the new view back; for any other value the container is left
			// without a preview.
			switch (position) {
			case 1:
				previewParams = new FrameLayout.LayoutParams(
						android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
						android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
				previewParams.rightMargin = DeviceUtils.dpToPx(context, 23);
				previewParams.topMargin = DeviceUtils.dpToPx(context, 20);
				closeFrame.addView(previewView, previewParams);
				break;
			}
			// Keeps the close button above the freshly added preview.
			closeButton.bringToFront();
		}
	}

	public void setTouchInterceptor(TouchInterceptor i)
	{
		touchInterceptor = i;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Without an interceptor every touch is consumed, so nothing below the overlay receives
		// it.
		if (touchInterceptor != null) {
			return touchInterceptor.intercept(event, position);
		}
		return true;
	}
}
