/*
 * Fetches startup data over the network, and for loadSystemConfig also writes it into the local
 * preload2.db database. Each public build*Request method assembles a fresh RequestModel holding
 * the URL, the JSON keys leading to the payload and options such as the target model class, and
 * the matching get or load method sends it through RequestUtils. getPreloadModels and
 * loadSystemConfig supply their own parser for the raw response text, while the category and
 * top-user calls rely on the model settings and pass results to a listener. All six top-user
 * requests start from buildTopRequest, and the context comes from the DbOrNetCommonDao base class.
 */
package com.ixdevex.pengpeng.dao.preload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.dao.PreloadModel;
import com.ixdevex.pengpeng.model.preload.SystemConfigModel;
import com.ixdevex.pengpeng.model.preload.game.GameCategoryStatisticAllRushAnswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopDareMaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopFemaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopMaleRushanswerModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthFemaleModel;
import com.ixdevex.pengpeng.model.preload.personcustomset.PersonTopTruthMaleModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadDaoImpl extends DbOrNetCommonDao implements PreloadDao {
    public PreloadDaoImpl(Context context) {
        super(context);
    }

    /**
     * dataKeys is an ordered path: getPreloadModels reads index 0 as the outer object and index 1
     * as the object inside it, so reordering or dropping an entry breaks that parser.
     */
    public RequestModel buildVersionRequest() {
        RequestModel model = new RequestModel();
        model.url = "https://service.app.example/system/version";
        model.context = context;
        model.dataKeys = new ArrayList<>();
        model.dataKeys.add("data");
        model.dataKeys.add("version");
        model.showError = false;
        model.priority = Request.Priority.LOW;
        return model;
    }

    @Override
    public void getPreloadModels(final DaoResponse.Listener<List<PreloadModel>> listener) {
        // Declared final so the anonymous parser can read the same dataKeys the request was built
        // with.
        final RequestModel model = buildVersionRequest();
        RequestUtils.sendRequestWithParser(model, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                List<PreloadModel> list = new ArrayList<>();
                try {
                    // every entry under data.version maps a version name to its value
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response).getJSONObject(model.dataKeys.get(0)).getJSONObject(model.dataKeys.get(1));
                    // Example: {"data":{"version":{"chat":"3"}}} yields one PreloadModel with
                    // version name chat and value 3.
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        PreloadModel preloadModel = new PreloadModel();
                        String key = iter.next();
                        // Values must be JSON strings: a number or nested object fails this cast
                        // with ClassCastException rather than JSONException.
                        String value = (String) jsonObject.get(key);
                        preloadModel.setVersionName(key);
                        preloadModel.setVersionValue(value);
                        list.add(preloadModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing data or version object discards any entries already read and
                    // returns null instead of a partial list.
                    list = null;
                }
                return list;
            }
        }, listener);
    }

    /**
     * Only the data key is set because loadSystemConfig walks that array itself; the dbName is the
     * same preload2.db named by the category and top-user requests.
     */
    public RequestModel buildPreloadRequest() {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "https://service.app.example/system/preLoad";
        model.dataKeys = new ArrayList<>();
        model.dataKeys.add("data");
        model.modelClass = SystemConfigModel.class;
        model.dbName = "preload2.db";
        model.showError = false;
        model.priority = Request.Priority.LOW;
        return model;
    }

    @Override
    public void loadSystemConfig(final DaoResponse.Listener<Boolean> listener) {
        final RequestModel model = buildPreloadRequest();
        RequestUtils.sendRequestWithParser(model, new DaoResponse.OtherListener() {
            @Override
            public Object parseOther(String response) {
                // A null response skips parsing and storage entirely and still falls through to
                // return true.
                if (response != null) {
                    // Opens the database named by the request model, preload2.db.
                    DbDao dao = new DbDaoImpl(model.context, model.dbName);
                    try {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                        // The data array is read before the drop, so a response without that array
                        // throws here and leaves the existing table intact.
                        JSONArray jsonArray = jsonObject.getJSONArray(model.dataKeys.get(0));
                        dao.dropTable(SystemConfigModel.class);// 删表
                        // Once dropped, the table is refilled only from this response; if a later
                        // entry throws, the method returns false with only the entries saved
                        // before that point.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each array element is an object whose keys name groups and whose
                            // values are arrays of config entries.
                            Iterator<String> iter = object.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                Object json = object.get(key);
                                if (json == null) {
                                    continue;
                                }
                                // each config entry is tagged with the key it was listed under
                                List<SystemConfigModel> systemConfigModels = JSON.parseArray(json.toString(), SystemConfigModel.class);
                                // Example: data [{"level":[{...},{...}]}] gives two
                                // SystemConfigModel objects, both with name level, saved together
                                // in one saveOrUpdateAll call.
                                for(int iterj=0; iterj < systemConfigModels.size(); iterj++) {
                                    SystemConfigModel systemConfigModel = systemConfigModels.get(iterj);
                                    systemConfigModel.name = key;
                                }
                                dao.saveOrUpdateAll(systemConfigModels);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            }
        }, listener);
    }

    /**
     * The request body asks for the RUSH_ANSWER game type, and results are read from data.category
     * into GameCategoryStatisticAllRushAnswerModel; the cacheMode, parseType and saveResult values
     * match those buildTopRequest sets.
     */
    public RequestModel buildCategoryStatisticRequest() {
        RequestModel model = new RequestModel();
        model.context = context;
        model.url = "https://service.app.example/gamecontent/categorystatistic";
        model.dataKeys = new ArrayList<>();
        model.dataKeys.add("data");
        model.dataKeys.add("category");
        model.dbName = "preload2.db";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("gameType", "RUSH_ANSWER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.params = jsonBody;
        model.cacheMode = 2;
        model.parseType = 2;
        model.saveResult = true;
        model.modelClass = GameCategoryStatisticAllRushAnswerModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void loadCategoryStatistic(final DaoResponse.Listener<Boolean> listener) {
        final RequestModel model = buildCategoryStatisticRequest();
        RequestUtils.sendRequest(model, new DaoResponse.Listener<List<GameCategoryStatisticAllRushAnswerModel>>() {
            @Override
            public void onResponse(List<GameCategoryStatisticAllRushAnswerModel> rushAnswerModel) {
                // Only null counts as failure: an empty list still reports true.
                if(rushAnswerModel != null) {
                    listener.onResponse(true);
                } else {
                    listener.onResponse(false);
                }
            }
        });
    }

    /**
     * Shared base for the six top-user requests: it sets no URL or model class and only the first
     * data key, so each caller must add the URL, a second key and the class. A new dataKeys list
     * is created per call, so the key one caller appends never reaches another request, and
     * responseType is set here and in no other builder.
     */
    public RequestModel buildTopRequest() {
        RequestModel model = new RequestModel();
        model.context = context;
        model.dataKeys = new ArrayList<>();
        model.dataKeys.add("data");
        model.dbName = "preload2.db";
        model.cacheMode = 2;
        model.parseType = 2;
        model.responseType = 2;
        model.saveResult = true;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopMaleRushAnswer(final DaoResponse.Listener<List<PersonTopMaleRushanswerModel>> listener) {
        RequestModel model = buildTopMaleRushAnswerRequest();
        // The caller's listener is passed straight through, so its element type must match the
        // modelClass the builder sets.
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopMaleRushAnswerRequest() {
        RequestModel model = buildTopRequest();
        model.url = "https://me.app.example/game/profile/topracategoryuser";
        // Male and female rush-answer requests share this URL and differ only in the second key:
        // here dataKeys becomes [data, topMaleRa], selecting that branch of the response.
        model.dataKeys.add("topMaleRa");
        model.modelClass = PersonTopMaleRushanswerModel.class;
        // These repeat the values buildTopRequest already set, so a change here affects only this
        // one request.
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopFemaleRushAnswer(final DaoResponse.Listener<List<PersonTopFemaleRushanswerModel>> listener) {
        RequestModel model = buildTopFemaleRushAnswerRequest();
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopFemaleRushAnswerRequest() {
        RequestModel model = buildTopRequest();
        model.url = "https://me.app.example/game/profile/topracategoryuser";
        // topFemaleRa picks the female list from the same response shape that the male request
        // reads.
        model.dataKeys.add("topFemaleRa");
        model.modelClass = PersonTopFemaleRushanswerModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopMaleDare(final DaoResponse.Listener<List<PersonTopDareMaleModel>> listener) {
        RequestModel model = buildTopMaleDareRequest();
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopMaleDareRequest() {
        RequestModel model = buildTopRequest();
        model.url = "https://me.app.example/game/profile/topdarelabeluser";
        // Dare lists use their own URL, with topMaleDare here and topFemaleDare in the female
        // builder as the second key.
        model.dataKeys.add("topMaleDare");
        model.modelClass = PersonTopDareMaleModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopFemaleDare(final DaoResponse.Listener<List<PersonTopDareFemaleModel>> listener) {
        RequestModel model = buildTopFemaleDareRequest();
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopFemaleDareRequest() {
        RequestModel model = buildTopRequest();
        model.url = "https://me.app.example/game/profile/topdarelabeluser";
        model.dataKeys.add("topFemaleDare");
        model.modelClass = PersonTopDareFemaleModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopMaleTruth(final DaoResponse.Listener<List<PersonTopTruthMaleModel>> listener) {
        RequestModel model = buildTopMaleTruthRequest();
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopMaleTruthRequest() {
        RequestModel model = buildTopRequest();
        // Truth lists follow the same pattern on their own URL, keyed topMaleTruth here and
        // topFemaleTruth below.
        model.url = "https://me.app.example/game/profile/toptruthlabeluser";
        model.dataKeys.add("topMaleTruth");
        model.modelClass = PersonTopTruthMaleModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }

    @Override
    public void getTopFemaleTruth(final DaoResponse.Listener<List<PersonTopTruthFemaleModel>> listener) {
        RequestModel model = buildTopFemaleTruthRequest();
        RequestUtils.sendRequest(model, listener);
    }

    public RequestModel buildTopFemaleTruthRequest() {
        RequestModel model = buildTopRequest();
        model.url = "https://me.app.example/game/profile/toptruthlabeluser";
        model.dataKeys.add("topFemaleTruth");
        // The model class must match the listener type used in getTopFemaleTruth, since
        // sendRequest hands the parsed list directly to it.
        model.modelClass = PersonTopTruthFemaleModel.class;
        model.showError = false;
        model.priority = Request.Priority.LOW;

        return model;
    }
}
