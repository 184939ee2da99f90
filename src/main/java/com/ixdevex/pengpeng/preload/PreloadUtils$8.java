package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Result of the female truth top list load. Forwards it to onListSaved with the entry and action
 * captured at dispatch.
 */
class PreloadUtils$8 implements DaoResponse.Listener<List<PersonTopTruthFemaleModel>> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$8(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(List<PersonTopTruthFemaleModel> dataResponse) {
		utils.onListSaved(dataResponse, model, action);
	}
}
