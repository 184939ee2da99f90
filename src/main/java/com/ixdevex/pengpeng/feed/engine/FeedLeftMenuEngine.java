/*
 * Builds the feed side menu. It loads a list of GameListModel entries tagged "feed" through the
 * game DAO, replaces a null or non-castable reply with an empty list, puts four fixed filter
 * entries in front and posts the result as message 102. The request starts on a new thread.
 * Whenever a reply arrives, the list passed on is non-null, so 102 carries at least the four fixed
 * entries.
 */
package com.ixdevex.pengpeng.feed.engine;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.dao.game.GameDaoImpl;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.peng.MsgBaseEngine;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.dao.DaoResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedLeftMenuEngine extends MsgBaseEngine {

    public FeedLeftMenuEngine(BaseManager manager) {
        super(manager);
    }

    /**
     * Prepends, in order, nearby, topic, video and image entries with types "1" to "4". Each uses
     * view type 2 and game type 1, stores a drawable resource ID as its id and takes its name from
     * a string resource. A null list is left untouched.
     */
    final void addDefaultMenuItems(List<GameListModel> list) {
        if (list != null) {
            List<GameListModel> defaultMenu = new ArrayList<GameListModel>();

            GameListModel nearbyModel = new GameListModel();
            nearbyModel.setName(manager.context.getResources().getText(R.string.feed_nearby).toString());
            nearbyModel.setId(R.drawable.ic_near);
            nearbyModel.setType(String.valueOf(1));
            nearbyModel.setViewType(2);
            nearbyModel.setGameType(1);
            defaultMenu.add(nearbyModel);

            GameListModel topicModel = new GameListModel();
            topicModel.setName(manager.context.getResources().getText(R.string.feed_topic).toString());
            topicModel.setId(R.drawable.ic_topic);
            topicModel.setViewType(2);
            topicModel.setGameType(1);
            topicModel.setType(String.valueOf(2));
            defaultMenu.add(topicModel);

            GameListModel videoModel = new GameListModel();
            videoModel.setName(manager.context.getResources().getText(R.string.feed_video).toString());
            videoModel.setId(R.drawable.ic_filter_video);
            videoModel.setViewType(2);
            videoModel.setGameType(1);
            videoModel.setType(String.valueOf(3));
            defaultMenu.add(videoModel);

            GameListModel imageModel = new GameListModel();
            imageModel.setName(manager.context.getResources().getText(R.string.feed_picture).toString());
            imageModel.setId(R.drawable.ic_filter_image);
            imageModel.setViewType(2);
            imageModel.setGameType(1);
            imageModel.setType(String.valueOf(4));
            defaultMenu.add(imageModel);

            // Inserting at index 0 keeps the four defaults ahead of the loaded entries, in the
            // order they were built. For example, a reply of [A, B] becomes [nearby, topic, video,
            // image, A, B].
            list.addAll(0, defaultMenu);
        }
    }

    public void loadMenu() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The true flag and the "feed" tag go straight to getGameList. Only a response
                // listener is given, so no error path posts a message here.
                new GameDaoImpl(PengpengApplication.getInstance()).getGameList(true, "feed", new DaoResponse.Listener<Object>() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResponse(Object response) {
                        List<GameListModel> list = null;
                        try {
                            // A null response becomes an empty list. A reply that is not a List
                            // throws ClassCastException, which is caught below and also ends in an
                            // empty list. The finally block makes sure list is set before it is
                            // used.
                            list = (List<GameListModel>) response == null ? new ArrayList<GameListModel>() : (List<GameListModel>) response;
                            if (list == null) {
                                list = new ArrayList<GameListModel>();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            list = new ArrayList<GameListModel>();
                        } finally {
                            if (null == list) {
                                list = new ArrayList<GameListModel>();
                            }
                        }
                        addDefaultMenuItems(list);
                        // The list goes out after the defaults are added, so receivers get the
                        // full menu in one message.
                        postMessage(102, list);
                    }
                });
            }
        }).start();
    }
}
