/*
 * Saves and reads the sound on/off switch in a private preferences file.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Context;

public class PpPrefenrence {
	public static void setSoundEnabled(Context context, boolean on) {
		PreferenceUtil preference = new PreferenceUtil(context);
		preference.open("setperference");
		preference.putBoolean("soundswitcher", on);
		preference.commit();
	}
	
	/**
	 * Returns true when the switch was never saved.
	 */
	public static boolean isSoundEnabled(Context context) {
		PreferenceUtil preference = new PreferenceUtil(context);
		preference.open("setperference");
		return preference.getBoolean("soundswitcher", true);
	}
}
