/*
 * Every request is built by requestOf, which turns a request object into org.json parameters, and
 * is sent through RequestUtils with the context given at construction. sendFeedback and addDevice
 * pass the whole JSON answer on. reportInstall fills an AddDeviceRequest itself and adds the
 * place, and checkUpdate parses the answer's "data" object into an UpdateModel.
 */
package com.ixdevex.pengpeng.dao.setting;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.model.dao.request.AddDeviceRequest;
import com.ixdevex.pengpeng.model.dao.request.FeedbackRequest;
import com.ixdevex.pengpeng.model.dao.request.UpdateRequestModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDaoImpl implements SettingDao {

	private Context context;

	public SettingDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public void sendFeedback(FeedbackRequest request, DaoResponse.Listener<JSONObject> listener) {
		RequestUtils.sendJsonRequest(requestOf("http://service.appdomain.example/feedback/add", request), listener);
	}

	@Override
	public void addDevice(AddDeviceRequest request, DaoResponse.Listener<JSONObject> listener) {
		RequestUtils.sendJsonRequest(requestOf("http://service.appdomain.example/device/add", request), listener);
	}

	/** Sent to device/add, the device endpoint the app may call before sign-in; no user id. */
	@Override
	public void reportInstall(String deviceId, String deviceId2, String deviceId3, String deviceId4, int type,
			String pushToken, String deviceInfo, LBSModel lbs, DaoResponse.Listener<JSONObject> listener) {
		AddDeviceRequest request = new AddDeviceRequest();
		request.deviceId = deviceId;
		request.deviceId2 = deviceId2;
		request.deviceId3 = deviceId3;
		request.deviceId4 = deviceId4;
		request.type = type;
		request.pushToken = pushToken;
		request.model = deviceInfo;
		// The place is added after serialization, as the text of its JSON rather than as a nested
		// object.
		RequestModel model = requestOf("http://service.appdomain.example/device/add", request);
		try {
			// Skipped when there is no place, or when requestOf could not build params; the
			// request is sent either way.
			if (lbs != null && model.params != null) {
				model.params.put("lbs", lbs.toJson().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestUtils.sendJsonRequest(model, listener);
	}

	@Override
	public void checkUpdate(UpdateRequestModel request, DaoResponse.Listener<UpdateModel> listener) {
		RequestUtils.sendRequestWithParser(requestOf("http://service.appdomain.example/system/checkupdate", request),
				new DaoResponse.OtherListener() {
					@Override
					public Object parseOther(String jsonString) {
						// A failed request, an answer fastjson reads as null, or one without a
						// "data" object all give the listener null, the same as when there is no
						// newer version.
						if (jsonString == null) {
							return null;
						}
						com.alibaba.fastjson.JSONObject root = JSON.parseObject(jsonString);
						com.alibaba.fastjson.JSONObject data = root == null ? null : root.getJSONObject("data");
						return data == null ? null : data.toJavaObject(UpdateModel.class);
					}
				}, listener);
	}

	/** The request's fields, as fastjson writes them, are the parameters. */
	private RequestModel requestOf(String url, Object params) {
		RequestModel request = new RequestModel();
		request.context = context;
		request.url = url;
		try {
			// fastjson writes the object's fields to a string that org.json reads back; on a
			// JSONException params stays null and the caller still sends the request.
			request.params = new JSONObject(JSON.toJSONString(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}
}
