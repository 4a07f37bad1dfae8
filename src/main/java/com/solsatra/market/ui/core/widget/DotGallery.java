/*
 * A Gallery of bitmaps, backed by a GalleryAdapter, that draws a row of page dots near its bottom
 * edge. Items arrive through setItems or setItemBitmap. No dots are drawn until setDotBitmaps has
 * received two non-null images. Each fling moves exactly one item by sending a D-pad key.
 */
package com.solsatra.market.ui.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.List;

public class DotGallery extends Gallery {
	private Bitmap dotNormal;
	private Bitmap dotSelected;
	
	/**
	 * Width and height for every item view. It stays WRAP_CONTENT unless the second constructor
	 * passes a size.
	 */
	int itemSize = LayoutParams.WRAP_CONTENT;

	public DotGallery(final Context context) {
		super(context, null);
		setAdapter(new GalleryAdapter(this));
	}

	/**
	 * Creates a gallery whose items use the size passed by parameter as width and height.
	 * @param context
	 * @param itemSize
	 */
	public DotGallery(final Context context, final int itemSize) {
		super(context, null);
		this.itemSize = itemSize;
		setAdapter(new GalleryAdapter(this));
	}

	@SuppressWarnings("unchecked")
	public void setItemBitmap(final Bitmap bitmap, final int id) {
		try {
			final GalleryAdapter adapter = ((GalleryAdapter) getAdapter());
			((List<Bitmap>) adapter.getItems()).set(id, bitmap);
			adapter.notifyDataSetChanged();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public void setDotBitmaps(final Bitmap dotNormal, final Bitmap dotSelected) {
		// Both images must be non-null, otherwise neither is stored. Marking them DENSITY_HIGH
		// makes drawing scale them relative to that density.
		if ((dotNormal != null) && (dotSelected != null)) {
			this.dotNormal = dotNormal;
			this.dotSelected = dotSelected;
			this.dotNormal.setDensity(DisplayMetrics.DENSITY_HIGH);
			this.dotSelected.setDensity(DisplayMetrics.DENSITY_HIGH);
		}
	}

	public void setItems(final List items) {
		((GalleryAdapter) getAdapter()).setItems(items);
	}

	@Override
	public void draw(final Canvas canvas) {
		// The dots are drawn after super.draw so they appear on top of the items.
		super.draw(canvas);
		drawDots(canvas);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// A fling to the right sends DPAD_LEFT and a fling to the left sends DPAD_RIGHT, so each
		// fling moves one item. Returning true consumes the gesture.
		final int keyCode = isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;
	}

	private boolean isFlingRight(final MotionEvent e1, final MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	/**
	 * Centres the row horizontally, using dotNormal's size for every dot. For example, width 480
	 * with 5 dots of 20 px and spacing 10 gives a row of 5*20+4*10=140, so the first dot sits at
	 * x=(480-140)/2=170. The y position is the height minus the dot height minus 10. The selected
	 * position uses dotSelected.
	 */
	private void drawDots(final Canvas canvas) {
		final int amount = getAdapter().getCount();

		if (amount > 0 && dotNormal != null && dotSelected != null) {
			final int dotWidth = this.dotNormal.getWidth();
			final int dotHeight = getDotHeight();
			final int spacing = 10;

			final int currentDot = getSelectedItemPosition();

			int posX = (getWidth() - (dotWidth * amount + (amount - 1) * spacing)) / 2;
			final int posY = getHeight() - dotHeight - spacing;

			for (int i = 0; i < amount; i++) {
				if (i != currentDot) {
					canvas.drawBitmap(dotNormal, posX, posY, null);
				} else {
					canvas.drawBitmap(dotSelected, posX, posY, null);
				}
				posX += dotWidth + spacing;
			}
		}
	}

	private int getDotHeight() {
		return dotNormal.getHeight();
	}
}
