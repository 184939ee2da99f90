package com.ixdevex.pplib;

import android.app.Application;
import android.content.Context;

/**
 * The static context is null until onCreate runs, so getContext must not be used before then.
 */
public class PengpengApplication extends Application {
    protected static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
