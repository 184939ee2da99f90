/*
 * An overlay that pans and pinch-zooms the image matrix of a separate ImageView (originImg), draws
 * a crop window over it, and cuts the windowed area out of that view's drawing cache. setImgView
 * must run before touch handling, setOriginImage or getBitmap, because all of them use originImg.
 * The window bounds live in rectTop and rectBottom: onDraw recomputes them, and
 * checkLimitedTranslate and getBitmap read them. Touch gestures rebuild matrix from savedMatrix.
 * On release, a springback animation pulls the image back against the window.
 */
package com.ixdevex.pengpeng.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pplib.utils.LogInfo;

public class ClipView extends ImageView {

  private static final String TAG = "ClipView";

  public static enum SHAPE {
    RECTANGLE, CIRCLE,MAINTAINED
  }

  private SHAPE mShape;

  private Paint paint;

  private PointF mid;

  /**
   * Height of the rectangular window as a fraction of view width; it holds the reciprocal of the
   * value given to setRectRatio.
   */
  private float rectRatio;

  /**
   * Bounds on the matrix X scale, checked in checkLimitedScale after each pinch move.
   */
  static final float MAX_SCALE = 5f;

  float MIN_SCALE = 0.2f;

  private int bitmapW, bitmapH;

  // 初始状态、拖动状态和缩放状态
  static final int NONE = 0;

  static final int DRAG = 1;

  static final int ZOOM = 2;

  /**
   * Filled in by onDraw. setOriginImage depends on them, so the image should be set only after the
   * view has been drawn at full size.
   */
  int viewWidth, viewHeight;

  /**
   * originImg is the view whose matrix is driven and whose cache is cropped; the bounds of
   * clipPuppetView give the crop area in CIRCLE mode.
   */
  ImageView originImg, clipPuppetView;

  int mode = NONE;

  /**
   * savedMatrix is the matrix snapshot taken at gesture start. Each move rebuilds matrix from it,
   * so deltas never compound.
   */
  Matrix matrix, savedMatrix;

  /**
   * Finger spacing when the second pointer went down, used as the divisor for the zoom factor.
   */
  float oldDist = 1f;

  // 拖动起始点
  private PointF start;
  // 长方形的上、下矩形蒙板
  private RectF rectTop = new RectF(), rectBottom = new RectF();

  public ClipView(Context context) {
    super(context);
    init(context);
  }

  public ClipView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public ClipView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  // 限制最大最小缩放比例
  private void checkLimitedScale() {
    float[] values = new float[9];
    matrix.getValues(values);
    float scale = values[Matrix.MSCALE_X];

    // An out-of-range scale is not clamped. Instead, the matrix reverts to the snapshot taken when
    // the pinch began, so the zoom stops at its previous valid state.
    if (scale < MIN_SCALE || scale > MAX_SCALE) {
      matrix.set(savedMatrix);
    }
  }

  // 限制图片拖拽过程中越界范围
  private void checkLimitedTranslate(boolean duringDrag) {
    float[] values = new float[9];
    matrix.getValues(values);

    LogInfo.c("MSCALE_X=" + values[Matrix.MSCALE_X] + " MSCALE_Y="
        + values[Matrix.MSCALE_Y] + " MSKEW_X=" + values[Matrix.MSKEW_X]
        + " MSKEW_Y=" + values[Matrix.MSKEW_Y] + " MTRANS_X="
        + values[Matrix.MTRANS_X] + " MTRANS_Y=" + values[Matrix.MTRANS_Y]);

    // 必须不是拖拽过程
    if (!duringDrag) {
      // X轴要回调的距离
      float updateX = 0;
      // The crop window spans rectTop.left to rectTop.right horizontally. An image wider than the
      // window is pulled so that no gap shows inside it, and a narrower one is pushed fully
      // inside. For example, with the window at 0..1080, an image 1500 wide and a translate of
      // 100, updateX is -100.
      float afterW = values[Matrix.MSCALE_X] * bitmapW;
      // 宽度大于矩形宽度
      if (afterW > rectTop.width()) {
        // 左边偏移
        if (values[Matrix.MTRANS_X] > rectTop.left) {
          updateX = rectTop.left - values[Matrix.MTRANS_X];
          // 右边偏移
        } else if (values[Matrix.MTRANS_X] + afterW < rectTop.right) {
          updateX = rectTop.right - values[Matrix.MTRANS_X] - afterW;
        }

        // 宽度小于矩形宽度
      } else if (afterW < rectTop.width()) {
        // 左边偏移
        if (values[Matrix.MTRANS_X] < rectTop.left) {
          updateX = rectTop.left - values[Matrix.MTRANS_X];
          // 右边偏移
        } else if (values[Matrix.MTRANS_X] + afterW > rectTop.right) {
          updateX = rectTop.right - afterW - values[Matrix.MTRANS_X];
        }
        // 宽度相等时对齐矩形左边
      } else {
        updateX = rectTop.left - values[Matrix.MTRANS_X];
      }

      // Y轴要回调的距离
      float updateY = 0;
      // Vertically the window runs from rectTop.bottom to rectBottom.top, and the same rules apply
      // as on the X axis.
      float afterH = values[Matrix.MSCALE_Y] * bitmapH;
      // 高度大于矩形高度
      if (afterH > rectBottom.top - rectTop.bottom) {
        // 上边偏移
        if (values[Matrix.MTRANS_Y] > rectTop.bottom) {
          updateY = rectTop.bottom - values[Matrix.MTRANS_Y];
          // 下边偏移
        } else if (values[Matrix.MTRANS_Y] + afterH < rectBottom.top) {
          updateY = rectBottom.top - values[Matrix.MTRANS_Y] - afterH;
        }
        // 高度小于矩形高度
      } else if (afterH < rectBottom.top - rectTop.bottom) {
        // 上边偏移
        if (values[Matrix.MTRANS_Y] < rectTop.bottom) {
          updateY = rectTop.bottom - values[Matrix.MTRANS_Y];
          // 下边偏移
        } else if (values[Matrix.MTRANS_Y] + afterH > rectBottom.top) {
          updateY = rectBottom.top - afterH - values[Matrix.MTRANS_Y];
        }
        // 高度相等时对齐矩形上边
      } else {
        updateY = rectTop.bottom - values[Matrix.MTRANS_Y];
      }
      // 如果满足条件就拉回
      if (updateX != 0 || updateY != 0)
        springback(updateX, updateY);
    }
  }

