package com.solsatra.market.ui.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Provides common helper methods for user interface tasks
 *
 */
public class UiUtils {
    /**
     * 
     * @param context Current Android context
     * @param densityPixels Size in density-independent pixels
     * @return Size in pixels
     */
    public static int dpToPx(Context context, int densityPixels) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (densityPixels * scale + 0.5f);
    }
    
    /**
     * 
     * @param pSrc Source bitmap
     * @param context Current Android context
     * @param pWidth Width (not used)
     * @param pHeight Height (not used)
     * @return Bitmap scaled for the screen density, or null if the source is null
     */
    public static Bitmap scaleBitmapForDensity(Bitmap pSrc, Context context, int pWidth, int pHeight) {
	Bitmap resizedBitmap = null;
	
        // A null source returns null before any density is read.
        if (pSrc == null) {
            return null;
        }
        int width = pSrc.getWidth();
        int height = pSrc.getHeight();

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        int screenDensity = context.getResources().getDisplayMetrics().densityDpi;
        // Density buckets. Above 200 and up to 280 dpi keeps the source size. Up to 200 scales to
        // two thirds. Up to 360 scales by 4/3. Above 360 doubles. For example, a 90x90 bitmap at
        // 160 dpi becomes about 60x60. A density of 0 or below matches no branch and keeps the
        // identity matrix. The width and height arguments play no part.
        if(200 < screenDensity && screenDensity <= 280){
            // not resizing
            matrix.postScale(1, 1);
        }else if( screenDensity > 0 && screenDensity <= 200){
            matrix.postScale((float) 0.666, (float) 0.666);
        }else if( 280 < screenDensity && screenDensity <= 360){
            matrix.postScale((float) 1.333, (float) 1.333);
        }else if (screenDensity > 360) {
            matrix.postScale((float) 2, (float) 2);
        }

        // "RECREATE" THE NEW BITMAP
        resizedBitmap = Bitmap.createBitmap(pSrc, 0, 0, width, height, matrix, true);
        // Filtering is on, so scaled pixels are smoothed rather than duplicated or dropped.
        return resizedBitmap;
    }

    /**
     * Create a shortcut of the application on the phone desktop
     * 
     * @param context Current Android context
     * @param name Application name
     * @param image Application icon
     * @param target Activity to be started by the shortcut
     */
    public static void createShortcut(Context context, String name, Bitmap image, Class target) {
	Intent shortcut = new Intent(Constants2.ACTION_INSTALL_SHORTCUT);
	// Shortcut name
	shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
	// False is passed under the duplicate extra along with the shortcut name and icon.
	shortcut.putExtra(Constants2.EXTRA_SHORTCUT_DUPLICATE, false);
	// Set activity to go to when the shortcut is clicked
	Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
	// An explicit class, so the shortcut opens target within this context's package.
	shortcutIntent.setClass(context, target);
	shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
	shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, image);
	// Sent as a broadcast. Nothing comes back, and failure is not reported here.
	context.sendBroadcast(shortcut);
	
    }
}
