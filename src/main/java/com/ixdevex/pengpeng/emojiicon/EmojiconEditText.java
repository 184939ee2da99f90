/*
 * Edit field that re-scans its own editable content after every text change and attaches emoji
 * image spans. The emoji size comes from a styled dimension and defaults to the text size.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixdevex.pengpeng.R;

public class EmojiconEditText extends EditText {
	private int emojiconSize;
	
	public EmojiconEditText(Context context) {
		super(context);
		emojiconSize = (int)getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}
	
	private void loadAttributes(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
		// Index 0 of the Emojicon styleable gives the emoji size. Resetting the text afterward
		// fires onTextChanged, so existing content is scanned at this size.
		emojiconSize = (int)a.getDimension(0, getTextSize());
		a.recycle();
		setText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		EmojiconHandler.addEmojicons(getContext(), getText(), emojiconSize, true, (int)getTextSize());
	}

	public void setEmojiconSize(int emojiconSize){
		this.emojiconSize = emojiconSize;
	}
}
