/*
 * Password step of registration: RegPwdManager builds the view, each resume logs a page-open
 * statistics event, and the arguments are kept in the saved state.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegPwdManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class RegPwdFragment extends BaseFragment {

    RegPwdManager regPwdManager;

    public static RegPwdFragment newInstance() {
        return new RegPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        regPwdManager = new RegPwdManager(this, inflater, container);
        return regPwdManager.pwdView.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counted on every resume, so returning from another screen logs it again; it reads the
        // manager's context, which onCreateView has set by then.
        StatisticsManager.onEventHappenCount(new StatisticsModel(regPwdManager.context, "e_reg_set_code_page_open"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // putAll overwrites any key the base class already wrote under the same name.
            outState.putAll(getArguments());
        }
    }

}
