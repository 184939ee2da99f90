/*
 * Searches groups on the server by keyword and page and parses the response into SearchGroupModel
 * objects for the listener. The search key and page go into a JSON body, and
 * RequestUtils.sendRequestFull runs the request with the parser and both listeners.
 */
package com.ixdevex.pengpeng.dao.group;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupDaoImpl extends DbOrNetCommonDao implements SearchGroupDao {
    @Override
    public void searchGroups(String searchKey, int page, DaoResponse.Listener<List<SearchGroupModel>> listener, DaoResponse.ErrorListener errorListener) {
        final RequestModel request = new RequestModel();
        request.url = "http://search.app.example/search/group";
        request.context = context;
        JSONObject jsonObject = new JSONObject();
        request.params = jsonObject;

        try {
            jsonObject.put("searchKey", searchKey);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the parameters cannot be built, the method returns without calling either
            // listener.
            return;
        }
        RequestUtils.sendRequestFull(request, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String dataStr) {
                if (!TextUtils.isEmpty(dataStr)) {
                    com.alibaba.fastjson.JSONObject resultData = JSON.parseObject(dataStr);
                    // Only code N000000 yields a list, read from data.groups; an empty body, any
                    // other code, or a groups field that cannot be read yields null.
                    if ("N000000".equals(resultData.getString("code"))) {
                        try {
                            com.alibaba.fastjson.JSONObject model = resultData.getJSONObject("data");
                            String groups = model.getString("groups");
                            return JSON.parseArray(groups, SearchGroupModel.class);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }
}
