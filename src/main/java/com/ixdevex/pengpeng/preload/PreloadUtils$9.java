package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Result of the male truth top list load. Forwards it to onListSaved with the entry and action
 * captured at dispatch.
 */
class PreloadUtils$9 implements DaoResponse.Listener<List<PersonTopTruthMaleModel>> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$9(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(List<PersonTopTruthMaleModel> dataResponse) {
		utils.onListSaved(dataResponse, model, action);
	}
}
