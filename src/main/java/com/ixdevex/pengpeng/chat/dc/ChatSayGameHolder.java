/*
 * Shows a paged grid of games in the chat input area, six games per page, with a dot row marking
 * the current page. setGames rebuilds the pages and dots from a list, or swaps in an empty-text
 * view when the list is empty. The page listener set in the constructor moves the highlighted dot
 * as the user swipes, and emoji_index records which dot is highlighted between calls.
 */
package com.ixdevex.pengpeng.chat.dc;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.model.game.GameListModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.fragment.ChatGameGridFragment;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送游戏区域holder
 */
@NBSInstrumented
public class ChatSayGameHolder extends ChatSayBaseHolder implements ViewPager.OnPageChangeListener{

    private ViewPager viewpager;
    private LinearLayout dot_ly;
    private FragmentActivity activity;
    private Handler handler;
    /**
     * Index of the highlighted dot; it is -1 until setGames first runs.
     */
    private int emoji_index = -1;
    TextView emptyView;

    public ChatSayGameHolder(FragmentActivity activity, Handler handler, View view) {
        super(view);
        this.activity = activity;
        this.handler = handler;
        viewpager = (ViewPager) view.findViewById(R.id.fragment_viewpager);
        dot_ly = (LinearLayout) view.findViewById(R.id.dot_container);
        viewpager.setOnPageChangeListener(this);
        emptyView = (TextView) view.findViewById(R.id.empty_text);
    }

    /**
     * Adds dots until dot_ly has size children, or removes them from the front; each removal
     * decrements emoji_index so it keeps pointing at the same dot.
     */
    private void setDotCount(int size) {
        while (dot_ly.getChildCount() != size) {
            if (dot_ly.getChildCount() < size) {
                LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                inflater.inflate(2130903092, dot_ly);
            } else {
                dot_ly.removeViewAt(0);
                emoji_index--;
            }
        }
    }

    public void setGames(List<GameListModel> gameList, boolean canAddVoice){
        if(Utils.isNotEmpty(gameList)){
            emptyView.setVisibility(View.GONE);
            viewpager.setVisibility(View.VISIBLE);
            dot_ly.setVisibility(View.VISIBLE);
            // 获取要显示的游戏
            List<Fragment> gameFragmentList = new ArrayList<>();
            List<GameListModel> list = new ArrayList<>();
            int j = 0;
            for (int i = 0; i < gameList.size(); i++) {
                list.add(gameList.get(i));
                j++;
                if (j == 6) { //每6个游戏一组
                    ChatGameGridFragment gridFragment = ChatGameGridFragment.newInstance(list, handler, canAddVoice);
                    gameFragmentList.add(gridFragment);
                    // A new list starts for each page, so each fragment gets its own list.
                    list = new ArrayList<>();
                    j = 0;
                }
            }
            // The last partial page is added only if games remain after the last full group.
            if (j > 0) {
                ChatGameGridFragment gridFragment = ChatGameGridFragment.newInstance(list, handler, canAddVoice);
                gameFragmentList.add(gridFragment);
            }

            // A new adapter is built on every call and attached to the activity's support
            // FragmentManager.
            PagerAdapter gamePagerAdapter = new PagerAdapter(activity.getSupportFragmentManager(), gameFragmentList);
            viewpager.setAdapter(gamePagerAdapter);

            setDotCount(gameFragmentList.size());
            // Clears the highlight on the previously selected dot, if it still exists, before the
            // first dot is highlighted.
            if (emoji_index >= 0 && emoji_index < dot_ly.getChildCount()) {
                dot_ly.getChildAt(emoji_index).setBackgroundResource(2130838790);
            }
            emoji_index = 0;
            // At least one dot exists here, because a non-empty list always yields at least one
            // page.
            dot_ly.getChildAt(emoji_index).setBackgroundResource(2130838789);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            viewpager.setVisibility(View.GONE);
            dot_ly.setVisibility(View.GONE);
        }
    }


    /**
     * Serves the fixed fragment list built in setGames.
     */
    public static class PagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    /**
     * Moves the highlight from the last dot to the dot of the selected page, skipping either step
     * when its index is out of range.
     */
    @Override
    public void onPageSelected(int arg0) {
        NBSEventTraceEngine.onPageSelectedEnter(arg0, this);//statistics
        long t = System.currentTimeMillis();
        if (emoji_index >= 0 && emoji_index < dot_ly.getChildCount()) {
            dot_ly.getChildAt(emoji_index).setBackgroundResource(2130838790);
        }
        if (dot_ly.getChildCount() > arg0) {
            dot_ly.getChildAt(arg0).setBackgroundResource(2130838789);
            emoji_index = arg0;
        }
        LogInfo.info("onPageSelected.time=" + (System.currentTimeMillis() - t));
        NBSEventTraceEngine.onPageSelectedExit();//statistics
    }

}
