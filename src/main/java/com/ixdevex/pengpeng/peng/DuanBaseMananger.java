/*
 * Manager base whose handleMessage does nothing with any message and which resolves string
 * resources through its context.
 */
package com.ixdevex.pengpeng.peng;

import android.os.Message;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class DuanBaseMananger
        extends BaseManager {
    public DuanBaseMananger(BaseActivity activity) {
        super(activity);
    }

    public void handleMessage(Message message) {
    }

    public String getString(int resId) {
        return this.context.getString(resId);
    }
}
