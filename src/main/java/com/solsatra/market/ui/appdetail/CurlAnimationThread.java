/*
 * Background loop that steps a PageCurlView's curl, requests a redraw from off the UI thread with
 * postInvalidate, and sleeps for the view's current frameDelay. It keeps looping until
 * setRunning(false) is seen.
 */
package com.solsatra.market.ui.appdetail;

/**
 * Thread driving the curl animation.
 */
public class CurlAnimationThread extends Thread
{
    final PageCurlView curlView;

    public CurlAnimationThread(PageCurlView curlView) {
        this.curlView = curlView;
    }

    private boolean running = false;

    /**
     * 设置是否运行。
     */
    public void setRunning(boolean value)
    {
        running = value;
    }

    @Override
    public void run()
    {
        while (running) {
            try {
                curlView.advanceCurl();
                curlView.postInvalidate();
                Thread.sleep(curlView.frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }
}
