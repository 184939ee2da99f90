/*
 * Subclass of BaseDC that adds no behaviour of its own; it only passes the context, layout id and
 * manager through.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;

import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;

public class PersonalDC extends BaseDC {


    public PersonalDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
    }


}
