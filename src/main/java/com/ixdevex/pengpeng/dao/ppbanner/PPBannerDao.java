/*
 * Declares loading the banner list, handing the parsed models to a listener.
 */
package com.ixdevex.pengpeng.dao.ppbanner;

import com.ixdevex.pengpeng.model.dao.PPBannerModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface PPBannerDao {
    void loadBanners(DaoResponse.Listener<List<PPBannerModel>> listener);
}
