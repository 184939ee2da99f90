/*
 * Holds a Context for data access, swapping most Activity contexts for the application context.
 */
package com.ixdevex.pplib.dao;

import android.app.Activity;
import android.content.Context;

import com.ixdevex.pplib.PpApplication;

public class DbOrNetCommonDao {

    public Context context;

    public DbOrNetCommonDao(Context context) {
        if (context != null && (context instanceof Activity)) {
            // Only an Activity whose simple class name is MainActivity is kept. Any other Activity
            // is replaced, while non-Activity contexts and null are kept as given.
            if (!"MainActivity".equals(context.getClass().getSimpleName())) {
                this.context = PpApplication.getAppContext();
            } else {
                this.context = context;
            }
        } else {
            this.context = context;
        }
    }

    public DbOrNetCommonDao() {

    }

}
