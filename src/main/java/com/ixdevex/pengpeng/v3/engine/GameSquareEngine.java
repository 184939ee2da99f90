/*
 * Loads the game square data and a paged list of nearby "find funny" items through GameDao, and
 * posts results to the manager as integer message codes using the helpers inherited from
 * MsgBaseEngine. The user's location is read from file once, in the constructor, and every
 * loadFunny request carries those coordinates. The two static helpers turn a funny item or a
 * square item into a GameListModel and open it with GameEngine, with no engine instance needed.
 */
package com.ixdevex.pengpeng.v3.engine;

import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.game.GameDao;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.LBSModel;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.GameSquareNewModel;
import com.ixdevex.pengpeng.model.v3.request.FindFunnyRequest;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public class GameSquareEngine extends MsgBaseEngine {
    GameDao gameDao;
    FindFunnyRequest request;
    /**
     * Used only when the request object is first created; later calls change only the page.
     */
    private int pageSize = 10;
    LBSModel location;

    public GameSquareEngine(BaseManager manager) {
        super(manager);
        gameDao = new GameDaoImpl(manager.context);
        location = new LBSModel();
        // Read once per engine, so a location saved later is not seen until a new engine is
        // created.
        location.readFromFile(manager.context, UserConfigs.getUserId());
    }

    public static void openFindFunny(BaseActivity activity, FindFunnyModel item) {
        if (item != null) {
            GameListModel model = new GameListModel();
            model.setName(item.getName());
            model.setUrl(item.getUrl());
            GameEngine.openGame(activity, model);
        }
    }

    /**
     * isFlash selects the item's info URL instead of its plain URL.
     */
    public static void openSquareItem(BaseActivity activity, GameSquareItem item, boolean isFlash) {
        if (item != null) {
            GameListModel model = new GameListModel();
            model.setName(item.getName());
            model.setType(item.getType());
            if (isFlash)
                model.setUrl(item.getInfoUrl());
            else
                model.setUrl(item.getUrl());
            GameEngine.openGame(activity, model);
        }
    }

    /**
     * A null result posts 1306, a model posts 1305 with it, and an error posts 10006.
     */
    public void loadSquare() {
        gameDao.getAllGameSquare(new DaoResponse.Listener<GameSquareNewModel>() {
            @Override
            public void onResponse(GameSquareNewModel gameSquareNewModel) {
                if (gameSquareNewModel == null) {
                    postEmptyMessage(1306);
                } else {
                    postMessage(1305, gameSquareNewModel);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                postEmptyMessage(10006);
            }
        });
    }

    public void loadFunny(final int pageNo, final int listType) {
        // The request is created on the first call and then reused; page and coordinates are
        // overwritten on every call.
        if (request == null) {
            request = new FindFunnyRequest(pageSize, pageNo);
        }
        request.setPageNo(pageNo);
        request.setLatitude(location.getLat());
        request.setLongitude(location.getLon());

        gameDao.findFunny(request, new DaoResponse.Listener<List<FindFunnyModel>>() {
            @Override
            public void onResponse(List<FindFunnyModel> models) {
                // A null list posts 10007, an empty list posts 100011, and otherwise listType
                // chooses the code. For example, loadFunny(1, 10001) returning 10 items posts
                // 10003, and any other listType posts 10004, with listType passed back as the
                // argument.
                if (models == null) {
                    postEmptyMessage(10007);
                } else if (models.size() == 0) {
                    postEmptyMessage(100011);
                } else if (10001 == listType) {
                    postMessageWithArg(10003, models, listType); //将listType带回去
                } else {
                    postMessageWithArg(10004, models, listType);
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object o) {
                // Every failure posts code 10, whatever the listType.
                postEmptyMessage(10);
            }
        });
    }
}
