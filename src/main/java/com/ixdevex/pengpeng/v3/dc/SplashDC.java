package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.advert.SplashAdModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;

/**
 * Shows the splash ad's image for the ad's showTime seconds, then closes the splash screen.
 */
public class SplashDC extends BaseDC {
    SplashAdModel ad;
    ImageView adImage;

    public SplashDC(Context context, int layout, BaseManager manager, SplashAdModel ad) {
        super(context, layout, manager);
        this.ad = ad;
        adImage = (ImageView) findViewById(R.id.splash_ad_image);
    }

    public View getMainView() {
        return this;
    }

    /**
     * The image is already in the image cache (SplashDaoImpl loads it before the ad counts as
     * available). Without an ad the screen closes at once.
     */
    public void startAd() {
        long showMillis = 0;
        if (ad != null) {
            if (!TextUtils.isEmpty(ad.image)) {
                ImageLoaderPP.getInstance().displayImage(adImage, ad.image);
            }
            showMillis = Math.max(ad.showTime, 0) * 1000L;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.context.finish();
            }
        }, showMillis);
    }
}
