/*
 * Shows the level-up dialog for a finished game. It finds the level info for the current and next
 * level, and offers a share action and a dismiss action. Sharing captures the dialog's tagged view
 * as a bitmap kept in ChatManager.shareBitmap and sends it in message 8. Any exception, including
 * a non-numeric level, is printed and the dialog is not shown.
 */
package com.ixdevex.pengpeng.chat;

import android.view.View;

import com.ixdevex.pengpeng.common.anim.PengAnimationUtils;
import com.ixdevex.pengpeng.model.chat.GameResultDbModel;
import com.ixdevex.pengpeng.model.preload.multi.MGameLevelInfo;
import com.ixdevex.pengpeng.personalcustom.PersonalPreDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

class GameLevelRunnable implements Runnable {

    final ChatManager manager;
    final GameResultDbModel model;

    GameLevelRunnable(ChatManager manager, GameResultDbModel model) {
        this.manager = manager;
        this.model = model;
    }

    @Override
    public void run() {
        try {
            PersonalPreDao dao = new PersonalPreDao(manager.context);
            String gameType;
            // Maps game type names to the codes used by PersonalPreDao. PERSONALITY is "0",
            // RUSH_ANSWER is "1", and any other value, including null, is "2".
            if ("PERSONALITY".equals(model.getGameType())) {
                gameType = "0";
            } else if ("RUSH_ANSWER".equals(model.getGameType())) {
                gameType = "1";

            } else {
                gameType = "2";
            }
            int level = Integer.parseInt(model.getGameLevel());
            MGameLevelInfo current = dao.findLevelInfo(gameType, model.getGameLevel());
            MGameLevelInfo next = null;
            // Levels go up in steps of 10. The top level is 50 for type "2" and 60 for the others.
            // For example, level 40 of type "0" looks up "50" as next, while level 60 gets no next
            // level.
            if (level < ("2".equals(gameType) ? 50 : 60)) {
                next = dao.findLevelInfo(gameType,
                        String.valueOf(level + 10));
            }
            PengAnimationUtils.showNewLevelDialog(manager.context, current, next,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The share source view is carried in the clicked view's tag. Without
                            // it, the previously stored bitmap, possibly null, is sent.
                            View view = (View) v.getTag();
                            if (view != null) {
                                // 清楚上一个bitmap
                                view.buildDrawingCache();
                                // The earlier bitmap is recycled only if it is still live and is
                                // not the same object as the new drawing cache. Recycling the
                                // bitmap just captured would leave nothing to share.
                                if (manager.shareBitmap != null
                                        && !manager.shareBitmap.isRecycled()
                                        && manager.shareBitmap != view
                                        .getDrawingCache()) {
                                    manager.shareBitmap.recycle();
                                    manager.shareBitmap = null;
                                }
                                manager.shareBitmap = view.getDrawingCache();
                            }
                            manager.sendMessage(manager.obtainMessage(
                                    8,
                                    manager.shareBitmap));
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The second button only hides the guide floater.
                            manager.chatDC.hideGuidFloater();
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
