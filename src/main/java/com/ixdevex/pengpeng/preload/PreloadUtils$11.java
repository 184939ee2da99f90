package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Result of the male dare top list load. Forwards it to onListSaved with the entry and action
 * captured at dispatch.
 */
class PreloadUtils$11 implements DaoResponse.Listener<List<PersonTopDareMaleModel>> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$11(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(List<PersonTopDareMaleModel> dataResponse) {
		utils.onListSaved(dataResponse, model, action);
	}
}
