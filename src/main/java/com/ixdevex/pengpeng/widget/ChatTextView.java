package com.ixdevex.pengpeng.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sizes its own height from the text width, so a chat bubble wraps at 70% of the screen width
 * rather than at the width the parent offers.
 */
public class ChatTextView extends TextView {

    Context context = getContext();


    public ChatTextView(Context context) {
        super(context);

    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /* 获取到当前文本的最大行高，计算TextView的实际高度 */
    private float getMaxLineHeight(String txt){
        // The context must be an Activity and the parent must be a LinearLayout, or these casts
        // throw ClassCastException.
        float f_Width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth(); /* 屏幕宽度 */
        float padding_L = ((LinearLayout)this.getParent()).getPaddingLeft();
        float padding_R = ((LinearLayout)this.getParent()).getPaddingRight();
        float padding_T = ((LinearLayout)this.getParent()).getPaddingTop();
        float padding_B = ((LinearLayout)this.getParent()).getPaddingBottom();

        TextPaint paint = this.getPaint();
        float textLength = paint.measureText(txt); /* 文本长度 */
        // For example, text 600px wide on a 1080px screen with padding 20+20 gives
        // 600/(756-40)=0.84, which rounds up to 1 line. Empty text gives 0 lines, so only the
        // vertical padding remains.
        int tc = (int) Math.ceil(textLength/(f_Width*0.7 - padding_L - padding_R)); /* 行数，气泡最大宽度为屏幕宽度的70% */

        /* 计算TextView的实际高度 */
        float realHeight = tc*(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + padding_T + padding_B;

        return realHeight;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until a Layout exists, the height from super is kept.
        if(this.getLayout() != null){
            int height = (int)Math.ceil(getMaxLineHeight(this.getText().toString()))
                    + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int m_Height = (int) ((this.getLineCount() - 1) * this.getTextSize());

    }
}
