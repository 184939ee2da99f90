/*
 * Loads and shows a game square page. The constructor creates the view controller and the engine
 * and starts a load. handleMessage handles reload (10001), load success with a model (1305), load
 * failure (1306) and error (10006). Network events reload on connect and call
 * setContentVisible(true) on disconnect. True is passed on error or disconnect, and false after a
 * load result.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.model.event.NetStateEvent;
import com.ixdevex.pengpeng.model.v3.GameSquareNewModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.GameSquareNewDC;
import com.ixdevex.pengpeng.v3.engine.GameSquareEngine;

public class GameSquareManager extends BaseManager {
    public GameSquareNewDC gameSquareDC;
    public GameSquareEngine gameSquareEngine;

    public GameSquareManager(Fragment fragment, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        super(fragment, layoutInflater, viewGroup);
        gameSquareDC = new GameSquareNewDC(this, layoutInflater, viewGroup);
        gameSquareEngine = new GameSquareEngine(this);
        gameSquareEngine.loadSquare();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                // On reload the spinner is cleared right away, before the new load starts.
                gameSquareDC.setSwipeRefresh(false);
                gameSquareEngine.loadSquare();
                break;

            case 1305:
                gameSquareDC.setContentVisible(false);
                gameSquareDC.setSwipeRefresh(false);
                // The success model arrives in msg.obj as a GameSquareNewModel.
                gameSquareDC.setDatas((GameSquareNewModel) msg.obj);
                break;
            case 1306:
                // Failure clears the content flag and spinner but leaves the current data as it
                // is.
                gameSquareDC.setContentVisible(false);
                gameSquareDC.setSwipeRefresh(false);
                break;
            case 10006:
                gameSquareDC.setSwipeRefresh(false);
                gameSquareDC.setContentVisible(true);
                break;

        }
    }

    /**
     * Handles NetStateEvent on the main thread: a reconnect triggers a fresh load, and a
     * disconnect only sets content visibility.
     */
    public void onEventMainThread(NetStateEvent event) {
        if (event.isConnect) {
            gameSquareEngine.loadSquare();
        } else {
            gameSquareDC.setContentVisible(true);
        }
    }
}
