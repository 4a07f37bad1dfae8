/*
 * Starts one ImageLoadTask thread per call; a null URL starts nothing.
 */
package com.solsatra.market.ui.download3;

import android.os.Handler;

public class ImageLoader2 {

    public void loadImageAsync(String url, int position, Handler handler) {
        if (url != null) {
            new Thread(new ImageLoadTask(this, url, position, handler)).start();
        }
    }
}
