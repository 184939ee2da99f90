/*
 * Posts the showOnline privacy flag to the profile endpoint and reports success to the listener
 * with a non-null marker object.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyDaoImpl extends DbOrNetCommonDao implements PrivacyDao {

	/**
	 * Sets the inherited context field directly instead of passing it to a superclass constructor,
	 * so this relies on DbOrNetCommonDao having a no-argument constructor.
	 */
	public PrivacyDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setPrivacy(int showOnline, DaoResponse.Listener listener) {
		RequestModel params = new RequestModel();
		params.url = "http://service.app.example/profile/set/privacy";
		params.context = context;
		params.method = Request.Method.POST;
		params.params = new JSONObject();
		try {
			params.params.put("showOnline",  showOnline);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		RequestUtils.sendRequestWithParser(params, new DaoResponse.OtherListener() {
			@Override
			public Object parseOther(String jsonString) {

					// Only code N000000 yields the new Object marker. An empty body, another code
					// or a parse error yields null, so the listener can tell only success from
					// failure.
					try {
						if (!TextUtils.isEmpty(jsonString)) {
							if (NBSJSONObjectInstrumentation.init(jsonString).getString("code").equals("N000000")) {
								return new Object();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return null;

			}

		}, listener);
	}
}
