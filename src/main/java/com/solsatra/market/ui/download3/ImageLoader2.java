package com.solsatra.market.ui.download3;

import android.os.Handler;

public class ImageLoader2 {

    public void loadImageAsync(String str, int i, Handler handler) {
        if (str != null) {
            new Thread(new ImageLoadTask(this, str, i, handler)).start();
        }
    }
}
