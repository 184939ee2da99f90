/*
 * Connects the TanmuNewDC view with a PengEngine and starts the first request in the constructor.
 * handleMessage routes the engine's and view's messages: 1017 passes a page to the view, 1018 ends
 * the refresh state, 1034 shows a toast, 1000 and 10001 request data again, and 1035 asks for the
 * next page.
 */
package com.ixdevex.pengpeng.v3.danmu;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.user.MsgBoardModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.TanmuNewDC;

import java.util.List;

public class PengManager extends BaseManager {

    public PengManager(Fragment fg, LayoutInflater inflater, ViewGroup container) {
        super(fg, inflater, container);
        danmuView = new TanmuNewDC(this, inflater, container);
        // danmuView is created before the engine, because the engine's later messages are handled
        // by updating the view.
        engine = new PengEngine(this, null);
        engine.requestDanmu();
    }

    @Override
    public void onClicked(int id) {
        switch (id) {
            case R.id.avatar:
                JumpUtils.jumpToOwnProfile(context);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1017:
                danmuView.setSwipeRefresh(false);
                // arg1 == 0 marks a refresh page from loadNextPage(true), which the view uses to
                // replace its data rather than append to it.
                danmuView.setDatas((List<MsgBoardModel>) msg.obj, msg.arg1 == 0);
                break;
            case 1018:
                danmuView.setSwipeRefresh(false);
                danmuView.setRequesting(false);
                break;
            case 1034:
                showToast(R.string.peng_app_complate_version_update);
                break;
            case 1000:
                engine.requestDanmu();
                break;
            case 1035:
                engine.loadNextPage(false);
                break;
            case 10001:
                engine.requestDanmu();
                break;
        }
    }


    public TanmuNewDC danmuView;
    PengEngine engine;

}
