/*
 * Fetches game catalogue, game-square, search, level and H5 question/answer data from web
 * services, and keeps copies of several of them in local databases through DbDao. Most methods
 * fill a RequestModel, often through a public build...Request helper, and pass it to RequestUtils
 * with an anonymous OtherListener. That listener's parseOther turns the raw response text into
 * models, and its return value is what the caller's listener receives. A response counts as
 * successful only when its "code" field equals "N000000". The game list, level and H5 list methods
 * write fresh rows after a successful reply, and later local reads return those rows.
 */
package com.ixdevex.pengpeng.dao.game;

import android.content.Context;

import com.android.volley.Request;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.game.game.GameUtils;
import com.ixdevex.pengpeng.model.SystemConfigsModel;
import com.ixdevex.pengpeng.model.game.GameFristGradeModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.game.GameRecommendModel;
import com.ixdevex.pengpeng.model.game.UserActH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserDeleteH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.model.game.UserOriginateH5GameRequest;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.GameSquareNewModel;
import com.ixdevex.pengpeng.model.v3.request.FindFunnyRequest;
import com.ixdevex.pengpeng.utils.Utils;
import com.alibaba.fastjson.JSON;
import com.ixdevex.pplib.dao.BaseJson;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Database reads use the context field, and every RequestModel built here carries it as well; the
 * constructor passes its argument to DbOrNetCommonDao.
 */
public class GameDaoImpl extends DbOrNetCommonDao implements GameDao {

    public GameDaoImpl(Context context) {
        super(context);
    }

