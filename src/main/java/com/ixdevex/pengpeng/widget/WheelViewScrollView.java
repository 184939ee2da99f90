/*
 * A ScrollView that takes over the gesture once the accumulated horizontal travel clearly
 * outweighs the vertical travel. Down events reset the totals and go to ScrollView as usual.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WheelViewScrollView extends ScrollView {

  /**
   * Total absolute travel on each axis since ACTION_DOWN, plus the last point used to add the next
   * step.
   */
  private float xDistance, yDistance, xLast, yLast;

  public WheelViewScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {

    boolean ret = false;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        xDistance = yDistance = 0f;
        xLast = ev.getX();
        yLast = ev.getY();
        ret = super.onInterceptTouchEvent(ev);
        break;

      case MotionEvent.ACTION_MOVE:

        final float curX = ev.getX();
        final float curY = ev.getY();

        // Absolute steps are added together, so back-and-forth motion still counts toward the
        // total.
        xDistance += Math.abs(curX - xLast);
        yDistance += Math.abs(curY - yLast);
        xLast = curX;
        yLast = curY;

        // For example, 30 px of horizontal and 18 px of vertical travel gives 30 > 27, so the
        // gesture is intercepted. Otherwise a move returns false without consulting ScrollView.
        if (xDistance > yDistance * 1.5) {
          ret = true;
        }
        break;

      default:

        ret = super.onInterceptTouchEvent(ev);
    }
    return ret;
  }
}
