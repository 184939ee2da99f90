/*
 * Wraps the splash screen. It builds a SplashDC from the splash layout and the given ad model,
 * registers it as the main data center, and exposes its view and ad start to the caller.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.view.View;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.advert.SplashAdModel;
import com.ixdevex.pengpeng.v3.dc.SplashDC;

public class SplashManager extends BaseManager {
    SplashDC splashDC;

    public SplashManager(BaseActivity activity, SplashAdModel ad) {
        super(activity);

        splashDC = new SplashDC(activity, R.layout.activity_splash, this, ad);
        setMainDC(splashDC);
    }

    /**
     * Returns the data center's main view so the activity can attach it.
     */
    public View getSplashView() {
        return splashDC.getMainView();
    }

    /**
     * Starting the ad is delegated to the data center.
     */
    public void startSplashAd() {
        splashDC.startAd();
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
