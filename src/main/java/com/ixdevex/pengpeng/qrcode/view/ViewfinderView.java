/*
 * Draws the overlay that sits on the camera preview: it shades the area around the framing
 * rectangle from CameraManager, draws a background bitmap inside it, and moves a gradient laser
 * band down that rectangle. Nothing is drawn until setCameraManager has been called and the
 * manager returns a framing rectangle. onDraw redraws itself each time: it calls invalidate after
 * moving the laser, and always posts a delayed redraw of the frame area. That keeps the animation
 * running. Possible result points arrive through addPossibleResultPoint, guarded by the list's own
 * lock.
 */
package com.ixdevex.pengpeng.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 */
@NBSInstrumented
public final class ViewfinderView extends View {

    /**
     * Nine alpha steps are applied to one scan-line colour, so the band fades in and out across
     * its width.
     */
    private static final int[] alphas = {0x08, 0x40, 0x80, 0xC0, 0xFF, 0xC0,
            0x80, 0x40, 0x08}; // 扫描线渐变色各段的透明度
    private CameraManager cameraManager;
    private Bitmap frameBitmap;
    /**
     * Canvas size is cached from the first canvas that is at least 10 pixels in that dimension,
     * and then reused on later draws.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int screenWidth;
    private int screenHeight;
    /**
     * Offset of the laser band from frame.top, in pixels. It advances by scanSpeed on each draw
     * and returns to 0 at the bottom.
     */
    private int scanLinePos = 0;
    private final Paint maskPaint;
    private final Paint textPaint;
    private final int maskColor;
    private final int resultColor;
    private String textTop;
    private String textMiddle;
    private String textBottom;
    private float textSize;

    private int cornerSize;
    private int lineWidth;
    private int topMargin;
    private int scanSpeed;

    private Rect laserRect;
    private GradientDrawable laserDrawable;
    private List<ResultPoint> possibleResultPoints;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(maskPaint);

        Resources resources = getResources();

        maskColor = resources.getColor(R.color.qrcode_viewfinder_mask);
        resultColor = resources.getColor(R.color.qrcode_result_view);

        textTop = resources.getString(R.string.qrcode_tip_upper);
        textMiddle = resources.getString(R.string.qrcode_tip);
        textBottom = resources.getString(R.string.qrcode_tip_lower);

        textSize = resources.getDimension(R.dimen.qrcode_text_user_center);

        cornerSize = (int) resources.getDimension(R.dimen.qrcode_corner_size);// 获取尺寸资源文件
        lineWidth = (int) resources.getDimension(R.dimen.qrcode_corner_width);
        topMargin = (int) resources.getDimension(R.dimen.qrcode_margin_top);

        scanSpeed = (int) resources.getDimension(R.dimen.qrcode_scan_speed);

        laserRect = new Rect();

        // Keeps the RGB of the scan-line colour and swaps in each alpha from the table, giving a
        // horizontal gradient that fades at both ends.
        int color = getResources().getColor(R.color.qrcode_scan_line);
        int[] colors = new int[alphas.length];
        for (int i = 0; i < alphas.length; i++) {
            colors[i] = Color.argb(alphas[i], Color.red(color),
                    Color.green(color), Color.blue(color));
        }
        laserDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        laserDrawable.setShape(GradientDrawable.RECTANGLE);
        laserDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Eight values give an x and y radius for each of the four corners, so every corner is
        // rounded by 8 pixels.
        laserDrawable.setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});

        possibleResultPoints = new ArrayList<ResultPoint>(5);
    }

    /**
     * Clears the field before recycling, so the next onDraw decodes a fresh bitmap instead of
     * drawing a recycled one.
     */
    public void recycleFrame() {
        final Bitmap bitmap = frameBitmap;
        frameBitmap = null;
        if (null != bitmap) {
            bitmap.recycle();
        }
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint resultPoint) {
        List<ResultPoint> points = possibleResultPoints;
        // Locking the list itself keeps adding and trimming atomic with respect to other holders
        // of this lock.
        synchronized (points) {
            points.add(resultPoint);
            int size = points.size();
            // Once more than 20 points are held, the oldest are dropped so the newest 10 stay. For
            // example, at 21 points the first 11 are cleared.
            if (size > 20) {
                points.subList(0, size - 10).clear();
            }
        }
    }

    //释放图片资源
    public void releaseDrawable() {
        if (laserDrawable != null) {
            // Detaches the laser drawable's callback so the drawable no longer refers back to a
            // view.
            laserDrawable.setCallback(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == cameraManager) {
            return;
        }

        if (canvasWidth < 10) {
            canvasWidth = canvas.getWidth();
        }
        if (canvasHeight < 10) {
            canvasHeight = canvas.getHeight();
        }

        Rect frame = cameraManager.getFramingRect();// 获取扫描框区域

        if (null == frame) {
            return;
        }

        if (null == frameBitmap) {
            frameBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                    R.drawable.scanqrcode_bg);
        }

        // Draw the opaque rectangles
        maskPaint.setColor(null != frameBitmap ? resultColor : maskColor);// 绘制Viewfinder裁剪框上下左右的阴影部分
        canvas.drawRect(0, 0, canvasWidth, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, canvasWidth, frame.bottom,
                maskPaint);
        canvas.drawRect(0, frame.bottom, canvasWidth, canvasHeight, maskPaint);
        // This alpha applies only to the bitmap drawn next, because the four shade rectangles are
        // already painted.
        maskPaint.setAlpha(160);

        canvas.drawBitmap(frameBitmap, null, frame, maskPaint);// 把图片绘制在指定区域frame里面

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 如果画布宽度小于等于480
        if (canvasWidth <= 480) {
            // Canvases 480 pixels wide or narrower get 85% of the dimension resource.
            textPaint.setTextSize(textSize * 0.85f);// 文字大小调小
        } else {
            textPaint.setTextSize(textSize);
        }

        // 如果从上到下扫描到底部后
        if ((scanLinePos += scanSpeed) >= (frame.bottom - frame.top)) {
            scanLinePos = 0;// 则回到扫描区域顶部
        } else {
            laserRect.set(frame.left, frame.top + scanLinePos, frame.right, frame.top + scanSpeed + scanLinePos);
            laserDrawable.setBounds(laserRect);
            laserDrawable.draw(canvas);

            invalidate();
        }

        // Runs on every drawn frame, including reset frames, so the animation restarts 80 ms after
        // the band wraps.
        postInvalidateDelayed(80L, frame.left, frame.top,
                frame.right, frame.bottom);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

}
