/*
 * Wraps one emoji's text, made from a char, a code point or a string resource; only fromResource
 * also sets index.
 */
package com.ixdevex.pengpeng.emojiicon.emoji;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.emojiicon.EmojiconHandler;

import java.io.Serializable;

public class Emojicon implements Serializable{
	private static final long serialVersionUID = 1L;
	private String emojiText;
	private int index;

	private Emojicon() {
	}

	public static Emojicon fromChar(char ch) {
		Emojicon e = new Emojicon();
		e.emojiText = Character.toString(ch);
		return e;
	}

	/**
	 * Needs the application instance and a textResources entry for the loaded text; the other
	 * factories leave index at 0.
	 */
	public static Emojicon fromResource(int resId) {
		Emojicon e = new Emojicon();
		e.emojiText = PengpengApplication.getInstance().getString(resId);
		e.index =  EmojiconHandler.textResources.get(e.emojiText);
		return e;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon e = new Emojicon();
		e.emojiText = codePointToString(codePoint);
		return e;
	}

	/**
	 * Code points up to 0xFFFF become one char; larger ones, e.g. 0x1F604, become a two-char
	 * surrogate pair.
	 */
	public static final String codePointToString(int codePoint) {
		return Character.charCount(codePoint) == 1 ? String.valueOf((char) codePoint)
				: new String(Character.toChars(codePoint));
	}

	public String getEmojiText() {
		return emojiText;
	}
}
