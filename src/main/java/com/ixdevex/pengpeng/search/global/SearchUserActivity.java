/*
 * Hosts the user search screen: the activity inflates its layout and places a SearchUserFragment
 * in the fragment container, with swipe-back from its base class.
 */
package com.ixdevex.pengpeng.search.global;

import android.os.Bundle;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;

public class SearchUserActivity extends SwipeBackActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_user_fragment_container, new SearchUserFragment())
                    .commit();
        }
    }
}
