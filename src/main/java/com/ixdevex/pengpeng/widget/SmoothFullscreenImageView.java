/*
 * A zoomable image view that animates an image between a small on-screen rectangle and a centred
 * fit of the whole view, while fading a black backdrop in or out. setOriginalInfo records the
 * small rectangle; transformIn or transformOut then sets the state and a start flag. The next
 * onDraw builds a Transform once, resets its current values and runs a 300 ms animator that
 * rewrites the current scale, rectangle and backdrop alpha on each frame, which onDraw uses to
 * place the drawable. After an enter transition the base class takes over drawing with its own
 * zoom, and the listener hears when either transition ends.
 */
package com.ixdevex.pengpeng.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.lang.reflect.Field;

public class SmoothFullscreenImageView extends ImageViewTouch {

    Transform mTransform;
    TransformListener mTransformListener;
    /**
     * Drives onDraw. NORMAL hands drawing to the base class; the two transform states draw from
     * mTransform.
     */
    AnimState mState = AnimState.NORMAL;
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;

    private Matrix mMatrix;
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Set by transformIn and transformOut, and cleared once the animator starts, so each call
     * starts one animation.
     */
    private boolean mTransformStart = false;
    /**
     * Backdrop alpha from 0 to 255, written by the animator on each frame.
     */
    int mBgAlpha = 0;


    public SmoothFullscreenImageView(Context context) {
        super(context, null);
        init();
    }

    public SmoothFullscreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothFullscreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Scales the bitmap by the current scale and centres it inside the current rectangle. For
     * example, a rect width of 200, a scale of 0.5 and a bitmap width of 300 give an x offset of
     * (200-150)/2 = 25. Returns null until both a drawable and a Transform exist. One Matrix is
     * reused, so the result changes on the next call.
     */
    private Matrix getBmpMatrix() {
        if (null != getDrawable() && null != mTransform) {
            if (null == mBitmap || mBitmap.isRecycled()) {
                mBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            }
            mMatrix.setScale(mTransform.scale, mTransform.scale);
            mMatrix.postTranslate(
                    (mTransform.rect.width - mTransform.scale * mBitmap.getWidth()) / 2f,
                    (mTransform.rect.height - mTransform.scale * mBitmap.getHeight()) / 2f
            );
            return mMatrix;
        }
        return null;
    }

