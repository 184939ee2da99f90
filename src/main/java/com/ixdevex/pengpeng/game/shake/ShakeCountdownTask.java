/*
 * Runs one tick per second of the shake game on the engine's Timer thread. It reads and changes
 * the engine's counters and posts hint or end messages through the engine's manager. Each tick
 * also sends a second message coded 105 or 106.
 */
package com.ixdevex.pengpeng.game.shake;

import android.os.Message;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.JumpUtils;

import java.util.TimerTask;

class ShakeCountdownTask extends TimerTask {

    final ShakeSingleEngine engine;

    ShakeCountdownTask(ShakeSingleEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        Message msg = engine.manager.obtainMessage();
        Message msgCancelTimer = engine.manager.obtainMessage();
        // Nothing here decrements countdown once inShakePhase is set, so after a match this outer
        // branch keeps being taken until the chat jump.
        if (engine.countdown > 0) {
            if (engine.inShakePhase) { // 已匹配成功
                // shakeRounds starts at 3 and is decremented before it is formatted, so the hints
                // read 2, 1, 0, and the fourth tick after the match takes the jump branch.
                if (engine.shakeRounds > 0) { // 跳转倒数未结束
                    msgCancelTimer.what = 105;
                    engine.shakeRounds--;
                    msg.what = 101;
                    msg.obj = engine.manager.context.getString(R.string.ppcp_shake_retry_hint).replace("##",
                            String.valueOf(engine.shakeRounds));
                    msg.sendToTarget();
                } else { // 倒数结束,跳转聊天
                    msgCancelTimer.what = 106;
                    engine.resetState();
                    engine.gameActive = false;
                    engine.shakeTimes = 0;
                    if (engine.timer != null) {
                        engine.timer.cancel();
                    }

                    engine.matchedUser.setFrom(ChatUserInfo.FROM.SHAKE);
                    // Worked cases for the count: gameType 2 and targetUserId 2 give 2; both equal
                    // to 4 give 5; gameType 3 with targetUserId 1 gives 3.
                    if (engine.gameType == engine.targetUserId) {
                        if (engine.targetUserId == 1 || engine.targetUserId == 2) {
                            engine.matchedUser.setCount(engine.targetUserId);
                        } else {
                            engine.matchedUser.setCount(5);
                        }
                    } else {
                        engine.matchedUser.setCount(engine.gameType);
                    }
                    engine.matchedUser.setTags(engine.shakeTags);
                    engine.matchedUser.setSource("摇一摇");
                    JumpUtils.jumpToChat(engine.manager.context, engine.matchedUser);
                    msg.what = 103;
                    engine.manager.sendMessageDelayed(msg, 1000);
                }
            } else { // 尚未匹配,继续倒计时
                msgCancelTimer.what = 106;
                msg.what = 100;
                msg.obj = engine.manager.context.getString(R.string.ppcp_shake_button_hint).replace("##",
                        String.valueOf(engine.countdown));
                msg.sendToTarget();
                // The value is shown before it is decremented, so the hints run from 20 down to 1,
                // and the twenty-first tick enters the failure branch.
                engine.countdown--;
            }
        } else { // 倒计时结束
            msgCancelTimer.what = 106;
            // On successive ticks failRetries reads 3, 2, 1. Only the first of these plays the
            // fail sound, because showFailure guards it with failPlayed.
            if (engine.failRetries > 0) {
                engine.showFailure();
                msg.what = 102;
                msg.obj = engine.manager.context.getString(R.string.ppcp_shake_fail_hint).replace("##", String.valueOf(engine.failRetries));
                msg.sendToTarget();
                engine.failRetries--;
            } else {
                engine.resetState();
                engine.stopSounds();
                engine.gameActive = false;
                msg.what = 103;
                msg.sendToTarget();
            }
        }
        msgCancelTimer.sendToTarget();
    }
}
