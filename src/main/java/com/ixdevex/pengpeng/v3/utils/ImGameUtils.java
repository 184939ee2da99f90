/*
 * Turns a game-result JSON string into a GameResultDbModel. It stamps the creation time and owner,
 * then takes the question id and partner id from nested JSON. It then fills in the game level from
 * the current user's level rows in personal.db, or else asks GameDaoImpl for level info.
 */
package com.ixdevex.pengpeng.v3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.personalcustom.PersonalUserLevelModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;
import java.util.Set;

public class ImGameUtils {

    /**
     * The question id is the "id" of the first entry in the question array, or "-1" when the array
     * is empty. resultState must hold at least two objects, each keyed by a user id, or this
     * throws.
     */
    public static GameResultDbModel parseGameResult(String res, String myId) {
        GameResultDbModel gameResult = JSON.parseObject(res, GameResultDbModel.class);
        gameResult.setCreateTime(System.currentTimeMillis());
        gameResult.setMyId(myId);
        JSONArray questions = JSONArray.parseArray(gameResult.getQuestion());
        if (questions.size() > 0) {
            JSONObject question = questions.getJSONObject(0);
            gameResult.setQuestionId(question.getString("id"));
        } else {
            gameResult.setQuestionId("-1");
        }

        JSONArray results = JSONArray.parseArray(gameResult.getResultState());
        JSONObject resultLeft = results.getJSONObject(0);
        JSONObject resultRight = results.getJSONObject(1);
        Set<String> leftKeys = resultLeft.keySet();
        Set<String> rightKeys = resultRight.keySet();

        // Only the first key of each object is read, so each result object is expected to hold
        // exactly one user id.
        String leftUserId = (String) leftKeys.toArray()[0];
        String rightUserId = (String) rightKeys.toArray()[0];

        // The partner is whichever id is not myId. For example, with [{"u1":…},{"u2":…}] and myId
        // "u2" the partner is "u1". If myId matches neither, the left id is used.
        if (leftUserId.equals(gameResult.getMyId())) {
            gameResult.setPartnerId(rightUserId);
        } else {
            gameResult.setPartnerId(leftUserId);
        }

        return gameResult;
    }

    /**
     * PERSONALITY maps to "pers", RUSH_ANSWER to "ra", and any other type, including null, to
     * "tod". The level is copied into gameResult only when the result has none and a row of that
     * type exists. Otherwise GameDaoImpl is asked for level info with a null second argument and
     * gameResult is left unchanged. Exceptions are printed and swallowed.
     */
    public static void updateGameLevel(Context context, GameResultDbModel gameResult) {
        try {
            DbDaoImpl dbDao = new DbDaoImpl(context, "personal.db");
            String gameType = "pers";
            if ("PERSONALITY".equals(gameResult.getGameType())) {
                gameType = "pers";
            } else if ("RUSH_ANSWER".equals(gameResult.getGameType())) {
                gameType = "ra";
            } else {
                gameType = "tod";
            }
            List<PersonalUserLevelModel> levelModels = dbDao.findAllByColumn(PersonalUserLevelModel.class, "uid", UserConfigs.getUserId());
            PersonalUserLevelModel personalUserLevelModel = null;
            if (levelModels != null) {
                for (int i = 0; i < levelModels.size(); i++) {
                    if (gameType.equals(levelModels.get(i).typeName)) {
                        personalUserLevelModel = levelModels.get(i);
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(gameResult.getGameLevel()) && personalUserLevelModel != null) {
                gameResult.setGameLevel( String.valueOf(personalUserLevelModel.getLevel()));
            } else {
                GameDaoImpl gameDao = new GameDaoImpl(context);
                gameDao.getGameLevelInfo(UserConfigs.getUserId(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
