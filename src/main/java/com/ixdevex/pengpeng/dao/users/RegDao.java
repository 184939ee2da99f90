package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 * Sign-up requests: the SMS code for a phone, and the new account itself.
 */
public interface RegDao {

	/** The listener gets the answer's code ("N000000" when sent), null when the request failed. */
	void sendSmsCode(String phoneNumber, int code, String type, DaoResponse.Listener<String> listener);

	/** The listener gets the answer's code ("N000000" when the code is right), null when the request failed. */
	void verifySmsCode(String phoneNumber, int code, String type, String smsCode, DaoResponse.Listener<String> listener);

	/** sendSmsCode answered as true (sent), false (refused) or null (the request failed). */
	void sendVerifyCode(String phoneNumber, int code, String type, DaoResponse.Listener<Boolean> listener);

	/** verifySmsCode answered as true (the code is right), false (wrong) or null (the request failed). */
	void verifyCode(String phoneNumber, int code, String type, String smsCode, DaoResponse.Listener<Boolean> listener);

	/** Sends regModel; the answer's code and uid are written into it, and it goes to the listener (null when the request failed). */
	void register(InitRegModel regModel, DaoResponse.Listener<InitRegModel> listener);

	/** Signs up this device with no phone: the answer's code and uid come back in a new model. */
	void registerDevice(String deviceId, String gender, DaoResponse.Listener<InitRegModel> listener);
}
