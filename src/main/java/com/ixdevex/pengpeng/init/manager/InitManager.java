/*
 * Manager for the start screen. It builds an InitDC with a transparent background, and createView
 * swaps a new BaseContainer into base_container before returning that DC as the view. Messages and
 * clicks are ignored.
 */
package com.ixdevex.pengpeng.init.manager;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseContainer;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.init.dc.InitDC;
import com.ixdevex.pengpeng.R;

/**
 * 初始化启动Manager
 */
public class InitManager extends BaseManager {

    /**
     * Created by the field initializer, which runs after super(c) and before the constructor body
     * sets the background.
     */
    InitDC contentDC = new InitDC(context, R.layout.init_start_layout, this);

    public InitManager(BaseActivity c) {
        super(c);

        //初始化显示的背景色
        contentDC.setBackgroundColor(context.getResources().getColor(R.color.transparent));
    }

    public View createView() {
        BaseContainer container = new BaseContainer();
        container.setContext(context);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        context.getSupportFragmentManager().beginTransaction().replace(R.id.base_container, container).commitAllowingStateLoss();
        return contentDC;
    }

    /**
     * 处理消息
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 点击事件
     */
    @Override
    public void onClicked(int viewId) {

    }

}
