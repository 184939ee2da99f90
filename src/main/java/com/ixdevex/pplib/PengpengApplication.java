package com.ixdevex.pplib;

import android.content.Context;

/**
 * The static context is null until onCreate runs, so getContext must not be used before then.
 * The app's Application (com.ixdevex.pengpeng.PengpengApplication) is a PpApplication, not this
 * class, so getContext answers with that same instance.
 */
public class PengpengApplication extends PpApplication {
    protected static Context context;

    public static Context getContext() {
        return context != null ? context : getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
