/*
 * Supplies a CarouselGallery with one image view per entry of a list of bitmaps, each view sized
 * from the gallery's item width. setBitmaps replaces the whole list and notifies the gallery.
 * getBitmaps hands out the same list, so the gallery can swap a single entry in place and then
 * notify.
 */
package com.solsatra.market.ui.appdetail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solsatra.market.ui.download.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

class CarouselAdapter extends BaseAdapter
{
	/**
	 * Holds Bitmap entries. Null entries are skipped when binding, so a recycled view keeps
	 * whatever image it last showed.
	 */
	List bitmaps = new ArrayList();
	final CarouselGallery gallery;

	CarouselAdapter(CarouselGallery gallery)
	{
		this.gallery = gallery;
	}

	public List getBitmaps()
	{
		return bitmaps;
	}

	public void setBitmaps(List l)
	{
		bitmaps = l;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return bitmaps.size();
	}

	public Object getItem(int i)
	{
		return bitmaps.get(i);
	}

	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = null;
		// New views get Gallery layout params that use itemWidth for both width and height. With
		// the default WRAP_CONTENT, each view sizes itself to its image.
		if (convertView == null) {
			imageView = new ImageView(gallery.getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
			imageView
			        .setLayoutParams(new android.widget.Gallery.LayoutParams(
			                gallery.itemWidth,
			                gallery.itemWidth));
		} else
			imageView = (ImageView) convertView;

		Bitmap bitmap = (Bitmap) bitmaps.get(position);
		if (bitmap != null) {
			Drawable drawable = BitmapUtil.toDrawable(gallery.getContext(), bitmap);
			imageView.setImageDrawable(drawable);
		}

		return imageView;
	}
}
