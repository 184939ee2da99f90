package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.advert.SplashAdModel;
import com.ixdevex.pengpeng.v3.manager.SplashManager;

/**
 * The splash ad that SplashDaoImpl.showSplash starts over the current screen (extra "model": the
 * ad); it closes itself when the ad's time is up, which shows that screen again.
 */
public class SplashActivity extends BaseActivity {
    SplashManager splashManager;

    @Override
    public void onContainerShow(ViewGroup container) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashAdModel ad = (SplashAdModel) getIntent().getSerializableExtra("model");
        splashManager = new SplashManager(this, ad);
        setContentView(splashManager.getSplashView());
        splashManager.startSplashAd();
    }
}
