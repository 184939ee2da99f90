/*
 * Sends phone-check and login requests at immediate priority and turns each response into a model
 * for the caller's listener. Both login methods build the same request to one login endpoint. They
 * differ in the loginId prefix: mp_ for a phone number with its formatted country code, and pp_
 * for a ppId. They also differ in the login type recorded in UserConfigs after a successful code.
 * Any location stored in the LBS file is attached to the login. Every parser swallows exceptions
 * and returns null, so the listener receives null for any unreadable response.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;

import com.android.volley.Request;
import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.user.CheckRegRsModel;
import com.ixdevex.pengpeng.model.user.InitLoginRsModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDaoImpl implements LoginDao {
	
	private Context context;
	
	public LoginDaoImpl(Context context) {
		this.context = context;
	}

	/**
	 * The phone is sent as the country code formatted by Utils.formatCodeWithPlus, followed by the
	 * number.
	 */
	@Override
	public void requestCheckPhone(String phoneNumber, int code, DaoResponse.Listener<CheckRegRsModel> listener) {
		
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = "http://service.app.example/user/checkphone";
		request.params = new JSONObject();
		request.priority = Request.Priority.IMMEDIATE;
		try {
			request.params.put("mobilePhone", Utils.formatCodeWithPlus(code) + phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onResponse(null);
			}
		}

		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {
				try {
					if (jsonString != null) {
						com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonString);
						CheckRegRsModel result = new CheckRegRsModel();
						// Keys missing from the response leave the matching model fields unset
						// rather than failing. Only a null body or a parse error yields null.
						if(jsonObject.containsKey("code")){
							result.setCode(jsonObject.getString("code"));
						}
						if(jsonObject.containsKey("data")){
							result.setUpdown(jsonObject.getJSONObject("data").getString("updown"));
						}
						return result;
					}
				} catch (Exception e) {

				}
				return null;
			};
		}, listener);
	
	}
	
	

	/**
	 * The country code and phone are saved to UserConfigs before the request is sent, whether or
	 * not the login later succeeds.
	 */
	@Override
	public void loginByMobile(String phoneNumber, int code, String password, DaoResponse.Listener<InitLoginRsModel> listener) {
		
		UserConfigs.saveUserCountryNumber(code);
		UserConfigs.saveMobilePhone(phoneNumber);

		String loginId = "mp_" + Utils.formatCodeWithPlus(code) + phoneNumber;
		// Coordinates default to the string 0.00. A stored value of exactly 0 is treated as absent
		// and keeps the default.
		String lon = "0.00";
		String lat = "0.00";
		LBSModel lbs = new LBSModel();
		lbs.readFromFile(context, "");
		if (lbs.getLon() != 0) {
			lon = String.valueOf(lbs.getLon());
		}
		if (lbs.getLat() != 0) {
			lat = String.valueOf(lbs.getLat());
		}
		
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = "https://safe.app.example/user/login";
		request.params = new JSONObject();
		request.priority = Request.Priority.IMMEDIATE;
		try {
			request.params.put("loginId", loginId);
			request.params.put("password", password);
			request.params.put("zip_longitude", lon);
			request.params.put("zip_latitude", lat);
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onResponse(null);
			}
		}

		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {
				try {
					if (jsonString != null) {
						InitLoginRsModel model = new InitLoginRsModel();
						model.parseJson(new Json(jsonString));
						// Login type 1 is recorded only when the response code is OK. The model is
						// returned either way, so callers must check its code themselves.
						if (model.isCodeOK()) {
							UserConfigs.setLoginType(1); // 手机号登录
						}

						return model;
					}
				} catch (Exception e) {

				}
				return null;
			};
		}, listener);
	
	}

	@Override
	public void loginByPpId(String ppId, String password, DaoResponse.Listener<InitLoginRsModel> listener) {
		// Builds the same request as loginByMobile except for the loginId prefix and the login
		// type; nothing is saved to UserConfigs before sending.
		String loginId = "pp_" + ppId;
		String lon = "0.00";
		String lat = "0.00";
		LBSModel lbs = new LBSModel();
		lbs.readFromFile(context, "");
		if (lbs.getLon() != 0) {
			lon = String.valueOf(lbs.getLon());
		}
		if (lbs.getLat() != 0) {
			lat = String.valueOf(lbs.getLat());
		}
		
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = "https://safe.app.example/user/login";
		request.params = new JSONObject();
		request.priority = Request.Priority.IMMEDIATE;
		try {
			request.params.put("loginId", loginId);
			request.params.put("password", password);
			request.params.put("zip_longitude", lon);
			request.params.put("zip_latitude", lat);
		} catch (JSONException e) {
			e.printStackTrace();
			if(listener != null){
				listener.onResponse(null);
			}
		}
		
		RequestUtils.sendRequestWithParser(request, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {
				try {
					if (jsonString != null) {
						InitLoginRsModel model = new InitLoginRsModel();
						model.parseJson(new Json(jsonString));
						// Login type 0 marks a ppId login and is set only on an OK code.
						if (model.isCodeOK()) {
							UserConfigs.setLoginType(0); // ppid登录
						}

						return model;
					}
				} catch (Exception e) {

				}
				return null;
			};
		}, listener);
	}


	
}
