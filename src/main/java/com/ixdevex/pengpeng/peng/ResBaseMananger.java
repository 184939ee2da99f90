/*
 * Base manager with a string helper and an empty handleMessage, so messages reach it and are
 * dropped unless a subclass handles them.
 */
package com.ixdevex.pengpeng.peng;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class ResBaseMananger extends BaseManager {
    public ResBaseMananger(BaseActivity context) {
        super(context);
    }

    public String getString(int res) {
        return context.getString(res);
    }

    @Override
    public void handleMessage(Message msg) {

    }

}
