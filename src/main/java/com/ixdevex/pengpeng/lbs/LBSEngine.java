/*
 * Computes great-circle distances between coordinates and uploads a location record to the server
 * on behalf of the LBSManager that owns it. uploadLocation turns the record into request
 * parameters. When the reply's code is accepted, it posts message 2 back to the manager, which
 * then marks the stored record as confirmed. processResponse applies the same check to a response
 * string. The manager calls the static distance method to decide whether a new fix has moved far
 * enough to send again.
 */
package com.ixdevex.pengpeng.lbs;

import android.text.TextUtils;

import com.android.volley.Request;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.RequestModel;

import org.json.JSONObject;

public class LBSEngine implements BaseEngine.HttpEngineListener {
	LBSManager							manager;
	/**
	 * Equatorial radius in kilometres, so distance returns kilometres.
	 */
	private static double				earthRadiusKm	= 6378.137;

	public LBSEngine(LBSManager manager) {
		super();
		this.manager = manager;
	}

	private static double toRadians(double degrees) {
		return degrees * Math.PI / 180d;
	}

	/**
	 * Haversine formula. For (0,0) to (0,1), b is about 0.017453 rad, sin(b/2) squared is about
	 * 7.615e-5, its square root is about 0.0087265, s is about 0.017453, and the result is about
	 * 111.32 km.
	 */
	public static Double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double radLat1 = toRadians(latitude1);
		double radLat2 = toRadians(latitude2);
		double a = radLat1 - radLat2;
		double b = toRadians(longitude1) - toRadians(longitude2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * earthRadiusKm;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(String source) {
	}

	@Override
	public String processResponse(String source) {
		// Message 2 is sent only for a non-empty body whose code passes isCodeOK; null is returned
		// on every path.
		if (!TextUtils.isEmpty(source)) {
			Json json = new Json(source);
			boolean success = BaseModel.isCodeOK(json.getString("code"));
			if (success) {
				manager.sendEmptyMessage(2);
				return null;
			}
		}
		return null;
	}

	public void uploadLocation(final LBSModel lbsModel) {
		RequestModel requestModel = new RequestModel();
		requestModel.context = PengpengApplication.getInstance();
		requestModel.url = "https://service.example/lbs/update";
		requestModel.params = new JSONObject();
		// Five-second timeout, one retry, queued at immediate priority.
		requestModel.timeout = 5000;
		requestModel.maxRetries = 1;
		requestModel.priority = Request.Priority.IMMEDIATE;
		// If any put fails, the trace is printed and the request is still sent with the parameters
		// added so far.
		try {
			requestModel.params.put("uid", lbsModel.getUid());
			requestModel.params.put("lat", lbsModel.getLat());
			requestModel.params.put("lon", lbsModel.getLon());
			requestModel.params.put("location", lbsModel.getAddress().toOrgJson());

		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String param) {
				// On an accepted code this tells the manager that the upload succeeded; the raw
				// string is returned unchanged either way.
				if (!TextUtils.isEmpty(param)) {
					Json json = new Json(param);
					boolean success = BaseModel.isCodeOK(json.getString("code"));
					if (success) {
						manager.sendEmptyMessage(2);
					}
				}
				return param;
			}
		}, new DaoResponse.Listener<String>() {
			@Override
			public void onResponse(String info) {
			}
		});
	}
}
