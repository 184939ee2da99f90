/*
 * Serves friend activity from two sources: HTTP endpoints and a local database named preload2.db.
 * Fetching friend dynamics parses the response into models for the success listener and also
 * writes each raw item into the database as a JSON string. loadLocalDynamics later rebuilds the
 * same models from those strings, page by page, without a network call. The game square request
 * only reads from the network and touches no cache. All response parsing runs inside parser
 * callbacks handed to RequestUtils.sendRequestFull together with the caller's listeners.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.VipInfoModel;
import com.ixdevex.pengpeng.model.user.FriendDynamicParamList;
import com.ixdevex.pengpeng.model.user.FriendDynamicsDbModel;
import com.ixdevex.pengpeng.model.user.FriendDynamicsGameModel;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.sqlite.Selector;

public class FriendDynamicsDaoImpl extends DbOrNetCommonDao implements FriendDynamicsDao {

    /**
     * Shared by the network parser that writes the cache and by loadLocalDynamics that reads it.
     */
    DbDao dbDao;

    public FriendDynamicsDaoImpl(Context context) {
        super(context);
        dbDao = new DbDaoImpl(context, "preload2.db");
    }

    /**
     * A GET request with no parameters; its response is interpreted in fetchGameSquare.
     */
    private RequestModel buildGameInfoRequest() {
        RequestModel request = new RequestModel();
        request.context = context;
        request.url = "http://webapi.app.example/newGame/getWechatGameInfoForApp";

        request.method = Request.Method.GET;
        return request;
    }

    /**
     * The filter object is converted to JSON by BaseJson and sent as the POST body.
     */
    private RequestModel buildDynamicsRequest(FriendDynamicParamList item) {
        RequestModel request = new RequestModel();
        request.url = "http://search.app.example/search/user/fgameDynamics";
        request.context = context;
        request.params = BaseJson.toJsonObject(item);
        request.method = Request.Method.POST;
        return request;
    }

    /**
     * Pages are zero-based, so page 2 skips 40 rows and reads rows 40 to 59. Each row holds one
     * raw item string, which is parsed back into a model. A row that fails to parse is dropped, so
     * a page can hold fewer than 20 entries. When nothing is cached the result is an empty list,
     * never null.
     */
    @Override
    public List<FriendDynamicsModel> loadLocalDynamics(int page) {
        // 20 cached entries per page
        List<FriendDynamicsDbModel> listdb = dbDao.findBySelector(Selector.from(FriendDynamicsDbModel.class).limit(20).offset(page * 20));
        List<FriendDynamicsModel> list = new ArrayList<>();

        if (Utils.isNotEmpty(listdb)) {
            for (FriendDynamicsDbModel db : listdb) {

                FriendDynamicsModel dynamicsModel;
                try {
                    dynamicsModel = JSON.parseObject(db.data, FriendDynamicsModel.class);
                    // The nested vip and game fields are stored as JSON strings inside the item,
                    // so each must be parsed a second time into its typed field.
                    dynamicsModel.vipInfoData = JSON.parseObject(dynamicsModel.vipInfo, VipInfoModel.class);
                    dynamicsModel.gameDynamicsData = JSON.parseArray(dynamicsModel.gameDynamics, FriendDynamicsGameModel.class);
                    list.add(dynamicsModel);
                } catch (JSONException e) {
                }

            }
        }
        return list;
    }

    /**
     * The parser returns the data array as a GameSquareItem list only when the code is N000000 and
     * the list is non-empty. Any other code, or an empty list, gives null.
     */
    @Override
    public void fetchGameSquare(DaoResponse.Listener<List<GameSquareItem>> success, DaoResponse.ErrorListener error) {
        RequestUtils.sendRequestFull(buildGameInfoRequest(), new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String responseString) {
                List<GameSquareItem> result = null;
                JSONObject responseJson = JSON.parseObject(responseString);
                if ("N000000".equals(responseJson.getString("code"))) {
                    result = JSON.parseArray(responseJson.getString("data"), GameSquareItem.class);
                    if (Utils.isNotEmpty(result)) {
                        return result;
                    } else {
                        result = null;
                    }
                }
                return result;
            }
        }, success, error);
    }

    /**
     * refresh decides whether the cache is replaced or appended to. With refresh, the table is
     * emptied before this response is saved, so earlier pages are discarded. Without it, the new
     * items are added to what is already stored.
     */
    @Override
    public void fetchFriendDynamics(final boolean refresh, FriendDynamicParamList item, DaoResponse.Listener<List<FriendDynamicsModel>> success, DaoResponse.ErrorListener error) {
        RequestUtils.sendRequestFull(buildDynamicsRequest(item), new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String responseString) {
                List<FriendDynamicsModel> result = null;
                // An empty body, or a code other than N000000, returns null and leaves the cache
                // untouched.
                if (!TextUtils.isEmpty(responseString)) {
                    if ("N000000".equals(JSON.parseObject(responseString).getString("code"))) {
                        result = JSON.parseArray(JSON.parseObject(responseString).getJSONObject("data").getString("fGameDynamic"), FriendDynamicsModel.class);
                        for (FriendDynamicsModel dynamicsModel : result) {
                            // Each nested field is parsed in its own try block. A bad vipInfo
                            // therefore does not stop gameDynamics from being parsed, and an item
                            // with a failing field stays in the result with that field unset.
                            try {
                                dynamicsModel.vipInfoData = JSON.parseObject(dynamicsModel.vipInfo, VipInfoModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                dynamicsModel.gameDynamicsData = JSON.parseArray(dynamicsModel.gameDynamics, FriendDynamicsGameModel.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The same array is read again as raw JSON so each element is stored
                        // exactly as received; loadLocalDynamics re-parses these strings.
                        JSONArray fGames = JSON.parseObject(responseString).getJSONObject("data").getJSONArray("fGameDynamic");
                        List<FriendDynamicsDbModel> friendDynamicsDbModelList = new ArrayList<FriendDynamicsDbModel>();
                        for (Object fgame : fGames) {
                            FriendDynamicsDbModel item = new FriendDynamicsDbModel();
                            item.data = fgame.toString();
                            friendDynamicsDbModelList.add(item);
                        }
                        // Deletion runs before the save so that, on refresh, the stored rows are
                        // exactly this response's items.
                        if (refresh) {
                            dbDao.deleteAll(FriendDynamicsDbModel.class);
                        }
                        dbDao.saveOrUpdateAll(friendDynamicsDbModelList);

                    }
                }
                return result;
            }
        }, success, error);
    }

}
