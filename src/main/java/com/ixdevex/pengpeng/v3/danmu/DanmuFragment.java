package com.ixdevex.pengpeng.v3.danmu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.base.BaseFragment;

/**
 * The danmu (message board) page shown by DanmuActivity. PengManager builds the view and starts
 * the first request.
 */
public class DanmuFragment extends BaseFragment {
    PengManager pengManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pengManager = new PengManager(this, inflater, container);
        return pengManager.danmuView.getView();
    }

    /**
     * A pull on the list asks PengManager (message 10001) to fetch the first page again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pengManager.danmuView.setRefreshLayout(10001);
    }
}
