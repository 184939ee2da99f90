/*
 * Both SMS calls go through sendForCode, which hands the listener only the answer's "code" string.
 * Both sign-ups go through sendForModel, which parses the whole answer into the InitRegModel it
 * was given. sendVerifyCode and verifyCode reuse the SMS calls, with succeeded wrapping their
 * listener so that the code becomes a boolean. Every request goes to
 * RequestUtils.sendRequestWithParser at Volley's IMMEDIATE priority.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;

import com.android.volley.Request;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.init.InitRegModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegDaoImpl implements RegDao {

	private Context context;

	public RegDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public void sendSmsCode(String phoneNumber, int code, String type, DaoResponse.Listener<String> listener) {
		JSONObject params = new JSONObject();
		try {
			// The country code as Utils.formatCodeWithPlus writes it, joined directly to the
			// number with no separator.
			params.put("mobilePhone", Utils.formatCodeWithPlus(code) + phoneNumber);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendForCode("http://service.appdomain.example/sms/safe/sendcode", params, listener);
	}

	@Override
	public void verifySmsCode(String phoneNumber, int code, String type, String smsCode, DaoResponse.Listener<String> listener) {
		JSONObject params = new JSONObject();
		try {
			params.put("mobilePhone", Utils.formatCodeWithPlus(code) + phoneNumber);
			params.put("type", type);
			params.put("code", smsCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendForCode("http://service.appdomain.example/sms/safe/verifycode", params, listener);
	}

	@Override
	public void register(final InitRegModel regModel, DaoResponse.Listener<InitRegModel> listener) {
		// regModel is both the parameters and the result: the answer is parsed into this same
		// object, so the caller's model changes when the answer arrives.
		sendForModel(regModel.toJson().toOrgJson(), regModel, listener);
	}

	@Override
	public void registerDevice(String deviceId, String gender, DaoResponse.Listener<InitRegModel> listener) {
		// A new model holding only the device number and gender, sent to the same register
		// endpoint as register.
		InitRegModel regModel = new InitRegModel();
		regModel.setDeviceNo1(deviceId);
		regModel.setGender(gender);
		sendForModel(regModel.toJson().toOrgJson(), regModel, listener);
	}

	private void sendForModel(JSONObject params, final InitRegModel regModel, DaoResponse.Listener<InitRegModel> listener) {
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = "http://service.appdomain.example/user/register";
		request.params = params;
		// Volley takes IMMEDIATE requests from its queue before those of lower priority.
		request.priority = Request.Priority.IMMEDIATE;
		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {
				// A failed request reaches the listener as null and leaves regModel unchanged.
				if (jsonString == null) {
					return null;
				}
				regModel.parseJson(new Json(jsonString));
				return regModel;
			}
		}, listener);
	}

	private void sendForCode(String url, JSONObject params, DaoResponse.Listener<String> listener) {
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = url;
		request.params = params;
		request.priority = Request.Priority.IMMEDIATE;
		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {
				return jsonString == null ? null : new Json(jsonString).getString("code");
			}
		}, listener);
	}

	@Override
	public void sendVerifyCode(String phoneNumber, int code, String type, DaoResponse.Listener<Boolean> listener) {
		sendSmsCode(phoneNumber, code, type, succeeded(listener));
	}

	@Override
	public void verifyCode(String phoneNumber, int code, String type, String smsCode, DaoResponse.Listener<Boolean> listener) {
		verifySmsCode(phoneNumber, code, type, smsCode, succeeded(listener));
	}

	/** An answer's code as the listener takes it: "N000000" is true, another code false, none null. */
	private static DaoResponse.Listener<String> succeeded(final DaoResponse.Listener<Boolean> listener) {
		return new DaoResponse.Listener<String>() {
			@Override
			public void onResponse(String code) {
				// The listener must not be null. For example "N000000" gives true, any other code
				// gives false, and a null code, as from a failed request, gives null.
				listener.onResponse(code == null ? null : "N000000".equals(code));
			}
		};
	}
}
