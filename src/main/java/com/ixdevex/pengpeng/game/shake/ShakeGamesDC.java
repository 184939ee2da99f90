/*
 * Builds the screen that lists the shake games. It wires the title bar's back button and fills a
 * list with three fixed game entries. On a tap it logs a statistics event for the game type and
 * opens ShakeSingleGameActivity with the tapped model. games is shared by the adapter and the
 * click listener, so a row position picks out the same model in both.
 */
package com.ixdevex.pengpeng.game.shake;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShakeGamesDC extends BaseDC {
    private PPTitle                      titleBar;
    private ListView                     listView;
    /**
     * The same list instance the adapter draws, so a click position maps straight to its model.
     */
    List<GameTypeModel> games;

    public ShakeGamesDC(Context context, int layoutId, BaseManager manager) {
        super(context, layoutId, manager);
        // Order matters: initGames sets the adapter on listView, which stays null until initViews
        // looks it up.
        initViews();
        initGames();
    }
    
    private void initGames() {
        games = new ArrayList<GameTypeModel>();
        
        GameTypeModel game = new GameTypeModel();
        game.setTitleRes(R.string.shake_game_lovercht);
        game.setDescRes(R.string.shake_game_lovercht_des);
        game.setIconRes(R.drawable.music2);
        game.setGameType(1);
        // With 34, GameIconAdapter gives the row bottom spacing and no left content indent.
        game.padding = 34;
        games.add(game);
        
        game = new GameTypeModel();
        game.setTitleRes(R.string.shake_game_gues);
        game.setDescRes(R.string.shake_game_gues_des);
        game.setIconRes(R.drawable.music3);
        game.setGameType(2);
        game.padding = 34;
        games.add(game);
        
        game = new GameTypeModel();
        game.setTitleRes(R.string.shake_game_tod);
        game.setDescRes(R.string.shake_game_tod_des);
        game.setIconRes(R.drawable.music4);
        game.setGameType(3);
        game.padding = 34;
        games.add(game);
        
        GameIconAdapter gameAdapter = new GameIconAdapter(manager.context, games);
        listView.setAdapter(gameAdapter);
        // itemClickListener is assigned by a field initializer, which runs after super returns and
        // before the rest of the constructor, so it is already set here.
        listView.setOnItemClickListener(itemClickListener);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // Types 1, 2 and 3 each log their own statistics event; any other type logs nothing
            // but still opens the game screen.
            int gameType = games.get(position).getGameType();
            if (gameType == 1) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_personality_test"));
            }else if(gameType == 2){
            	StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_rush_answer"));
            }else if(gameType == 3){
            	StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_shake_game_page_tod"));
            }
            Intent intent = new Intent(manager.context,ShakeSingleGameActivity.class);
            // The whole model is sent under the key game_type; the cast holds because
            // GameTypeModel implements Serializable.
            intent.putExtra("game_type", (Serializable) games.get(position));
            manager.context.startActivityAnimation(intent);
            NBSEventTraceEngine.onItemClickExit();
        }
    };

    private void initViews() {
        titleBar = (PPTitle) findViewById(R.id.titleBar);
        listView = (ListView) findViewById(R.id.lv_games);

        // A transparent divider and selector remove the lines between rows and the pressed
        // highlight.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        titleBar.setCenterText(context.getString(R.string.shake_games));
        titleBar.setLeftDrawable(R.drawable.back);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The back button hands navigation to the manager's back().
                manager.back();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        super.onClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

}
