/*
 * A model that holds only a Context. parseJson reads nothing from its argument, and toJson always
 * throws UnsupportedOperationException, so callers must not serialize it.
 */
package com.ixdevex.pengpeng.main;

import android.content.Context;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pplib.utils.Json;

public class MainFriendsRsModel extends BaseModel {
    Context context;

    public MainFriendsRsModel(Context context) {
        this.context = context;
    }

    @Override
    public void parseJson(Json json) {

    }

    @Override
    public Json toJson() {
        throw new UnsupportedOperationException();
    }
}
