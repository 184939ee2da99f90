/*
 * Issues the network requests behind the two game-record lists and their delete actions, and
 * reports each outcome as a message code. loadOriginateRecords and loadActRecords page through the
 * two lists. Each list has its own busy flag, so a second call for the same list is ignored until
 * the first finishes, while the other list can load at the same time. A filled page posts 1000 or
 * 1001 with its data, an empty page posts 1002 or 1003, and any error posts 900. A successful
 * delete posts 1006 or 1007 with the removed item.
 */
package com.ixdevex.pengpeng.game.game.gamerecod;

import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDao;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.model.game.UserActH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserDeleteH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.model.game.UserOriginateH5GameRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * 游戏记录
 *
 */
public class GameRecodEngine extends MsgBaseEngine {
    /**
     * Busy flags, one per list. Each is set just before its request and cleared only inside that
     * request's success and error callbacks.
     */
    boolean actLoading = false, pageLoading = false;
    private GameDao gameDao;

    public GameRecodEngine(BaseManager manager, BaseModel model) {
        super(manager, model);
        gameDao = new GameDaoImpl(manager.context);
    }

    //加载发布游戏记录
    public void loadOriginateRecords(int p) {
        // Ignores the call while the previous page request for this list is pending; the caller
        // gets no message for the dropped page.
        if (pageLoading) {
            return;
        }
        UserOriginateH5GameRequest request = new UserOriginateH5GameRequest();
        request.page = p;
        request.token = UserConfigs.getUserToken();
        // Long.parseLong throws NumberFormatException if the stored user id is not numeric, and
        // this happens before the busy flag is set.
        request.fakeid = Long.parseLong(UserConfigs.getUserId());
        pageLoading = true;
        // Page 1 shows the blocking loading indicator and sets drapTable; later pages load without
        // the indicator and with drapTable false.
        if (p == 1) {
            manager.showLoading();
            request.drapTable = true;
        } else {
            request.drapTable = false;
        }
        gameDao.getUserQuestionList(false, request, new DaoResponse.Listener<List<UserH5GameResult>>() {
            @Override
            public void onResponse(List<UserH5GameResult> userH5GameResults) {
                pageLoading = false;
                manager.dismissLoading();
                // A null or empty page posts 1002, which GameRecodManager.handleMessage treats as
                // the end of the list; otherwise the page goes out with 1000. For example, page 3
                // returning 0 items posts 1002.
                if (userH5GameResults == null || userH5GameResults.size() == 0) {
                    postEmptyMessage(1002);
                } else {
                    postMessage(1000, userH5GameResults);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                // Errors also clear the flag and hide the indicator, then post the shared code
                // 900.
                pageLoading = false;
                manager.dismissLoading();
                postEmptyMessage(900);
            }
        });

    }

    //删除发布游戏
    public void deleteRecord(final UserH5GameResult h5GameResult) {
        // A null record is ignored and no message is posted.
        if (h5GameResult == null) return;
        UserDeleteH5GameRequest deleteRequest = new UserDeleteH5GameRequest();
        // The user id and record id go through Integer.parseInt, so a non-numeric string or a
        // value outside int range throws NumberFormatException before any request is sent.
        deleteRequest.fakeid = Integer.parseInt(UserConfigs.getUserId());
        deleteRequest.gameid = h5GameResult.getGameid();
        deleteRequest.gametype = h5GameResult.getGametype();
        deleteRequest.id = Integer.parseInt(h5GameResult.getId());
        deleteRequest.token = UserConfigs.getUserToken();
        manager.showLoading();
        gameDao.deleteQuestion(deleteRequest, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                manager.dismissLoading();
                // Only an explicit TRUE posts 1006 with the same record, which the manager uses to
                // remove it from the start list; false or null just hides the indicator and posts
                // nothing.
                if (aBoolean != null && aBoolean) {
                    postMessage(1006, h5GameResult);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                manager.dismissLoading();
                postEmptyMessage(900);
            }
        });
    }

    //加载应答游戏记录
    public void loadActRecords(int p) {
        // Same guard as loadOriginateRecords, but with its own flag, so both lists can load at
        // once.
        if (actLoading) {
            return;
        }
        UserActH5GameRequest request = new UserActH5GameRequest();
        request.page = p;
        request.token = UserConfigs.getUserToken();
        request.fakeid = Long.parseLong(UserConfigs.getUserId());
        actLoading = true;
        if (p == 1) {
            manager.showLoading();
            request.drapTable = true;
        } else {
            request.drapTable = false;
        }
        gameDao.getUserAnswerList(false, request, new DaoResponse.Listener<List<UserH5GameResult>>() {
            @Override
            public void onResponse(List<UserH5GameResult> userH5GameResults) {
                actLoading = false;
                manager.dismissLoading();
                // An empty answer page posts 1003 and a filled one posts 1001.
                if (userH5GameResults == null || userH5GameResults.size() == 0) {
                    postEmptyMessage(1003);
                } else {
                    postMessage(1001, userH5GameResults);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {
                actLoading = false;
                manager.dismissLoading();
                postEmptyMessage(900);
            }
        });
    }

    //删除应答游戏
    public void deleteRecordWithLog(final UserH5GameResult h5GameResult) {
        // Mirrors deleteRecord but calls deleteAnswer, logs the record id first and posts 1007 on
        // success.
        if (h5GameResult == null) return;
        LogInfo.log("personalhaoshi", " part in delete id  " + h5GameResult.getId());
        UserDeleteH5GameRequest deleteRequest = new UserDeleteH5GameRequest();
        deleteRequest.fakeid = Integer.parseInt(UserConfigs.getUserId());
        deleteRequest.gameid = h5GameResult.getGameid();
        deleteRequest.gametype = h5GameResult.getGametype();
        deleteRequest.id = Integer.parseInt(h5GameResult.getId());
        deleteRequest.token = UserConfigs.getUserToken();
        manager.showLoading();
        gameDao.deleteAnswer(deleteRequest, new DaoResponse.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean) {
                manager.dismissLoading();
                if (aBoolean != null && aBoolean) {
                    postMessage(1007, h5GameResult);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object error) {

                // No 1007 is posted on error, so the item stays in the list.
                manager.dismissLoading();
                postEmptyMessage(900);
            }
        });
    }
}
