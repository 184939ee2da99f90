/*
 * Hosts the play list through a PlayManager created in onCreateView. While the fragment is started
 * it listens for network state events and asks playDC to request play data again once the
 * connection is up; hidden changes are passed on to playDC, and each resume reports an
 * e_play_list_open count.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.event.NetStateEvent;
import com.ixdevex.pengpeng.v3.manager.PlayManager;

public class PlayFragment extends UBaseFragment {
    PlayManager playManager;
    public String tag = "PlayFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playManager = new PlayManager(this, inflater, container);
        return playManager.playDC.getView();
    }

    @Override
    public void onDestroy() {
        // playManager is null if onCreateView never ran; otherwise its pending callbacks and
        // messages are cleared, with null as the token, before the superclass teardown.
        if (playManager != null) {
            playManager.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    public void onEvent(NetStateEvent event) {
        // Null events and disconnect events are ignored; only a connected state triggers a new
        // data request.
        if (event != null && event.isConnect) {
            playManager.playDC.requestPlayData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // playDC learns of the change before the superclass handles it.
        playManager.playDC.setHidden(hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportEventCount("e_play_list_open");

    }

    @Override
    public void onStart() {
        super.onStart();
        EventUtils.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registration starts in onStart and ends here, so network events stop once the fragment
        // is stopped.
        EventUtils.unregister(this);
    }
}
