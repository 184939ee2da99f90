/*
 * Lets a user pick a circular region of a bitmap and cuts out the matching square. Geometry is
 * computed lazily in onDraw: setImageBitmap clears the display size, centre and picture edges.
 * Each draw then fits the picture to the view and finds its top and bottom edges, and only after
 * that places the circle at the view centre with a radius of half the picture's shorter side.
 * onTouchEvent starts a zoom when the press lands near the handle and a drag otherwise, feeding
 * per-move deltas into dragCircle or zoomCircle. Each change of centre or radius re-places the
 * handle through setZoomCenter, and zoomSize turns view pixels into bitmap pixels for
 * getCircleBitmap.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;

/**
 * Shows an image at full view width (one narrower and taller than the view at full view height,
 * centred across it), centred vertically, with a draggable circular crop frame. A
 * zoom handle sits on the frame. getCircleBitmap cuts the matching square out of the source
 * bitmap.
 */
public class CircleCropView extends ImageView {
    public static final String TAG = "cropview";
    /**
     * Smallest radius, in view pixels, that zoomCircle lets the frame shrink towards; a step that
     * would reach or pass it is refused.
     */
    private static int MIN_RADIS = 80;
    /**
     * Touch modes kept in mode from ACTION_DOWN until ACTION_UP.
     */
    public static final int ZOOM = 0;
    public static final int DRAG = 1;
    public static final int NONE = 2;
    /**
     * Reused on each draw: reset, then filled with the clip circles.
     */
    private Path mPath;

    /** 裁剪区域圆心的x坐标（view坐标系） */
    private float circleCenterX = 0;
    /** 裁剪区域圆心的y坐标（view坐标系） */
    private float circleCenterY;
    /** 裁剪区域的半径（view坐标系） */
    private float circleRect = 0;
    /** 缩放手柄中心的x坐标 */
    private float zoomCenterX;
    /** 缩放手柄中心的y坐标 */
    private float zoomCenterY;
    /** 缩放手柄的半径 */
    private float zoomRect = 40;
    /** 白色的画笔 */
    private Paint centerPaint;
    /** 缩放部分的画笔 */
    private Paint zoomPaint;
    /** 图片高度，距离 顶部的长度 */
    private float picHeightTop = 0;
    /** 图片高度，距离 底部的长度 */
    private float picHeightBottom = 0;
    /** 存储图片的bitmap类型，方便裁剪之用 */
    private Bitmap bitmap;
    /** 允许的误差 */
    private float wrongSize = 20;
    /**
     * Also set to NONE when zoomCircle refuses a step, so later moves do nothing until the next
     * press.
     */
    private int mode = NONE;
    private boolean isZoomToSmall = true;
    /** 裁剪框线的宽度 */
    private int paintWidth = 20;
    private float picWidth;
    private float picHeight;
    /**
     * Divides each zoom step, so 2.0 makes the radius follow half of the finger's movement.
     */
    public float sensitivity = 1.0f;
    /** 图片缩放的大小，相对于原图的大小 */
    private float zoomSize = 1;

    /**
     * Runs in the constructor before layout, so the view size is still 0 and setCenterXY returns
     * at once; the circle is placed later from onDraw. start must be created here because
     * onTouchEvent writes to it.
     */
    private void init() {
        setCenterXY(this.getWidth(), this.getHeight());
        mPath = new Path();
        start = new PointF();
        // This dimension replaces the default width of 20 and is used for the stroke, the clip
        // ring and the vertical drag limits.
        paintWidth = getResources().getDimensionPixelSize(R.dimen.crop_line_width);
        centerPaint = new Paint();
        centerPaint.setColor(getContext().getResources().getColor(R.color.white));
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(paintWidth);
        centerPaint.setStyle(Paint.Style.STROKE);
        zoomPaint = new Paint();
        zoomPaint.setColor(getContext().getResources().getColor(R.color.white));
        zoomPaint.setAntiAlias(true);
        // 背景黑色
        this.setBackgroundColor(0xff000000);
    }

