/*
 * Declares the friend-activity data operations: reading cached dynamics by page, and fetching the
 * game square and friend dynamics asynchronously through success and error listeners.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.user.FriendDynamicParamList;
import com.ixdevex.pengpeng.model.user.FriendDynamicsModel;
import com.ixdevex.pengpeng.model.v3.GameSquareItem;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface FriendDynamicsDao {

    List<FriendDynamicsModel> loadLocalDynamics(int page);

    void fetchGameSquare(DaoResponse.Listener<List<GameSquareItem>> success, DaoResponse.ErrorListener error);

    /**
     * When refresh is true, the implementation empties the cached dynamics before storing the new
     * batch.
     */
    void fetchFriendDynamics(boolean refresh, FriendDynamicParamList item, DaoResponse.Listener<List<FriendDynamicsModel>> success, DaoResponse.ErrorListener error);

}
