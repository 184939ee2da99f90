/*
 * Adapts a network result for a message board caller, falling back to stored rows.
 */
package com.ixdevex.pengpeng.dao.users;

import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.List;

class MsgBoardResponseListener implements DaoResponse.Listener {

    final MsgBoardDaoImpl owner;
    final DbDaoImpl db;
    final DaoResponse.Listener listener;

    MsgBoardResponseListener(MsgBoardDaoImpl owner, DbDaoImpl db, DaoResponse.Listener listener) {
        this.owner = owner;
        this.db = db;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object obj) {
        try {
            // A null result is answered with all stored MsgBoardModel rows and a List is passed on
            // as is, while any other object again gets the stored rows.
            if (obj == null) {
                List<MsgBoardModel> models = db.findAll(MsgBoardModel.class);
                if (listener != null) {
                    listener.onResponse(models);
                }

                return;
            }

            if (listener != null) {
                if (obj instanceof List) {
                    listener.onResponse((List<MsgBoardModel>) obj);
                    return;
                } else {
                    List<MsgBoardModel> models = db.findAll(MsgBoardModel.class);
                    if (listener != null) {
                        listener.onResponse(models);
                    }
                }
            }
            return;
        } catch (Exception e) {
        }

        // Reached only after an exception inside the try, such as one from findAll or from the
        // listener itself; the listener then gets null.
        if (listener != null) {
            listener.onResponse(null);
        }
    }
}
