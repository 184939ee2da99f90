/*
 * A two-state image switch. Each click, while enabled, flips the showLeft flag, reports the new
 * state to the optional listener, swaps the background between the checked and normal drawables,
 * and redraws. onDraw then writes either the left or the right label over that background,
 * optionally with an icon text on the opposite side, placed at fixed fractions of the view size.
 * The four text paints are built inside the overridden setOnClickListener, which every constructor
 * calls, so they exist before any draw or color setter runs. setChecked and setCheckResouces
 * change the state without notifying the listener.
 */
package com.ixdevex.pengpeng.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 开关控件
 */
public class PengSwitcher extends ImageView {


    /**
     * True means checked: the checked background and the left label are shown, and isChecked
     * returns this flag.
     */
    private boolean showLeft = true;

    /**
     * Default background ids, used until setCheckResouces or setDefaultOnOff replaces them.
     */
    private int checkedResourceId = 2130838562;
    private int normalResourceId = 2130838561;


    private Paint leftPaint;
    private Paint rightPaint;
    private Paint leftIconPaint;
    private Paint rightIconPaint;
    private String leftTxtStr;
    private String rightTxtStr;
    private String leftIconTxtStr;
    private String rightIconTxtStr;
    /**
     * May be null, in which case toggles are simply not reported.
     */
    private com.ixdevex.pengpeng.widget.PengSwitcher.onCheckChangeListener onCheckChangeListener;

    public interface onCheckChangeListener {
        public void onCheckChanged(boolean isChecked);
    }


    public PengSwitcher(Context context) {
        super(context);
        // Installs the internal toggle handler; this call also creates the paints, so it must stay
        // in each constructor before anything draws.
        setOnClickListener(clickListener);


    }

