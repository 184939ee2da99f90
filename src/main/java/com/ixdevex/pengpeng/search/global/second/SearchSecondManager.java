/*
 * Binds the second search screen: a SearchSecondDC built on the activity_search_second layout
 * becomes the main DC in the constructor.
 */
package com.ixdevex.pengpeng.search.global.second;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;

public class SearchSecondManager extends BaseManager {

    SearchSecondDC searchSecondDC = new SearchSecondDC(context, R.layout.activity_search_second, this);

    public SearchSecondManager(BaseActivity activityPar) {
        super(activityPar);
        setMainDC(searchSecondDC);
    }

    /**
     * The body is empty, so every message is dropped.
     */
    @Override
    public void handleMessage(Message msg) {

    }

}
