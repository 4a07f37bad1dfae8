package com.solsatra.market.ui.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.solsatra.market.ui.download.FloatingWindow;
import com.solsatra.market.ui.request.ReportRecord;
import com.solsatra.market.ui.download.util.Constants2;
import com.solsatra.market.ui.download.util.DeviceUtils;

/**
 * Draws a page image with an animated corner curl. A background thread moves the drag point. Each
 * draw rebuilds the fold geometry and renders into an offscreen buffer, which is then copied to
 * the view.
 */
public class PageCurlView extends View
{
    private int screenWidth = 0;
    private int screenHeight = 0;

    // bitmap of the front side of the image
    Bitmap frontBitmap = null;
    // bitmap of the back side
    Bitmap backBitmap = null;
    // place to draw all the pieces of the corner curl
    private Path curlPath;
    private Path backPath;
    private Bitmap buffer;
    private Canvas bufferCanvas;
    private Paint bitmapPaint;
    // point on the page edge where the first curve starts
    PointF cornerPoint = new PointF();

    // current locations of dragged point
    PointF dragPoint = new PointF();
    // end point of the second curve
    PointF touchPoint = new PointF();

    // first control point for curve
    PointF controlPointA = new PointF();
    // end point of the first curve
    PointF curveEndA = new PointF();
    // control point for the second curve
    PointF controlPointB = new PointF();
    // end point for first point on curve shadow
    PointF shadowPointA = new PointF();
    // point on the page edge where the second curve starts
    PointF curveEndB = new PointF();
    // end point for second point on curve shadow
    PointF shadowPointB = new PointF();

    // midpoint of drag line (between drag point and corner)
    float midX;
    float midY;

    // length of drag line
    float curlLength;

    // rotation angle of the curl shadow, in degrees
    float curlAngle;

    GradientDrawable leftShadow;
    GradientDrawable rightShadow;

    GradientDrawable backShadowLeft;
    GradientDrawable backShadowRight;
    GradientDrawable curlShadowLeft;
    GradientDrawable curlShadowRight;
    Paint shadowPaint;
    Paint fillPaint;
    int[] shadowColors;
    int[] frontColors;
    ColorMatrixColorFilter darkenFilter;
    Matrix matrix;
    float[] matrixValues;

    // true when the curled corner sits on a screen corner; selects which curl shadow is drawn
    boolean curlFromLeft;

    float diagonal;

    private CurlAnimationThread animator = null;

    private Context appContext;

    private int currentSide;

    Rect pageRect = null;
    /**
     * 两次绘制之前的等待时间。
     */
    int frameDelay;

    /**
     * Width of the page.
     */
    private int pageWidth;

    /**
     * Height of the page.
     */
    private int pageHeight;

    // the initial location of the corner that is being dragged
    private int cornerX = 0;
    private int cornerY = 0;

    GradientDrawable topShadow;
    GradientDrawable bottomShadow;

    public PageCurlView(Context context, ReportRecord info)
    {
        super(context);
        appContext = context;
        currentSide = 0;
        frameDelay = 20;
        matrixValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 1 };

        frontBitmap = PageBitmapLoader.loadFront(
                context,
                DeviceUtils.getPageFile(context, Constants2.FRONT_PAGE_PATH, info.sequence).getAbsolutePath());
        backBitmap = PageBitmapLoader.loadBack(
                context,
                DeviceUtils.getPageFile(context, Constants2.BACK_PAGE_PATH, info.sequence).getAbsolutePath());

        // The page size comes from the front bitmap, so that bitmap must load successfully.
        pageWidth = frontBitmap.getWidth();
        pageHeight = frontBitmap.getHeight();

        screenWidth = (context.getResources().getDisplayMetrics().widthPixels);
        screenHeight = (context.getResources().getDisplayMetrics().heightPixels);

