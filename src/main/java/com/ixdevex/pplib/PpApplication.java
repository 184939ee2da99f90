/*
 * Keeps a static reference to the application so code without a Context can reach it through
 * getAppContext.
 */
package com.ixdevex.pplib;

import android.app.Application;
import android.content.Context;

public class PpApplication extends Application {

    protected static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The field stays null until this runs, so static initialisers that call getAppContext
        // earlier fail.
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

}
