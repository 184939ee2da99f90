/*
 * Draws one emoji drawable in place of a text range, scaled to a fixed height and centered
 * vertically on its line. getDrawable loads and sizes the image once. draw fetches it through a
 * weak-reference cache and centers it. For default-sized emoji on some lines, draw shifts the
 * image down and reports the shift to a FixHightListener.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.ixdevex.pengpeng.R;

import java.lang.ref.WeakReference;

class EmojiconSpan extends DynamicDrawableSpan{
    private final Context context;
    private final int resourceId;
    private int emojiSize;
    private int drawHeight;
    private int drawWidth;
    private Drawable drawable;
    private WeakReference<Drawable> cachedDrawableRef;
    private int yOffset;
    private int containerHeight;
    private boolean fixHeightEnabled;
    EmojiconHandler.FixHightListener heightListener;

    /**
     * Keeps the application context, so the span does not retain the caller's own context. A null
     * context stays null.
     */
    public EmojiconSpan(Context context, int resourceId, int emojiSize, boolean fixHeightEnabled , int containerHeight) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        if(context!=null){
            this.context = context.getApplicationContext();
        }else{
            this.context = context;
        }

        this.resourceId = resourceId;
        this.emojiSize = emojiSize;
        this.drawHeight = emojiSize;
        this.drawWidth = emojiSize;
        this.containerHeight = containerHeight;
        this.fixHeightEnabled = fixHeightEnabled;
    }

    @Override
    public Drawable getDrawable() {
        if(drawable == null){
            try {
                drawable = context.getResources().getDrawable(resourceId);
                drawHeight = emojiSize;
                // Width follows the image's aspect ratio: emojiSize 30 with a 64 by 48 image gives
                // 30 * 64 / 48 = 40. yOffset centers the image within containerHeight, e.g. (40 -
                // 30) / 2 = 5, and is built into the bounds.
                drawWidth = drawHeight * drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight();
                yOffset = (containerHeight-drawHeight)/2;
                drawable.setBounds(0, yOffset, drawWidth, yOffset + drawHeight);
            } catch (Exception e) {
            }
        }
        return drawable;
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawableRef;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    public void setHeightListener(EmojiconHandler.FixHightListener heightListener){
        this.heightListener = heightListener;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        canvas.save();
        float yAlign = (bottom - drawable.getBounds().bottom );

        if(mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE){
            // Centers on the line box. yOffset is subtracted because the bounds already start at
            // yOffset. With top 0, bottom 50, height 30 and yOffset 5, yAlign is 25 - 15 - 5 = 5
            // and the image lands at 10 to 40.
            yAlign =  (bottom-top)/2 + top - drawHeight/2 - yOffset;

            if(emojiSize == context.getResources().getDimensionPixelSize(R.dimen.emoji_size)){
                if( bottom == y && top > emojiSize ){
                    // Applies only at the default emoji size, on a line whose bottom equals its
                    // baseline and whose top lies below emojiSize. For example, emojiSize 30 and
                    // containerHeight 20 give a shift of (30 - 20) / 4 = 2 pixels.
                    int fixheight = (emojiSize-containerHeight)/4;
                    yAlign = yAlign + fixheight;
                    if(heightListener!=null){
                        heightListener.onHeightFixed(fixheight);
                    }
                }
            }


        }
        canvas.translate(x, yAlign < 0 ? 0 : yAlign);
        drawable.draw(canvas);
        canvas.restore();
    }
}
