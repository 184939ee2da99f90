package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Result of the female rush answer top list load. Forwards it to onListSaved with the entry and
 * action captured at dispatch.
 */
class PreloadUtils$12 implements DaoResponse.Listener<List<PersonTopFemaleRushanswerModel>> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$12(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(List<PersonTopFemaleRushanswerModel> dataResponse) {
		utils.onListSaved(dataResponse, model, action);
	}
}
