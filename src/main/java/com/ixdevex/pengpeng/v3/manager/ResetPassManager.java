/*
 * Runs the reset-password screen. A timer ticks once a second and drives the SMS countdown shown
 * in the view. Click handlers check the phone number and send verification-code or new-password
 * requests through the engines, and handleMessage reacts to the engine results. The timer thread
 * and the handler thread both read and write countdown and resetPassDC.counting, so every access
 * to them happens inside synchronized on this manager. onClicked rebuilds countryCode and
 * mobilePhone before each action, so later requests use the number from the most recent click.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.engine.CommonEngine;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.init.engine.InitRegSendSmsVerifyCodeEngine;
import com.ixdevex.pengpeng.init.manager.InitSelectCountryManager;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pengpeng.model.dao.request.FindpwdRequest;
import com.ixdevex.pengpeng.model.dao.request.SendcodeRequest;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.ResetPassDC;
import com.ixdevex.pengpeng.v3.ui.fragment.LoginFragment;
import com.ixdevex.pengpeng.v3.utils.FragmentUtils;
import com.ixdevex.pengpeng.widget.CommonDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPassManager extends BaseManager {
    public ResetPassDC resetPassDC;
    InitRegSendSmsVerifyCodeEngine sendSmsEngine;
    String mobileNo;
    /**
     * Dial code used to build mobilePhone. It starts at 86, each click re-parses it from the
     * view's country number, and a parse failure keeps the last value.
     */
    int countryCode = 86;
    InitRegModel regModel;
    /**
     * Seconds left before another code can be requested. The timer thread and handleMessage both
     * write it, so both do so only inside synchronized (this).
     */
    public int countdown = 60;

    public Timer timer;


    public ResetPassManager(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        resetPassDC = new ResetPassDC(this, inflater, parent);
        regModel = new InitRegModel();
        sendSmsEngine = new InitRegSendSmsVerifyCodeEngine(this, regModel);

        timer = new Timer();
        // Runs immediately and then every 1000 ms for as long as the timer lives. Each tick builds
        // a 20004 message whose arg1 is 0 while counting and 1 once idle.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = obtainMessage();
                msg.what = 20004;

                synchronized (ResetPassManager.this) {
                    // Example: after a successful send, countdown is 60, so the first tick stores
                    // 59 and formats it into the text. Sixty ticks later countdown is 0, and the
                    // next tick falls through to the idle branch.
                    if (resetPassDC.counting && countdown != 0) {
                        msg.arg1 = 0;
                        countdown--;
                        msg.obj = String.format(context.getString(2131166450), countdown);
                    } else {
                        msg.arg1 = 1;
                        // Clearing counting here lets the next SMS click go through, because
                        // onClicked ignores the SMS button while counting is true.
                        resetPassDC.counting = false;
                        // The idle label depends on whether the view's current input passes
                        // isInputValid.
                        if (resetPassDC.isInputValid()) {
                            msg.obj = context.getString(2131166412);
                        } else {
                            msg.obj = context.getString(2131166388);
                        }
                    }
                }
                // The message targets this manager, so the view is updated from handleMessage on
                // the handler's thread and not from the timer thread.
                msg.sendToTarget();
            }
        }, 0L, 1000L);
    }

    public void showDialogMessage(String message) {
        CommonDialog mdialog = new CommonDialog(context, 1);
        mdialog.setDesStr(message)
                .setLeftButton(2131165211, null);

        mdialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(mdialog);
    }
    public void setCountryCode(String countryName, int code) {
        this.countryCode = code;
        resetPassDC.setCountryCode(countryName, code);
    }

    /**
     * Checks phone, code and password in that order. It reports only the first failure in a dialog
     * and returns false; onClicked sends nothing unless it returns true.
     */
    public boolean validateInput() {
        boolean ret = true;

        String pwd = resetPassDC.getPassword();

        if (resetPassDC.getMobileNo() == null || resetPassDC.getMobileNo().length() < 1) {
            showDialogMessage(context.getString(2131165964));
            ret = false;
        } else if (resetPassDC.getVerifyCode() == null || resetPassDC.getVerifyCode().length() < 1) {
            showDialogMessage(context.getString(2131166427));
            ret = false;
        } else if (pwd == null || pwd.length() < 1) {
            showDialogMessage(context.getString(2131166530));
            ret = false;
        } else if (pwd.trim().length() != pwd.length() || pwd.indexOf(' ') > 0) {
            showAlert(context.getString(2131166419));
            ret = false;
        }

        return ret;
    }

    /**
     * 找回密码成功后，显示弹框，点击链接到登录页面
     */
    public void showLoginDialog() {
        CommonDialog mdialog = new CommonDialog(context, 1);
        mdialog.setDesStr(2131166452).setLeftButton(2131166451, new CommonDialog.CommonOnClickListener() {
            @Override
            public void onClick(CommonDialog commonDialog) {
                // putAll lets later writes win, so same-named keys in the intent extras replace
                // the values set here, and the fragment arguments in turn replace those.
                Bundle bundle = new Bundle();
                bundle.putString("KEY0", InitSelectCountryManager.getCountryName(countryCode));
                bundle.putString("MOBILE_NO", mobileNo);
                bundle.putInt("COUNTRY_CODE", countryCode);
                bundle.putInt("REG_FROM", 1);

                if (context.getIntent().getExtras() != null) {
                    bundle.putAll(context.getIntent().getExtras());
                }

                if (fragment != null && fragment.getArguments() != null) {
                    bundle.putAll(fragment.getArguments());
                }

                BaseFragment loginFragment = LoginFragment.newInstance();
                loginFragment.setArguments(bundle);
                FragmentUtils.switchFragment(context, R.id.baseFragmentLayoutId, fragment, loginFragment, LoginFragment.class.getName(), true);
            }
        });
        mdialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(mdialog);
    }


    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 20002) {
            dismissLoading();
            if (1 == msg.arg1) {
                // Resets the countdown to 60 and starts counting under the same lock the timer
                // tick uses, so a tick never sees one field updated without the other.
                resetPassDC.setHasClick(true);
                synchronized (this) {
                    countdown = 60;
                    resetPassDC.counting = true;
                }
            } else if (msg.arg1 == 2) {
                showAlert(context.getString(2131166586));
            } else if (msg.arg1 == 3) {
                showAlert(context.getString(2131166588));
            } else if (msg.arg1 == 0) {
                showAlert(context.getString(2131166113));
            }
        } else if (msg.what == 20003) {
            dismissLoading();
            if (msg.arg1 == 1) {
                // Saves the number that was just reset, so showLoginDialog can pass it to the
                // login fragment as MOBILE_NO.
                mobileNo = resetPassDC.getMobileNo();
                showLoginDialog();
            } else if (msg.arg1 == 2) {
                showAlert(context.getString(2131166428));
            } else if (msg.arg1 == 3) {
                showAlert(context.getString(2131166428));
            } else if (msg.arg1 == 4) {
                showAlert(context.getString(2131166407));
            } else {
                showAlert(context.getString(2131166113));
            }
        } else if (msg.what == 9000) {
            showDialogMessage(context.getString(2131166421));
        } else if (msg.what == 9001) {
            // Uses mobilePhone as built on the last onClicked call, with the module set to
            // findpwd.
            SendcodeRequest request = new SendcodeRequest();
            request.setMobilePhone(mobilePhone);
            request.setModule("findpwd");
            showLoading(context.getString(2131166408));
            sendSmsEngine.sendVerifyCode(request);
        } else if (msg.what == 9009) {
            showToast(2131166113);
        } else if (msg.what == 20004) {
            // The text and arg1 come from the timer tick: arg1 is 0 while counting and 1 when
            // idle.
            String text = (String) msg.obj;
            resetPassDC.updateCountdownText(text, msg.arg1);
        }
        else if (msg.what == 20005) {
        }

    }

    private String mobilePhone;

    @Override
    public void onClicked(int id) {
        try {
            // Example: a country number of '+86' becomes 86.
            countryCode = Integer.parseInt(resetPassDC.getCountryNo().replace("+", ""));
        } catch (Exception ex) {
        }
        // Rebuilt before every click, so both the verify-code request and the reset request use
        // the current country and number.
        mobilePhone = Utils.formatCodeWithPlus(countryCode) + resetPassDC.getMobileNo();
        switch (id) {
            case R.id.header_back:
                backOnKeyDown();
                break;
            case R.id.reset_pass_region:
            case R.id.reset_pass_region_num:
                JumpUtils.startFragmentForResult(fragment, SelectCountryActivity.class, 10001);
                break;
            case R.id.reset_pass_btn_sms:
                // Ignored while a countdown is running.
                if (resetPassDC.counting) {
                    break;
                }

                // Only a number that Utils.checkPhoneNumber accepts for the chosen country goes to
                // CommonEngine.checkPhone. Any other number gets the same dialog as an empty one.
                if (Utils.checkPhoneNumber(countryCode, resetPassDC.getMobileNo())) {
                    new CommonEngine(this, regModel).checkPhone(mobilePhone, context.getString(2131166404));
                } else {
                    showDialogMessage(context.getString(2131165964));
                }
                break;
            case R.id.reset_pass_btn:
                if (validateInput()) {
                    FindpwdRequest request = new FindpwdRequest();
                    request.setSmsCode(resetPassDC.getVerifyCode());
                    request.setMobilePhone(mobilePhone);
                    // Only the MD5 digest of the new password goes into the request, together with
                    // the SMS code and mobilePhone.
                    request.setNewPassword(MD5.encode(resetPassDC.getPassword()));

                    showLoading();
                    sendSmsEngine.sendFindpwdCode(request);
                }
                break;
        }
    }


}
