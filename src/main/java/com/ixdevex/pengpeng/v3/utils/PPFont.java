/*
 * Loads the bundled font from assets on the first request and returns the same cached Typeface on
 * every later call.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.content.Context;
import android.graphics.Typeface;

public class PPFont {
    private static String fontPath = "fonts/pengpeng.ttf";

    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        }

        return typeface;
    }

}
