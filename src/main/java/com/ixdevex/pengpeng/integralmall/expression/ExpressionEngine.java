/*
 * Fetches emotion-mall data through MallDao and hands each result to the manager as a numbered
 * message. It also holds static helpers shared by the mall screens for zip paths, starting
 * downloads, saving personal settings and computing a package's local status. perSetting is the
 * shared cache: refreshPerSetting, loadPerSetting and a successful buy fill it, and loadPackages
 * uses it to set statuses before posting a page. A status comes from matching a package against
 * each owned package parsed from the setting's JSON, then checking whether its zip exists. On a
 * network error, each request shows a toast and dismisses loading.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.share.recent.RecentContactsActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.model.mall.EmotionBannerModel;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.EmotionPackageModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.model.mall.request.BuyRequest;
import com.ixdevex.pengpeng.model.mall.request.EmotionListRequest;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.io.File;
import java.util.List;

public class ExpressionEngine extends MsgBaseEngine {

    MallDao mallDao;
    /**
     * Created on first use and reused; each loadPackages call changes only its page number.
     */
    EmotionListRequest listRequest;
    /**
     * Cached personal settings used to compute package statuses; null until a setting request or a
     * purchase succeeds.
     */
    PerSettingModel perSetting;
    /**
     * Set once the detail of the shown package has arrived (message 1027).
     */
    boolean packageLoaded;

    public ExpressionEngine(BaseManager manager) {
        super(manager, null);
        mallDao = new MallDaoImpl(manager.context);
    }

    /**
     * Zip location inside the app-private emo directory; e.g. id abc gives <emo dir>/abc.zip.
     * startDownload saves there and updateLocalStatus checks there.
     */
    public static String getEmotionZipPath(String emotionId) {
        return PengpengApplication.getInstance().getDir("emo", Context.MODE_PRIVATE).getAbsolutePath() + "/" + emotionId + ".zip";
    }

    public static void sendRefreshBroadcast(Context context) {
        Intent i = new Intent();
        i.setAction("emotion_ui_refresh_flag");
        context.sendBroadcast(i);
    }

    public static void savePerSetting(Context context, PerSettingModel setting) {
        // Stamps the current user's uid on the passed model before it is written to mall.db;
        // UserConfigs then reloads its setting.
        setting.setUid(UserConfigs.getUid());
        new DbDaoImpl(context, "mall.db").saveOrUpdate(setting);
        UserConfigs.loadPerSetting(context);

    }

    public static void startDownload(Context context, String url, String emotionId) {

        // Both values are required: the id names the save path, and the download receiver matches
        // packages by the url.
        if (TextUtils.isEmpty(emotionId) || TextUtils.isEmpty(url)) {
            LogInfo.log("personalhaoshi", "emotion url or id is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, EmotionDownloadService.class);
        intent.putExtra("emotion_download_flag", "emotion_download_start");
        intent.putExtra("emotion_dowanl_url", url);
        intent.putExtra("emotion_download_package", emotionId);
        // The save path comes from getEmotionZipPath, the same file updateLocalStatus looks for.
        intent.putExtra("emotion_download_savepath", ExpressionEngine.getEmotionZipPath(emotionId));
        context.startService(intent);
    }

    public void setPackageLoaded(boolean packageLoaded) {
        this.packageLoaded = packageLoaded;
    }

    public void loadBanners() {
        mallDao.getEmotionBanners(true, 1, new DaoResponse.Listener<List<EmotionBannerModel>>() {
            @Override
            public void onResponse(List<EmotionBannerModel> response) {
                // A null or empty list sends bare message 1030; a non-empty one is posted as 1029.
                if (response == null || response.size() == 0) {
                    manager.sendEmptyMessage(1030);
                } else {
                    postMessage(1029, response);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.showToast(R.string.neterror);
                manager.dismissLoading();
            }
        });
    }

    public void loadPackages(int page) {
        if (null == listRequest) {
            listRequest = new EmotionListRequest();
        }
        listRequest.setPageNo(page);
        mallDao.getEmotionPackages(false, listRequest, new DaoResponse.Listener<List<EmotionPackageModel>>() {
            @Override
            public void onResponse(List<EmotionPackageModel> response) {
                // Null and empty replies are reported apart, as 1013 and 1034, and neither is
                // posted as data.
                if (response == null) {
                    manager.sendEmptyMessage(1013);
                } else if (response.size() == 0) {
                    manager.sendEmptyMessage(1034);
                } else {
                    // Free packages are marked first, so their buy type 4 passes the type check in
                    // refreshStatus.
                    markFreePackages(response);
                    // With no cached settings, the page is posted with statuses unset, and
                    // loadPerSetting fetches the settings, which are posted later as message 1020.
                    if (perSetting == null) {       //如果没有本地缓存信息
                        loadPerSetting();           //尝试重新获取个人配置信息
                    } else {
                        refreshStatuses(perSetting, response);
                    }
                    postMessage(1004, response);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.showToast(R.string.neterror);
                manager.dismissLoading();
            }
        });
    }

    private void markFreePackages(List<EmotionPackageModel> data) {
        if (data != null && data.size() != 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                // A point of "0" sets buy type "4"; e.g. with points "0" and "50", the first is
                // marked and the second is left as it was.
                if (data.get(i).getPoint().equals("0")) {
                    data.get(i).setBuyType(String.valueOf(4));
                }
            }
        }
    }

    public void buy(BuyRequest buyRequest, int emotionSize, final boolean emotion) {
        mallDao.purchaseItem(emotionSize, buyRequest, new DaoResponse.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null reply sends bare 1011. A PerSettingModel updates both caches and the
                // database, then posts 1010. A String is an error whose code E300001 sends 1068
                // when emotion is true and 1033 otherwise; any other code posts the raw string as
                // 1011. Any other reply type sends nothing.
                if (response == null) {
                    manager.sendEmptyMessage(1011);
                } else if (response instanceof PerSettingModel) {
                    UserConfigs.perSetting = (PerSettingModel) response;
                    ExpressionEngine.this.perSetting = (PerSettingModel) response;
                    savePerSetting(manager.context, (PerSettingModel) response);
                    postMessage(1010, response);
                } else if (response instanceof String) {
                    String errorCode = parseCode((String) response);
                    if ("E300001".equals(errorCode)) {
                        manager.sendEmptyMessage(emotion ? 1068 : 1033);
                    } else {
                        postMessage(1011, response);
                    }
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.showToast(R.string.neterror);
                manager.dismissLoading();

            }
        });
    }

    public void refreshPerSetting(boolean refresh) {
        mallDao.getPerSetting(refresh, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel response) {
                if (response == null) {
                    // A null reply sends bare 1023 and leaves every cache unchanged.
                    manager.sendEmptyMessage(1023);
                } else {
                    perSetting = response;
                    // UserConfigs.perSetting is set first because the VIP check reads it; for a
                    // VIP, expireTime from the vip JSON string is saved with the VIP status.
                    UserConfigs.perSetting = response;
                    if (UserConfigs.perSetting.isVip == 1) {
                        JSONObject json = JSON.parseObject(UserConfigs.perSetting.vip);
                        UserConfigs.saveVipStatus(VipStatus.VIP, json.getInteger("expireTime").intValue());
                    }
                    savePerSetting(manager.context, response);
                    postMessage(1022, response);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.showToast(R.string.neterror);
                manager.dismissLoading();
            }
        });
    }

    public void loadPerSetting() {
        // Always forces a refresh and fills only the instance cache. Unlike refreshPerSetting, it
        // neither saves to the database nor sets UserConfigs, and a null reply sends no message.
        mallDao.getPerSetting(true, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel response) {
                if (response != null) {
                    perSetting = response;
                    postMessage(1020, response);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.showToast(R.string.neterror);
                manager.dismissLoading();
            }
        });
    }

    public static void startRecentContacts(BaseActivity activity, String id) {
        Intent intent = new Intent(activity, RecentContactsActivity.class);
        // Opens recent contacts with data 2 and the package id as emotionid.
        intent.putExtra("data", 2);
        intent.putExtra("emotionid", id);
        activity.startActivityAnimation(intent);
    }

    public static void refreshStatus(EmotionPackageModel packageModel, EmotionModel emotionModel) {
        // buyType is parsed as an integer, so a non-numeric value throws NumberFormatException.
        // Only types 1, 2, 3, 4 and 6 are checked; e.g. type 5 keeps its status.
        switch (Integer.parseInt(packageModel.getBuyType())) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
                updateLocalStatus(packageModel, emotionModel);
                break;
            default:
                break;
        }
    }

    /**
     * 更新单个表情包的本地状态
     */
    public static void refreshPackageStatus(PerSettingModel perSetting, EmotionPackageModel model) {
        if (perSetting == null || model == null) {
            return;
        }
        // Unlike refreshStatuses there is no try here, so a bad buyType or malformed JSON reaches
        // the caller. updateLocalStatus ignores owned entries with another id.
        List<EmotionModel> owns = JSON.parseArray(perSetting.getEmotionPackages(), EmotionModel.class);
        if (owns != null && owns.size() > 0) {
            int size = owns.size();
            for (int i = 0; i < size; i++) {
                EmotionModel ownModel = owns.get(i);
                refreshStatus(model, ownModel);
            }
        }
    }

    public static void refreshStatuses(PerSettingModel perSetting, List<EmotionPackageModel> modelList) {
        // Any exception, such as a bad buyType or malformed owned-package JSON, is caught and
        // printed; packages updated before it keep their new status.
        try {
            if (perSetting == null || modelList == null || modelList.size() == 0) {
                return;
            }
            List<EmotionModel> owns = JSON.parseArray(perSetting.getEmotionPackages(), EmotionModel.class);
            if (owns != null && owns.size() > 0) {
                int size = owns.size();
                // Every owned entry is paired with every listed package, so the work grows with
                // owned count times list size.
                for (int i = 0; i < size; i++) {
                    EmotionModel ownModel = owns.get(i);
                    int size2 = modelList.size();
                    for (int k = 0; k < size2; k++) {
                        EmotionPackageModel itemModel = modelList.get(k);
                        refreshStatus(itemModel, ownModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getEmotionDir(String emotionId) {
        // Directory counterpart of getEmotionZipPath, with a trailing slash; e.g. id abc gives
        // <emo dir>/abc/.
        return PengpengApplication.getInstance().getDir("emo", Context.MODE_PRIVATE).getAbsolutePath() + "/" + emotionId + "/";
    }


    /**
     * 检查本地缓存状态
     */
    public static void updateLocalStatus(EmotionPackageModel itemModel, EmotionModel ownModel) {
        int oldStatus = itemModel.getLocalStatus();
        // Only an owned entry with the same package id can change the status.
        if (itemModel.getEmotionPackageId().equals(ownModel.getEmotionPackageId())) {
            // Status 102 and every other status except 101 get the same check: a zip on disk gives
            // 103, and no zip gives 100. E.g. status 104 with the zip present becomes 103, while
            // status 101 stays as it is.
            if (oldStatus == 102) {
                File file = new File(ExpressionEngine.getEmotionZipPath(itemModel.getEmotionPackageId()));
                if (file.exists()) {
                    itemModel.setLocalStatus(103);
                } else {
                    itemModel.setLocalStatus(100);
                }
            } else if (oldStatus != 101) {//下载中不监测
                File file = new File(ExpressionEngine.getEmotionZipPath(itemModel.getEmotionPackageId()));
                if (file.exists()) {
                    itemModel.setLocalStatus(103);
                } else {
                    itemModel.setLocalStatus(100);
                }
            }
        }
    }


}