    /**
     * Reads the status bar height resource id from Android's internal dimension class by
     * reflection and converts it to pixels. On any failure it prints the stack trace and returns
     * 0.
     */
    private static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(0xff000000);
        mPaint.setStyle(Paint.Style.FILL);
        mMatrix = new Matrix();
    }

    /**
     * 初始化过渡数据
     */
    private void initTransform() {
        if (null != getDrawable()) {
            if (null == mBitmap || mBitmap.isRecycled()) {
                mBitmap = ((FastBitmapDrawable) getDrawable()).getBitmap();
            }
            // The Transform is built only once, and only after layout gives a nonzero size; until
            // then onDraw retries on the next frame. Later setOriginalInfo calls do not change an
            // existing Transform.
            if (null == mTransform && getWidth() != 0 && getHeight() != 0) {//getWidth()获取0值
                mTransform = new Transform();

                float startScaleX = (float) mOriginalWidth / mBitmap.getWidth();
                float startScaleY = (float) mOriginalHeight / mBitmap.getHeight();
                // Taking the smaller ratio fits the whole bitmap inside the box without cropping.
                mTransform.startScale = startScaleX < startScaleY ? startScaleX : startScaleY;
                //计算最大缩放倍数
                float endScaleX = (float) getWidth() / mBitmap.getWidth();
                float endScaleY = (float) getHeight() / mBitmap.getHeight();
                // Example: a 1000x500 bitmap in a 1080x1920 view gives ratios of 1.08 and 3.84, so
                // endScale is 1.08. The end rect is then 1080x540, with left 0 and top
                // (1920-540)/2 = 690.
                mTransform.endScale = endScaleX < endScaleY ? endScaleX : endScaleY;

                mTransform.startRect = new LocationSizeF();
                mTransform.startRect.left = mOriginalLocationX;
                mTransform.startRect.top = mOriginalLocationY;
                mTransform.startRect.width = mOriginalWidth;
                mTransform.startRect.height = mOriginalHeight;

                mTransform.endRect = new LocationSizeF();
                float endWidth = mBitmap.getWidth() * mTransform.endScale;
                float endHeight = mBitmap.getHeight() * mTransform.endScale;
                mTransform.endRect.left = (getWidth() - endWidth) / 2f;
                mTransform.endRect.top = (getHeight() - endHeight) / 2f;
                mTransform.endRect.width = endWidth;
                mTransform.endRect.height = endHeight;

                // The current values start empty; initStartIn or initStartOut fills them before
                // the animator runs.
                mTransform.rect = new LocationSizeF();
            }
        }
    }

    /**
     * 开始过渡动画
     */
    private void startTransform(final AnimState state) {
        if (null != mTransform) {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            // Enter runs from start to end while the backdrop fades in; exit runs the same values
            // back while it fades out.
            if (state == AnimState.TRANSFORM_IN) {
                valueAnimator.setValues(
                        PropertyValuesHolder.ofFloat("scale", mTransform.startScale, mTransform.endScale),
                        PropertyValuesHolder.ofFloat("left", mTransform.startRect.left, mTransform.endRect.left),
                        PropertyValuesHolder.ofFloat("top", mTransform.startRect.top, mTransform.endRect.top),
                        PropertyValuesHolder.ofFloat("width", mTransform.startRect.width, mTransform.endRect.width),
                        PropertyValuesHolder.ofFloat("height", mTransform.startRect.height, mTransform.endRect.height),
                        PropertyValuesHolder.ofInt("alpha", 0, 255)
                );
            } else if (state == AnimState.TRANSFORM_OUT) {
                valueAnimator.setValues(
                        PropertyValuesHolder.ofFloat("scale", mTransform.endScale, mTransform.startScale),
                        PropertyValuesHolder.ofFloat("left", mTransform.endRect.left, mTransform.startRect.left),
                        PropertyValuesHolder.ofFloat("top", mTransform.endRect.top, mTransform.startRect.top),
                        PropertyValuesHolder.ofFloat("width", mTransform.endRect.width, mTransform.startRect.width),
                        PropertyValuesHolder.ofFloat("height", mTransform.endRect.height, mTransform.startRect.height),
                        PropertyValuesHolder.ofInt("alpha", 255, 0)
                );
            }
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public synchronized void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated values into the shared Transform that onDraw
                    // reads. The decor view is invalidated too, which requires the context to be
                    // an Activity.
                    mTransform.scale = (Float) animation.getAnimatedValue("scale");
                    mTransform.rect.left = (Float) animation.getAnimatedValue("left");
                    mTransform.rect.top = (Float) animation.getAnimatedValue("top");
                    mTransform.rect.width = (Float) animation.getAnimatedValue("width");
                    mTransform.rect.height = (Float) animation.getAnimatedValue("height");
                    mBgAlpha = (Integer) animation.getAnimatedValue("alpha");
                    invalidate();
                    ((Activity) getContext()).getWindow().getDecorView().invalidate();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only an enter transition returns to NORMAL. After exit the state stays
                    // TRANSFORM_OUT, so the view keeps drawing at the start rectangle over a
                    // transparent backdrop.
                    if (state == AnimState.TRANSFORM_IN) {
                        mState = AnimState.NORMAL;
                    }
                    if (null != mTransformListener) {
                        mTransformListener.onTransformComplete(state);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (null == getDrawable()) {
            return;
        }
        // Normal mode paints an opaque black backdrop under the base class's zoomable drawing.
        if (mState == AnimState.NORMAL) {
            mPaint.setAlpha(255);
            canvas.drawPaint(mPaint);
            super.onDraw(canvas);
        } else if (mState == AnimState.TRANSFORM_IN || mState == AnimState.TRANSFORM_OUT) {
            if (mTransformStart) {
                initTransform();
                // With no Transform yet because the size is still 0, the view draws normally and
                // leaves the start flag set, so the next draw tries again.
                if (null == mTransform) {
                    super.onDraw(canvas);
                    return;
                }
                if (mState == AnimState.TRANSFORM_IN) {
                    mTransform.initStartIn();
                } else {
                    mTransform.initStartOut();
                }
                // Starting the animator during the first draw after transformIn or transformOut
                // means the view has its size before the start and end values are worked out.
                startTransform(mState);
                mTransformStart = false;
            }
            mPaint.setAlpha(mBgAlpha);
            canvas.drawPaint(mPaint);
            // 绘制图片
            int saveCount = canvas.getSaveCount();
            canvas.save();
            // The canvas moves to the rectangle's origin, then the matrix scales the bitmap and
            // centres it within the rectangle's size. Restoring the saved count keeps later
            // drawing unaffected.
            canvas.translate(mTransform.rect.left, mTransform.rect.top);
            canvas.concat(getBmpMatrix());
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }


    /**
     * The smallest and largest zoom a pinch can reach.
     */
    public void setZoomRange(float minZoom, float maxZoom) {
        setMinScale(minZoom);
        setMaxScale(maxZoom);
    }

    public void setOnTransformListener(TransformListener transformListener) {
        this.mTransformListener = transformListener;
    }

    /**
     * Must be called before the first transition, since the Transform reads these values only
     * once. locationY is reduced by the status bar height, which turns a Y measured from the
     * screen top into one measured from below the status bar.
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
        mOriginalLocationY -= getStatusBarHeight(getContext());
    }

    /**
     * 开始图片进入过渡动画
     */
    public void transformIn() {
        mState = AnimState.TRANSFORM_IN;
        mTransformStart = true;
        invalidate();
    }

    /**
     * 开始图片消失过渡动画
     */
    public void transformOut() {
        mState = AnimState.TRANSFORM_OUT;
        mTransformStart = true;
        invalidate();
    }

    /**
     * A float rectangle given as origin plus size. Cloning makes a separate copy, so the animator
     * can change rect without touching startRect or endRect.
     */
    class LocationSizeF implements Cloneable {
        float left;
        float top;
        float width;
        float height;

        private LocationSizeF() {}

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    /**
     * Holds the fixed start and end values along with the current ones the animator updates.
     * getBmpMatrix and onDraw read scale and rect.
     */
    class Transform {
        float startScale;
        float endScale;
        float scale;
        LocationSizeF startRect;
        LocationSizeF endRect;
        LocationSizeF rect;

        private Transform() {}

        /**
         * Resets the current values to the start side, so an enter transition begins at the small
         * rectangle.
         */
        void initStartIn() {
            scale = startScale;
            try {
                rect = (LocationSizeF) startRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        /**
         * Resets the current values to the full-view side before an exit transition.
         */
        void initStartOut() {
            scale = endScale;
            try {
                rect = (LocationSizeF) endRect.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface TransformListener {
        void onTransformComplete(AnimState state);
    }

    public enum AnimState {
        NORMAL,
        TRANSFORM_IN,
        TRANSFORM_OUT
    }
}
