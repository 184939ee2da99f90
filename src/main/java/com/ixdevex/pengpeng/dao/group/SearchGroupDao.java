/*
 * Declares a paged group search by keyword whose results or error arrive through listener
 * callbacks.
 */
package com.ixdevex.pengpeng.dao.group;

import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface SearchGroupDao {
    void searchGroups(String searchKey, int page, DaoResponse.Listener<List<SearchGroupModel>> listener, DaoResponse.ErrorListener errorListener);
}
