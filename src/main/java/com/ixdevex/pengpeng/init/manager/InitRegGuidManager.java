/*
 * Manager for the registration guide. It creates an InitRegGuidDC with a fixed layout id and
 * registers it as the main DC; messages are ignored.
 */
package com.ixdevex.pengpeng.init.manager;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

/**
 * 注册流程引导
 */
public class InitRegGuidManager extends BaseManager {

    InitRegGuidDC guidDC = new InitRegGuidDC(context, 2130903481, this);

    public InitRegGuidManager(BaseActivity c) {
        super(c);
        setMainDC(guidDC);
    }

    /**
     * 消息处理
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
