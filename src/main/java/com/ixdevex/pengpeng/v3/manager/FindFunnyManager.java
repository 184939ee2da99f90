/*
 * Loads pages of a list through GameSquareEngine and feeds them to FindFunnyDC. Message 10001
 * requests page 1 again, and 10002 requests from the value in msg.obj. Results return as 10003 and
 * 10004 and reach the controller tagged with the matching request code. Message 10 shows a
 * network-error toast and 100011 a load-later toast; both stop the refresh spinner.
 */
package com.ixdevex.pengpeng.v3.manager;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.FindFunnyDC;
import com.ixdevex.pengpeng.v3.engine.GameSquareEngine;

import java.util.List;

public class FindFunnyManager extends BaseManager {


    public FindFunnyDC dataController;

    GameSquareEngine engine;

    public FindFunnyManager(Fragment context, LayoutInflater inflater, ViewGroup container) {
        super(context, inflater, container);

        dataController = new FindFunnyDC(this, inflater, container);
        engine = new GameSquareEngine(this);

        // The first page loads at once, with its result tagged 10001; the list asks for no page
        // while it loads.
        dataController.setIsRequesting(true);
        engine.loadFunny(1, 10001);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 10001:

                dataController.setSwipeRefresh(true);
                dataController.setIsRequesting(true);
                engine.loadFunny(1, 10001);
                break;
            case 10002:
                dataController.setSwipeRefresh(true);
                // msg.obj must hold an Integer; the cast unboxes it and throws on null.
                int time = (int) msg.obj;
                engine.loadFunny(time, 10002);
                break;


            case 10:
                dataController.setSwipeRefresh(false);
                showToast(R.string.v3_tip_net_error);
                break;

            case 10003:
                dataController.setSwipeRefresh(false);
                dataController.onDataLoaded((List) msg.obj, 10001);

                break;

            case 10004:
                dataController.setSwipeRefresh(false);
                dataController.onDataLoaded((List) msg.obj, 10002);

                break;
            case 100011:
                dataController.setSwipeRefresh(false);
                showToast(R.string.v3_tip_load_later);
                // Of the messages handled here, only 100011 clears the requesting flag.
                dataController.setIsRequesting(false);
                break;
        }
    }

}
