package com.ixdevex.pengpeng.v3.base;

import android.support.v4.app.Fragment;

/**
 * Base of the v3 screens' fragments (hosted by SingleFragmentActivity and the tab pages).
 */
public class BaseFragment extends Fragment {

    /**
     * Lets the fragment handle the back key first; true when it did. None does by default.
     */
    public boolean onBackPressed() {
        return false;
    }
}
