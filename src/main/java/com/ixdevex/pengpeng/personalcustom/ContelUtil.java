/*
 * Converts between dates and sign names that are stored as string resources. A Unix time in
 * seconds becomes a month and day, the month and day pick one of twelve resource strings, and a
 * name can be mapped back to an index from 0 to 11. Every name is read through a Context, so
 * results follow the device language, and both directions must run in the same locale to match.
 * The class keeps no state.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ContelUtil {

	/**
	 * 获得星座索引(未找到返回-1)
	 * 摩羯座 水瓶座 双鱼座 牡羊座
	 *金牛座 双子座 巨蟹座 狮子座
	 *处女座 天秤座 天蝎座 射手座
	 * @param context
	 * @return
	 */
	public static int getConstellationIndex(String constellation,Context context){
		// Null or empty input returns -1 before any resource is read.
		if(TextUtils.isEmpty(constellation))return -1;
		int index=-1;
		// Each name is compared with exact String.equals against the localized resource text, in
		// the fixed order 0 to 11. The first hit wins, and text with extra spaces falls through to
		// -1.
		if(context.getString(R.string.shujicheng).equals(constellation)){
			index=0;
		}else if(context.getString(R.string.shuipingzuo).equals(constellation)){
			index=1;
		}else if(context.getString(R.string.shuangyuzuo).equals(constellation)){
			index=2;
		}else if(context.getString(R.string.mianyangzuo).equals(constellation)){
			index=3;
		}else if(context.getString(R.string.jinniuzuo).equals(constellation)){
			index=4;
		}else if(context.getString(R.string.shuangzizuo).equals(constellation)){
			index=5;
		}else if(context.getString(R.string.jvxiezuo).equals(constellation)){
			index=6;
		}else if(context.getString(R.string.shizizuo).equals(constellation)){
			index=7;
		}else if(context.getString(R.string.chunvzuo).equals(constellation)){
			index=8;
		}else if(context.getString(R.string.tianpingzuo).equals(constellation)){
			index=9;
		}else if(context.getString(R.string.tianxiezuo).equals(constellation)){
			index=10;
		}else if(context.getString(R.string.sheshouzuo).equals(constellation)){
			index=11;
		}
		return index;
	}
	
    /**
     * 通过月和日获取星座
     * @param month
     * @param day
     * @param context
     * @return
     */
	  public static String  getConstellationName(int month,int day,Context context){
		  String response="";
		// Out-of-range values return the empty string. Month 0 and day 0 pass this check, but
		// month 0 matches no case below and also yields the empty string.
		if(month<0||month>12||day<0||day>31){
		  return response;
		}
		// Each month has one cutoff day: days after it get the first resource and the rest get the
		// second. Example: month 3, day 21 is past 20, so R.string.mianyangzuo is returned, while
		// day 20 gives R.string.shuangyuzuo.
		switch(month){
		case 1:
			response= day>19?context.getString(R.string.shujicheng):context.getString(R.string.shuipingzuo);
			break;
		case 2:		
			response=  day>18?context.getString(R.string.shuangyuzuo):context.getString(R.string.shujicheng);
			break;
		case 3:
			response=  day>20?context.getString(R.string.mianyangzuo):context.getString(R.string.shuangyuzuo);
			break;
		case 4:
			response=  day>19?context.getString(R.string.jinniuzuo):context.getString(R.string.mianyangzuo);
			break;
		case 5:
			response=  day>20?context.getString(R.string.shuangzizuo):context.getString(R.string.jinniuzuo);
			break;
		case 6:
			response=  day>21?context.getString(R.string.jvxiezuo):context.getString(R.string.shuangzizuo);
			break;
		case 7:
			response=  day>22?context.getString(R.string.shizizuo):context.getString(R.string.jvxiezuo);
			break;
		case 8:
			response=  day>22?context.getString(R.string.chunvzuo):context.getString(R.string.shizizuo);
			break;
		case 9:
			response=  day>22?context.getString(R.string.tianpingzuo):context.getString(R.string.chunvzuo);
			break;
		case 10:
			response=  day>23?context.getString(R.string.sheshouzuo):context.getString(R.string.tianpingzuo);
			break;
		case 11:
			response=  day>22?context.getString(R.string.tianxiezuo):context.getString(R.string.sheshouzuo);
			break;
		case 12:
			response=  day>21?context.getString(R.string.shuipingzuo):context.getString(R.string.tianxiezuo);
			break;
		}
		return response;
	}
    
    /**
     * The argument is taken as seconds since the epoch and multiplied by 1000 for the calendar,
     * which uses the device's default time zone. Time 0 is January 1 in UTC but December 31 west
     * of it.
     */
    public static String  getConstellationByTime(long time,Context context){
		  GregorianCalendar cd = new GregorianCalendar();  
		  cd.setTimeInMillis(time*1000);
		  // Calendar.MONTH counts from 0 (January is 0), so one is added. The day passed on is
		  // the day of month as is.
		  int month=cd.get(Calendar.MONTH)+1;
		  int day=cd.get(Calendar.DAY_OF_MONTH);
		  LogInfo.log("personalhaoshi","== test month :  "+ month+" day  "+day);
		return getConstellationName(month, day, context);
	}
    
    
}
