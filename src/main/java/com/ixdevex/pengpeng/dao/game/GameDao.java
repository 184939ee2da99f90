/*
 * Declares asynchronous data access for game features: game square listings, latest games,
 * discovery results, link authorisation, a user's answered and originated H5 games and their
 * deletion, and a game list by type. Each method returns nothing and delivers its result through a
 * DaoResponse.Listener, and seven of the nine also take an ErrorListener for failures.
 */
package com.ixdevex.pengpeng.dao.game;

import com.ixdevex.pengpeng.model.game.UserActH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserDeleteH5GameRequest;
import com.ixdevex.pengpeng.model.game.UserH5GameResult;
import com.ixdevex.pengpeng.model.game.UserOriginateH5GameRequest;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pengpeng.model.v3.GameSquareNewModel;
import com.ixdevex.pengpeng.model.v3.request.FindFunnyRequest;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface GameDao {
    void getAllGameSquare(DaoResponse.Listener<GameSquareNewModel> listener, DaoResponse.ErrorListener errorListener);

    void getLatestGameList(String sign, DaoResponse.Listener<List<GameSquareItem>> listener, DaoResponse.ErrorListener errorListener);

    void findFunny(FindFunnyRequest request, DaoResponse.Listener<List<FindFunnyModel>> listener, DaoResponse.ErrorListener errorListener);

    /**
     * Only a success listener is declared here, with no error callback, as with getGameList.
     */
    void verifyLinkAuth(String linkInfoId, String sign, DaoResponse.Listener<Boolean> listener);

    void getUserAnswerList(boolean useCache, UserActH5GameRequest request, DaoResponse.Listener<List<UserH5GameResult>> listener, DaoResponse.ErrorListener errorListener);

    void getUserQuestionList(boolean useCache, UserOriginateH5GameRequest request, DaoResponse.Listener<List<UserH5GameResult>> listener, DaoResponse.ErrorListener errorListener);

    void deleteQuestion(UserDeleteH5GameRequest request, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    void deleteAnswer(UserDeleteH5GameRequest request, DaoResponse.Listener<Boolean> listener, DaoResponse.ErrorListener errorListener);

    void getGameList(boolean useCache, String gameListType, DaoResponse.Listener<Object> listener);
}
