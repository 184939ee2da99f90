/*
 * Fetches the user's game levels from the server and stores them in personal.db, where
 * PersonalDB.findUserLevel reads them. requestLevelInfo posts the uid. In processResponse,
 * parseLevelResponse writes three rows (ra, tod and pers) through saveLevelModel, and only then is
 * message 100 sent to the manager. maybeRefresh can send message 101 before starting the same
 * request. clearPreferences resets a per-user preference flag, and loadPersonalImage decodes a PNG
 * from assets with a fixed fallback image.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.Debug;
import com.ixdevex.pengpeng.friends.FriendsEngine;
import com.ixdevex.pengpeng.model.personalcustom.PersonalLabelConModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.PreferenceUtil;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.dao.db.base.DbDao;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;

@NBSInstrumented
public class PersonalEngine extends BaseEngine {

    private List<PersonalLabelConModel> labelList = new ArrayList<>();

    private PersonDao personDao;

    /**
     * Opened on personal.db, the same file PersonalDB queries, so rows saved here are what that
     * class finds.
     */
    public DbDao db;

    private int loadCount = 0;

    /**
     * Set once in the constructor; every request body and every saved model uses it.
     */
    private String uid;

    private HashMap<String, PersonalLabelConModel> labelCache = new HashMap<>();


    public PersonalEngine(BaseManager manager, BaseModel baseModel, String uid) {
        super(manager, baseModel);
        new FriendsEngine(manager, this.manager.context);

        this.uid = uid;
        personDao = new PersonDao(PengpengApplication.getInstance());

        db = new DbDaoImpl(PengpengApplication.getInstance(), "personal.db");

    }

    /**
     * The id given here does not survive: parseLevelResponse overwrites it with setTypeid after
     * filling the model.
     */
    private PersonalUserLevelModel createLevelModel(int id, String typeName) {
        PersonalUserLevelModel levelModel = new PersonalUserLevelModel();
        levelModel.setTypeid(id);
        levelModel.setTypeName(typeName);
        return levelModel;
    }

    /**
     * 重置新称号标识
     *
     * @param context 上下文
     * @param uid 用户id
     */
    public static void clearPreferences(Context context, String uid) {
        PreferenceUtil preference = new PreferenceUtil(context);
        preference.open("personalprefence");
        // The key includes the uid, so each user has their own flag; nothing is written until
        // commit.
        preference.putBoolean("personalnewlevels" + uid, false);
        preference.commit();
    }

    /**
     * The uid is set even when levelJson is null, so the saved row still matches the uid filter in
     * PersonalDB.findUserLevel and keeps default level and quantity.
     */
    private void fillLevelModel(Json levelJson, PersonalUserLevelModel levelModel) {

        //将uid、等级和数量储存到PersonalUserLevelModel对象里
        if (levelModel != null)
            levelModel.uid = uid;

        // Returns without filling level and quantity when either argument is null, leaving them
        // at their defaults.
        if ((levelJson == null) | (levelModel == null))
            return;

        levelModel.level = levelJson.getInt("level");

        levelModel.quantity = levelJson.getInt("quantity");
    }

    /**
     * 请求用户个人资料的数据
     */
    public void requestLevelInfo() {

        LogInfo.log("personalhaoshi", "请求用户数据 uid " + uid);

        JSONObject postData = new JSONObject();
        // The request body is a JSON object with the single field uid.
        postData.put("uid", uid);

        String request = "http://api.example/game/level/info";

        //Fetch data of specified user
        httpRequestNewThread(request, postData.toJSONString(), new HttpEngineListener() {

            @Override
            public void onStart() {
            }

            @Override
            public String processResponse(String response) {
                // Parsing and saving finish before message 100 is sent. An empty response returns
                // early without throwing, so 100 is still sent and the old rows stay in place. The
                // method returns null.
                parseLevelResponse(response);
                manager.sendEmptyMessage(100);
                return null;
            }

            @Override
            public void onResult(String result) {
            }
        });
    }

    /**
     * Asks for the levels again; their answer (message 100) shows the tab with them.
     */
    public void refresh() {
        requestLevelInfo();
    }

    /**
     * 解析获得的UI个人资料的数据
     */
    private void parseLevelResponse(String response) {

        // Null or empty input saves nothing and leaves previously stored levels untouched.
        if (TextUtils.isEmpty(response))
            return;

        LogInfo.log("personalhaoshi", "请求等级信息成功 当前uid : " + uid + "  response " + response);

        Json obj = new Json(response);

        Json levelInfos = obj.getJson("data");

        //ra保存等级信息
        PersonalUserLevelModel cardModel = createLevelModel(0, "ra");
        if (cardModel != null) {
            fillLevelModel(levelInfos.getJson("ra"), cardModel);
            // Overrides the id from createLevelModel, so the stored type ids end up as ra = 1, tod
            // = 2 and pers = 0.
            cardModel.setTypeid(1);
            saveLevelModel(cardModel);
        }

        //tod保存等级信息
        PersonalUserLevelModel todModel = createLevelModel(1, "tod");
        fillLevelModel(levelInfos.getJson("tod"), todModel);
        todModel.setTypeid(2);
        saveLevelModel(todModel);

        //pers保存等级信息
        PersonalUserLevelModel perModel = createLevelModel(2, "pers");
        fillLevelModel(levelInfos.getJson("pers"), perModel);
        perModel.setTypeid(0);
        saveLevelModel(perModel);

        LogInfo.log("personalhaoshi", "保存用户等级信息 id: " + perModel.getUid());
    }

    /**
     * 存储用户等级
     *
     * @param model 用户等级对象
     */
    public void saveLevelModel(PersonalUserLevelModel model) {
        try {
            //保存之前删除已存储的同类等级数据
            LogInfo.log("personalhaoshi", "保存一个游戏等级 : uid " + model.getUid() + " level name " + model.getTypeName() + " level id " + model.getTypeid());
            // Deleting before saving keeps at most one row per uid and typeName. Both steps share
            // one catch, so if the delete succeeds but the save fails, the type is left with no
            // row.
            db.deleteWhere(PersonalUserLevelModel.class, WhereBuilder.b("uid", "=", model.getUid())
                    .and("typeName", "=", model.getTypeName()));
            db.saveOrUpdate(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //load personal image
    public Bitmap loadPersonalImage(String lvType, String level, String sex) {

        Bitmap bmp = null;
        InputStream is = null;
        AssetManager am = manager.context.getAssets();

        // The path is built as "perimg/" + lvType + sex + "_" + level + ".png"; for example,
        // lvType "a", sex "m" and level "3" open perimg/am_3.png.
        try {
            is = am.open("perimg/" + lvType + sex + "_" + level + ".png");
            bmp = NBSBitmapFactoryInstrumentation.decodeStream(is);
        } catch (IOException e) {
            // Only a failed open of the requested file reaches this point. The fallback image is
            // then tried, and if it also fails the method returns null.
            e.printStackTrace();

            try {
                is = am.open("perimg/d1_f.png");
                bmp = NBSBitmapFactoryInstrumentation.decodeStream(is);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } finally {
            // At most one stream is ever open: when the first open throws, is is still null, so
            // this closes the fallback stream.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }

        return bmp;
    }

    private void notifyRefresh() {
        // Asks the manager to reload the shown tab without waiting for new level data.
        manager.sendEmptyMessage(101);
    }

    /**
     * 判断是否需要重新请求个人资料数据
     */
    public void maybeRefresh() {
        // Message 101 reloads the shown tab at once only when Debug.personalRefresh is set; the levels
        // are asked for each time, and their answer (message 100) shows the tab with them.
        if (Debug.personalRefresh)
            notifyRefresh();
        requestLevelInfo();
    }

}
