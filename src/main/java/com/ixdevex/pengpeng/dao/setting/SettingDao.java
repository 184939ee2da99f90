package com.ixdevex.pengpeng.dao.setting;

import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.dao.UpdateModel;
import com.ixdevex.pengpeng.model.dao.request.AddDeviceRequest;
import com.ixdevex.pengpeng.model.dao.request.FeedbackRequest;
import com.ixdevex.pengpeng.model.dao.request.UpdateRequestModel;
import com.ixdevex.pplib.dao.DaoResponse;

import org.json.JSONObject;

/**
 * Requests of the settings: feedback, the push device, the update check.
 */
public interface SettingDao {

	/** The listener gets the whole answer, null when the request failed. */
	void sendFeedback(FeedbackRequest request, DaoResponse.Listener<JSONObject> listener);

	/** The listener gets the whole answer, null when the request failed. */
	void addDevice(AddDeviceRequest request, DaoResponse.Listener<JSONObject> listener);

	/**
	 * Reports a first start before any sign-in (device ids, push type and token, device and place);
	 * the listener gets the whole answer, null when the request failed.
	 */
	void reportInstall(String deviceId, String deviceId2, String deviceId3, String deviceId4, int type,
			String pushToken, String deviceInfo, LBSModel lbs, DaoResponse.Listener<JSONObject> listener);

	/** The listener gets the newest version, null when there is none or the request failed. */
	void checkUpdate(UpdateRequestModel request, DaoResponse.Listener<UpdateModel> listener);
}
