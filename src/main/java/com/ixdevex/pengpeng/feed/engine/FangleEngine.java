package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.users.MsgBoardDao;
import com.ixdevex.pengpeng.dao.users.MsgBoardDaoImpl;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.peng.DuanBaseEngine;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.List;

/**
 * Serves the cached list in slices of pageSize; offset is where the next slice starts.
 */
public class FangleEngine extends DuanBaseEngine {

    int offset = 0;
    private int pageSize = 20;
    List<MsgBoardModel> messages;
    MsgBoardDao dao;


    public FangleEngine(BaseManager manager) {
        super(manager);
        dao = new MsgBoardDaoImpl(manager.context);
    }

    private void loadFromNetwork(final int isLoadMore) {
        dao.loadMsgBoard(false, UserConfigs.getUserId(), new DaoResponse.Listener<List<MsgBoardModel>>() {
            @Override
            public void onResponse(List<MsgBoardModel> list) {
                // Every network response restarts paging at the start of the new list.
                offset = 0;
                if (list == null || list.size() == 0) {
                    // 112: nothing loaded, stop the refresh indicators
                    messages = null;
                    sendEmptyMessage(112);
                } else {
                    messages = list;
                    loadNextPage(isLoadMore);
                }
            }
        });
    }

    final void loadNextPage(int isLoadMore) {
        if (messages != null && messages.size() != 0) {
            // Once offset reaches the end the cache counts as used up, and the next call fetches
            // from the network.
            if (offset == messages.size()) {
                LogInfo.log("feed_news", "最后一页了,去请求网络数据");
                loadFromNetwork(isLoadMore);
                return;
            }

            int star = offset;
            int end = star + pageSize;
            if (end >= messages.size()) {
                // With 45 messages: subList(0,20), then subList(20,40); the next end of 60 is
                // clamped to 45, so offset becomes 45 and the following call goes to the network.
                end = messages.size();
            }

            LogInfo.log("feed_news", "可以分页.分页起始位置 star " + star + "  end  " + end);
            // 111: deliver one page of data
            sendMessage(111, messages.subList(star, end), isLoadMore);

            offset = end;
        }
    }


    public void loadData(final int last, final int isLoadMore) {

        // Uses the cache when it holds messages; otherwise this is a first load and goes to the
        // network.
        if (messages != null && messages.size() != 0) {
            loadNextPage(isLoadMore);
        } else {
            LogInfo.log("feed_news", "第一次请求,请求网络数据");
            loadFromNetwork(isLoadMore);
        }
    }

}
