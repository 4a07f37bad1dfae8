/*
 * Adapter that feeds DotGallery. It holds a list of Bitmaps, uses each position as the item id,
 * and builds ImageViews sized by the gallery's itemSize. setItems swaps in the caller's list
 * without copying it and refreshes the views.
 */
package com.solsatra.market.ui.core.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.solsatra.market.ui.core.graphics.DrawableLoader;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter {
	final DotGallery gallery;
	private List items;

	{
		// Starts empty, so getCount is 0 and drawDots draws nothing until items are set.
		this.items = new ArrayList();
	}

	public GalleryAdapter(final DotGallery gallery) {
		super();
		this.gallery = gallery;
	}

	public List getItems() {
		return items;
	}

	public void setItems(final List items) {
		// Keeps the caller's list by reference, so DotGallery.setItemBitmap changes that same
		// list.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ImageView imageView;
		// A recycled convertView is reused as is. New views get FIT_CENTER, adjusted bounds and
		// itemSize for both dimensions.
		if (convertView == null) {
			imageView = new ImageView(gallery.getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new Gallery.LayoutParams(gallery.itemSize, gallery.itemSize));
		} else
			imageView = (ImageView) convertView;
		// Every item must be a Bitmap, or this cast fails.
		final Bitmap itemImage = (Bitmap) items.get(position);
		final Drawable drawable = DrawableLoader.toDrawable(gallery.getContext(), itemImage);
		// When DrawableLoader returns null the image is left unchanged, so a recycled view keeps
		// the picture of the item it showed before.
		if (drawable != null)
			imageView.setImageDrawable(drawable);
		return imageView;
	}
}
