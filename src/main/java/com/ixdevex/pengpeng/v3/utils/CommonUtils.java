/*
 * Groups unrelated helpers that share no state. It reads a feed badge count from the user database
 * and serialises device, account and location data to JSON. It also Base64-encodes a string, wraps
 * a list adapter for card animation, and merges a fresh page of search users into an existing
 * list.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.SystemInfoModel;
import com.ixdevex.pengpeng.model.feed.event.FeedBadgeEvent;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.CardsAnimationAdapter;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Iterator;
import java.util.List;

public class CommonUtils {

    /**
     * The incoming event supplies only its show flag, and the count comes from the first
     * FeedBadgeEvent row in the user database. The method returns that row's follow count when it
     * is positive, and 0 in every other case.
     */
    public static int getFeedBadgeCount(FeedBadgeEvent feedBadge) {

        if (feedBadge != null && feedBadge.isShowBadge()) {
            DbDaoImpl userDao = new DbDaoImpl(PengpengApplication.getInstance(), UserConfigs.getUserDbName());
            FeedBadgeEvent selectFeedBadge = userDao.findFirst(FeedBadgeEvent.class);
            if (selectFeedBadge == null) {
                return 0;
            }
            if (selectFeedBadge.getFollow() > 0) {
                return selectFeedBadge.getFollow();
            }
            if (selectFeedBadge.getFeed() > 0) {
            }
        }
        return 0;
    }

    /**
     * Collects the user id, app and OS versions, device identifiers, language, MAC address, model
     * and network type. It adds the location read from file by LBSModel and serialises everything
     * with fastjson.
     */
    public static String buildSystemInfoJson() {
        SystemInfoModel systemInfoModel = new SystemInfoModel();
        systemInfoModel.setUid(UserConfigs.getUserId());
        systemInfoModel.setClientVersion("Android " + Configs.appVersion);
        systemInfoModel.setDeviceId(Utils.getDeviceId(PengpengApplication.getInstance()));
        systemInfoModel.setImei(Utils.getImei(PengpengApplication.getInstance()));
        systemInfoModel.setLanguage(Configs.language);
        systemInfoModel.setMac(Utils.getMacAddress(PengpengApplication.getInstance()));
        systemInfoModel.setModel(android.os.Build.MODEL);
        systemInfoModel.setNetworkMode(Utils.getNetworkType());
        systemInfoModel.setSystemVersion("Android " + android.os.Build.VERSION.RELEASE);

        LBSModel lBSModel = new LBSModel();

        lBSModel.readFromFile(PengpengApplication.getInstance(), "");
        systemInfoModel.setLocation(lBSModel.toJson().getJsonObject());

        return JSON.toJSONString(systemInfoModel);
    }

    /**
     * Returns null for a null or empty input. Base64.DEFAULT wraps lines at 76 characters and
     * appends a newline, so "abc" becomes "YWJj\n".
     */
    public static String encodeBase64(String url) {
        String base64Url = null;

        if (!TextUtils.isEmpty(url)) {
            base64Url = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
        }

        return base64Url;
    }

    public static void setCardsAnimation(ListView listView, BaseAdapter adapter) {
        // The wrapper is told about the list before it becomes the list's adapter, and the
        // original adapter stays the data source inside it.
        CardsAnimationAdapter cardsAdapter = new CardsAnimationAdapter(adapter);
        cardsAdapter.setAbsListView(listView);

        listView.setAdapter(cardsAdapter);
    }

    /**
     * 两个列表都不为空时，先去掉新列表中与旧列表uid相同的用户，再清空旧列表；最后把新列表加入旧列表
     */
    public static void mergeSearchUsers(List<SearchUserModel> oldSearchuserModels, List<SearchUserModel> newSearchUserModels) {
        // For each old user, this removes the first new user with the same uid. It then clears the
        // old list and appends what is left. For example, old [a, b] and new [b, c] leave old as
        // [c]. If either list is empty, nothing is removed and the new list is appended as it is.
        // Any exception, such as a null uid on an old entry, is printed and swallowed.
        try {
            if (Utils.isNotEmpty(oldSearchuserModels) && Utils.isNotEmpty(newSearchUserModels)) {

                for (SearchUserModel oldUserModel : oldSearchuserModels) {
                    for (Iterator<SearchUserModel> it = newSearchUserModels.iterator(); it.hasNext(); ) {
                        SearchUserModel newUserModel = it.next();
                        if (oldUserModel.uid.equals(newUserModel.uid)) {
                            it.remove();
                            break;
                        }
                    }

                }
                LogInfo.logWithTag("searchuser", "" + newSearchUserModels.size());
                // Clearing after the dedupe loop means the old list keeps only the new users that
                // were not already present.
                oldSearchuserModels.clear();
            }
            oldSearchuserModels.addAll(newSearchUserModels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
