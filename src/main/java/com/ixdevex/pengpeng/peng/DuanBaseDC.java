/*
 * Base view controller adding shared helpers on top of BaseDC: string and color lookups through
 * the manager's context, Message posting to the manager, and setup of the PPTitle bar found by
 * R.id.c_title. The title is looked up on first use and cached in the public title field, which
 * setTitle and setPPTitleLeftBack share. The back listener forwards taps to finishAnimation on the
 * manager's context.
 */
package com.ixdevex.pengpeng.peng;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.widget.PPTitle;

public class DuanBaseDC extends BaseDC {

    public DuanBaseDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
    }

    /**
     * Only this constructor calls init, so objects built with the three-argument constructor skip
     * the init hook here.
     */
    public DuanBaseDC(BaseManager manager, int layoutId) {
        super(manager.context, layoutId, manager);
        init();
    }


    public PPTitle title;
    public void init() {

    }
    /*设置通用title 左边返回*/
    public void setLeftBack(){
        setPPTitleLeftBack(getString(R.string.back));
    }

    public int getColor2(int color) {
        return manager.context.getResources().getColor(color);
    }

    public String getString(int id) {
        return manager.context.getString(id);
    }

    /**
     * Each sendMessage overload takes a Message from manager.obtainMessage and sends it with
     * sendToTarget, so it reaches that message's target handler.
     */
    public void sendMessage(int what, int present) {
        Message msg;
        msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = present;
        msg.sendToTarget();
    }

    public void sendMessage(int what, Object obj) {
        Message msg;
        msg = manager.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    public void sendMessage(int what, Object obj, int arg) {
        Message msg;
        msg = manager.obtainMessage();
        msg.what = what;
        msg.arg1 = arg;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Any exception, such as a missing c_title view leaving title null, is caught and printed, and
     * the title stays unchanged.
     */
    public void setPPTitleLeftBack(String back){
        try {
            if (title == null) {
                title = (PPTitle) findViewById(R.id.c_title);
            }
            title.setLeftText(back);
            title.getLeftBtn().setOnClickListener(new BackClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jumpTo(Class clazz) {
        try {
            // Always passes the key from_mall with the value true; failures are printed, not
            // rethrown.
            JumpUtils.jumpToWithBoolean(manager.context, clazz, "from_mall", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike setPPTitleLeftBack, this catches nothing, so a missing c_title view throws here.
     */
    public void setTitle(String title) {
        if (this.title == null) {
            this.title = (PPTitle) findViewById(R.id.c_title);
        }
        this.title.setCenterText(title);
    }

    /**
     * Static nested class holding its DuanBaseDC explicitly rather than as an inner class.
     */
    static class BackClickListener
            implements View.OnClickListener {
        final DuanBaseDC outerDC;

        BackClickListener(DuanBaseDC dc) {
            this.outerDC = dc;
        }

        public void onClick(View view) {
            this.outerDC.manager.context.finishAnimation();
        }
    }
}