        // A page that fits the screen keeps its own size. If either side is too large, both width
        // and height are clamped to the full screen.
        if (pageWidth <= screenWidth && pageHeight <= screenHeight) {
            // get rectangle same size as the front bitmap
            pageRect = new Rect(0, 0, pageWidth, pageHeight);

            // start the corner at the top right
            cornerX = pageWidth;
            cornerY = 0;
            dragPoint.x = pageWidth;
            dragPoint.y = 0;
        } else if (pageWidth > screenWidth || pageHeight > screenHeight) {
            pageWidth = screenWidth;
            pageHeight = screenHeight;
            // page is limited to the screen size
            pageRect = new Rect(0, 0, screenWidth, screenHeight);

            // start the corner at the top right
            cornerX = pageWidth;
            cornerY = 0;
            dragPoint.x = pageWidth;
            dragPoint.y = 0;
        }

        // get the diagonal length of the screen
        diagonal = (float) Math.hypot(screenWidth, screenHeight);
        // initialize the animation thread
        animator = new CurlAnimationThread(this);
        curlPath = new Path();
        backPath = new Path();

        // init shadows
        initShadows();

        // init buffers
        buffer = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        shadowPaint = new Paint();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        // color filter used to darken the page image
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[] { 0.55f, 0, 0, 0, 80.0f, 0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 0.20f, 0 });
        darkenFilter = new ColorMatrixColorFilter(cm);

        matrix = new Matrix();

        // The animation thread starts as soon as the view is built, before it is attached or
        // measured.
        animator.setRunning(true);
        animator.start();

    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (animator == null) {
            animator = new CurlAnimationThread(this);
            animator.setRunning(true);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (animator != null) {
            animator.setRunning(false);
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Always reports the page size and ignores the parent's constraints.
     */
    @Override
    protected void onMeasure(int widthMeaureSpec, int heightMeaureSpec)
    {
        this.setMeasuredDimension(pageWidth, pageHeight);
    }

    /**
     * 表示对克鲁尔的状态。
     */
    private void updateCurlState(float x, float y)
    {
        // cornerX is always the page width and cornerY always 0. So curlFromLeft is true only when
        // the page is exactly as wide as the screen.
        if (cornerX == 0 && cornerY == screenHeight || cornerX == screenWidth && cornerY == 0) {
            this.curlFromLeft = true;
        } else {
            this.curlFromLeft = false;
        }
    }

    /**
     * Draws the page and the rotated curl shadow along the fold.
     * 
     * @param canvas 画布。
     * @param bitmap 结果页面。
     */
    private void drawBackShadow(Canvas canvas, Bitmap bitmap)
    {
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;

        backPath.reset();
        backPath.moveTo(cornerPoint.x, cornerPoint.y);
        backPath.lineTo(shadowPointA.x, shadowPointA.y);
        backPath.lineTo(shadowPointB.x, shadowPointB.y);
        backPath.lineTo(curveEndB.x, curveEndB.y);
        backPath.lineTo(cornerX, cornerY);
        backPath.close();

        // atan2 gets the x offset first, so the angle is measured from the vertical. This turns
        // the vertical shadow strip onto the fold line.
        this.curlAngle = (float) Math.toDegrees(Math.atan2(controlPointA.x - cornerX, controlPointB.y - cornerY));

        // the shadow is a quarter of the drag length wide, on one side of the fold
        if (this.curlFromLeft) {
            left = (int) cornerPoint.x;
            right = (int) (cornerPoint.x + (this.curlLength / 4));
            top = (int) (cornerPoint.y);
            bottom = (int) (cornerPoint.y + diagonal);

            // save and restore limit the rotation to the shadow, so the next frame starts
            // unrotated.
            canvas.save();
            canvas.clipPath(curlPath);
            canvas.clipPath(backPath);
            canvas.drawBitmap(bitmap, null, pageRect, null);
            canvas.rotate(curlAngle, cornerPoint.x, cornerPoint.y);
            this.curlShadowRight.setBounds(left, top, right, bottom);
            this.curlShadowRight.draw(canvas);
            canvas.restore();
        } else {
            left = (int) (cornerPoint.x - (this.curlLength / 4));
            right = (int) (cornerPoint.x);
            top = (int) (cornerPoint.y);
            bottom = (int) (cornerPoint.y + diagonal);

            canvas.save();
            canvas.clipPath(curlPath);
            canvas.clipPath(backPath);
            canvas.drawBitmap(bitmap, null, pageRect, null);
            canvas.rotate(this.curlAngle, cornerPoint.x, cornerPoint.y);
            this.curlShadowLeft.setBounds(left, top, right, bottom);
            this.curlShadowLeft.draw(canvas);
            canvas.restore();
        }
    }

    // builds the curl outline and draws the page bitmap
    private void drawPage(Canvas canvas, Bitmap bitmap, Path clipPath)
    {
        // Curl outline: a quadratic curve to curveEndA, straight edges through the drag point and
        // touchPoint, a second curve to curveEndB, then closed at the page corner.
        curlPath.reset();
        curlPath.moveTo(cornerPoint.x, cornerPoint.y);
        curlPath.quadTo(controlPointA.x, controlPointA.y, curveEndA.x, curveEndA.y);
        curlPath.lineTo(dragPoint.x, dragPoint.y);
        curlPath.lineTo(touchPoint.x, touchPoint.y);
        curlPath.quadTo(controlPointB.x, controlPointB.y, curveEndB.x, curveEndB.y);
        curlPath.lineTo(cornerX, cornerY);
        curlPath.close();

        // The bitmap is stretched to pageRect, so a clamped page is scaled down to the screen.
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawBitmap(bitmap, null, pageRect, null);
        canvas.restore();
    }

    // computes the curl geometry from the current drag point
    private void calculateCurl()
    {

        // The fold is the perpendicular bisector of the line from the page corner to the drag
        // point. This is its midpoint.
        midX = (dragPoint.x + cornerX) / 2;
        midY = (dragPoint.y + cornerY) / 2;

        // this defines the line of the fold of the page
        controlPointA.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
        controlPointA.y = cornerY;
        controlPointB.x = cornerX;
        controlPointB.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

        // The curve starts half as far again beyond A, measured from the corner. In the example
        // that is 275 - 125/2 = 212.5.
        cornerPoint.x = controlPointA.x - (cornerX - controlPointA.x) / 2;
        cornerPoint.y = cornerY;

        curveEndB.x = cornerX;
        // The same rule applies along the column. In the example, 250 - (0 - 250)/2 = 375.
        curveEndB.y = controlPointB.y - (cornerY - controlPointB.y) / 2;

        curlLength = (float) Math.hypot(dragPoint.x - cornerX, dragPoint.y - cornerY);

        // curveEndA and touchPoint are where the lines from the drag point to each control point
        // cross the segment from cornerPoint to curveEndB.
        curveEndA = intersect(dragPoint, controlPointA, cornerPoint, curveEndB);
        touchPoint = intersect(dragPoint, controlPointB, cornerPoint, curveEndB);

        // points on the first and second curve used for the shadow outline
        shadowPointA.x = (cornerPoint.x + (controlPointA.x * 2) + curveEndA.x) / 4;
        shadowPointA.y = (cornerPoint.y + (controlPointA.y * 2) + curveEndA.y) / 4;

        shadowPointB.x = (curveEndB.x + (controlPointB.x * 2) + touchPoint.x) / 4;
        shadowPointB.y = (controlPointB.y * 2 + curveEndB.y + touchPoint.y) / 4;
    }

    private void initShadows()
    {
        int[] bshadowColors = new int[] { 0x333333, 0xB0333333 };
        this.backShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, bshadowColors);
        this.backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.backShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, bshadowColors);
        this.backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // The curl shadow fades from opaque 0x111111 to fully transparent.
        this.frontColors = new int[] { 0xFF111111, 0x00111111 };
        this.curlShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, frontColors);
        this.curlShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.curlShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, frontColors);
        this.curlShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        this.shadowColors = new int[] { 0x80111111, 0x00111111 };
        this.leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        this.leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        this.rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        this.topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        this.bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Finds the intersection of two lines.
     * 
     * @param a1 = start of first line
     * @param a2 = end of first line
     * @param b1 = start of second line
     * @param b2 = end of second line
     * @return the intersection point
     */
    public PointF intersect(PointF a1, PointF a2, PointF b1, PointF b2)
    {
        PointF intersection = new PointF();

        // y = mx + b, and m=(y2-y1)/(x2-x1) and b = y1 - m*x1

        float aSlope = (a2.y - a1.y) / (a2.x - a1.x);
        // (x1*y2 - x2*y1) / (x1 - x2) is the same value as y1 - m*x1. A vertical line makes a
        // divisor zero, and parallel lines make aSlope - bSlope zero. Either case yields infinity
        // or NaN.
        float aYInt = (a1.x * a2.y - a2.x * a1.y) / (a1.x - a2.x);

        float bSlope = (b2.y - b1.y) / (b2.x - b1.x);
        float bYInt = (b1.x * b2.y - b2.x * b1.y) / (b1.x - b2.x);

        intersection.x = (bYInt - aYInt) / (aSlope - bSlope);
        intersection.y = aSlope * intersection.x + aYInt;

        return intersection;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The view is dimmed with mostly opaque black. The buffer is cleared to opaque grey before
        // the page is redrawn so the previous frame does not show through.
        canvas.drawColor(0xE0000000);
        bufferCanvas.drawColor(0xFFAAAAAA);
        calculateCurl();
        drawFrame();

        // When the floating window covers the whole screen, the buffer is centred using the page
        // size. For example, a 400x600 page on 480x800 is drawn at (40,100).
        // Every other case draws it at the origin.
        if (FloatingWindow.getInstance(appContext).getLayoutParams() == null) {
            canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
        } else {
            if (FloatingWindow.getInstance(appContext).getLayoutParams().width >= screenWidth
                    && FloatingWindow.getInstance(appContext).getLayoutParams().height >= screenHeight) {
                canvas.drawBitmap(buffer,
                        screenWidth / 2 - pageWidth / 2,
                        screenHeight / 2 - pageHeight / 2,
                        bitmapPaint);
            } else if (FloatingWindow.getInstance(appContext).getLayoutParams().width < screenWidth
                    && FloatingWindow.getInstance(appContext).getLayoutParams().height < screenHeight) {
                canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            } else {
                canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
            }
        }
    }

    /**
     * Draws the current side of the page and the curl shadow of the other side into the offscreen buffer.
     */
    public void drawFrame()
    {
        // Side 0 shows the front page with the back image used for the curl shadow pass. Side 1
        // swaps them.
        if (currentSide == 0) {
            drawPage(bufferCanvas, frontBitmap, curlPath);
            drawBackShadow(bufferCanvas, backBitmap);
        } else {
            drawPage(bufferCanvas, backBitmap, curlPath);
            drawBackShadow(bufferCanvas, frontBitmap);
        }
    }

    /**
     * Advances the curl animation by one frame.
     */
    public void advanceCurl()
    {
        // Each step moves the drag point 10 px left and 2 px down until it reaches half a page
        // width left of the page. For width 400 that is 60 steps from 400 to -200, about 1.2 s at
        // 20 ms per step. The following step resets the curl.
        if (dragPoint.x > (-pageWidth / 2)) {
            // 暂停时间为20
            frameDelay = 20;
            // move the drag point left by 10 and down by 2
            dragPoint.x -= 10;
            dragPoint.y += 2;
        } else {
            // reset to the top right corner and switch sides after a longer pause
            dragPoint.x = (pageWidth);
            dragPoint.y = 0;
            if (currentSide == 0) {
                frameDelay = 3000;
                currentSide = 1;
            } else {
                frameDelay = 3000;
                currentSide = 0;
            }
        }
 
        updateCurlState(dragPoint.x, dragPoint.y);
    }
}
