/*
 * Keeps one splash ad. loadCachedAd reads the ad list saved in the user database. When that copy
 * is missing or over a day old, requestAd fetches a new list, saves it to the same row and
 * downloads the first ad's image. The fields state, ad and fetchedAd are shared by these steps and
 * by their network and image callbacks, which move state from processing to available,
 * notWithinTime or failed. Callers read getState, and showSplash opens SplashActivity only for an
 * ad inside its time window.
 */
package com.ixdevex.pengpeng.dao.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.advert.SplashAdModel;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.ui.SplashActivity;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

public class SplashDaoImpl implements SplashDao {
    SplashState state = SplashState.processing;
    SplashAdModel ad = null;      //图片已下载好的广告数据
    SplashAdModel fetchedAd = null; //请求回来的广告数据

    /**
     * Asks for one ad at size 720_1280, tagged with CommonConstant.modeThree, which is the same
     * type value that keys the cached row in the database.
     */
    private void requestAd(Context context) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.example/app/ad/GetAd";
        requestModel.context = context;
        requestModel.method = 1;

        // 拼接Json
        JSONObject bodyJSON = new JSONObject();
        requestModel.params = bodyJSON;
        try {
            bodyJSON.put("language", Configs.acceptLanguage);
            bodyJSON.put("imageSize", "720_1280");
            bodyJSON.put("version", Configs.appVersion);
            bodyJSON.put("num", "1");
            bodyJSON.put("channel", Configs.channel);
            bodyJSON.put("client", "android");
            bodyJSON.put("type", CommonConstant.modeThree);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                        // Only code N000000 is stored and parsed; any other code, an empty body or
                        // an exception returns null and leaves fetchedAd unchanged.
                        if ("N000000".equals(jsonObject.optString("code"))) {
                            String data = jsonObject.getString("data");
                            DbDao userDao = UserConfigs.getUserDao();
                            // Reusing the row for this type makes saveOrUpdate replace the cached
                            // list rather than add a row; the new createTime lets loadCachedAd
                            // treat it as fresh for 24 hours.
                            ImPushCommonEvent imPushCommonEvent = userDao.findFirstWhere(ImPushCommonEvent.class,
                                    WhereBuilder.b("type", "=", CommonConstant.modeThree + ""));
                            if (null == imPushCommonEvent) {
                                imPushCommonEvent = new ImPushCommonEvent();
                            }
                            imPushCommonEvent.type = CommonConstant.modeThree;
                            imPushCommonEvent.data = data;
                            imPushCommonEvent.createTime = System.currentTimeMillis();
                            userDao.saveOrUpdate(imPushCommonEvent);
                            // Only the first ad goes into fetchedAd; an empty list sets
                            // notWithinTime instead.
                            List<SplashAdModel> ads = JSON.parseArray(data, SplashAdModel.class);
                            if (Utils.isNotEmpty(ads)) {
                                fetchedAd = ads.get(0);
                            } else {
                                state = SplashState.notWithinTime;
                            }
                            return ad;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, new DaoResponse.Listener() {
            @Override
            public void onResponse(Object obj) {
                // Without an ad or an image URL the result is failed; otherwise state stays
                // processing until the image callbacks set it.
                if (fetchedAd == null || TextUtils.isEmpty(fetchedAd.image)) {
                    state = SplashState.failed;
                } else {
                    loadImage(fetchedAd.image); //加载图片，以备显示
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object obj) {
                // After a network error an earlier ad can still be shown, so refreshState keeps
                // available only while that ad is within its window.
                refreshState();
            }
        });
    }

    private void loadImage(String url) {
        ImageLoaderPP.getInstance().loadImage(url, 0, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, View view) {
            }

            @Override
            public void onLoadingFailed(String url, View view, FailReason failReason) {
                //  图片加载失败，状态置为失败
                if (state != SplashState.available) {
                    state = SplashState.failed;
                }
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                // fetchedAd becomes ad only once its image has loaded; the window check then
                // chooses available or notWithinTime.
                ad = fetchedAd;
                if (isWithinTime(ad)) {
                    state = SplashState.available;
                } else {
                    state = SplashState.notWithinTime;
                }
            }

            @Override
            public void onLoadingCancelled(String url, View view) {
            }
        });
    }

    /**
     * Here an ad outside its window gives failed, not notWithinTime.
     */
    final void refreshState() {
        if (isWithinTime(ad)) {
            state = SplashState.available;
        } else {
            state = SplashState.failed;
        }
    }

    /**
     * 返回广告加载的状态
     * @return 状态
     */
    public SplashState getState() {
        return state;
    }

    /**
     * Checks ad and its window, not state. On success it starts SplashActivity with the caller's
     * class name as origin and ad as the model extra.
     */
    public boolean showSplash(BaseActivity activity) {
        if (activity != null && isWithinTime(ad)) {
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("origin", activity.getIntent().getComponent().getClassName());

            Bundle bundle = new Bundle();
            bundle.putSerializable("model", ad);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 判断是否在投放时间段内
     */
    public boolean isWithinTime(SplashAdModel adModel) {
        if (adModel != null) {
            // Times are compared in Unix seconds with exclusive bounds. With startTime 100 and
            // endTime 200, now 150 gives true, while 100 or 200 give false.
            long now = System.currentTimeMillis() / 1000;
            return now < adModel.endTime && now > adModel.startTime;
        }
        return false;
    }

    /**
     * 加载已有的广告数据
     * @return 如Splash数据有效，返回true
     */
    public boolean loadCachedAd() {
        DbDao userDao = UserConfigs.getUserDao();
        ImPushCommonEvent imPushCommonEvent = userDao.findFirstWhere(ImPushCommonEvent.class,
                WhereBuilder.b("type", "=", CommonConstant.modeThree + ""));
        if (imPushCommonEvent != null && imPushCommonEvent.data != null) {
            String data = imPushCommonEvent.data;
            List<SplashAdModel> ads = JSON.parseArray(data, SplashAdModel.class);
            // An empty list leaves ad unchanged, which is null on first use, so the window check
            // below fails.
            if (Utils.isNotEmpty(ads)) {
                ad = ads.get(0);
            }
            // 24 * 3600 * 1000 is 86,400,000 ms. A younger copy settles the state with no request;
            // an older one falls through to requestAd.
            if (System.currentTimeMillis() - imPushCommonEvent.createTime < 24 * 3600 * 1000) {
                if (isWithinTime(ad)) {
                    state = SplashState.available;
                    return true;
                } else {
                    state = SplashState.notWithinTime;
                    return false;
                }
            }
        }

        // Returns false at once; the request's result reaches callers only later, through state.
        requestAd(PengpengApplication.getInstance());
        return false;
    }
}
