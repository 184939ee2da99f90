/*
 * Hosts the emotion management list. onCreate creates an EmotionListManager and shows its view,
 * and loadEmotions runs on every onResume, including the first, so the list reloads whenever the
 * screen comes back.
 */
package com.ixdevex.pengpeng.integralmall.expression.exmanage;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;

public class EmotionListActivity extends BaseActivity {
    EmotionListManager manager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new EmotionListManager(this);
        setContentView(manager.getMainDC());
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.loadEmotions();
    }

    @Override
    public void onContainerShow(ViewGroup container) {

    }
}
