/*
 * Reads a settings response, keeping only its "code" value through the inherited setter. The model
 * only reads: toJson always throws.
 */
package com.ixdevex.pengpeng.settings.model;

import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.settings.manager.SetManager;
import com.ixdevex.ppim.im.utils.Json;

public class SettingsRsModel extends BaseModel {

	SetManager setManager;

	public SettingsRsModel(SetManager manager) {
		this.setManager = manager;
	}

	@Override
	public void parseJson(Json json) {
		// A null Json leaves the code as it was instead of failing.
		if (json != null) {
			setCode(json.getString("code"));
		}
	}

	@Override
	public Json toJson() {
		throw new UnsupportedOperationException();
	}

}
