package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

class PreloadUtils$1 implements DaoResponse.Listener<List<PreloadModel>> {
	final PreloadUtils utils;

	PreloadUtils$1(PreloadUtils preloadUtils) {
		super();
		utils = preloadUtils;
	}

	@Override
	public void onResponse(List<PreloadModel> dataResponse) {
		// A null list is ignored. Otherwise the comparison runs on a new thread for each response.
		if (dataResponse != null) {
			new Thread(new PreloadUtils$1$1(this, dataResponse)).start();

		}
	}
}
