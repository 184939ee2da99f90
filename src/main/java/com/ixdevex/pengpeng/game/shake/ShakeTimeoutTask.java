/*
 * Each run, unless a match is already showing, raises the engine's shakeTimes and sends a -110
 * packet with the current location and that count. The engine posts it at game start and again
 * after each FAIL delay.
 */
package com.ixdevex.pengpeng.game.shake;

import com.ixdevex.ppim.im.ImMsg;
import com.ixdevex.ppim.im.ImMsgPack;
import com.ixdevex.ppim.im.utils.Json;

class ShakeTimeoutTask implements Runnable {

    final ShakeSingleEngine engine;

    ShakeTimeoutTask(ShakeSingleEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (!engine.inShakePhase) {
            engine.shakeTimes++;
            ImMsgPack pack = new ImMsgPack();
            pack.setType(-110); // 发送位置与请求次数
            pack.setMType(String.valueOf(engine.targetUserId));
            Json json = new Json();
            json.putDouble("lon", engine.location.getLon());
            json.putDouble("lat", engine.location.getLat());
            json.putInt("gtimes", engine.shakeTimes);
            pack.setJson(json);
            ImMsg.send(pack);
        }
    }
}
