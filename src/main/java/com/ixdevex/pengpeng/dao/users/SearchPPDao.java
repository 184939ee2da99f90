/*
 * Declares the user searches and the hot-area list, each answered as a list through its listener;
 * searchUsers also takes a RequestDBModel beside its request body.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.RequestDBModel;
import com.ixdevex.pengpeng.model.news.SearchNUserReqeust;
import com.ixdevex.pengpeng.model.search.SearchCity;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.search.request.SearchAreaHotRequest;
import com.ixdevex.pengpeng.model.search.request.SearchUsercoreRequest;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface SearchPPDao {

    void searchNUsers(SearchNUserReqeust requsetBody, DaoResponse.Listener<List<SearchNUserModel>> listener, DaoResponse.ErrorListener errorListener);

    void searchUsers(RequestDBModel model, SearchUsercoreRequest requestBody, DaoResponse.Listener<List<SearchUserModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Unlike the two searches, takes no error listener.
     */
    void loadAreaHot(SearchAreaHotRequest requestBody, DaoResponse.Listener<List<SearchCity>> listener);
}
