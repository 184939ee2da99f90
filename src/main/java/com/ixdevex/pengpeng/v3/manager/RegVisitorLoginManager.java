/*
 * Runs the quick visitor registration panel. Picking a gender registers this device by its Android
 * id. A good reply is written into UserConfigs and the app jumps to MainActivity. The close button
 * returns the pager fragment to its select view. The mobile option opens LoginFragment, filled in
 * with the SIM's country or with calling code 86. The loading dialog shown for a gender pick is
 * closed on failure, or 2000 ms after the jump.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.im.ImDaoImpl;
import com.ixdevex.pengpeng.dao.users.RegDao;
import com.ixdevex.pengpeng.dao.users.RegDaoImpl;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.utils.shareprefenrence.PrefenrenceFactory;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.dc.RegVisitorLoginDC;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.ui.fragment.RegVisitorPagerFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.HashMap;
import java.util.Map;

public class RegVisitorLoginManager extends RegSelectManager {
    public RegVisitorLoginDC dc;

    RegDao regDao;

    public RegVisitorLoginManager(Fragment f, LayoutInflater inflater, ViewGroup container) {
        super(f, inflater, container);
        dc = new RegVisitorLoginDC(this, inflater, container);
        regDao = new RegDaoImpl(context);
    }


    /**
     * Login type 7 and every model field are written before the password check, so they stay set
     * on both branches. The model's email carries the user token and its fbId the avatar, which
     * matches how RegVisitorSelectManager fills it.
     */
    private void saveRegModelAndJump(InitRegModel initRegModel) {
        UserConfigs.setLoginType(7);
        UserConfigs.setLoginState(true);
        UserConfigs.setUserId(initRegModel.getUid());
        UserConfigs.setUserToken(initRegModel.getEmail());
        UserConfigs.setUserName(initRegModel.getUsername());
        UserConfigs.setUserGender(initRegModel.getGender());
        UserConfigs.setUserAvatar(initRegModel.getFbId());
        UserConfigs.setNewUser(false);
        // Only a non-null, non-empty password finishes the login; any other value closes the
        // loading dialog and shows the registration error.
        if (initRegModel.getPassword() != null && !initRegModel.getPassword().equals("")) {
            UserConfigs.setUserPass(initRegModel.getPassword());
            ImDaoImpl.getInstance(context).connect();
            JumpUtils.jumpToAnimatedWithBoolean(context, MainActivity.class, "KEY0", true);
            context.finishAnimation();
            // Closing the dialog is delayed 2000 ms, until after the activity start and the finish
            // animation, so the dialog stays up during the switch.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 2000);
            // Stores false in the warning-tip prefs under the uid that setUserId just saved.
            PrefenrenceFactory.getWarnTipPrefs().putBoolean(UserConfigs.getUid(), false);

        } else {
            dismissLoading();
            showAlert(context.getString(R.string.registration_is_incorrect));
        }

    }

    @Override
    public void onLoadingCacel() {
        RequestManager.cancelRequests((Object) context);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            // Both gender buttons share this branch. The id picks the "male" or "female"
            // statistics label and the "M" or "F" value sent to the server.
            case R.id.rb_gender_male:
            case R.id.rb_gender_female:
                showLoading();
                Map<String, String> labels = new HashMap<>();
                if (id == R.id.rb_gender_male) {
                    labels.put("k1", "male");
                } else {
                    labels.put("k1", "female");
                }
                StatisticsManager.onEventHappenType(new StatisticsModel(context, "e_quick_reg_page_select_gender", labels));
                // The device is registered by Android id. Loading was already shown above, and the
                // response handler must close it.
                regDao.registerDevice(Utils.getAndroidId(context), (id == R.id.rb_gender_male) ? "M" : "F", new DaoResponse.Listener<InitRegModel>() {

                    @Override
                    public void onResponse(InitRegModel m) {
                        // A null response or one whose code is not OK counts as a failure.
                        if (m != null && m.isCodeOK()) {
                            saveRegModelAndJump(m);
                        } else {
                            dismissLoading();
                            showAlert(context.getString(R.string.password_reset_has_an_error));

                        }
                    }
                });
                // The parent's onClicked runs right after the request starts, without waiting for
                // the response.
                super.onClicked(id);
                break;
            case R.id.iv_close:
                // The pager fragment is found by its class-name tag. If it is missing, the close
                // click does nothing, and the panel stays open too.
                RegVisitorPagerFragment f = (RegVisitorPagerFragment) context.getSupportFragmentManager()
                        .findFragmentByTag(RegVisitorPagerFragment.class.getName());
                if (f != null) {
                    f.showSelect();
                    dc.hidePanel();
                }
                break;
            case R.id.ll_reg_mobile:
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_reg_page_mobile"));
                Bundle bundle = new Bundle();
                bundle.putInt("REG_FROM", 1);
                // The country comes from the SIM's ISO code. If no match is found, calling code 86
                // and its name are used. MOBILE_NO is empty either way.
                InitSelectCountryManager.CountryModel countryByCode = InitSelectCountryManager.findCountryByCode(Utils.getSimCountryIso2(context));
                if (countryByCode != null) {
                    bundle.putInt("COUNTRY_CODE", countryByCode.getCallingCode());
                    bundle.putString("MOBILE_NO", "");
                    bundle.putString("KEY0", countryByCode.getName());
                } else {
                    bundle.putInt("COUNTRY_CODE", 86);
                    bundle.putString("MOBILE_NO", "");
                    bundle.putString("KEY0", InitSelectCountryManager.getCountryName(86));
                }

                BaseFragment loginFragment = LoginFragment.newInstance();
                loginFragment.setArguments(bundle);

                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, loginFragment, LoginFragment.class.getName(), true);
                break;
            default:
                super.onClicked(id);
                break;
        }
    }

    public void showQuickForm() {
        dc.showQuickForm();
    }

    public void showLoginForm() {
        dc.showLoginForm();
    }

    public void showPanel() {
        if (dc != null) {
            dc.showPanel();
        }
    }
}