    public CircleCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleCropView(Context context) {
        super(context);
        init();
    }

    /** 设置中点位置 */
    private void setCenterXY(float x, float y) {
        // Zero input means the size isn't known yet, so the circle stays unset and onDraw tries
        // again.
        if (x == 0 || y == 0) {
            return;
        }
        circleCenterX = (this.getWidth() == 0 ? x : this.getWidth()) / 2;
        circleCenterY = (this.getHeight() == 0 ? y : this.getHeight()) / 2;
        // The radius is half the shorter input side, e.g. a 1080x810 picture gives 405.
        float radis = x > y ? y : x;
        circleRect = radis / 2;
        setZoomCenter();
    }

    /** 计算整张图片占view的实际高度，上下未占区域受背景色填充 */
    private void setPicShowWidthAndHeight() {
        if (bitmap == null) {
            return;
        }
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        // Computed once per bitmap. setImageBitmap resets these fields, so a later bitmap gets
        // its own display size.
        if (picWidth <= 0 || picHeight <= 0) {
            // Only a bitmap narrower than the view can be fitted by height: a view of 1080x1920
            // with a 600x2400 bitmap gives 480x1920. A bitmap at least as wide as the view takes
            // the full width, with its height scaled in proportion.
            if (bitmapWidth < getWidth()) {
                // 满宽的展示图片
                picWidth = getWidth();
                if (bitmapHeight > getHeight()) {
                    picHeight = getHeight();
                    picWidth = picHeight * bitmapWidth / bitmapHeight;
                }
                else {
                    picHeight = picWidth * bitmapHeight / bitmapWidth;
                }
            }
            else {
                // 满宽的展示图片
                picWidth = getWidth();
                picHeight = picWidth * bitmapHeight / bitmapWidth;
            }
        }
        if (picWidth != 0) {
            // Scale from view pixels back to bitmap pixels, e.g. 2160/1080 = 2.0, by the width the
            // picture is shown at.
            zoomSize = (float) bitmapWidth / picWidth;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 计算图片显示的起始位置，居中显示
        setPicShowWidthAndHeight();
        // 计算中点位置
        computerCenter();
        // Nothing is drawn over the image until the circle has a centre, which needs a bitmap and
        // a measured view.
        if (circleCenterX == 0 || circleCenterY == 0) {
            return;
        }
        canvas.save();
        mPath.reset();
        // 画圆框
        canvas.drawCircle(circleCenterX, circleCenterY, circleRect, centerPaint);
        // 画背景，并且裁剪
        mPath.addCircle(circleCenterX, circleCenterY, circleRect + paintWidth / 2,
                Path.Direction.CCW);
        // The ring was drawn before this clip, so only the area outside the ring and its stroke
        // gets darkened.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        drawScene(canvas);
        // 画放大缩小的线
        mPath.addCircle(zoomCenterX, zoomCenterY, zoomRect, Path.Direction.CCW);
        // REPLACE swaps the clip for the path, which now holds both the crop circle and the handle
        // circle. The handle is drawn filled because zoomPaint keeps the default fill style.
        canvas.clipPath(mPath, Region.Op.REPLACE);
        canvas.drawCircle(zoomCenterX, zoomCenterY, zoomRect, zoomPaint);
        canvas.restore();
    }

    private void computerCenter() {
        // The picture is centred vertically: a view height of 1920 and a picHeight of 810 give
        // edges at 555 and 1365. These are set once both heights are known.
        if (picHeightTop <= 0 || picHeightBottom <= 0) {
            if (this.getHeight() != 0 && picHeight != 0) {
                picHeightTop = this.getHeight() / 2 - picHeight / 2;
                picHeightBottom = this.getHeight() / 2 + picHeight / 2;
            }
        }
        // setImageBitmap resets circleCenterX to 0, so the frame is placed again for each new
        // bitmap, after the picture size above is known.
        if (circleCenterX == 0) {
            if (this.getWidth() != 0 && this.getHeight() != 0) {
                setCenterXY(picWidth, picHeight);
            }
        }
    }

    /** 半透明遮罩 */
    private void drawScene(Canvas canvas) {
        canvas.drawColor(Color.argb(100, 0, 0, 0));
    }

    private PointF start;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index so the switch sees the action itself.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (isZoom(event.getX(), event.getY())) {
                mode = ZOOM;
            }
            else {
                mode = DRAG;
            }
            start.set(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                dragCircle(event.getX() - start.x, event.getY() - start.y);
            }
            else if (mode == ZOOM) {
                // The step's sign says whether the finger moved away from the centre (+1, grow) or
                // towards it (-1, shrink). Its size is the distance moved since the last event, so
                // moving 10px outward grows the radius by 10 / sensitivity.
                double new_lenth = Math.sqrt(Math.pow(event.getX() - circleCenterX, 2)
                        + Math.pow(event.getY() - circleCenterY, 2));
                double start_lenth = Math.sqrt(Math.pow(start.x - circleCenterX, 2)
                        + Math.pow(start.y - circleCenterY, 2));
                if (start_lenth > new_lenth) {
                    new_lenth = -1;
                }
                else {
                    new_lenth = 1;
                }
                float dx = event.getX() - start.x;
                float dy = event.getY() - start.y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                zoomCircle((float) new_lenth * distance);
            }
            // start moves on every event, so each step uses only the change since the previous
            // event.
            start.set(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_UP:
            mode = NONE;
            break;

        default:
            break;
        }
        invalidate();
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private boolean isZoom(float x, float y) {
        // Square hit box around the handle: with the default radius of 40 and margin of 20, a
        // press within 60px of the handle centre on each axis starts a zoom.
        if (x < zoomCenterX + zoomRect + wrongSize && x > zoomCenterX - zoomRect - wrongSize
                && y < zoomCenterY + zoomRect + wrongSize && y > zoomCenterY - zoomRect - wrongSize) {
            return true;
        }
        return false;
    }

    /** 拖动整块裁剪区域 */
    private void dragCircle(float x, float y) {
        // Each axis is checked separately. A step that would cross an edge is dropped for that
        // axis only. The limits are the picture edges, the vertical ones loosened by half the stroke.
        if ((circleCenterX + x - circleRect > (this.getWidth() - picWidth) / 2)
                && (circleCenterX + x + circleRect < (this.getWidth() + picWidth) / 2)) {
            circleCenterX += x;
        }
        if ((circleCenterY + y - circleRect + paintWidth / 2 > picHeightTop)
                && (circleCenterY + y + circleRect - paintWidth / 2 < picHeightBottom)) {
            circleCenterY += y;
        }
        // The handle follows the centre even when both axes were refused.
        setZoomCenter();
    }

    /** 设置缩放位置的中点位置 */
    private void setZoomCenter() {
        // The handle sits on the ring at 45 degrees to the upper right; y is subtracted because
        // screen y grows downward. A radius of 400 puts it about 283px right of and above the
        // centre.
        zoomCenterX = circleCenterX + (float) (circleRect / Math.sqrt(2));
        zoomCenterY = circleCenterY - (float) (circleRect / Math.sqrt(2));
    }

    /** 放大缩小 */
    private void zoomCircle(float w) {
        w = w / sensitivity;
        // Growth must also pass canAddLength, which may shift the centre to make room. A refused
        // step ends the gesture by setting mode to NONE.
        if ((circleRect + w > MIN_RADIS) && canAddLength(w)) {
            circleRect = circleRect + w;
            setZoomCenter();
        }
        else {
            mode = NONE;
        }
    }

    /** 是否能拓展相应的宽度 */
    private boolean canAddLength(float w) {
        // Shrinking is allowed here; zoomCircle's MIN_RADIS check is what bounds it.
        if (w < 0) {
            return true;
        }
        // Growth stops when the radius would exceed half of the picture's shorter side.
        if ((circleRect + w) > ((picHeight > picWidth) ? picWidth : picHeight) / 2) {
            return false;
        }
        else {
            // 判断边界
            float lengthLeft = circleCenterX - w - circleRect - (this.getWidth() - picWidth) / 2;
            // lengthLeft and lengthRight are the circle's left and right edges after growth,
            // measured from the picture's left edge. lengthTop and lengthBottom stay in view
            // coordinates and are compared with picHeightTop and picHeightBottom.
            float lengthRight = circleCenterX + w + circleRect - (this.getWidth() - picWidth) / 2;
            float lengthTop = circleCenterY - w - circleRect;
            float lengthBottom = circleCenterY + w + circleRect;
            if (lengthLeft > 0 && lengthRight < picWidth && lengthTop > picHeightTop
                    && lengthBottom < picHeightBottom) {
                return true;
            }
            // 左右两边越界
            if (lengthLeft <= 0 || lengthRight >= picWidth) {
                // When an edge would be crossed, the centre shifts by w away from it. With centre
                // 255, radius 250, w 10 and the picture starting at 0, lengthLeft is -5, so the
                // centre moves to 265 and the grown circle's left edge lands at 5.
                if (lengthLeft < 0) {
                    // 右移
                    circleCenterX = circleCenterX + w;
                }
                else {
                    // 左移
                    circleCenterX = circleCenterX - w;
                }
            }
            // 上下越界
            if (lengthTop <= picHeightTop || lengthBottom >= picHeightBottom) {
                if (circleCenterY - circleRect - w < picHeightTop) {
                    // 下移
                    circleCenterY = circleCenterY + w;
                }
                else {
                    // 上移
                    circleCenterY = circleCenterY - w;
                }
            }
        }
        // Reached after the centre may have been shifted; the growth is then allowed.
        return true;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The reference is kept for sizing, cropping and release.
        bitmap = bm;
        // Clears the centre and picture size so the next draw re-centres the frame for the new bitmap.
        circleCenterX = 0;
        picWidth = 0;
        picHeight = 0;
        picHeightTop = 0;
        picHeightBottom = 0;
        this.invalidate();
    }

    public Bitmap getCircleBitmap() {
        Bitmap bitmap = null;
        try {
            // Maps the frame's bounding square to bitmap pixels, measured from the picture's left
            // and top.
            // After clamping to the bitmap the result may not be square. Any exception, including
            // having no bitmap, returns null.
            int left = (int) ((circleCenterX - circleRect - (this.getWidth() - picWidth) / 2) * zoomSize);
            // With zoomSize 2, the picture top at 555 and a circle centred at y 960 with radius
            // 300, top is (960-300-555)*2 = 210 and width is 1200.
            int top = (int) ((circleCenterY - circleRect - picHeightTop) * zoomSize);
            int width = (int) (2 * circleRect * zoomSize);
            int height = width;
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            // 裁剪框超出图片右边界
            if (left + width > this.bitmap.getWidth()) {
                width = this.bitmap.getWidth() - left;
            }
            // 裁剪框超出图片下边界
            if (top + height > this.bitmap.getHeight()) {
                height = this.bitmap.getHeight() - top;
            }
            bitmap = Bitmap.createBitmap(this.bitmap, left, top, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Recycles the bitmap given to setImageBitmap and drops the reference. After that,
     * setPicShowWidthAndHeight does nothing and getCircleBitmap returns null.
     */
    public void release() {
        try {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setZoomRect(float zoomRect) {
        // Changes both the handle's drawn size and its hit box; it shows on the next redraw.
        this.zoomRect = zoomRect;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }
}
