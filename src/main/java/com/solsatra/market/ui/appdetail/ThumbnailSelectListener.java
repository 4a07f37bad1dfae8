package com.solsatra.market.ui.appdetail;

/**
 * Receives the zero-based position of the tapped thumbnail, in the order the bitmaps were added.
 */
public interface ThumbnailSelectListener
{
	/**
	 * Called when the user clicks onto any of the buttons in this layout.
	 * 
	 * @param thumbnailIndex
	 *            the index of the thumbnail that was clicked
	 */
	public void onThumbnailSelected(int thumbnailIndex);
}
