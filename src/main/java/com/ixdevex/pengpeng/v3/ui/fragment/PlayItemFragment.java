/*
 * Shows one entry of a play list: newInstance stores the player model, its page position, the list
 * size and the parent PlayDC on the instance, and onCreateView builds a PlayItemManager, binds the
 * model and sets page progress from position and size. Only a model whose uid equals "-10234"
 * registers for PlayLeftTime events, whose leftTime is pushed into playItemDC; the same uid check
 * in onDestroy undoes that registration. Each resume refreshes the played mask.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.model.v3.PlayLeftTime;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.v3.base.BaseFragment;
import com.ixdevex.pengpeng.v3.dc.PlayDC;
import com.ixdevex.pengpeng.v3.manager.PlayItemManager;

public class PlayItemFragment extends BaseFragment {
    PlayItemManager itemManager;
    /**
     * May be null: onCreate and onDestroy then skip event handling, and onCreateView hands it to
     * bindPlayerModel as is.
     */
    private PlayerListModel playerModel;
    private int position;
    private int size;
    private PlayDC playDc;

    public PlayItemFragment() {
        super();
    }

    public PlayItemFragment(PlayerListModel model) {
        this.playerModel = model;
    }

    /**
     * The values are stored in fields before the fragment is attached; position and size are read
     * later in onCreateView to set the page progress.
     */
    public static PlayItemFragment newInstance(PlayerListModel model, int position, int size, PlayDC playDc) {
        final PlayItemFragment fragment = new PlayItemFragment(model);
        fragment.setPosition(position);
        fragment.setSize(size);
        fragment.setPlayDc(playDc);
        return fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlayDc(PlayDC playDc) {
        this.playDc = playDc;
    }

    public void setSize(int size) {
        this.size = size;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks for a non-empty uid first, so a null uid never reaches the equals call.
        if (playerModel != null && !TextUtils.isEmpty(playerModel.getUid())) {
            if (playerModel.getUid().equals("-10234")) {
                EventUtils.register(this);
                if (playDc != null) {
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemManager = new PlayItemManager(this, inflater, container);
        itemManager.bindPlayerModel(playerModel);
        itemManager.playItemDC.setPageProgress(position, size);
        return itemManager.playItemDC.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onCreate check so unregister runs exactly when register did, provided
        // playerModel is not changed between the two.
        if (playerModel != null && !TextUtils.isEmpty(playerModel.getUid())) {
            if (playerModel.getUid().equals("-10234")) {
                EventUtils.unregister(this);
            }
        }
    }

    public void onEvent(PlayLeftTime event) {
        // Events can arrive before the view exists, since registration happens in onCreate; they
        // are dropped until itemManager is set.
        if (itemManager != null) {
            itemManager.playItemDC.setLeftTime(event.leftTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same guard on resume; the played mask is recomputed every time the page comes back.
        if (itemManager != null) {
            itemManager.playItemDC.updatePlayedMask();
        }
    }

}
