/*
 * Shows the screen held by GameSquareManager's gameSquareDC controller and reacts to network state
 * changes, GameBadgeEvent badge updates and IM push packs. Event registration is tied to onResume
 * and onPause, so events arrive only while the fragment is resumed. The hidden field mirrors
 * onHiddenChanged, so network events reach the manager only while the fragment is shown, and being
 * shown again refreshes the controller's data.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.model.badge.ImPushCommonEvent;
import com.ixdevex.pengpeng.model.event.NetStateEvent;
import com.ixdevex.pengpeng.model.v3.GameBadgeEvent;
import com.ixdevex.pengpeng.v3.CommonConstant;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.manager.GameSquareManager;
import com.ixdevex.pengpeng.widget.PlaqueDialog;
import com.ixdevex.ppim.im.ImMsgPack;

public class GameSquareFragment extends BaseFragment {

    public GameSquareManager manager;

    /**
     * Starts false, so before any hide or show change the fragment counts as shown.
     */
    private boolean hidden;

    public static GameSquareFragment newInstance() {
        return new GameSquareFragment();
    }

    /**
     * 展示悬浮窗(消息推送)
     *
     * @param payload ImPushCommonEvent对象
     */
    private void showPlaqueDialog(ImPushCommonEvent payload) {
        new PlaqueDialog.Builder(
                (BaseActivity) getActivity(), payload, 4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager.gameSquareDC.setRefreshLayout(10001);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        manager = new GameSquareManager(this, inflater, container);
        return manager.gameSquareDC.getView();
    }

    public void onEventMainThread(NetStateEvent event) {
        if (!hidden) {
            manager.onEventMainThread(event);
        }
    }

    public void onEventMainThread(final GameBadgeEvent event) {
        manager.gameSquareDC.updateRecordIcon();
    }

    //IM push
    public void onEventMainThread(final ImMsgPack pack) {
        // Packs are cast to ImPushCommonEvent only when they are of type 460, the host activity
        // reports isShowing and this fragment is visible. The host must be a BaseActivity for the
        // first cast.
        if (((BaseActivity) this.getActivity()).isShowing()
                && isVisible() && pack.getType() == 460) {
            final ImPushCommonEvent payload = (ImPushCommonEvent) pack.getPayload();
            if (payload.type == CommonConstant.modeOne) {
                GameSquareFragment.this.showPlaqueDialog(payload);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && manager != null) {
            manager.gameSquareDC.refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventUtils.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (manager != null) {
            manager.gameSquareDC.updateRecordIcon();
        }

        // Registering last means the record icon is updated once directly before any
        // GameBadgeEvent can arrive.
        EventUtils.register(this);
    }
}
