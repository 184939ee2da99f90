/*
 * Handles the password step of sign-up: it takes the entered password from the view, rejects
 * values with spaces, then opens the profile page. The arguments of the hosting activity and of
 * this fragment are merged into the next page's Bundle together with the password under PWD.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.RegPwdDC;
import com.ixdevex.pengpeng.v3.ui.fragment.RegProfileFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pplib.model.dao.StatisticsModel;

/**
 * 创建密码页面
 */
public class RegPwdManager extends BaseManager {

    /**
     * View holder from which the password text is read.
     */
    public RegPwdDC pwdView;

    public RegPwdManager(Fragment f, LayoutInflater inflater, ViewGroup root) {
        super(f, inflater, root);
        pwdView = new RegPwdDC(this, inflater, root);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
            case R.id.view_back:
                backOnKeyDown();
                break;

            case R.id.btn_done:
            case R.id.btn_next:
                String pwd = pwdView.getVerifyCode();
                // The trim test rejects leading or trailing whitespace, and indexOf(' ') > 0
                // rejects an inner space, since a space at index 0 is already caught by trim; for
                // example "ab c" fails with index 2, and an empty string passes both tests.
                if ((pwd.trim().length() != pwd.length()) || (pwd.indexOf(' ') > 0)) {
                    showAlert(context.getString(R.string.verify_code_invalid));
                } else {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_set_code"));
                    BaseFragment reg = RegProfileFragment.newInstance();
                    // putAll overwrites matching keys, so fragment arguments win over activity
                    // extras and PWD, written last, wins over both.
                    Bundle bundle = new Bundle();
                    // 父类/子类都传值
                    if (context.getIntent().getExtras() != null)
                        bundle.putAll(context.getIntent().getExtras());
                    if (fragment != null && fragment.getArguments() != null)
                        bundle.putAll(fragment.getArguments());
                    // The profile page reads this under PWD and, for phone sign-up, stores its MD5
                    // digest.
                    bundle.putString("PWD", pwd);
                    reg.setArguments(bundle);
                    FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, reg, RegProfileFragment.class.getName(), true);
                }
                break;
        }
    }
}
