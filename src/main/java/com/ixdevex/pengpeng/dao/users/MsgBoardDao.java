/*
 * Declares loading a user's message board list through a listener, with an isLoadDB flag.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

public interface MsgBoardDao {
    void loadMsgBoard(boolean isLoadDB, String uid, final DaoResponse.Listener<List<MsgBoardModel>> listener);
}
