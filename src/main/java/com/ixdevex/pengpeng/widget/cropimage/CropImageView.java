/*
 * An ImageView that draws one HighlightView crop frame over its image and turns touches into frame
 * edits. A single finger that lands on the frame moves or resizes it through handleMotion, using
 * the hit code found at touch-down. Two fingers, when no single-finger edit is in progress, resize
 * it through handleMutiMotion by the change in finger spacing. onLayout copies this view's image
 * matrix into the frame so it tracks the displayed image. Without a frame, touches fall back to
 * ImageView.
 */
package com.ixdevex.pengpeng.widget.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixdevex.pengpeng.utils.LogInfo;

public class CropImageView extends ImageView {

    /**
     * The only frame; add replaces it and redraws.
     */
    HighlightView highlightView = null;

    /**
     * Hit code from getHit at touch-down, passed back to every handleMotion call until release.
     */
    int mMotionEdge;

    /**
     * lastDis is the finger spacing at the last two-finger event; lastX and lastY are the last
     * single-finger position, so each call gets only the increment.
     */
    float lastDis, lastY, lastX;

    /**
     * Set while a single-finger edit of the frame is active; it blocks two-finger handling.
     */
    boolean moving;

    boolean isMutiTouch = false;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(HighlightView hv) {
        highlightView = hv;
        invalidate();
    }

    public HighlightView getHighlightView() {
        return highlightView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlightView != null) {
            highlightView.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (highlightView != null) {
            // The matrix is refreshed after every layout so the frame maps image coordinates onto
            // the current on-screen placement.
            highlightView.mMatrix.set(getImageMatrix());
            LogInfo.a(
                    "personalhaoshi",
                    "onLayout  left " + left + " top " + top + " right "
                            + right + "  bottom " + bottom
                            + " getDrawable().getBounds().width();  "
                            + getDrawable().getBounds().width()
                            + " getDrawable().getBounds().height()  "
                            + getDrawable().getBounds().height());
            highlightView.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (highlightView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                int edge = highlightView.getHit(event.getX(), event.getY());
                // 1: 未命中, 32: 移动整个框
                if (edge != 1 && !isMutiTouch) {
                    mMotionEdge = edge;
                    moving = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    highlightView
                            .setMode((edge == 32) ? HighlightView.ModifyMode.Move
                                    : HighlightView.ModifyMode.Grow);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is ignored while a single-finger edit is running.
                if (!moving) {
                    highlightView.setMode(HighlightView.ModifyMode.None);
                    isMutiTouch = true;
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    lastDis = (float) Math.sqrt(x * x + y * y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (!moving) {
                    isMutiTouch = false;
                    highlightView.setMode(HighlightView.ModifyMode.None);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel clears both modes, so the next gesture starts fresh.
                highlightView.setMode(HighlightView.ModifyMode.None);
                moving = false;
                isMutiTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMutiTouch) {
                    float x = event.getX(0) - event.getX(1);
                    float y = event.getY(0) - event.getY(1);
                    float dis = (float) Math.sqrt(x * x + y * y);
                    // The same spacing change is passed for both axes. For example, going from 200
                    // px to 230 px apart sends (30, 30).
                    highlightView.handleMutiMotion(dis - lastDis, dis - lastDis);
                    lastDis = dis;
                }
                if (moving && event.getActionIndex() == 0) {
                    // Offsets are measured from the previous event, and the last position is
                    // updated right after.
                    highlightView.handleMotion(mMotionEdge, event.getX() - lastX,
                            event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }

                break;
        }
        // When a frame exists, every event is consumed so the rest of the gesture arrives here.
        return true;
    }
}
