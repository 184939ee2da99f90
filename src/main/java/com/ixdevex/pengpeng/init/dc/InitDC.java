/*
 * Passes its context, id and manager straight to BaseDC and adds no behavior of its own.
 */
package com.ixdevex.pengpeng.init.dc;

import android.content.Context;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;

public class InitDC extends BaseDC {

    public InitDC(Context context, int id, BaseManager manager) {
        super(context, id, manager);

    }
}
