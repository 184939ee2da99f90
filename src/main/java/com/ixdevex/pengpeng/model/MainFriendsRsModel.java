/*
 * Rewrites each entry of a friends-list response in place so that its lastTime and distance fields
 * hold display text. Only the fastjson overload parses. The Json overload does nothing, toJson
 * throws, and parsePhoneBookJson copies just the response code.
 */
package com.ixdevex.pengpeng.model;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.ppim.im.utils.Json;

public class MainFriendsRsModel extends BaseModel {
	Context		context;
	public JSONArray	dataJson;

	public MainFriendsRsModel(Context context) {
		this.context = context;
	}

	@Override
	public void parseJson(Json json) {
	}

	public void parseJson(JSONObject json) {

		if (json != null) {
			// The code is set as soon as the object is non-null, before the data array is checked.
			setCode("N000000");
			dataJson = json.getJSONArray("data");
			if (dataJson != null) {
				String space = " " + context.getString(R.string.main_space) + " ";
				// Each element is cast to JSONObject, so a non-object entry throws.
				for (Object obj : dataJson) {
					String lastTime = ((JSONObject) obj).getString("lastTime");
					String distance = ((JSONObject) obj).getString("distance");

					// Show the last time
					if (lastTime != null && lastTime.length() < 13) {
						long[] times = Utils.getTimeDiffParts(lastTime + "000", String.valueOf(System.currentTimeMillis()));
						if (times != null && times.length > 3) {
							if (times[0] > 0) {
								lastTime = times[0] + context.getString(R.string.basic_day);
							} else {
								if (times[1] > 0) {
									lastTime = times[1] + context.getString(R.string.basic_hour);
								} else {
									if (times[2] > 0) {
										lastTime = times[2] + context.getString(R.string.basic_min);
									}
								}
							}
							((JSONObject) obj).put("lastTime", lastTime);
						}
					}
					// Show the distance
					if (distance != null && distance.indexOf(".") > 0 && distance.indexOf(".") < distance.length() - 2) {
						distance = distance.substring(0, distance.indexOf(".") + 3);
					}
					if (distance != null && Utils.isNumeric(distance)) {
						// Values above 10000 get the far-away label; anything non-numeric or
						// missing falls to the signal label below.
						if (Double.parseDouble(distance) > 10000) {
							distance = space + context.getString(R.string.location_far_away);
						} else {

							distance = space + Utils.formatNumber(distance) + context.getString(R.string.location_nearby);
						}
					} else {// 如果获取不到、是乱码或其他无法处理的信息，称“信号不良”
						distance = space + context.getString(R.string.location_signal_bad);
					}
					((JSONObject) obj).put("distance", distance);
				}
			}
		}
	}

	public void parsePhoneBookJson(Json jsonModal) {
		if (jsonModal != null) {
			setCode(jsonModal.getString("code"));

		}
	}

	@Override
	public Json toJson() {
		throw new UnsupportedOperationException();
	}
}
