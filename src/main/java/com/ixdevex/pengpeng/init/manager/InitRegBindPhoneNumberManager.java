/*
 * Drives the phone-binding screen. It reads country, number, SMS code and password from
 * InitRegBindPhoneNumberDC and hands them to InitRegBindPhoneNumberEngine. A Timer ticks every
 * second from construction and posts message 10086 with either countdown text or idle text, which
 * handleMessage passes to the DC. countdown and bindDC.counting are shared between the timer
 * thread and handleMessage, and both sides guard them by synchronizing on this manager. The timer
 * stops in backOnKeyDown or once the activity is finishing.
 */
package com.ixdevex.pengpeng.init.manager;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.init.dc.InitRegBindPhoneNumberDC;
import com.ixdevex.pengpeng.init.engine.InitRegBindPhoneNumberEngine;
import com.ixdevex.pengpeng.init.ui.SelectCountryActivity;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机控制
 */
public class InitRegBindPhoneNumberManager extends BaseManager {
    InitRegBindPhoneNumberDC bindDC;
    private InitRegModel model;
    private InitRegBindPhoneNumberEngine engine;

    /**
     * Seconds left before another code can be requested. Cases 9000 and 10087 reset it to 60, and
     * the timer lowers it only while the DC is counting.
     */
    public int countdown = 60;//默认60秒
    private Timer timer;

