/*
 * Loads a list of users filtered by gender and location. The filter is read from preferences at
 * startup, shown as the center title, and placed in one request object that every later search
 * reuses. Each load first queries the local cache and then the network. Messages 1006, 1007 and
 * 1008 change the gender on that request, save it, refresh the location and search again. Message
 * 10001 reloads without changing the filter. Messages 10003 and 10004 pass results to the view
 * with a true or false flag.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.news.SearchNUserReqeust;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.SearchNUserDC;
import com.ixdevex.pengpeng.v3.engine.SearchNUserEngine;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.List;

/**
 * 搜索新用户
 */
public class SearchNUserManager extends BaseManager {
    SearchNUserDC searchNUserDC;
    SearchNUserEngine searchNUserEngine;
    /**
     * Stays true until a reload or filter change happens; after that, 10007 also stops the refresh
     * indicator.
     */
    boolean initialLoad = true;
    private SearchNUserReqeust request;

    /**
     * Matches the filter cases below: 1 for boys, 2 for girls, 0 for everyone.
     */
    private int gender = 0; //默认全部的人

    public final String genderPrefKey = "search_nuser_gender";
    private PreferenceUtil preferenceUtil;
    public SearchNUserManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        searchNUserDC = new SearchNUserDC(this, inflater, parent);
        searchNUserEngine = new SearchNUserEngine(this);

        preferenceUtil = new PreferenceUtil(context.getApplicationContext(), CommonConstant.searchUserKey());
        // Restores the last saved filter, with 0 passed as the default.
        gender = preferenceUtil.getInt(genderPrefKey, 0);

        loadList();
    }

    private void loadList() {
        // Picks the title from gender: 1 and 2 get their own strings, and any other value, such as
        // 0, gets the third.
        searchNUserDC.setCenterText(gender == 1 ? context.getString(2131166123) : gender == 2 ? context.getString(2131166122) : context.getString(2131166121));
        // A new request is built only here; every later handler changes this same object.
        request = new SearchNUserReqeust();
        request.setGender(gender);

        applyLocation();

        searchNUserEngine.searchLocalUsers(request); //加载本地缓存查询的记录
        searchNUserEngine.searchUsers(request); //查询最新数据
    }

    /**
     * Re-reads the saved location every time, so each search can use newer coordinates. If either
     * coordinate is missing, the request keeps whatever coordinates it already had.
     */
    private void applyLocation() {
        LBSModel loc = new LBSModel();
        loc.readFromFile();
        double lat = loc.getLat();
        double lon = loc.getLon();
        // Long.MAX_VALUE marks a missing coordinate
        if (lat != Long.MAX_VALUE && lon != Long.MAX_VALUE) {
            request.setGeolatitude(lat);
            request.setGeolongitude(lon);
        }
    }

    public SearchNUserDC getSearchNUserDC() {
        return searchNUserDC;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10006:
                // Reloads from the local cache and then turns the refresh indicator off.
                searchNUserEngine.searchLocalUsers(request);
                searchNUserDC.setSwipeRefresh(false);
                break;
            case 10001:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_reload"));
                searchNUserDC.setSRLEnabled(true); //允许下拉、下一页
                searchNUserDC.setSwipeRefresh(true);
                applyLocation();
                initialLoad = false;
                searchNUserEngine.searchUsers(request);
                break;
            case 10002:
                searchNUserDC.setSwipeRefresh(true);
                searchNUserEngine.searchLocalUsers(request);
                break;

            case 10003:
                searchNUserDC.updateList((List) msg.obj, true);
                break;
            case 10004:
                searchNUserDC.updateList((List) msg.obj, false);
                break;
            case 10007:
                if (!initialLoad) { //除了初始化页面，关闭SwipeRefreshLayout
                    initialLoad = false;
                    searchNUserDC.setSwipeRefresh(false);
                }
                // Past the first page, this also shows a toast and turns off pull-to-refresh and
                // paging, until a reload or filter change turns them back on.
                if (request != null && request.getPageNum() > 1) {
                    showToast(2131165987);
                    searchNUserDC.setSwipeRefresh(false);  //关闭滚动效果
                    searchNUserDC.setSRLEnabled(false); //禁止下拉、下一页
                }
                break;
            case 1007: //按男生显示。
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_filter_boy"));
                searchNUserDC.setSRLEnabled(true); //允许下拉、下一页
                searchNUserDC.setSwipeRefresh(true);
                request.setGender(1); //1表示男生
                searchNUserDC.setCenterText(context.getString(2131166123));
                // Saved so that the next time this screen is built, it starts with the same
                // filter.
                preferenceUtil.putIntAndCommit(genderPrefKey,1);
                applyLocation();
                initialLoad = false;

                searchNUserEngine.searchUsers(request);
                break;
            case 1008: //按女生显示。
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_filter_girl"));
                searchNUserDC.setSRLEnabled(true); //允许下拉、下一页
                searchNUserDC.setSwipeRefresh(true);
                request.setGender(2); //2表示女生
                searchNUserDC.setCenterText(context.getString(2131166122));
                preferenceUtil.putIntAndCommit(genderPrefKey,2);
                applyLocation();
                initialLoad = false;

                searchNUserEngine.searchUsers(request);
                break;
            case 1006: // 全部显示
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_filter_all"));
                searchNUserDC.setSRLEnabled(true); //允许下拉、下一页
                searchNUserDC.setSwipeRefresh(true);
                request.setGender(0); //0表示全部显示
                searchNUserDC.setCenterText(context.getString(2131166121));
                preferenceUtil.putIntAndCommit(genderPrefKey,0);
                applyLocation();
                initialLoad = false;

                searchNUserEngine.searchUsers(request);
                break;
        }
    }


}
