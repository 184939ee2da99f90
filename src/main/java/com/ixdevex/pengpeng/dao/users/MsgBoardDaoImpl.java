/*
 * Supplies a user's message board list, either straight from stored MsgBoardModel rows or from a
 * network request. The network result goes through MsgBoardResponseListener, which falls back to
 * the stored rows when the response is null or not a list.
 */
package com.ixdevex.pengpeng.dao.users;

import android.content.Context;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.dao.RequestUtils;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.dao.DbOrNetCommonDao;
import com.ixdevex.pplib.dao.RequestModel;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class MsgBoardDaoImpl extends DbOrNetCommonDao implements MsgBoardDao {

    public MsgBoardDaoImpl(Context c) {
        super(c);
    }

    public RequestModel buildRequest(String uid) {
        RequestModel request = new RequestModel();

        // The uid is appended to the query as it stands.
        request.url = "http://api.service.example/pengpeng/MsgBoard/GetMsgBoard?uid=" + uid;
        request.context = context;
        request.dbName = Configs.userRootDir;
        request.modelClass = MsgBoardModel.class;
        request.parseType = 2;//数组类型
        request.arrayType = 2;//标准数组类型
        request.dataKeys = new ArrayList<>();
        request.dataKeys.add("data");//获取data下面的数组
        request.method = 0;//设置http请求方式
        return request;
    }

    @Override
    public void loadMsgBoard(boolean isLoadDB, String uid, DaoResponse.Listener<List<MsgBoardModel>> listener) {
        // The store uses the same userRootDir name as the request's dbName.
        DbDaoImpl dbDaoImpl = new DbDaoImpl(context, Configs.userRootDir);
        if (isLoadDB) {
            // findAll is not filtered by uid, so any stored rows are returned. An empty result
            // falls through to the network.
            List<MsgBoardModel> models = dbDaoImpl.findAll(MsgBoardModel.class);
            if (!Utils.isEmpty(models)) {
                if (listener != null) {
                    listener.onResponse(models);
                }
                return;
            }
        }

        RequestModel requestModel = buildRequest(uid);
        if(requestModel == null){
            if(listener != null){
                listener.onResponse(null);
            }
        }else{
            // The wrapper gets the store so that it can answer from stored rows when the request
            // yields nothing usable.
            RequestUtils.sendRequestWithParser(requestModel, null, new MsgBoardResponseListener(this, dbDaoImpl, listener));
        }
    }

}
