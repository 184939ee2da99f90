/*
 * Drives the online-users search screen with SearchOnlineEngine and SearchOnlineDC. The
 * constructor picks a gender filter, builds one request limited to users whose last login is
 * within 30 minutes, and starts the first search; the engine answers with 10003, 10004, 10006 or
 * 10007, which handleMessage forwards to the view. Gender messages 1006 to 1008 alter the same
 * request, search again and save the choice under search_online_gender, while 10001 and 10002 call
 * search and loadNextPage on it, so the engine's page number lives in this request.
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
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchOnlineDC;
import com.ixdevex.pengpeng.v3.engine.SearchOnlineEngine;

import java.util.List;

/**
 * 搜索在线用户
 *
 */
public class SearchOnlineManager extends BaseManager {

    private SearchOnlineDC onlineDc;

    private SearchOnlineEngine onlineEngine;

    /**
     * Gender filter: 0 all, 1 female, 2 male, matching the values handleMessage sets on the
     * request; it is read only when the initial request is built.
     */
    private int gender = 0;

    private SearchUsercoreRequest searchRequest;

    PreferenceUtil preferences;// 搜索条件持久化

    public SearchOnlineManager(Fragment fragment, LayoutInflater inflater, ViewGroup group) {
        super(fragment, inflater, group);
        onlineDc = new SearchOnlineDC(this, inflater, group);
        onlineEngine = new SearchOnlineEngine(this);
        preferences = new PreferenceUtil(context.getApplicationContext(), CommonConstant.spUserKey());
        // Starts at 2 for a user whose gender is "M", else 0, then a saved search_online_gender
        // value replaces it.
        gender = "M".equals(UserConfigs.getUserGender()) ? 2 : 0;
        gender = preferences.getInt("search_online_gender", gender);
        initSearch();
    }

    private void applyLocation(SearchUsercoreRequest request) {
        LBSModel lbs = new LBSModel();
        lbs.readFromFile(context, UserConfigs.getUid());
        double lat = lbs.getLat();
        double lng = lbs.getLon();
        // Coordinates are copied only when neither equals 9.223372036854776E18; the login-time
        // ordering set otherwise is also set by initSearch for every request.
        if (lat != 9.223372036854776E18 && lng != 9.223372036854776E18) {
            request.geolatitude = lbs.getLat();
            request.geolongitude = lbs.getLon();
        } else {
            request.orderBy = "logintime:desc";
        }
    }

    private void initSearch() {
        onlineDc.setCenterText(
                gender == 1 ? context.getString(R.string.filter_female) : (gender == 2 ?
                                context.getString(R.string.filter_male) : context.getString(R.string.filter_all)
                ));

        searchRequest = new SearchUsercoreRequest();

        // 上一次登录时间是半小时内
        long loginTime = System.currentTimeMillis() / 1000 - 1800;
        searchRequest.setStartLoginTime((int) loginTime);

        if (gender == 0) {
            searchRequest.setGender(null);
        } else {
            searchRequest.setGender(gender);
        }

        applyLocation(searchRequest);

        // Ordering by login time is set after applyLocation for every request, so location only
        // decides whether coordinates are sent.
        searchRequest.orderBy = "logintime:desc";

        onlineEngine.search(searchRequest);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // 搜索所有
            case 1006:
                // A gender switch clears shown results, shows the refresh indicator, searches
                // again on the same request, which the engine resets to page 1, and saves the
                // choice; the gender field itself is left unchanged.
                onlineDc.clearResults();
                onlineDc.setSwipeRefresh(true);
                searchRequest.setGender(null);
                onlineEngine.search(searchRequest);
                onlineDc.setCenterText(context.getString(R.string.filter_all));
                preferences.putInt("search_online_gender", 0);
                break;

            // 搜索女生
            case 1007:
                onlineDc.clearResults();
                onlineDc.setSwipeRefresh(true);
                searchRequest.setGender(1);
                onlineEngine.search(searchRequest);
                onlineDc.setCenterText(context.getString(R.string.filter_female));
                preferences.putInt("search_online_gender", 1);
                break;

            // 搜索男生
            case 1008:
                onlineDc.clearResults();
                onlineDc.setSwipeRefresh(true);
                searchRequest.setGender(2);
                onlineEngine.search(searchRequest);
                onlineDc.setCenterText(context.getString(R.string.filter_male));
                preferences.putInt("search_online_gender", 2);
                break;

            case 10001:
                onlineDc.setSwipeRefresh(true);
                // The engine resets the page to 1 here; loadNextPage below increments the
                // request's current page.
                onlineEngine.search(searchRequest);
                break;
            case 10002:
                onlineDc.setSwipeRefresh(true);
                onlineEngine.loadNextPage(searchRequest);
                break;
            case 10003:
                // true for the first page (10003), false for a following page (10004).
                onlineDc.setSearchResults((List<SearchUserModel>) msg.obj, true);
                break;

            case 10004: // 加载下一页
                onlineDc.setSearchResults((List<SearchUserModel>) msg.obj, false);
                break;
            case 10005:
                SearchUtils.openFromMessage(context, msg, "在线的人");
                break;
            case 10006:
                onlineDc.showLoadError();
                break;
            case 10007:
                // An empty first page only stops the refresh indicator; an empty next page
                // produces no message from the engine at all.
                onlineDc.setSwipeRefresh(false);
                break;
            default:
                break;
        }
    }

    public SearchOnlineDC getOnlineDc() {
        return onlineDc;
    }
}
