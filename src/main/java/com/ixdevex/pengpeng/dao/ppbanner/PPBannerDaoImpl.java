/*
 * Loads the banner list over the network by building a request and passing it to RequestUtils.
 * PPBannerResponseListener parses the body, and the caller's listener receives the result.
 */
package com.ixdevex.pengpeng.dao.ppbanner;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.PPBannerModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;

import java.util.List;

public class PPBannerDaoImpl extends DbOrNetCommonDao implements PPBannerDao {
    public PPBannerDaoImpl(Context context) {
        super(context);
    }

    /**
     * Each call builds a new request, which records userRootDir and PPBannerModel for the request
     * layer.
     */
    public RequestModel buildRequest() {
        RequestModel request = new RequestModel();
        request.context = context;
        request.method = 0;
        request.url = "http://api.service.example/pengpeng/gameBanner/list";
        request.dbName = Configs.userRootDir;
        request.modelClass = PPBannerModel.class;
        return request;
    }

    @Override
    public void loadBanners(final DaoResponse.Listener<List<PPBannerModel>> listener) {
        final RequestModel request = buildRequest();
        // The same request is handed to the parser so that it can report errors with the request's
        // context.
        RequestUtils.sendRequestWithParser(request, new PPBannerResponseListener(this, listener, request), listener);
    }
}
