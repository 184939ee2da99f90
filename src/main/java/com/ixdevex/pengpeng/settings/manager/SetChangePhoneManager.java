/*
 * Runs the change-phone flow: the user asks for an SMS code, the request may first go through a
 * phone check, then the engine sends the code and later the change itself. A Timer ticks every
 * second for the life of the activity, posting message 1005 so the code button text is set on the
 * handler's thread. The countdown, the controller's countingDown flag and countdownStarted are
 * shared between that timer and handleMessage. On success the profile is reloaded and cached
 * before the activity closes.
 */
package com.ixdevex.pengpeng.settings.manager;

import android.os.Message;
import android.text.TextUtils;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.engine.CommonEngine;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.ProfileDao;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.settings.dc.SetChangePhoneDC;
import com.ixdevex.pengpeng.settings.engine.SetChangePhoneEngine;
import com.ixdevex.pengpeng.settings.model.SetChangePhoneRequest;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.Timer;
import java.util.TimerTask;

public class SetChangePhoneManager extends BaseManager {
	SetChangePhoneEngine changePhoneEngine;
	SetChangePhoneDC changePhoneDc;
	String phoneNumber;
	/**
	 * Seconds left before another code can be requested; it is reset to 60 on each request and
	 * lowered by one per tick while the controller is counting down.
	 */
	int countdown = 60;
	Timer countdownTimer;
	boolean countdownError = false;
	boolean countdownStarted = false;
	/**
	 * When true, a code request first goes through CommonEngine.checkPhone; onDcInput clears it so
	 * later requests go straight to the SMS step.
	 */
	public boolean captchaRequired = true;

	public SetChangePhoneManager(BaseActivity baseActivity) {
		super(baseActivity);
		changePhoneDc = new SetChangePhoneDC(baseActivity, R.layout.dc_set_change_phone, this);
		setMainDC(changePhoneDc);
		changePhoneEngine = new SetChangePhoneEngine(this, null);
		countdownTimer = new Timer();

		// ticks once a second and posts the text for the code button
		countdownTimer.schedule(new TimerTask() {
			public void run() {
				// Cancels the timer once the activity is finishing, so no more tick messages are
				// posted for a closed screen.
				if (context.isFinishing()) {
					countdownTimer.cancel();
					return;
				}
				Message msg = obtainMessage();
				msg.what = 1005;

				// Example: right after a request countdown is 60, so the ticks show 59, 58 and so
				// on with arg1 0; once it reaches 0 the else branch runs, arg1 becomes 1 and
				// counting stops.
				if (changePhoneDc.countingDown && countdown != 0) {
					msg.arg1 = 0;
					countdown--;
					msg.obj = String.format(context.getString(R.string.get_code_in) , countdown);
				} else {
					msg.arg1 = 1;
					changePhoneDc.countingDown = false;
					// The resend text appears only after at least one request was made and the
					// entered phone still passes the controller's check; otherwise the plain
					// get-code text is shown.
					if (changePhoneDc.isPhoneValid() && countdownStarted) {
						msg.obj = context.getString(R.string.get_code_resend);
					} else {
						msg.obj = context.getString(R.string.get_code);
					}
				}
				msg.sendToTarget();
			}
		}, 0, 1000);
	}

	public void onDcInput(String protocol) {
		captchaRequired = false;
		changePhoneDc.setFromSetDc(protocol);
	}

	public void updateCountdownText(String text, int arg1) {
		changePhoneDc.updateCountdownText(text, arg1);
	}

	public void setPhone(String phone) {
		changePhoneDc.setPhone(phone);
	}

	public void setCountry(String countryName, int countryNumber) {
		changePhoneDc.setCountry(countryName, countryNumber);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			phoneNumber = (String) msg.obj;
			if (captchaRequired) {
				new CommonEngine(this, null).checkPhone(phoneNumber, context.getString(R.string.app_name));
			} else {
				// Skips the phone check and goes straight to the SMS request step.
				this.sendEmptyMessage(9000);
			}
			break;
		case 9000:
			countdownStarted = true;
			countdownError = false;
			// Resetting before the request means the next timer tick starts from 59.
			countdown = 60;
			changePhoneDc.countingDown = true;

			// With no stored phone no SMS is requested, though the countdown still starts.
			if (!TextUtils.isEmpty(phoneNumber)) {
				changePhoneEngine.requestSmsCode(phoneNumber);
			}
			break;
		case 9001:
			countdownError = true;
			showToast(context.getString(R.string.phone_wrong));
			break;
		case 101:
			changePhoneEngine.changePhone((SetChangePhoneRequest) msg.obj);
			break;
		case 1005:
			String tips = (String) msg.obj;
			changePhoneDc.setCodeButtonText(tips, msg.arg1);
			break;
		case 1006:
			showToast(context.getString(2131166428));
			break;
		case 1001:
			showToast(context.getString(R.string.validation_error_1001));
			break;
		case 1003:
			showToast(context.getString(R.string.validation_error_1003));
			break;
		case 1004:
			showToast(context.getString(R.string.validation_error_1004));
			break;
		case 1007:
			showToast(context.getString(2131166588));
			break;
		case 1002:
			showToast(context.getString(R.string.change_tips));
			showLoading();
			new ProfileDao(context).loadProfile(UserConfigs.getUserId(), UserConfigs.getUserId(), 0, false,
					new DaoResponse.Listener<ProfileModel>() {
						@Override
						public void onResponse(ProfileModel model) {
							dismissLoading();
							// On a null profile the loading indicator is gone, but nothing is
							// saved and the activity stays open.
							if (model != null) {
								DbDaoImpl dao = new DbDaoImpl(context, Configs.userRootDir);
								dao.save(model);
								context.finish();
							}
						}
					});
			break;
		}
	}
}
