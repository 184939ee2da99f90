/*
 * Helpers that open the global search screen and a user profile from search results. openSearch
 * saves the entry choices into the same preference store that SearchUserManager reads. It also
 * clears the age, horoscope, blood, hometown and school filters, then starts SearchUserActivity
 * with the entry type. openSearchFromArgs fills defaults for missing string arguments before
 * calling it.
 */
package com.ixdevex.pengpeng.search.global;

import android.content.Intent;
import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.utils.PreferenceUtil;

public class SearchUtils {

	/**
	 * 打开搜索页。
	 */
	public static void openSearch(BaseActivity context, int sex, int lastTime,
			String city, String fromType) {
		PreferenceUtil prefs = new PreferenceUtil(context, "seach_second");
		prefs.putInt("search_gender", sex);
		prefs.putInt("search_time", lastTime);
		prefs.putString("search_city", city);

		prefs.putBoolean("age_nolimit", true);

		prefs.putBoolean("xingzuo_nolimit", true);

		prefs.putBoolean("blood_nolimit", true);
		prefs.putString("loacaiton", "");
		prefs.putString("school", "");

		// The values are written with put calls and saved once by this commit, before the activity
		// starts and reads them.
		prefs.commit();
		Intent intent = new Intent(context, SearchUserActivity.class);
		intent.putExtra("other", "other");
		intent.putExtra("come_from", fromType);
		context.startActivityAnimation(intent);
	}

	public static void openFromMessage(BaseActivity context, Message msg,
			String fromType) {
		// msg.obj must be a SearchUserModel or null; null does nothing.
		SearchUserModel user = (SearchUserModel) msg.obj;
		if (user != null) {
			JumpUtils.jumpToProfileWithSource(context, user.getUid(), fromType);
		}
	}

	/**
	 * 从参数打开一个搜索窗口
	 */
	public static void openSearchFromArgs(BaseActivity context, String city,
			String sex, String lastTime, String fromType) {
		// 默认值
		if (sex == null) {
			sex = "0";
		}

		if (city == null) {
			city = (String) context
					.getText(R.string.search_second_city_global);
		}

		if (lastTime == null) {
			lastTime = "-1";
		}

		// Defaults were filled above, but a non-numeric sex or time still throws
		// NumberFormatException here, before any preference is written.
		openSearch(context, Integer.valueOf(sex), Integer.valueOf(lastTime),
				city, fromType);
	}

}
