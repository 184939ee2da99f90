/*
 * Shows a grid of games and, on a tap, sends the chosen game to a Handler supplied by the caller,
 * reporting the tap if asked to. newInstance stores the game list, handler and reporting flag as
 * plain fields. onViewCreated builds the grid adapter from that list, and taps that come within
 * 800 ms of the last accepted tap are ignored.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.dc.adapter.ChatGameListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class ChatGameGridFragment extends UBaseFragment implements AdapterView.OnItemClickListener {

    private Handler handler;
    private List<GameListModel> gameList;
    private ChatGameListAdapter adapter;
    /**
     * Defaults to true, and newInstance overwrites it with the caller's value.
     */
    private boolean reportClicks = true;

    public static ChatGameGridFragment newInstance(List<GameListModel> gameList, Handler handler, boolean reportClicks) {
        ChatGameGridFragment gridFragment = new ChatGameGridFragment();
        // The Bundle set as arguments stays empty; all three values go through the setters
        // instead.
        Bundle bundle = new Bundle();
        gridFragment.setArguments(bundle);
        gridFragment.setHandler(handler);
        gridFragment.setGameList(gameList);
        gridFragment.setReportClicks(reportClicks);

        return gridFragment;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setGameList(List<GameListModel> gameList) {
        this.gameList = gameList;
    }

    public void setReportClicks(boolean reportClicks) {
        this.reportClicks = reportClicks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_game_grid, container, false);
        return view;
    }

    /**
     * Time of the last accepted tap. Starting at 0 means the first tap always passes the 800 ms
     * check.
     */
    long lastClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // A tap counts only when a handler is set and more than 800 ms have passed. With taps at
        // 1000 and 1500 ms only the first is kept (gap 500), while a later tap at 1900 ms passes
        // (gap 900). Because the absolute value is used, a clock that moved back far enough also
        // passes.
        if (handler != null && (Math.abs(System.currentTimeMillis() - lastClickTime)) > 800) {
            lastClickTime = System.currentTimeMillis();
            GameListModel selected = adapter.getItem(position);
            // Message code 1011 carries the selected game as its obj.
            handler.sendMessage(handler.obtainMessage(1011, selected));
            if (this.reportClicks) {
                reportEventType("e_chat_page_game", selected.name);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        // If building the adapter throws, the error is reported and no click listener is set, so
        // onItemClick never runs without an adapter.
        try {
            adapter = new ChatGameListAdapter(view.getContext(), gameList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        } catch (Exception e) {
            StatisticsManager.reportError(getActivity(), e);
        }
    }
}