    @Override
    public void getGameList(final boolean useLocal, final String gameListType, final DaoResponse.Listener<Object> listener) {
        // The early return needs both a non-null local result and a listener. With a null listener
        // the request is still sent, so the database gets refreshed.
        if (useLocal) {
            Object array = loadLocalGameList(gameListType);
            if (array != null && listener != null) {
                listener.onResponse(array);
                return;
            }
        }

        // The request carries the vTime stored by the last successful parse, not a fixed value.
        final RequestModel requestModel = buildGameListRequest();

        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                List<GameListModel> datas = new ArrayList<>();
                List<GameFristGradeModel> gameFristGradeModels = null;
                SystemConfigsModel systemConfigsModel = new SystemConfigsModel();
                String dbName = requestModel.dbName;
                // requestModel.dbName is "GAME.db" (see buildGameListRequest), the same database
                // that loadLocalGameList and buildGameListRequest read.
                DbDao dbDao = new DbDaoImpl(requestModel.context, dbName);

                try {
                    if (string != null) {
                        JSONObject obj = NBSJSONObjectInstrumentation.init(string);

                        if ("N000000".equals(obj.getString("code"))) {
                            JSONObject data = obj.getJSONObject("data");
                            // The gameType array becomes the first-grade categories that the
                            // "game" branch below fills with their games.
                            gameFristGradeModels = JSON.parseArray(data.getString("gameType"), GameFristGradeModel.class);
                            systemConfigsModel.setTime(data.getString("vTime"));
                            // The model name "GameListModel" is the key that buildGameListRequest
                            // uses to find this row and send its vTime next time.
                            systemConfigsModel.setModelName("GameListModel");
                            systemConfigsModel.setDbName("preload2.db");
                            JSONObject recommend = data.getJSONObject("recommend");

                            // shiftTime appears once under recommend. It is copied onto each
                            // recommend model so the value is saved with every row.
                            int shiftTime = recommend.getInt("shiftTime");

                            List<GameRecommendModel> list = JSON.parseArray(recommend.getString("list"), GameRecommendModel.class);

                            if (list != null) {
                                for (GameRecommendModel model : list) {
                                    model.setShiftTime(shiftTime);
                                }
                            }


                            // Each key of gameList is a list type. The "game" key holds a "list"
                            // object keyed by game type, and every other key holds a "list" array
                            // directly. Example:
                            // {"game":{"list":{"puzzle":[a]}},"hot":{"list":[b]}} gives a with
                            // gameListType "game" and type "puzzle", and b with gameListType "hot"
                            // and no type set.
                            JSONObject gameList = data.getJSONObject("gameList");
                            if (gameList != null) {
                                Iterator<String> iterator = gameList.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // getJSONObject throws if the value is missing or not an
                                    // object. The catch below then returns null, and no table has
                                    // been touched yet.
                                    JSONObject jsonObject = gameList.getJSONObject(key);
                                    if (key != null && jsonObject != null) {
                                        if (key.equals("game")) {
                                            JSONObject typeList = jsonObject.getJSONObject("list");
                                            Iterator<String> typeIterator = typeList.keys();
                                            while (typeIterator.hasNext()) {
                                                String type = typeIterator.next();
                                                String jsonType = typeList.getString(type);
                                                if (type != null && jsonType != null) {
                                                    List<GameListModel> tdatas = JSON.parseArray(jsonType, GameListModel.class);

                                                    if (tdatas != null) {
                                                        for (GameListModel model : tdatas) {
                                                            // The list key and the inner type key are both
                                                            // stored on each row. The local read filters by
                                                            // gameListType, and the category join matches on
                                                            // type.
                                                            model.setGameListType(key);
                                                            model.setType(type);
                                                        }
                                                        datas.addAll(tdatas);
                                                    }
                                                }
                                            }
                                        } else {
                                            // Non-"game" keys get only gameListType. These rows
                                            // take no part in the type join used for the "game"
                                            // result.
                                            List<GameListModel> tdatas = JSON.parseArray(jsonObject.getString("list").toString(), GameListModel.class);

                                            if (tdatas != null) {
                                                for (GameListModel model : tdatas) {
                                                    model.setGameListType(key);
                                                }
                                                datas.addAll(tdatas);
                                            }
                                        }
                                    }
                                }

                                // The old rows are deleted only when new ones exist, so an empty
                                // parsed list keeps the previous catalogue. Delete-then-save stops
                                // rows the server no longer sends from surviving.
                                if (datas != null && datas.size() > 0) {
                                    dbDao.deleteAll(GameListModel.class);
                                    dbDao.saveOrUpdateAll(datas);
                                }
                                if (gameFristGradeModels != null) {
                                    dbDao.deleteAll(GameFristGradeModel.class);
                                    dbDao.saveOrUpdateAll(gameFristGradeModels);
                                }
                                // Recommend rows are replaced whenever the list parsed, even when
                                // it is empty.
                                if (list != null) {
                                    dbDao.deleteAll(GameRecommendModel.class);
                                    dbDao.saveOrUpdateAll(list);
                                }
                                // The config with the new vTime is saved only after the tables are
                                // written. If the parse throws earlier, the old vTime stays, and
                                // the next request asks again with it.
                                GameUtils.saveSystemConfig(requestModel.context, systemConfigsModel);
                            }
                        } else if ("N000003".equals(obj.getString("code"))) {
                            // nothing new: the saved list is the current one
                            return loadLocalGameList(gameListType);
                        } else if ("E000004".equals(obj.getString("code"))) {
                            // All three tables are emptied. Control then falls through to the
                            // result step: "game" gets null because no categories were parsed, and
                            // other types read the emptied table.
                            dbDao.deleteAll(GameListModel.class);
                            dbDao.deleteAll(GameFristGradeModel.class);
                            dbDao.deleteAll(GameRecommendModel.class);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a missing key such as data, recommend or shiftTime,
                    // makes parseOther return null.
                    e.printStackTrace();
                    return null;
                }

                // For "game", each category collects every parsed row whose type equals its own
                // type, by a nested scan over categories × rows. When no categories were parsed
                // (an error or unknown code), the result stays null.
                if ("game".equals(gameListType)) {
                    if (datas != null && gameFristGradeModels != null) {
                        for (GameFristGradeModel fristModel : gameFristGradeModels) {
                            for (GameListModel gameListModel : datas) {
                                if (fristModel.type.equals(gameListModel.type)) {
                                    fristModel.getList().add(gameListModel);
                                }
                            }
                        }
                    }
                } else {
                    // Other types are read back from the database just written, filtered by
                    // gameListType. The raw List cast lets GameListModel rows be returned through
                    // the category variable.
                    gameFristGradeModels = (List) dbDao.findAllByColumn(GameListModel.class, "gameListType", gameListType);
                }
                return gameFristGradeModels;
            }
        }, listener);
    }

    /**
     * Builds the same result shapes as the network path, but only from GAME.db: categories with
     * their "game" rows attached for "game", or the stored rows of gameListType for any other
     * type.
     */
    private Object loadLocalGameList(String gameListType) {
        DbDao dbDao = new DbDaoImpl(context, "GAME.db");
        List<GameListModel> gameListModels = dbDao.findAllByColumn(GameListModel.class, "gameListType", gameListType);
        List<GameFristGradeModel> fristGradeModels = dbDao.findAll(GameFristGradeModel.class);
        List<?> datas = null;

        if ("game".equals(gameListType)) {
            // When either query returns null, the join is skipped and the categories (possibly
            // null) are returned as they are.
            if (gameListModels != null && fristGradeModels != null) {
                for (GameFristGradeModel fristModel : fristGradeModels) {
                    for (GameListModel gameListModel : gameListModels) {
                        // Categories without a type are skipped. The join relies on getList
                        // returning a list that can be added to.
                        if (fristModel.type != null && fristModel.type.equals(gameListModel.type)) {
                            fristModel.getList().add(gameListModel);
                        }
                    }
                }
            }
            datas = fristGradeModels;

        } else {
            datas = gameListModels;
        }

        return datas;
    }

    @Override
    public void verifyLinkAuth(String linkInfoId, String sign, DaoResponse.Listener<Boolean> listener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://service.app.example/link/auth/verify";
        requestModel.context = context;
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("linkInfoId", linkInfoId);
            requestModel.params.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                try {
                    if (string != null) {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(string);
                        String code = jsonObject.getString("code");
                        if ("N000000".equals(code)) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        }, listener);
    }

    @Override
    public void getLatestGameList(String sign, DaoResponse.Listener<List<GameSquareItem>> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.app.example/newGame/getLatestGameListForApp?uid=" + sign;
        requestModel.context = context;
        requestModel.method = Request.Method.GET;
        requestModel.priority = Request.Priority.HIGH;
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                if (string != null) {
                    // This parse uses fastjson rather than org.json, so JSONException is not
                    // involved. Only parsing the data array is wrapped in a try.
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(string);
                    String code = obj.getString("code");
                    if ("N000000".equals(code)) {
                        try {
                            return JSON.parseArray(obj.getString("data"), GameSquareItem.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                return null;
            }
        }, listener, errorListener);
    }

    @Override
    public void getAllGameSquare(DaoResponse.Listener<GameSquareNewModel> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://webapi.app.example/newGame/getAllGameInfoForSquare";
        requestModel.method = Request.Method.GET;
        requestModel.saveResult = true;
        requestModel.cacheable = false;
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                try {
                    if (string != null) {
                        JSONObject object = NBSJSONObjectInstrumentation.init(string);
                        if ("N000000".equals(object.getString("code"))) {
                            return JSON.parseObject(object.getString("data"), GameSquareNewModel.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, listener, errorListener);
    }

    @Override
    public void findFunny(FindFunnyRequest funnyRequest, DaoResponse.Listener<List<FindFunnyModel>> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://search.app.example/search/user/gameDynamic";
        requestModel.context = context;
        requestModel.params = BaseJson.toJsonObject(funnyRequest);
        requestModel.priority = Request.Priority.HIGH;
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                if (string != null) {
                    JSONObject obj = null;
                    try {
                        obj = NBSJSONObjectInstrumentation.init(string);
                        if ("N000000".equals(obj.getString("code"))) {
                            // getJSONObject throws when data is absent, and the catch then yields
                            // null. A missing gameDynamics field is read with optString instead,
                            // which does not throw.
                            return JSON.parseArray(obj.getJSONObject("data").optString("gameDynamics"), FindFunnyModel.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, listener, errorListener);
    }

    /**
     * Looks up the SystemConfigsModel row named "GameListModel" in GAME.db. When no row has been
     * stored, vTime is sent as 0; otherwise the saved time is sent. dbName must stay "GAME.db",
     * because getGameList's parser opens requestModel.dbName to write the tables that
     * loadLocalGameList reads.
     */
    public RequestModel buildGameListRequest() {
        DbDao dbDao = new DbDaoImpl(context, "GAME.db");
        SystemConfigsModel model = dbDao.findByColumn(SystemConfigsModel.class, "modelName", "GameListModel");
        RequestModel requestModel = new RequestModel();
        requestModel.context = context;
        requestModel.url = "http://webapi.app.example/index.php/Game/MultistageGameList";
        requestModel.method = Request.Method.POST;
        requestModel.params = new JSONObject();
        try {
            if (model == null) {
                requestModel.params.put("vTime", 0);
            } else {
                requestModel.params.put("vTime", model.getTime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestModel.dataKeys = new ArrayList<>();
        requestModel.saveResult = true;
        requestModel.dbName = "GAME.db";
        requestModel.priority = Request.Priority.HIGH;
        return requestModel;
    }

    /**
     * Each key of the response's data object, apart from "msg", is one level type whose object
     * becomes a PersonalUserLevelModel. Example: data {"chess":{...},"msg":"ok"} gives one model
     * with typeName "chess" and the requested uid. After a readable response, the uid's stored
     * rows are replaced by the parsed ones.
     */
    public void getGameLevelInfo(final String uid, DaoResponse.Listener<List<PersonalUserLevelModel>> listener) {
        final RequestModel requestModel = buildGameLevelInfoRequest(uid);
        RequestUtils.sendRequestWithParser(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                List<PersonalUserLevelModel> levels = new ArrayList<>();
                if (string != null) {
                    try {
                        JSONObject object = NBSJSONObjectInstrumentation.init(string);
                        // dataKeys is ["data"] (see buildGameLevelInfoRequest), so this takes the
                        // text of the data value.
                        string = BaseJson.getNestedString(object, 0, requestModel.dataKeys);
                        // A data string shorter than three characters, such as "{}" or "", counts
                        // as no levels. null is returned and the stored rows stay.
                        if (string.length() < 3) {
                            return null;
                        }
                        object = NBSJSONObjectInstrumentation.init(string);

                        Iterator<String> itt = object.keys();
                        while (itt.hasNext()) {
                            String key = itt.next();
                            JSONObject subObject;
                            // "msg" is skipped because getJSONObject would throw on a non-object
                            // value and end the loop.
                            if (!key.equals("msg")) {
                                subObject = object.getJSONObject(key);
                                if (subObject != null) {
                                    // The sub-object is turned back into text so fastjson can bind
                                    // it to the model class.
                                    PersonalUserLevelModel levelModel = JSON.parseObject(subObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(subObject) : subObject.toString(), PersonalUserLevelModel.class);
                                    levelModel.setUid(uid);
                                    levelModel.setTypeName(key);
                                    levels.add(levelModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // On any exception, the levels parsed so far are returned without touching
                        // the database.
                        e.printStackTrace();
                        return levels;
                    }
                }
                // Reached with a non-null string only after a full parse. Deleting by uid first
                // removes level types that are no longer returned. If the parse found no levels,
                // the uid's rows are simply deleted.
                if (string != null) {
                    DbDao dbDao = new DbDaoImpl(context, Configs.userRootDir);
                    dbDao.deleteByColumn(requestModel.modelClass, "uid", uid);
                    dbDao.saveOrUpdateAll(levels);
                }
                return levels;
            }
        }, listener);
    }

    /**
     * modelClass here is what getGameLevelInfo's parser deletes by, so it must match the class of
     * the saved level rows. The numeric responseType and parseType values and useCache are read by
     * RequestUtils.
     */
    public RequestModel buildGameLevelInfoRequest(String uid) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://me.app.example/game/level/info";
        requestModel.context = context;
        requestModel.params = new JSONObject();
        try {
            requestModel.params.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dataKeys.add("data");
        requestModel.dbName = "personal.db";
        requestModel.modelClass = PersonalUserLevelModel.class;
        requestModel.responseType = 2;
        requestModel.parseType = 2;
        requestModel.priority = Request.Priority.HIGH;
        requestModel.useCache = false;
        return requestModel;
    }

    @Override
    public void getUserAnswerList(boolean useLocal, final UserActH5GameRequest userActN5GameRequest, final DaoResponse.Listener<List<UserH5GameResult>> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
        if (useLocal) {
            List<UserH5GameResult> datas = dbDao.findWhere(UserH5GameResult.class, WhereBuilder.b("uid", "=", UserConfigs.getUserId()).and("gameRole", "=", "actor"));
            if (datas != null) {
                if (listener != null) {
                    listener.onResponse(datas);
                }
                return;
            }
        }
        final RequestModel requestModel = buildUserAnswerListRequest(userActN5GameRequest);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                List<UserH5GameResult> datas = null;
                if (string != null) {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(string);
                    String code = obj.getString("code");
                    if ("N000000".equals(code)) {
                        obj = obj.getJSONObject("data");
                        string = obj.getString("list");
                        if (string != null) {
                            datas = JSON.parseArray(string, UserH5GameResult.class);
                            // An empty or missing list writes nothing, and the listener receives
                            // it as it came.
                            if (!Utils.isEmptyList(datas)) {
                                for (UserH5GameResult uhgr : datas) {
                                    uhgr.setGameRole("actor");
                                }
                                // With drapTable, all "actor" rows are deleted before saving,
                                // whatever their uid, so the stored set becomes exactly this
                                // reply. Without it, the new rows are merged into the existing
                                // ones.
                                if (userActN5GameRequest.drapTable) {
                                    dbDao.deleteByColumn(UserH5GameResult.class, "gameRole", "actor");
                                }
                                dbDao.saveOrUpdateAll(datas);
                            }
                        }
                    }
                }
                return datas;
            }
        }, listener, errorListener);
    }

    public RequestModel buildUserAnswerListRequest(UserActH5GameRequest userActN5GameRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.app.example/menubar/getUserAnswerList";
        requestModel.context = context;
        requestModel.params = BaseJson.toJsonObject(userActN5GameRequest);
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = UserH5GameResult.class;
        requestModel.priority = Request.Priority.HIGH;
        return requestModel;
    }

    @Override
    public void getUserQuestionList(boolean useLocal, final UserOriginateH5GameRequest userOriginateH5GameRequest, final DaoResponse.Listener<List<UserH5GameResult>> listener, DaoResponse.ErrorListener errorListener) {
        final DbDao dbDao = new DbDaoImpl(context, UserConfigs.getUserDbName());
        if (useLocal) {
            List<UserH5GameResult> datas = dbDao.findWhere(UserH5GameResult.class, WhereBuilder.b("uid", "=", UserConfigs.getUserId()).and("gameRole", "=", "originator"));
            if (datas != null) {
                if (listener != null) {
                    listener.onResponse(datas);
                }
                return;
            }
        }
        final RequestModel requestModel = buildUserQuestionListRequest(userOriginateH5GameRequest);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                List<UserH5GameResult> datas = null;
                if (string != null) {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(string);
                    String code = obj.getString("code");
                    if ("N000000".equals(code)) {
                        obj = obj.getJSONObject("data");
                        string = obj.getString("list");
                        if (string != null) {
                            datas = JSON.parseArray(string, UserH5GameResult.class);
                            if (!Utils.isEmptyList(datas)) {
                                // The cached originator rows are read before any delete below. The
                                // badge merge needs them, so this order must stay.
                                List<Object> actDatas = (List) dbDao.findAllByColumn(UserH5GameResult.class, "gameRole", "originator");
                                int count = actDatas != null ? actDatas.size() : 0;
                                for (UserH5GameResult uhgr : datas) {
                                    uhgr.setGameRole("originator");
                                    for (int i = 0; i < count; i++) {
                                        UserH5GameResult cachedResult = (UserH5GameResult) actDatas.get(i);
                                        // A cached row matches on gameid and gametype together.
                                        // Example: cached num 5 with badge 1 and fetched num 8
                                        // give badge 1 + (8 − 5) = 4. A row with no match keeps
                                        // the badge count it was parsed with.
                                        if (uhgr.getGameid().equals(cachedResult.getGameid()) &&
                                                uhgr.getGametype().equals(cachedResult.getGametype())) {
                                            // keep the cached badge count and add the growth since the cached copy
                                            int nums = uhgr.gamedata.num - cachedResult.gamedata.num;
                                            uhgr.setBadgeNums(cachedResult.getBadgeNums() + nums);
                                            break;
                                        }
                                    }
                                }
                                if (userOriginateH5GameRequest.drapTable) {
                                    // drapTable deletes every row whose role is not "actor", so
                                    // originator rows go but the answer-side rows from
                                    // getUserAnswerList stay.
                                    dbDao.deleteWhere(UserH5GameResult.class, WhereBuilder.b("gameRole", "!=", "actor"));
                                }
                                dbDao.saveOrUpdateAll(datas);
                            }
                        }
                    }
                }
                return datas;
            }
        }, listener, errorListener);
    }

    public RequestModel buildUserQuestionListRequest(UserOriginateH5GameRequest userOriginateH5GameRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.app.example/menubar/getUserQuestionList";
        requestModel.context = context;
        requestModel.params = BaseJson.toJsonObject(userOriginateH5GameRequest);
        requestModel.dataKeys = new ArrayList<>();
        requestModel.dbName = UserConfigs.getUserDbName();
        requestModel.modelClass = UserH5GameResult.class;
        requestModel.priority = Request.Priority.HIGH;
        return requestModel;
    }

    @Override
    public void deleteQuestion(UserDeleteH5GameRequest userDeleteH5GameRequest, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = buildDeleteQuestionRequest(userDeleteH5GameRequest);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                boolean result = false;
                if (string != null) {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(string);
                    String code = obj.getString("code");
                    if ("N000000".equals(code)) {
                        result = true;
                    }
                }
                return result;
            }
        }, listener, errorListener);
    }

    @Override
    public void deleteAnswer(UserDeleteH5GameRequest userDeleteH5GameRequest, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener) {
        RequestModel requestModel = buildDeleteAnswerRequest(userDeleteH5GameRequest);
        RequestUtils.sendRequestFull(requestModel, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String string) {
                boolean result = false;
                if (string != null) {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(string);
                    String code = obj.getString("code");
                    if ("N000000".equals(code)) {
                        result = true;
                    }
                }
                return result;
            }
        }, listener, errorListener);
    }

    /**
     * No dbName or modelClass is set, since deleting a question stores nothing locally.
     */
    public RequestModel buildDeleteQuestionRequest(UserDeleteH5GameRequest userDeleteH5GameRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.app.example/menubar/DeleteQuestion";
        requestModel.context = context;
        requestModel.params = BaseJson.toJsonObject(userDeleteH5GameRequest);
        requestModel.priority = Request.Priority.HIGH;
        return requestModel;
    }

    /**
     * Same shape as buildDeleteQuestionRequest; only the endpoint path differs.
     */
    public RequestModel buildDeleteAnswerRequest(UserDeleteH5GameRequest userDeleteH5GameRequest) {
        RequestModel requestModel = new RequestModel();
        requestModel.url = "http://webapi.app.example/menubar/DeteleAnswer";
        requestModel.context = context;
        requestModel.params = BaseJson.toJsonObject(userDeleteH5GameRequest);
        requestModel.priority = Request.Priority.HIGH;
        return requestModel;
    }
}
