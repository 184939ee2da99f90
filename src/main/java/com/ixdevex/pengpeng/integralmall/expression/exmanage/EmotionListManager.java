/*
 * Connects `EmotionListEngine` and `EmotionListDC` for the package list screen. `loadEmotions`
 * asks the engine for settings, and the engine's reply comes back through `handleMessage`. On
 * message 1022 the package JSON is parsed, marked with its on-disk status and handed to the view.
 * Message 1023 shows a toast.
 */
package com.ixdevex.pengpeng.integralmall.expression.exmanage;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.mall.EmotionModel;
import com.ixdevex.pengpeng.model.mall.PerSettingModel;

import java.util.List;

public class EmotionListManager extends BaseManager {

    EmotionListDC listDC;
    EmotionListEngine engine;

    public EmotionListManager(BaseActivity context) {
        super(context);
        engine = new EmotionListEngine(this);
        listDC = new EmotionListDC(this.context, 2130903216, this);
        setMainDC(listDC);
    }

    /**
     * A null model or empty package string returns silently and leaves the view unchanged, while
     * JSON that parses to an empty list shows the empty state. Local status is filled in before
     * the data reaches the view, so rows are first drawn with their on-disk state.
     */
    private void handleEmotionList(PerSettingModel model) {
        if (null == model || TextUtils.isEmpty(model.getEmotionPackages())) {
            return;
        }

        List<EmotionModel> emotions = JSON.parseArray(model.getEmotionPackages(), EmotionModel.class);
        if (null == emotions || emotions.size() == 0) {
            listDC.showEmptyState();
        } else {
            engine.updateLocalStatus(emotions);
            listDC.setEmotionListDatas(emotions);
        }
    }

    public void loadEmotions() {
        engine.loadEmotionList();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1022:
                PerSettingModel model = (PerSettingModel) msg.obj;
                handleEmotionList(model);
                break;
            case 1023:
                showToast(2131166107);
                break;
            default:
                break;

        }
    }
}
