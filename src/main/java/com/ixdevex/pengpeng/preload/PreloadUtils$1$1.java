package com.ixdevex.pengpeng.preload;

import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pplib.utils.LogInfo;

import java.util.List;

/**
 * Runs on its own thread. A missing local row gives "save", a different versionValue gives
 * "update", and an equal one is skipped. The local versionValue must not be null.
 */
class PreloadUtils$1$1 implements Runnable {
	final PreloadUtils$1 listener;
	final List models;
	
	PreloadUtils$1$1(PreloadUtils$1 listener1, List list) {
		super();
		this.listener = listener1;
		this.models = list;
	}

    @Override
    public void run() {
        // Compare each remote entry with the locally stored version
        for (PreloadModel entity : (List<PreloadModel>) models) {
            final PreloadModel localEntity = listener.utils.dbDao.findByColumn(PreloadModel.class, "versionName", entity.getVersionName());
            if (localEntity == null) {
                listener.utils.dispatchPreload(entity, localEntity, "save");
                LogInfo.log("preload", entity.getVersionName() + ":no update");
                continue;
            }
            if (!localEntity.getVersionValue().equals(entity.getVersionValue())) {
                listener.utils.dispatchPreload(entity, localEntity, "update");
            }
        }

    }
}
