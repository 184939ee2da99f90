/*
 * Login and quick-registration page shown as a child of RegVisitorPagerFragment. The pager calls
 * activateLogin, showLogin and hideLogin, possibly before this fragment has a view; the calls
 * record loginStage and loginSelected and, once a manager exists, also drive it directly.
 * onCreateView replays that state onto a new RegVisitorLoginManager, which is bound to the pager
 * fragment rather than to this one.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.RegVisitorLoginManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class RegVisitorLoginFragment extends BaseFragment {

    RegVisitorLoginManager regVisitorLoginManager;

    /**
     * 初始为 -1，调用 {@link #activateLogin()} 后为 1
     */
    int loginStage = -1;
    /**
     * {@link #showLogin()} 置为 true，{@link #hideLogin()} 置为 false
     */
    boolean loginSelected;

    public static RegVisitorLoginFragment newInstance() {
        return new RegVisitorLoginFragment();
    }

    /**
     * Only moves loginStage from -1 to 1, and nothing here sets it back, so once activated every
     * later view creation shows the panel.
     */
    public void activateLogin() {
        loginStage = 1;
        if (regVisitorLoginManager != null) {
            // The manager's login panel is shown directly here, apart from the fragment lifecycle.
            regVisitorLoginManager.showPanel();
        }
    }

    public void hideLogin() {
        // hideLogin shows the quick (register) form and showLogin the login form.
        loginSelected = false;
        if (regVisitorLoginManager != null) {
            regVisitorLoginManager.showQuickForm();
        }
    }

    public void showLogin() {
        loginSelected = true;
        if (regVisitorLoginManager != null) {
            regVisitorLoginManager.showLoginForm();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatisticsManager.onEventHappenCount(new StatisticsModel(getActivity(), "e_reg_page_open"));

        // The manager is given the pager fragment, found in the activity's fragment manager under
        // its class name as tag, not this child fragment.
        RegVisitorPagerFragment regVisitorPagerFragment = (RegVisitorPagerFragment) getActivity().getSupportFragmentManager().findFragmentByTag(RegVisitorPagerFragment.class.getName());
        regVisitorLoginManager = new RegVisitorLoginManager(regVisitorPagerFragment, inflater, container);

        // On the development channel the last chosen form is restored; on other channels the login
        // form is forced, which also sets loginSelected to true.
        if (Configs.isDevelopChannel()) {//线下渠道
            if (loginSelected) {
                regVisitorLoginManager.showLoginForm();
            } else {
                regVisitorLoginManager.showQuickForm();
            }
        } else {
            showLogin();//线上渠道
            // This hide is not final: the loginStage check below decides the panel's state on both
            // branches.
            regVisitorLoginManager.dc.hidePanel();
        }

        // Worked case: loginStage -1 leaves the panel hidden; after activateLogin has set it to 1
        // the panel is shown.
        if (loginStage < 1) {//尚未调用 activateLogin
            regVisitorLoginManager.dc.hidePanel();
        } else {
            regVisitorLoginManager.dc.showPanel();
        }
        return regVisitorLoginManager.dc.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created the manager, which always happens before the first
        // resume.
        regVisitorLoginManager.cancelWechatLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            outState.putAll(getArguments());
        }
    }


}
