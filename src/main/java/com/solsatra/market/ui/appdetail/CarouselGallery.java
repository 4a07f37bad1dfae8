/*
 * Shows a horizontally scrolling set of bitmaps through a CarouselAdapter that it creates itself.
 * After the normal gallery drawing, it paints a row of indicator dots over the bottom edge.
 * Callers set the images with setBitmaps and may replace one with setItemBitmap. No dots appear
 * until setDotBitmaps has been called. A fling is turned into a single left or right key step, so
 * a swipe moves the selection by one item instead of scrolling freely.
 */
package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class CarouselGallery extends Gallery
{
	/**
	 * Used as both width and height of each item view; the one-argument constructor keeps
	 * WRAP_CONTENT.
	 */
	int itemWidth = Gallery.LayoutParams.WRAP_CONTENT;// -2
	private Bitmap dotBitmap;
	private Bitmap selectedDotBitmap;

	public CarouselGallery(Context context) {
		super(context, null);
		this.setAdapter(new CarouselAdapter(this));
	}

	public CarouselGallery(Context context, int itemSize) {
		super(context, null);
		this.itemWidth = itemSize;
		this.setAdapter(new CarouselAdapter(this));
	}
	
	private int getDotHeight() {
		return dotBitmap.getHeight();
	}

	private void drawIndicators(Canvas canvas) {
		int itemCount = getAdapter().getCount();
		//only draw when there are items and both dot bitmaps are set.
		if (itemCount > 0 && dotBitmap != null && selectedDotBitmap != null) {
			int dotWidth = dotBitmap.getWidth();
			int dotHeight = getDotHeight();
			int selectIdx = getSelectedItemPosition();
			int startX = 0;
			int dotVerticalPadding = 10;//下边缘，导航点到下边缘距离
			int padding = 10;//导航点之间的间距
			// Centres the dot row, whose total width is itemCount dots plus itemCount - 1 gaps.
			// For example, 5 dots of 12 px in a 480 px view give (480 - 60 - 40) / 2 = 190 as the
			// first dot's x.
			startX = (getWidth() - dotWidth * itemCount - (itemCount - 1) * padding) / 2;
			// Puts the bottom of the dots 10 px above the view's bottom edge.
			int startY = getHeight() - dotHeight - dotVerticalPadding;
			for (int idx = 0; idx < itemCount; idx++) {
				if (idx != selectIdx) {
					canvas.drawBitmap(dotBitmap, startX, startY, null);
				} else {
					canvas.drawBitmap(selectedDotBitmap, startX, startY, null);
				}
				startX += dotWidth + padding;
			}
		}
	}

	private boolean isForwardFling(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX());
	}

	/**
	 * idx must index an existing entry of the adapter's list. Replacing one entry still rebinds
	 * every visible item view.
	 */
	public void setItemBitmap(Bitmap image, int idx) {
		CarouselAdapter adapter = (CarouselAdapter)this.getAdapter();
		// replace the image
		adapter.getBitmaps().set(idx, image);
		// cause the redrawing of ALL items
		adapter.notifyDataSetChanged();
	}

	public void setDotBitmaps(Bitmap dot, Bitmap selected) {
		dotBitmap = dot;
		selectedDotBitmap = selected;
		dotBitmap.setDensity(240);
		selectedDotBitmap.setDensity(240);
	}

	public void setBitmaps(List images) {
		((CarouselAdapter)this.getAdapter()).setBitmaps(images);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawIndicators(canvas);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		int keycode;
		// A finger moving right maps to DPAD_LEFT, which selects the previous item; a leftward
		// move selects the next one.
		if (isForwardFling(e1, e2)) {
			//forward
			keycode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			//backward
			keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// super.onFling is not called, so Gallery's own momentum scroll never starts, and
		// returning true consumes the gesture.
		onKeyDown(keycode, null);
		return true;
	}
}