    public InitRegBindPhoneNumberManager(BaseActivity c) {
        super(c);
        bindDC = new InitRegBindPhoneNumberDC(c, R.layout.init_reg_bind_phone_number_layout, this);
        setMainDC(bindDC);

        model = new InitRegModel();
        engine = new InitRegBindPhoneNumberEngine(this, model);
        timer = new Timer();

        // Starts with no delay and repeats every 1000 ms whether or not a countdown is running;
        // idle ticks keep posting the idle text.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops the timer once the activity is finishing. If backOnKeyDown has already
                // nulled the field, only this task is cancelled.
                if (context.isFinishing()) {
                    Timer t = timer;
                    if (t != null) t.cancel();
                    else cancel();
                    return;
                }
                LogInfo.log("opt", "\u9700\u8981\u4f18\u5316");
                Message message = obtainMessage();
                message.what = 10086;

                // Synchronized with handleMessage so that counting and countdown are read and
                // changed together.
                synchronized (InitRegBindPhoneNumberManager.this) {
                    // Example: after a reset, counting is true and countdown is 60, so the first
                    // tick sets 59 and formats the wait text with 59. After 60 ticks countdown is
                    // 0, so the next tick clears counting and sends arg1 = 1 with the idle text
                    // (the second variant if the user has clicked before).
                    if (!bindDC.counting || countdown == 0) {
                        message.arg1 = 1;
                        bindDC.counting = false;
                        if (bindDC.hasClicked()) message.obj = context.getString(R.string.init_leave_login_wait_msg2);
                        else message.obj = context.getString(R.string.init_leave_login_wait_msg);
                    } else {
                        message.arg1 = 0;
                        countdown--;
                        message.obj = String.format(context.getString(R.string.init_sms_wait_time_tip), countdown);
                    }
                }
                message.sendToTarget();
            }

        }, 0, 1000);
    }

    public void closeIfShowing() {
        if (context.isShowing()) {
            backOnKeyDown();
        }
    }

    /**
     * 显示消息
     */
    public void showMessage(String msg) {
        showAlert(msg);
    }

    /** The country picked on SelectCountryActivity. */
    public void setCountry(String countryName, int countryNumber) {
        bindDC.setCountry(countryName, countryNumber);
    }

    public void updateCodeSent(String msg, int c) {
        bindDC.updateCodeSent(msg, c);
    }

    public void showErrorDialog(String content) {
        // Shows a one-button dialog: OK on the left, with the right button hidden.
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(content).setLeftButton(R.string.ok, null);
        dialog.getBtnright().setVisibility(View.GONE);
        context.showDialog(dialog);
    }


    /**
     * 验证输入
     */
    public boolean validateInput() {
        // Checks run in order (number, code, password, whitespace), and only the first failure is
        // shown.
        boolean pass = true;
        String pwd = bindDC.getPassword();
        // 验证手机号码
        if (bindDC.getMobileNo() == null || bindDC.getMobileNo().length() < 1) {
            pass = false;
            showErrorDialog(context.getString(R.string.init_login_mobileno_format_error));
        } else if (bindDC.getVerifyCode() == null || bindDC.getVerifyCode().length() < 1) {
            // 验证验证码
            pass = false;
            showErrorDialog(context.getString(R.string.init_reg_verify_code_empty));
        } else if (pwd == null || pwd.length() < 1) {
            // 验证密码
            pass = false;
            showErrorDialog(context.getString(R.string.init_reg_empty_password));
        } else {
            // 不能包含空格
            if (pwd.trim().length() != pwd.length() || pwd.indexOf(32) > 0) {
                pass = false;
                showAlert(context.getString(R.string.init_reg_password_input_blank_error));
            }
        }
        return pass;
    }

    /**
     * 按返回键处理
     */
    @Override
    public boolean backOnKeyDown() {
        // Always consumes the key. Cancelling and nulling the timer stops further countdown
        // messages.
        context.finishAnimation();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9000://控制界面显示数字倒计时
                bindDC.setHasClick(true);
                // Restarts the countdown under the same lock the timer uses, then sends the code
                // to the number carried in msg.obj.
                synchronized (this) {
                    countdown = 60;
                    bindDC.counting = true;
                }
                engine.sendSmsCode(msg.obj.toString());
                break;
            case 9001://发送验证码错误
                showErrorDialog(context.getString(R.string.init_login_sendsmcode_error));
                break;
            case 9009:
                showErrorDialog(context.getString(R.string.init_forget_db_problem));
                break;
            case 10087:
                dismissLoading();
                bindDC.setHasClick(true);
                // Restarts the countdown after dismissing the loading indicator, without sending
                // anything.
                synchronized (this) {
                    countdown = 60;
                    bindDC.counting = true;
                }
                break;
            case 10088:
                dismissLoading();
                showAlert(context.getString(2131166586));
                break;
            case 10089:
                dismissLoading();
                showAlert(context.getString(R.string.init_forget_db_problem));
                break;
            case 10090:
                dismissLoading();
                showAlert(context.getString(2131166588));
                break;
            // arg1 is 1 when the countdown is idle or has just ended, and 0 while the countdown is
            // counting down.
            case 10086:// 定时器倒计时刷新

                String countdown = (String) msg.obj;
                bindDC.updateCountdown(countdown, msg.arg1);
                break;
            default:
                break;

        }
    }

    /**
     * 点击处理
     */
    @Override
    public void onClicked(int viewId) {
        if (viewId == R.id.init_reg_get_code_tv) {
            // Ignored while a countdown runs. Otherwise the number is checked against the selected
            // country before the loading indicator appears and the code is sent to the formatted
            // country prefix followed by the number.
            if (!bindDC.counting) {
                String account = bindDC.getMobileNo();
                if (TextUtils.isEmpty(account)) {
                    showToast(R.string.init_enter_phone_number);
                } else {
                    if (Utils.checkPhoneNumber(bindDC.getMobileCountry(), account)) {
                        showLoading();
                        engine.sendSmsCode(Utils.formatCodeWithPlus(bindDC.getMobileCountry()) + account);
                    } else {
                        showErrorDialog(context.getString(R.string.init_login_mobileno_format_error));
                    }
                }
            }
        } else if (viewId == R.id.init_reg_mainbtn) {
            // The password is MD5-hashed before it goes to the engine, and the user token is
            // passed along with the user id, full number and code.
            if (validateInput()) {
                String code = UserConfigs.getUserToken();
                String password = MD5.encode(bindDC.getPassword());

                engine.modifyPhone(UserConfigs.getUserId(), Utils.formatCodeWithPlus(bindDC.getMobileCountry()) + bindDC.getMobileNo(), bindDC.getVerifyCode(), code, password);
            }
        } else if (viewId == R.id.iv) {
            backOnKeyDown();
        } else if (viewId == R.id.selcountry) {
            Intent it = new Intent(context, SelectCountryActivity.class);
            // Opens the country picker with request code 1004; setCountry applies a chosen country
            // to the DC.
            context.startActivityForResultAnimation(it, 1004);
        }
    }
}
