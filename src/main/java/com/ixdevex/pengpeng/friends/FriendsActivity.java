/*
 * Hosts a FriendsFragment inside the activity's own layout and adds it to the container id passed
 * to add() only on first creation. The onCreateView override just forwards to the superclass, and
 * onContainerShow is empty, so no manager is registered.
 */
package com.ixdevex.pengpeng.friends;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.main.ui.FriendsFragment;

public class FriendsActivity extends BaseActivity {

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903273);

        // A non-null savedInstanceState means the framework is restoring fragments it already had,
        // and adding again would stack a second FriendsFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(2131427392, new FriendsFragment()).commit();
        }
    }

    @Override
    public void onContainerShow(ViewGroup dcEngineContainer) {

    }
}
