/*
 * Drives the nearby-people search screen: it owns a SearchNearbyDC view controller and a
 * SearchNearbyEngine, builds one SearchUsercoreRequest in the constructor and immediately runs the
 * first search. Messages 1006 to 1008 change the gender on that same request, reset the view and
 * save the choice; refresh and next-page messages reuse the request; result, error and empty
 * messages are forwarded to the view. The gender filter starts from the user's own gender and is
 * then overridden by any value saved under search_nearby_gender.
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
import com.ixdevex.pengpeng.v3.dc.SearchNearbyDC;
import com.ixdevex.pengpeng.v3.engine.SearchNearbyEngine;

import java.util.List;

/**
 * 附近的人搜索
 *
 */
public class SearchNearbyManager extends BaseManager {

    private SearchNearbyDC nearbyDc;// 视图控制器

    private SearchNearbyEngine nearbyEngine;// 任务执行者，处理后台异步任务

    private int gender = 0;// 性别，0：全部，1：女，2：男

    private SearchUsercoreRequest searchRequest;// 搜索参数

    PreferenceUtil preferences;// 搜索条件持久化

    public SearchNearbyManager(Fragment fragment, LayoutInflater inflater, ViewGroup group) {
        super(fragment, inflater, group);
        nearbyDc = new SearchNearbyDC(this, inflater, group);
        nearbyEngine = new SearchNearbyEngine(this);
        preferences = new PreferenceUtil(context.getApplicationContext(), CommonConstant.spUserKey());
        // Default filter is 2 when the user's own gender is "M", otherwise 0; a previously saved
        // choice wins. Example: a user with gender "M" and no saved value starts with 2.
        gender = "M".equals(UserConfigs.getUserGender()) ? 2 : 0;
        gender = preferences.getInt("search_nearby_gender", gender);
        // initSearch must run after nearbyDc, nearbyEngine and gender are set, since it uses all
        // three.
        initSearch();
    }

    private void applyLocation(SearchUsercoreRequest request) {
        LBSModel lbs = new LBSModel();
        lbs.readFromFile(context, UserConfigs.getUid());
        double lat = lbs.getLat();
        double lng = lbs.getLon();
        // Coordinates are copied only when neither equals 9.223372036854776E18; otherwise the
        // request carries no coordinates and is ordered by login time, newest first.
        if (lat != 9.223372036854776E18 && lng != 9.223372036854776E18) {
            request.geolatitude = lbs.getLat();
            request.geolongitude = lbs.getLon();
        } else {
            request.orderBy = "logintime:desc";
        }
    }

    private void initSearch() {

        // 默认搜索条件
        nearbyDc.setCenterText(gender == 1 ? context.getString(R.string.filter_female) : (gender == 2 ? context.getString(R.string.filter_male) : context.getString(R.string.filter_all)));
        searchRequest = new SearchUsercoreRequest();

        // Gender 0 is sent as null so the request carries no gender filter rather than a literal
        // 0.
        if (gender == 0) {
            searchRequest.setGender(null);
        } else {
            searchRequest.setGender(gender);
        }

        // 最近90天登录过
        long lastLoginTime = System.currentTimeMillis() / 1000 - 86400 * 90;
        searchRequest.setStartLoginTime((int) lastLoginTime);

        // 地理位置信息
        applyLocation(searchRequest);

        // 第一次搜索
        nearbyEngine.search(searchRequest);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // 搜索所有
            case 1006:
                // Switching the gender filter clears the shown list, shows the refresh indicator,
                // searches again with the same request object with only gender changed, and saves
                // the choice so the next constructor picks it up.
                nearbyDc.clearUsers();
                nearbyDc.setSwipeRefresh(true);
                searchRequest.setGender(null);
                nearbyEngine.search(searchRequest);
                nearbyDc.setCenterText(context.getString(R.string.filter_all));
                preferences.putInt("search_nearby_gender", 0);
                break;

            // 搜索女生
            case 1007:
                nearbyDc.clearUsers();
                nearbyDc.setSwipeRefresh(true);
                searchRequest.setGender(1);
                nearbyEngine.search(searchRequest);
                nearbyDc.setCenterText(context.getString(R.string.filter_female));
                preferences.putInt("search_nearby_gender", 1);
                break;

            // 搜索男生
            case 1008:
                nearbyDc.clearUsers();
                nearbyDc.setSwipeRefresh(true);
                searchRequest.setGender(2);
                nearbyEngine.search(searchRequest);
                nearbyDc.setCenterText(context.getString(R.string.filter_male));
                preferences.putInt("search_nearby_gender", 2);
                break;

            // 刷新
            case 10001:
                // Refresh and next page reuse searchRequest, so gender, location and the 90-day
                // login window set earlier still apply.
                nearbyDc.setSwipeRefresh(true);
                nearbyEngine.search(searchRequest);
                break;
            // 加载下一页
            case 10002:
                nearbyDc.setSwipeRefresh(true);
                nearbyEngine.loadNextPage(searchRequest);
                break;

            // 展示搜索的用户
            case 10003:
                // The boolean passed to showUsers is true for a first page (10003) and false for a
                // following page (10004).
                nearbyDc.showUsers(((List<SearchUserModel>) msg.obj), true);
                break;

            // 展示下一页的用户
            case 10004:
                nearbyDc.showUsers(((List<SearchUserModel>) msg.obj), false);
                break;
            case 10005:
                SearchUtils.openFromMessage(context, msg, "附近");
                break;
            // 搜索出错
            case 10006:
                nearbyDc.showLoadError();
                break;
            // 搜索结果为空
            case 10007:
                // An empty result only stops the refresh indicator; nothing is cleared here.
                nearbyDc.setSwipeRefresh(false);
                break;
            default:
                break;
        }
    }

    public SearchNearbyDC getNearbyDc() {
        return nearbyDc;
    }
}