  private void init(Context context) {
    mShape = SHAPE.CIRCLE;
    matrix = new Matrix();
    savedMatrix = new Matrix();
    start = new PointF();
    mid = new PointF();
  }

  private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  // 计算两个触摸点之间的距离
  private float spacing(MotionEvent event) {
    float tempx = event.getX(0) - event.getX(1);
    float tempy = event.getY(0) - event.getY(1);
    return (float) Math.sqrt(tempx * tempx + tempy * tempy);
  }

  // 拖动越界回弹
  final void springback(final float dx, final float dy) {
    // Each 20 ms step moves half the remaining distance until both parts fall below 1/50 of the
    // view size (integer division), then moves the remainder. For dx=-100 and a width of 1080
    // (limit 21), the steps are -50, -25, -12.5 and -12.5.
    postDelayed(new Runnable() {
      @Override
      public void run() {
        if (Math.abs(dx) < viewWidth / 50 && Math.abs(dy) < viewHeight / 50) {
          matrix.postTranslate(dx, dy);
        } else {
          matrix.postTranslate(dx / 2, dy / 2);
          springback(dx / 2, dy / 2);
        }
        if (originImg != null) {
          originImg.setImageMatrix(matrix);
        }
        invalidate();
      }

    }, 20);
  }

  public Bitmap getBitmap() {
    Bitmap tmp = null;
    Bitmap origBmp = null;
    // For one specific Build.MODEL the plain drawing cache is used; all other devices build the
    // auto-scaled cache.
    if ("m2 note".equals(Build.MODEL)) {
      originImg.buildDrawingCache();
      origBmp = originImg.getDrawingCache();
    } else {
      originImg.buildDrawingCache(true);
      origBmp = originImg.getDrawingCache(true);
    }

    try {

      // CIRCLE crops the rectangle of clipPuppetView, RECTANGLE crops the full-width band between
      // the masks, and MAINTAINED returns the whole cache. Any other shape, or any exception,
      // gives null.
      if (mShape == SHAPE.CIRCLE) {
        tmp = Bitmap.createBitmap(origBmp, clipPuppetView.getLeft(),
            clipPuppetView.getTop(), clipPuppetView.getWidth(),
            clipPuppetView.getHeight());
      } else if (mShape == SHAPE.RECTANGLE) {
        tmp = Bitmap.createBitmap(origBmp, (int)rectTop.left, (int)rectTop.bottom, viewWidth,
            (int)(rectBottom.top - rectTop.bottom));
      }else if (mShape == SHAPE.MAINTAINED){
        tmp = origBmp;
      }
      return tmp;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // 返回的就是缓存本身时不能回收
      if (origBmp != null && origBmp != tmp)
        originImg.destroyDrawingCache();
    }
    return null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The size is read on the first draw where it is at least 10 px, and is not refreshed after
    // that.
    if (viewWidth < 10 || viewHeight < 10) {
      viewWidth = getWidth();
      viewHeight = getHeight();
    }

    if (mShape.ordinal() == SHAPE.RECTANGLE.ordinal()) {
      if (paint == null) {
        paint = new Paint();
      }
      // 上矩形框
      rectTop.left = 0;
      rectTop.top = 0;
      rectTop.right = viewWidth;
      // rectRatio以宽度为基准算的
      rectTop.bottom = (viewHeight - viewWidth * rectRatio) / 2;
      // 下矩形框
      rectBottom.left = 0;
      rectBottom.top = rectTop.bottom + viewWidth * rectRatio;
      rectBottom.right = viewWidth;
      rectBottom.bottom = viewHeight;

      // 画矩形背景
      paint.setColor(0x66000000);
      paint.setStrokeWidth(1);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(rectTop, paint);
      canvas.drawRect(rectBottom, paint);

      paint.setColor(Color.WHITE);
      paint.setStrokeWidth(3);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawLine(0, rectTop.bottom, viewWidth, rectTop.bottom, paint);
            /* 画矩形边 */
      canvas.drawLine(1, rectTop.bottom, 0, rectBottom.top + 1, paint);
      canvas.drawLine(viewWidth - 1, rectTop.bottom, viewWidth - 1,
          rectBottom.top, paint);
      canvas.drawLine(0, rectBottom.top, viewWidth, rectBottom.top, paint);

    } else {
      // In the other shapes, the window is inset by a tenth of the width on each side and is 4/5
      // of the width tall, centred. At 1080x1920 this gives x 108..972 and y 528..1392. Nothing is
      // painted here, because the circle mask comes from the background set in setImgView.
      rectTop.left = viewWidth / 10;
      rectTop.top = 0;
      rectTop.right = viewWidth - rectTop.left;
      rectTop.bottom = (viewHeight - viewWidth * 4 / 5) / 2;

      rectBottom.left = 0;
      rectBottom.top = viewHeight - rectTop.bottom;
      rectBottom.right = viewWidth;
      rectBottom.bottom = viewHeight;
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    // setImageMatrix only takes effect under the MATRIX scale type, so it is forced on every
    // event.
    if (!originImg.getScaleType().equals(ScaleType.MATRIX)) {
      originImg.setScaleType(ScaleType.MATRIX);
    }

    switch (event.getAction() & MotionEvent.ACTION_MASK) {
      // 主点按下
      case MotionEvent.ACTION_DOWN:
        savedMatrix.set(matrix);
        start.set(event.getX(), event.getY());
        mode = DRAG;
        break;
      // 副点按下
      case MotionEvent.ACTION_POINTER_DOWN:
        oldDist = spacing(event);
        // A pinch starts only when the fingers are more than 10 px apart, which keeps the divisor
        // of the zoom factor away from zero.
        if (oldDist > 10f) {
          savedMatrix.set(matrix);
          midPoint(mid, event);
          mode = ZOOM;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the gesture, so the remaining finger does not drag until a new
        // ACTION_DOWN arrives.
        mode = NONE;
        checkLimitedTranslate(false);
        break;
      case MotionEvent.ACTION_MOVE:
        if (mode == DRAG) {
          matrix.set(savedMatrix);
          // The translation is the total finger offset from the down point, applied to the
          // snapshot.
          matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
          checkLimitedTranslate(true);
        } else if (mode == ZOOM) {
          float newDist = spacing(event);
          if (newDist > 10f) {
            matrix.set(savedMatrix);
            // For example, fingers going from 200 px to 300 px apart scale by 1.5 about their
            // midpoint at pinch start.
            float scale = newDist / oldDist;
            matrix.postScale(scale, scale, mid.x, mid.y);
          }
          checkLimitedScale();
        }
        break;
      default:
        break;
    }
    if (originImg != null) {
      originImg.setImageMatrix(matrix);
    }
    // Returning true keeps the whole gesture coming to this view.
    return true;
  }

  public void setImgView(SHAPE shape, ImageView origin,
                         ImageView clipPuppetView) {
    originImg = origin;
    mShape = shape;
    // Only CIRCLE stores clipPuppetView and sets the mask background; other shapes leave
    // clipPuppetView unchanged.
    if (mShape == SHAPE.CIRCLE) {
      this.clipPuppetView = clipPuppetView;
      this.setBackgroundResource(R.drawable.layer_clip_mask);
    }
  }

  public void setOriginImage(Bitmap origin) {
    originImg.setImageBitmap(origin);
    bitmapW = origin.getWidth();
    bitmapH = origin.getHeight();
    // The image is scaled to fit the view width; for example, a 540 px wide bitmap in a 1080 px
    // view gives a scale of 2. The matrix is not reset, so a second call compounds on the current
    // transform.
    float scalW = viewWidth * 1f / bitmapW;
    matrix.postScale(scalW, scalW);

    if (mShape.ordinal() == SHAPE.RECTANGLE.ordinal()) {
      // In RECTANGLE mode the top of the image is placed on the top edge of the window.
      matrix.postTranslate(0, (viewHeight - viewWidth * rectRatio) / 2);
    } else {
      // The other shapes' window is centred (onDraw), so the picture is centred too.
      matrix.postTranslate(0, (viewHeight - bitmapH * scalW) / 2);
    }
    originImg.setImageMatrix(matrix);
  }

  public void setRectRatio(float rectRatio) {
    LogInfo.a(TAG, "" + rectRatio);
    // Zero is treated as 1 to avoid dividing by zero. The value is a width-to-height ratio:
    // passing 2 stores 0.5, which makes a window half as tall as it is wide.
    if (rectRatio == 0) {
      rectRatio = 1;
    }
    this.rectRatio = 1f / rectRatio;
  }

  public void setShape(SHAPE shape) {
    mShape = shape;
  }

}
