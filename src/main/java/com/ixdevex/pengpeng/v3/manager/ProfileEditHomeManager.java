/*
 * Steps through hometown levels. updateHome asks the engine for the entries under a model at a tab
 * position, points the view at that tab and model, and keeps the model. A 1013 reply with a
 * non-empty list fills the view. An empty one posts the kept model through EventUtils and finishes
 * the page.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.ProfileEditHomeModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ProfileEditHomeDC;
import com.ixdevex.pengpeng.v3.engine.ProfileEditEngine;

import java.util.List;

/**
 * 资料编辑
 */

public class ProfileEditHomeManager extends BaseManager {

    public ProfileEditHomeDC homeDC;

    public ProfileEditEngine homeEngine;

    /**
     * The model last given to updateHome. It is the value posted when a 1013 reply has no entries.
     */
    private ProfileEditHomeModel homeModel;

    public ProfileEditHomeManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);
        homeDC = new ProfileEditHomeDC(this, inflater, container);
        homeEngine = new ProfileEditEngine(this);
    }

    /**
     * The engine request is sent first, then the view and the kept model are updated.
     */
    public void updateHome(int tabPosition, ProfileEditHomeModel homeModel) {
        homeEngine.sendHometowns(tabPosition, homeModel);
        homeDC.setType(tabPosition);
        homeDC.setHomeModel(homeModel);
        this.homeModel = homeModel;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1013:
                // A non-empty list breaks out of the switch here, so posting the model and
                // finishing run only when Utils.isEmpty reports the list empty.
                if (!Utils.isEmpty((List) msg.obj)) {
                    homeDC.setDatas((List) msg.obj);
                    break;
                }
                // 没有下一级数据时提交选择并关闭页面
                EventUtils.post(homeModel);
                context.finishAnimation();
                break;
        }
    }


}
