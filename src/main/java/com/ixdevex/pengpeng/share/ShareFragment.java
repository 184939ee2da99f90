package com.ixdevex.pengpeng.share;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdevex.pengpeng.widget.RequestDialog;

/**
 * Panel of share targets that ShareController puts into a container of the screen. Each cell is
 * one platform code of the array given to setup, in that order, so a clicked position indexes
 * that array.
 */
public class ShareFragment extends Fragment {
    ShareController controller;
    int[] platforms;
    private AdapterView.OnItemClickListener listener;
    private int showIndex = 0;
    RequestDialog dialog;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    public void setup(ShareController controller, AdapterView.OnItemClickListener listener, int... platforms) {
        this.controller = controller;
        this.listener = listener;
        this.platforms = platforms;
    }

    /**
     * The cell to show first when the panel is attached.
     */
    public void setShowIndex(int index) {
        this.showIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setAdapter(new ShareGridAdapter(getActivity(), platforms));
        // Without a listener from setup, a cell shares straight to its platform.
        grid.setOnItemClickListener(listener != null ? listener : new ShareFragment$2(this));
        grid.setSelection(showIndex);
        return grid;
    }
}
