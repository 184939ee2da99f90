/*
 * Supplies a fragment for each pager position from a list of player models, reporting
 * Integer.MAX_VALUE pages so paging keeps going, and wrapping each position onto the list with a
 * modulo.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.dc.PlayDC;
import com.ixdevex.pengpeng.v3.ui.fragment.PlayItemFragment;

import java.util.List;

public class PlayFragmentAdapter extends FragmentStatePagerAdapter {
    public static String TAG="PlayFragmentAdapter";
    private List<PlayerListModel> playerListModel;
    private PlayDC playDc;
    public PlayFragmentAdapter(FragmentManager fm, List<PlayerListModel> playerListModel, PlayDC playDc) {
        super(fm);
        this.playerListModel = playerListModel;
        this.playDc = playDc;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Fragment getItem(int position) {
        LogInfo.log(TAG,"size "+position);
        // With 4 models, position 9 gives model index 1, the 1-based number 2, and size minus one,
        // 3, passed along with the shared PlayDC.
        return PlayItemFragment.newInstance(playerListModel.get(position%playerListModel.size()),position%playerListModel.size()+1,playerListModel.size()-1,playDc);
    }
}
