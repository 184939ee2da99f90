/*
 * Fetches the settings that carry the emotion package list and reports the result to the manager
 * as message 1022, or 1023 when the response is null. `updateLocalStatus` marks each model as
 * downloaded or not by checking whether a file exists at the path
 * `ExpressionEngine.getEmotionZipPath` gives for its package id.
 */
package com.ixdevex.pengpeng.integralmall.expression.exmanage;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.dao.mall.MallDao;
import com.ixdevex.pengpeng.dao.mall.MallDaoImpl;
import com.ixdevex.pengpeng.integralmall.expression.ExpressionEngine;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.dao.DaoResponse;

import java.io.File;
import java.util.List;

public class EmotionListEngine extends MsgBaseEngine {
    MallDao mallDao;

    public EmotionListEngine(BaseManager manager) {
        super(manager);
        mallDao = new MallDaoImpl(manager.context);
    }

    public void loadEmotionList() {
        mallDao.getPerSetting(true, new DaoResponse.Listener<PerSettingModel>() {
            @Override
            public void onResponse(PerSettingModel response) {

                // A null response produces only the bare 1023 message; otherwise the settings
                // travel to the manager as `obj` of message 1022.
                if (null == response) {
                    manager.sendEmptyMessage(1023);
                } else {
                    postMessage(1022, response);
                }
            }
        }, null);
    }

    /**
     * Status 103 is set when the zip file exists and 100 otherwise, so this pass never produces
     * the in-progress value 101. A null or empty list is left untouched.
     */
    public void updateLocalStatus(List<EmotionModel> emotions) {
        if (null != emotions && emotions.size() != 0) {
            int count = emotions.size();
            for (int i = 0; i < count; i++) {
                EmotionModel model = emotions.get(i);
                String localPath = ExpressionEngine.getEmotionZipPath(model.getEmotionPackageId());
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    model.setLocalStatus(103);
                } else {
                    model.setLocalStatus(100);
                }
            }
        }
    }
}
