/*
 * Swipe-back activity that paints the chat layout's container in the main color and shows
 * ComparePersonalFragment in it.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.ComparePersonalFragment;

public class ComparePersonalActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Both the background color and the fragment are applied only when there is no saved
        // state; after recreation the fragment manager brings back the existing fragment.
        if (savedInstanceState == null) {
            findViewById(R.id.container).setBackgroundColor(getResources().getColor(R.color.main_color));
            ComparePersonalFragment fragment = new ComparePersonalFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }

    }
}
