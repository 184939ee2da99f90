package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pplib.dao.DaoResponse;

/**
 * Result of the system config load. onModelSaved records the version only when this is true.
 */
class PreloadUtils$23 implements DaoResponse.Listener<Boolean> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$23(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(Boolean dataResponse) {
		utils.onModelSaved(dataResponse, model, action);
	}
}
