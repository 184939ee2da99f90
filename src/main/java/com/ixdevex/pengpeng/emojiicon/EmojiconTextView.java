/*
 * Text view that checks each setText for emoji. If any are found, it shows a copy carrying
 * EmojiconSpan images; otherwise it restores the attribute line spacing. It also acts as the
 * spans' FixHightListener: a reported vertical shift becomes extra bottom padding, and setText
 * resets that padding to match the top.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EmojiconTextView extends TextView implements EmojiconHandler.FixHightListener {
	private int emojiconSize;
    private float lineSpacingMultiplier;
    private float lineSpacingExtra;
    private boolean spacingLoaded;
    private CharSequence text;
    private int fixedHeight = 0;

    public EmojiconTextView(Context context) {
		super(context);
        loadAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        loadAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        loadAttributes(attrs);
	}

	/**
	 * Emoji size comes from index 0 of the Emojicon styleable, or from the text size when there
	 * are no attributes. Line spacing is captured before emoji can change it. setText is re-run so
	 * text set during construction gets spans at this size.
	 */
	private void loadAttributes(AttributeSet attrs){
        if(attrs==null){
		    emojiconSize = (int)getTextSize();
        }else{
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int)a.getDimension(0, getTextSize());
            a.recycle();
        }
        lineSpacingExtra = getLineSpacingExtra();
        lineSpacingMultiplier = getLineSpacingMultiplier();
        spacingLoaded = true;
		setText(getText());
	}

	@Override
	public void onHeightFixed(int height) {
        System.out.println("onFixed.fixHeight="+fixedHeight+",height="+height+",defaultPaddingBottom"+getPaddingTop());
        // Padding and parent layout change only when the value differs, so repeated draws
        // reporting the same shift do not trigger layout again.
        if(fixedHeight!=height){
            fixedHeight = height;
            super.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingTop()+fixedHeight);
            if(getParent()!=null){
                getParent().requestLayout();
            }
        }
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setEmojiconSize(int emojiconSize){
		this.emojiconSize = emojiconSize;
		setText(getText());
	}

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Each call drops any earlier correction, so bottom padding equals top padding until a
        // span reports a shift again.
        fixedHeight = 0;
        this.text = text;
        setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingTop());
        if(text==null){
            super.setText("");
            return;
        }
        if(EmojiconHandler.hasEmojicon(text)){
            if(emojiconSize == getResources().getDimensionPixelSize(R.dimen.emoji_size)){
                // Line spacing widens to 1.5 only when emoji images are present at the default
                // emoji size. Text without emojis goes back to the configured spacing.
                setLineSpacing(0F, 1.5F);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            // Spans go onto a copy, with fixHeightEnabled false and the text size as container
            // height. This view receives any height corrections.
            EmojiconHandler.addEmojicons(getContext(), builder, emojiconSize, false, (int)getTextSize(), this);
            super.setText(builder, type);
        }else{
            // setText can run from the TextView constructor before loadAttributes has read the
            // spacing. spacingLoaded keeps the still-zero fields from being applied then.
            if(spacingLoaded){
                setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
            super.setText(text,type);
        }
    }
}
