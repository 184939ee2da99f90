/*
 * Replaces a TextView's measured height with one computed from its own text. A StaticLayout at 70%
 * of the screen width, less the parent's side padding, gives the line count. That count times the
 * font's line height, plus the parent's vertical padding and the view's compound padding, becomes
 * the height. The height is overridden only after the superclass has built its layout, and the
 * context must be an Activity and the parent a LinearLayout, since both are cast.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatTextView extends TextView {

    /**
     * Field initialisers run after the superclass constructor, so this holds the context passed
     * in; getMaxLineHeight casts it to Activity.
     */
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
        float f_Width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth(); /* 屏幕宽度 */
        float padding_L = ((LinearLayout)this.getParent()).getPaddingLeft();
        float padding_R = ((LinearLayout)this.getParent()).getPaddingRight();
        float padding_T = ((LinearLayout)this.getParent()).getPaddingTop();
        float padding_B = ((LinearLayout)this.getParent()).getPaddingBottom();

        TextPaint paint = this.getPaint();
        // For example, on a 1080px screen with padding 20+20 the text is laid out in 756-40=716px,
        // honouring line breaks and word wrapping. Empty text gives 0 lines, so only the
        // vertical padding remains.
        StaticLayout lineLayout = new StaticLayout(txt, paint, (int) (f_Width*0.7 - padding_L - padding_R),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
        int tc = txt.length() == 0 ? 0 : lineLayout.getLineCount(); /* 行数，气泡最大宽度为屏幕宽度的70% */

        /* 计算TextView的实际高度 */
        float realHeight = tc*(paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + padding_T + padding_B;

        // Line height is descent minus ascent, ascent being negative: 3 lines with ascent -30 and
        // descent 8 give 114, plus the vertical padding.
        return realHeight;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(this.getLayout() != null){
            // The height is rounded up, then the view's own compound padding is added on top of
            // the parent padding already counted.
            int height = (int)Math.ceil(getMaxLineHeight(this.getText().toString()))
                    + getCompoundPaddingTop() + getCompoundPaddingBottom();
            // Width stays as the superclass measured it; only the height is replaced.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int m_Height = (int) ((this.getLineCount() - 1) * this.getTextSize());

    }
}