    public PengSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(clickListener);

    }

    public PengSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(clickListener);


    }

    /**
     * Checked id when showLeft is true, normal id otherwise.
     */
    private void setBgs() {
        if (showLeft) {
            setBackgroundResource(checkedResourceId);
        } else {
            setBackgroundResource(normalResourceId);
        }
        invalidate();
    }


    /**
     * Onclick 切换文字文字
     */
    final void switchBgAndDatas() {
        // The flag flips first so the listener receives the new state; the background is updated
        // only after the listener returns.
        showLeft = !showLeft;
        if (null != onCheckChangeListener) {
            onCheckChangeListener.onCheckChanged(showLeft);
        }
        setBgs();
    }

    View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // After setEnable(false) clicks do not toggle, but the trace enter and exit calls
            // still run around them.
            if (enable) {
                switchBgAndDatas();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    /**
     * Gates click toggling only; setChecked and setCheckResouces still change the state while this
     * is false.
     */
    boolean enable = true;

    public boolean isChecked() {
        return showLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn over the background unless both labels are non-empty, even though only
        // one of them is shown at a time.
        if (!TextUtils.isEmpty(leftTxtStr) && !TextUtils.isEmpty(rightTxtStr)) {
            // Text size is 40% of the view height and the baseline sits at 65% of it; for a 50px
            // high view that is size 20 and baseline 32.5.
            leftPaint.setTextSize((float) (getHeight() * 0.4));
            rightPaint.setTextSize((float) (getHeight() * 0.4));
            leftIconPaint.setTextSize((float) (getHeight() * 0.4));
            rightIconPaint.setTextSize((float) (getHeight() * 0.4));
            if (showLeft) {// 显示左边文字
                if (!TextUtils.isEmpty(rightIconTxtStr)) {
                    // With a right icon, the icon goes at 7/10 of the width and the label at 1/5;
                    // without it the label moves to 1/4. Integer division happens first, so a
                    // 205px width gives 205/10*7 = 140.
                    canvas.drawText(rightIconTxtStr, getWidth() / 10 * 7, (float) (getHeight() * 0.65), rightIconPaint);
                    canvas.drawText(leftTxtStr, getWidth() / 5, (float) (getHeight() * 0.65), leftPaint);
                } else {
                    canvas.drawText(leftTxtStr, getWidth() / 4, (float) (getHeight() * 0.65), leftPaint);
                }
            } else {
                if (!TextUtils.isEmpty(leftIconTxtStr)) {
                    // Mirror case: icon at 1/7 of the width and label at 3/5, or the label alone
                    // at 1/2; for a 200px width that is 28, 120 and 100.
                    canvas.drawText(leftIconTxtStr, getWidth() / 7, (float) (getHeight() * 0.65), leftIconPaint);
                    canvas.drawText(rightTxtStr, getWidth() / 5 * 3, (float) (getHeight() * 0.65), rightPaint);
                } else {
                    canvas.drawText(rightTxtStr, getWidth() / 2, (float) (getHeight() * 0.65), rightPaint);
                }
            }
        }
    }

    /**
     * 设置背景
     *
     * @param checkedResourceId
     * @param normalResourceId
     */
    public void setCheckResouces(int checkedResourceId, int normalResourceId) {
        this.checkedResourceId = checkedResourceId;
        this.normalResourceId = normalResourceId;
        // Applies the new drawables at once for the current state.
        setBgs();

    }

    /**
     * 设置背景和左边是否开启
     *
     * @param checkedResourceId
     * @param normalResourceId
     * @param showLeft
     */
    public void setCheckResouces(int checkedResourceId, int normalResourceId, boolean showLeft) {
        this.showLeft = showLeft;
        // Both ids must be positive; otherwise only the flag changes, and neither the background
        // nor a redraw is triggered here.
        if (checkedResourceId > 0 && normalResourceId > 0) {
            setCheckResouces(checkedResourceId, normalResourceId);
        }


    }

    public void setChecked(boolean isChecked) {
        // Sets the state directly without calling the checked-change listener.
        showLeft = isChecked;
        setBgs();
    }

    /**
     * 设置默认样式
     */
    public void setDefaultOnOff() {

        // Checked state uses checkbox_white_right and unchecked uses checkbox_white_left; the left
        // label is the open string and the right label the close string.
        setCheckResouces(R.drawable.checkbox_white_right, R.drawable.checkbox_white_left);


        setLeftTxtStr(R.string.open);
        setRightTxtStr(R.string.close);
    }

    /**
     * 设置开关是否可用控件
     *
     * @param enable
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setLeftIconPaintColor(int color) {
        leftIconPaint.setColor(color);
        invalidate();
    }

    public void setLeftIconTxtStr(int id) {
        setLeftIconTxtStr(getContext().getString(id));
    }

    public void setLeftIconTxtStr(String leftIconTxtStr) {
        // Stores the icon text without invalidating, so it shows on the next redraw.
        this.leftIconTxtStr = leftIconTxtStr;
    }

    public void setLeftPaintColor(int color) {
        leftPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置左边文字
     *
     * @param id
     */
    public void setLeftTxtStr(int id) {
        setLeftTxtStr(getContext().getString(id));
    }

    /**
     * 设置左边文字
     *
     * @param leftTxtStr
     */
    public void setLeftTxtStr(String leftTxtStr) {
        this.leftTxtStr = leftTxtStr;
        invalidate();
    }

    /**
     * 设置默认监听者
     *
     * @param onCheckChangeListener
     */
    public void setOnCheckChangeListener(onCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {

        // Besides registering the listener, this rebuilds all four paints, so any later call
        // resets colors set through the color setters. The size of 16 is replaced by onDraw's
        // height-based size.
        super.setOnClickListener(listener);
        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.recharge_10));
        // The left label and both icon paints are white; the right label keeps the base
        // recharge_10 color.
        leftPaint = new Paint(paint);
        leftPaint.setColor(getContext().getResources().getColor(R.color.white));
        leftPaint.setTextSize(16);

        rightPaint = new Paint(paint);
        rightPaint.setColor(getContext().getResources().getColor(R.color.recharge_10));
        rightPaint.setTextSize(16);

        leftIconPaint = new Paint(paint);
        leftIconPaint.setColor(getContext().getResources().getColor(R.color.white));
        leftIconPaint.setTextSize(16);

        rightIconPaint = new Paint(paint);
        rightIconPaint.setColor(getContext().getResources().getColor(R.color.white));
        rightIconPaint.setTextSize(16);
        invalidate();
    }

    public void setRightIconPaintColor(int color) {
        rightIconPaint.setColor(color);
        invalidate();
    }

    public void setRightIconTxtStr(int id) {
        setRightIconTxtStr(getContext().getString(id));
    }

    public void setRightIconTxtStr(String rightIconTxtStr) {
        // Like the left icon text, this is stored without invalidating.
        this.rightIconTxtStr = rightIconTxtStr;
    }

    public void setRightPaintColor(int color) {
        rightPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置右边文字
     *
     * @param id
     */
    public void setRightTxtStr(int id) {
        setRightTxtStr(getContext().getString(id));
    }

    /**
     * 设置右边文字
     *
     * @param rightTxtStr
     */
    public void setRightTxtStr(String rightTxtStr) {
        this.rightTxtStr = rightTxtStr;
        invalidate();
    }

}
