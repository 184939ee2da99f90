/*
 * Fetches emotion-mall data through MallDao and reports it to the manager as messages.
 * loadSettings posts the settings as 1022, or sends an empty 1023 when the result is null.
 * loadPackageDetail posts the detail as 1027, or sends an empty 1028 when the result is null. On a
 * detail error it does not send a message: it shows a toast and dismisses the loading indicator
 * itself.
 */
package com.ixdevex.pengpeng.integralmall.expression;

import android.text.TextUtils;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.model.mall.EmotionPackageDetailModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

public class SingleExpressionEngine extends MsgBaseEngine {
    MallDao mallDao;

    DbDao dbDao;

    public SingleExpressionEngine(BaseManager manager, BaseModel viewModel) {
        super(manager, viewModel);
        this.mallDao = new MallDaoImpl(manager.context);
        this.dbDao = new DbDaoImpl(manager.context, "mall.db");
    }

    public void loadSettings() {
        // No error listener is passed, so a failed settings request sends no message from here.
        this.mallDao.getPerSetting(true, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel perSettingModel) {
                if (perSettingModel == null) {
                    manager.sendEmptyMessage(1023);
                } else {
                    postMessage(1022, perSettingModel);
                }
            }
        }, null);
    }

    public void loadPackageDetail(String packageId) {
        // A null or empty id returns before any request is made; a non-numeric id makes
        // Integer.parseInt throw.
        if (TextUtils.isEmpty(packageId))
            return;
        this.mallDao.getEmotionPackageDetail(true, Integer.parseInt(packageId), new DaoResponse.Listener<EmotionPackageDetailModel>() {
            @Override
            public void onResponse(EmotionPackageDetailModel model) {
                if (model != null) {
                    postMessage(1027, model);
                } else {
                    manager.sendEmptyMessage(1028);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object viewModel) {
                manager.showToast(2131166113);
                manager.dismissLoading();
            }
        });
    }
}
