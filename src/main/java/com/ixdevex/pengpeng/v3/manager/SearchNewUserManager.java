/*
 * Drives the new-user search screen: it builds a SearchUsercoreRequest for users registered in the
 * last 24 hours, runs it through SearchNewUserEngine at construction, and routes later messages
 * between the engine and SearchNewUserDC. Gender filter messages update both the request and the
 * gender field, and the end of handleMessage writes that field to the "gender" preference after
 * each message handled. Two further messages only set the new-user time in UserConfigs.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.search.global.SearchUtils;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchNewUserDC;
import com.ixdevex.pengpeng.v3.engine.SearchNewUserEngine;

import java.util.List;

public class SearchNewUserManager extends BaseManager {

    private SearchNewUserDC newUserDc;// 视图处理者

    private SearchNewUserEngine newUserEngine;// 处理后台请求

    private int gender = 0;// 0：全部，1：女，2：男

    private SearchUsercoreRequest searchRequest;// 搜索参数

    PreferenceUtil preferences;// 搜索条件持久化

    public SearchNewUserManager(Fragment fragment, LayoutInflater inflater, ViewGroup group) {
        super(fragment, inflater, group);
        newUserDc = new SearchNewUserDC(this, inflater, group);
        // Preferences must exist before gender is read from them, and newUserDc must exist before
        // initSearch sets its centre text.
        preferences = new PreferenceUtil(context.getApplicationContext(), CommonConstant.spUserKey());

        gender = "M".equals(UserConfigs.getUserGender()) ? 2 : 0;
        // Default is 2 for a user whose own gender is "M", else 0; a saved "gender" value
        // overrides it.
        gender = preferences.getInt("gender", gender);

        newUserEngine = new SearchNewUserEngine(this);
        initSearch();
    }

    private void applyLocation(SearchUsercoreRequest request) {
        // An exception while reading the location is reported through StatisticsManager, and the
        // request may then be sent without coordinates or ordering.
        try {
            LBSModel lbs = new LBSModel();
            lbs.readFromFile(context, UserConfigs.getUid());
            double lat = lbs.getLat();
            double lng = lbs.getLon();
            if (lat != 9.223372036854776E18 && lng != 9.223372036854776E18) {
                request.geolatitude = lbs.getLat();
                request.geolongitude = lbs.getLon();
            }
            // Ordering by registration time, newest first, is set whether or not coordinates were
            // found; coordinates are added only when neither equals 9.223372036854776E18.
            request.orderBy = "registertime:desc";
        } catch (Exception e) {
            StatisticsManager.reportError(context, e);
        }
    }

    private void initSearch() {

        newUserDc.setCenterText(gender == 1 ? context.getString(R.string.filter_female) : (gender == 2 ? context.getString(R.string.filter_male) : context.getString(R.string.filter_all)));

        searchRequest = new SearchUsercoreRequest();
        applyLocation(searchRequest);
        // Registration window is now in Unix seconds minus 86400, the past 24 hours; example: at
        // 1,700,000,000 the start is 1,699,913,600.
        searchRequest.setStartRegisterTime((int) (System.currentTimeMillis() / 1000 - 86400));

        if (gender == 0) {
            searchRequest.setGender(null);
        } else {
            searchRequest.setGender(gender);
        }

        newUserEngine.search(searchRequest);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1006:
                newUserDc.clearUsers();
                newUserDc.setSwipeRefresh(true);
                // Each gender filter clears the list, shows the refresh indicator, updates request
                // and field together and searches again; the field is saved after the switch
                // statement.
                searchRequest.setGender(null);
                gender = 0;
                newUserEngine.search(searchRequest);
                newUserDc.setCenterText(context.getString(R.string.filter_all));
                break;
            case 1007:
                newUserDc.clearUsers();
                newUserDc.setSwipeRefresh(true);
                searchRequest.setGender(1);
                gender = 1;
                newUserEngine.search(searchRequest);
                newUserDc.setCenterText(context.getString(R.string.filter_female));
                break;
            case 1008:
                newUserDc.clearUsers();
                newUserDc.setSwipeRefresh(true);
                searchRequest.setGender(2);
                gender = 2;
                newUserEngine.search(searchRequest);
                newUserDc.setCenterText(context.getString(R.string.filter_male));
                break;
            case 1009:
                // Messages 1009 and 1010 only store a new-user time in UserConfigs and start no
                // search; 1010 stores the current time in milliseconds.
                UserConfigs.setNewUserTime(9223372036854775806L);
                break;
            case 1010:
                UserConfigs.setNewUserTime(System.currentTimeMillis());
                break;
            case 10001:
                // Refresh and paging reuse searchRequest, so the 24-hour window computed at
                // construction is not recomputed.
                newUserDc.setSwipeRefresh(true);
                newUserEngine.search(searchRequest);
                break;
            case 10002:
                newUserDc.setSwipeRefresh(true);
                newUserEngine.loadNextPage(searchRequest);
                break;
            case 10003:
                // true marks a first page (10003), false a following page (10004).
                newUserDc.showUsers(((List<SearchUserModel>) msg.obj), true);
                break;
            case 10004:
                newUserDc.showUsers(((List<SearchUserModel>) msg.obj), false);
                break;
            case 10005:
                SearchUtils.openFromMessage(context, msg, "新人");
                break;
            case 10006:
                newUserDc.showLoadError();
                break;
            case 10007:
                newUserDc.setSwipeRefresh(false);
                break;
            default:
                break;
        }
        // Runs after every message, including result and error messages, saving the current gender
        // each time.
        preferences.putInt("gender", gender);
    }

    public SearchNewUserDC getNewUserDc() {
        return newUserDc;
    }
}
