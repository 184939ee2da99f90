/*
 * Gives the current hour of the day, on either a 24-hour or a 12-hour clock.
 */
package com.ixdevex.pengpeng.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	private static SimpleDateFormat formatter = new SimpleDateFormat();
	private static Calendar calendar = Calendar.getInstance();
	

	/**
	 * @param use24Hour true means HOUR_OF_DAY, false means HOUR
	 */
	public static int getHour(boolean use24Hour){
		// A fresh Calendar each call gives the current time. At 3 pm this returns 15 or 3, and at
		// noon HOUR gives 0.
		Calendar now = Calendar.getInstance();
		return use24Hour ? now.get(Calendar.HOUR_OF_DAY) : now.get(Calendar.HOUR);
	}
	
	
	
}
