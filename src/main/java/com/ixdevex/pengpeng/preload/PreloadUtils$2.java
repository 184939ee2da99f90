package com.ixdevex.pengpeng.preload;

import java.io.File;

import org.xutils.exception.HttpException;
import org.xutils.http.ResponseInfo;
import org.xutils.http.callback.RequestCallBack;

/**
 * Download result. Success commits is_repalc_preload_db as true. Failure does nothing, so the flag
 * keeps its earlier value.
 */
class PreloadUtils$2 extends RequestCallBack<File> {
	final PreloadUtils utils;

	PreloadUtils$2(PreloadUtils preloadUtils) {
		super();
		utils = preloadUtils;
	}

	@Override
	public void onFailure(HttpException e, String s) {

	}

	@Override
	public void onSuccess(ResponseInfo<File> fileResponseInfo) {
		utils.preferences.putBooleanAndCommit("is_repalc_preload_db", true);
	}
}
