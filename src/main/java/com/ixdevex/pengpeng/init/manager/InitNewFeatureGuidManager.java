/*
 * Manager for the new-feature guide. It creates an InitNewFeatureGuidDC with a fixed layout id and
 * registers it as the main DC; it handles no messages.
 */
package com.ixdevex.pengpeng.init.manager;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.init.dc.InitNewFeatureGuidDC;

/**
 * 引导页面
 */
public class InitNewFeatureGuidManager extends BaseManager {

    InitNewFeatureGuidDC guidDC = new InitNewFeatureGuidDC(context, 2130903481, this);


    public InitNewFeatureGuidManager(BaseActivity c) {
        super(c);
        setMainDC(guidDC);
    }
    /**
     * 处理消息
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
