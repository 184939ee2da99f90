package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Result of the female dare top list load. Forwards it to onListSaved with the entry and action
 * captured at dispatch.
 */
class PreloadUtils$10 implements DaoResponse.Listener<List<PersonTopDareFemaleModel>> {
	final PreloadUtils utils;
	final PreloadModel model;
	final String action;

	PreloadUtils$10(PreloadUtils preloadUtils, PreloadModel entity,
			String actionName) {
		super();
		utils = preloadUtils;
		model = entity;
		action = actionName;
	}

	@Override
	public void onResponse(List<PersonTopDareFemaleModel> dataResponse) {
		utils.onListSaved(dataResponse, model, action);
	}
}
