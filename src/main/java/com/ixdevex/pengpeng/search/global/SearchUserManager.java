/*
 * Holds the search request for the global user search screen and drives it from saved preferences
 * and handler messages. init must run first, because it creates the engine, the preference store
 * and the request. It then starts a global search that leaves out the user's own nation, unless a
 * city was stored for a danmu entry. restoreFilters copies the saved choices into the request and
 * the tag row, and applyFilters adds the city and searches page 1. resetFilter clears one choice
 * and then applies the filters again. Results come back from SearchUserEngine as messages handled
 * in handleMessage.
 */
package com.ixdevex.pengpeng.search.global;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.personalcustom.ContelUtil;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchUserManager extends BaseManager {

	public static boolean debugMode = false;
	public static boolean enabledFlag = true;
	/**
	 * Set when the filter screen saved new filters; the search fragment then searches again.
	 */
	public static boolean filterChanged = false;
	public static boolean filterApplied = false;

	SearchUserDC searchDC;
	SearchUserEngine engine;
	public SearchUsercoreRequest request;

	public SearchUserManager(BaseActivity context) {
		super(context);
		context.setMainManager(this);
		searchDC = new SearchUserDC(context, R.layout.activity_search_result,
				this);
	}

	private void fillLocation(SearchUsercoreRequest request) {
		try {
			LBSModel lbs = new LBSModel();
			lbs.readFromFile(context, UserConfigs.getUserId());

			double lat = lbs.getLat();
			double lng = lbs.getLon();

			// Coordinates are copied only when neither equals Long.MAX_VALUE, compared as doubles;
			// otherwise the request keeps whatever it had. Any exception is reported to statistics
			// rather than thrown.
			if (lat != Long.MAX_VALUE
					&& lng != Long.MAX_VALUE) {
				request.geolatitude = lbs.getLat();
				request.geolongitude = lbs.getLon();
			}

		} catch (Exception e) {
			StatisticsManager.reportError(context, e);
		}
	}

	private PreferenceUtil prefs;
	private int onlineDays;

	public void init() {
		engine = new SearchUserEngine(this, null);
		// The store name must match the one SearchUtils.openSearch writes to, since the city and
		// the filter choices pass through it.
		prefs = new PreferenceUtil(context, "seach_second");
		request = new SearchUsercoreRequest();

		// 从弹幕进入时，城市取 prefs 中的值
		String searchCity = null;
		boolean cameFromDanmu = "danmu".equals(context.getIntent()
				.getStringExtra("come_from"));
		if (cameFromDanmu) {
			searchCity = prefs.getString("search_city", null);
		}

		// Without a stored city the search is global and excludes the user's own nation; if the
		// location has no nation, the exclusion list stays empty.
		if (searchCity == null) {
			request.setIsGlobal("1");
			List<String> nations = new ArrayList<String>();
			LBSModel lbs = new LBSModel();
			lbs.readFromFile(context, UserConfigs.getUserId());
			String myCountry = lbs.getNation();
			if (myCountry != null) {
				nations.add(myCountry);
			}
			request.setExcludeLocation(nations);
		} else {
			request.setMultilocation(searchCity);
		}
		fillLocation(request);

		// Results are ordered by most recent login, and gender is cleared so the first search
		// ignores it.
		request.orderBy = "logintime:desc";
		request.setGender(null);

		engine.search(request);
	}

	/**
	 * Writes the default choices. Every filter is marked no-limit, with 16-24, today, the default
	 * horoscope text and blood type A kept as preselected values, and hometown and school emptied.
	 */
	public void resetPreferences() {
		prefs.putStringAndCommit("sex_selected",
				context.getString(R.string.search_second_sex_male));
		prefs.putBoolean("sex_nolimit", true);

		prefs.putStringAndCommit("age_min", "16");
		prefs.putStringAndCommit("age_max", "24");
		prefs.putBooleanAndCommit("age_nolimit", true);

		prefs.putBooleanAndCommit("online_nolimit", true);
		prefs.putStringAndCommit(
				"online_selected",
				context.getString(R.string.search_result_select_online_day_today));

		prefs.putBooleanAndCommit("xingzuo_nolimit", true);
		prefs.putStringAndCommit(
				"xingzuo_selected",
				context.getString(R.string.search_result_select_xingzuo_all)
						+ "(1.20-2.18)");

		prefs.putBooleanAndCommit("blood_nolimit", true);
		prefs.putStringAndCommit("blood_selected", "A");

		prefs.putStringAndCommit("loacaiton", "");
		prefs.putStringAndCommit("school", "");
	}

	/**
	 * 响应过滤器选项
	 */
	public void applyFilters() {
		// These two fields belong only to the global search from init. Clearing them lets the city
		// filter below take effect, and setting page 1 restarts paging.
		request.setIsGlobal(null);
		request.setExcludeLocation(null);
		request.pageNo = "1";

		String cityJson = searchDC.getCityJson();
		if (context.getString(R.string.search_second_city_global).equals(
				cityJson)) {
			request.setMultilocation(null);
		} else {
			// The city text is cut before the first "(", so "Shanghai(12)" becomes "Shanghai"; the
			// global label means no city at all.
			if (cityJson != null && cityJson.contains("(")) {
				int index = cityJson.indexOf("(");
				request.setMultilocation(cityJson.substring(0, index));
			} else {
				request.setMultilocation(cityJson);
			}
		}

		searchDC.setSwipeRefresh(true);
		engine.search(request);
	}

	public void restoreFilters() {
		try {
			// Tags are rebuilt from scratch. Each tag's number is the same index that resetFilter
			// takes to clear that filter.
			searchDC.clearTags();
			final boolean sexNoLimit = prefs.getBoolean("sex_nolimit", true);
			if (sexNoLimit) {
				request.setGender(null);
			} else {
				String sex = prefs.getString("sex_selected", "");
				if (!"".equals(sex)) {
					searchDC.addCityTag(sex, 1);
					if (context.getString(R.string.search_second_sex_male)
							.equals(sex)) {
						request.setGender(1);
					} else {
						request.setGender(2);
					}
				}
			}

			// 年龄
			final boolean ageNoLimit = prefs.getBoolean("age_nolimit", false);
			if (ageNoLimit) {
				request.endBirthday = null;
				request.startBirthday = null;
			} else {
				String ageLow = prefs.getString("age_min", "");
				String ageHigh = prefs.getString("age_max", "");
				if (!"".equals(ageLow) && !"".equals(ageHigh)) {
					// A range of 16-24 means born no later than 16 years ago (endBirthday) and no
					// earlier than 25 years ago (startBirthday), so the whole 24th year is
					// included. Non-numeric bounds throw, and the outer catch ends the restore.
					request.endBirthday = Utils.getTimestampYearsAgo(Integer
							.valueOf(ageLow));
					request.startBirthday = Utils.getTimestampYearsAgo(Integer
							.valueOf(ageHigh) + 1);
					searchDC.addCityTag(
							ageLow
									+ "-"
									+ ageHigh
									+ context.getString(R.string.text_layout_age_unit),
							2);
				}
			}

			// 在线
			final boolean onlineNoLimit = prefs
					.getBoolean("online_nolimit", true);
			// online is always cleared; only startLoginTime carries the choice.
			request.online = null;
			if (onlineNoLimit) {
				onlineDays = -1;
				request.startLoginTime = null;
			} else {
				String onlineSelected = prefs
						.getString("online_selected", "");
				searchDC.addCityTag(onlineSelected, 3);

				if (context.getString(
						R.string.search_result_select_online_day_today).equals(
						onlineSelected)) {
					// 今天：从当前时间往前推 8 小时
					onlineDays = 0;
					// Today means logged in within the last 8 hours, that is now in seconds minus
					// 28800; any other choice means the last 7 days.
					request.setStartLoginTime((int) (System.currentTimeMillis() / 1000 - 60 * 60 * 8));
				} else {
					onlineDays = 7;
					request.setStartLoginTime(getTimestampDaysAgo(7));
				}
			}

			// 星座
			final boolean xingzuoNolimit = prefs.getBoolean("xingzuo_nolimit",
					true);
			if (xingzuoNolimit) {
				request.horoscope = null;
			} else {
				String xingzuoSelected = prefs.getString("xingzuo_selected", "");

				if (!"".equals(xingzuoSelected)) {
					// The horoscope label is cut before "(", dropping the date range. Text with no
					// "(" gives indexOf -1, so substring throws and the rest of the restore is
					// skipped.
					int pos = xingzuoSelected.indexOf("(");
					xingzuoSelected = xingzuoSelected.substring(0, pos);
					searchDC.addCityTag(xingzuoSelected, 4);
					request.horoscope = new Integer[] { ContelUtil
							.getConstellationIndex(xingzuoSelected, context) };
				}
			}

			// 血型
			final boolean bloodNoLimit = prefs.getBoolean("blood_nolimit", true);
			if (bloodNoLimit) {
				request.bloodtype = null;
			} else {
				String bloodSelected = prefs.getString("blood_selected", "");
				if (!"".equals(bloodSelected)) {
					searchDC.addCityTag(String.format(
							context.getString(R.string.common_blooddesc),
							bloodSelected), 5);
					request.bloodtype = new String[] { bloodSelected };
				}
			}

			// 家乡
			String hometown = prefs.getString("loacaiton", "");
			request.hometown = null;
			if (!"".equals(hometown)) {
				request.hometown = hometown;
				// Only the tag text is shortened to four characters plus ".."; the request keeps
				// the full hometown. School below works the same way.
				if (hometown.length() > 4) {
					hometown = hometown.substring(0, 4) + "..";
				}

				searchDC.addCityTag(hometown, 6);
			}

			// 学校
			String school = prefs.getString("school", "");
			request.school = null;
			if (!"".equals(school)) {
				request.school = school;
				if (school.length() > 4) {
					school = school.substring(0, 4) + "..";
				}

				searchDC.addCityTag(school, 7);
			}

			// The tag row is shown only when at least one filter added a tag.
			if (searchDC.tagLayout.getChildCount() > 0) {
				searchDC.tagLayout.setVisibility(View.VISIBLE);
			} else {
				searchDC.tagLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String cityNameCache = null;
	public String areaNameCache = null;
	public String schoolNameCache = null;
	public boolean autoRefresh = true;
	public boolean loadingFirstPage = false;

	private void loadNextPage() {
		// The page number is kept as a string, so "2" becomes "3". searchNextPage rolls it back if
		// that page comes back empty.
		request.setPageNo(Integer.valueOf(request.getPageNo()) + 1 + "");
		engine.searchNextPage(request);
	}

	private void refreshFirstPage() {
		request.setPageNo("1");
		engine.search(request);
	}

	public Integer getTimestampDaysAgo(int days) {
		// Returns Unix seconds; 7 days gives now minus 604800. days * 86400 is int arithmetic, so
		// it stays exact only up to about 24855 days.
		long now = System.currentTimeMillis();
		long todayTimestamp = now / 1000;
		todayTimestamp -= days * 24 * 60 * 60;
		return (int) todayTimestamp;
	}

	private String pendingCity = null;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 10001 and 10002 ask for the first or the next page, while 10003, 10004 and 10006 are
		// replies from the engine. 100004 carries the tag index to clear in arg1.
		case 10001:
			loadingFirstPage = true;
			refreshFirstPage();
			break;
		case 10002:
			searchDC.setSwipeRefresh(true);
			loadNextPage();
			break;
		case 10003:
			LogInfo.log("search", "refresh_result");
			// The boolean passed to showUsers is true for a first-page result and false for a
			// next-page result.
			searchDC.showUsers((List<SearchUserModel>) msg.obj, true);
			break;
		case 10004:
			LogInfo.log("search", "loadmore_result");
			searchDC.showUsers((List<SearchUserModel>) msg.obj, false);
			break;
		case 10006:
			LogInfo.log("search", "error");
			searchDC.onLoadError();
			break;
		case 100006:
			applyFilters();
			break;
		case 100005:
			SearchUtils.openFromMessage(context, msg, "全球");
			break;
		case 100004:
			resetFilter(msg.arg1);
			break;
		default:
			break;
		}
	}

	/**
	 * 响应重置过滤器
	 */
	private void resetFilter(int index) {
		// Indexes match the tag numbers from restoreFilters. Each case clears the request field
		// and writes the same defaults as resetPreferences for that filter; any other index only
		// reapplies the filters.
		switch (index) {
		case 1:
			request.gender = null;
			prefs.putStringAndCommit("sex_selected",
					context.getString(R.string.search_second_sex_male));
			prefs.putBooleanAndCommit("sex_nolimit", true);
			break;
		case 2:
			request.startBirthday = null;
			request.endBirthday = null;
			prefs.putStringAndCommit("age_min", "16");
			prefs.putStringAndCommit("age_max", "24");
			prefs.putBooleanAndCommit("age_nolimit", true);
			break;
		case 3:
			request.startLoginTime = null;
			prefs.putBooleanAndCommit("online_nolimit", true);
			prefs.putStringAndCommit("online_selected",
					context.getString(R.string.search_result_select_online_day_today));
			break;
		case 4:
			request.horoscope = null;
			prefs.putBooleanAndCommit("xingzuo_nolimit", true);
			prefs.putStringAndCommit(
					"xingzuo_selected",
					context.getString(R.string.search_result_select_xingzuo_all)
							+ "(1.20-2.18)");
			break;
		case 5:
			request.bloodtype = null;
			prefs.putBooleanAndCommit("blood_nolimit", true);
			prefs.putStringAndCommit("blood_selected", "A");
			break;
		case 6:
			request.hometown = null;
			prefs.putStringAndCommit("loacaiton", "");
			break;
		case 7:
			request.school = null;
			prefs.putStringAndCommit("school", "");
			break;
		}

		// Searches again from page 1 with the remaining filters, taking the city from the view as
		// applyFilters reads it.
		applyFilters();
	}

	public SearchUserDC getSearchDC() {
		return searchDC;
	}
}
