/*
 * Binds the battle card of the game square: a title built from a count and a fixed string, a
 * horizontal list of banner images, and buttons for a random battle and a friend invitation. Each
 * button logs a statistics event and opens its URL through the game engine. The holder owns the
 * list of image URLs and hands that same instance to GameSquareBattleAdapter. bindModel refreshes
 * the strip by clearing and refilling that list, setting the click URL and then notifying the
 * adapter.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.v3.GameSquareNewBattleModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.util.ArrayList;
import java.util.List;

public class GameSquareBattleHolder extends BaseHolder {

    private LinearLayout rootLayout;
    private TextView titleText;
    private RecyclerView battleList;
    private Button randomButton;
    private Button inviteButton;

    private GameSquareBattleAdapter battleAdapter;
    private List<String> imageUrls;

    public GameSquareBattleHolder(BaseManager manager, View convertView) {
        super(manager);
        // setView must run before initList, because initList uses the battleList found here.
        setView(convertView);
        initList();
    }

    private void initList() {
        imageUrls = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(manager.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        battleList.setLayoutManager(linearLayoutManager);
        battleAdapter = new GameSquareBattleAdapter((BaseManager) manager, imageUrls);

        // The list is made exactly one item tall, using the adapter's item height so images and
        // row match. This cast requires the RecyclerView's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) battleList.getLayoutParams();
        layoutParams.height = battleAdapter.getItemHeight(manager.context);
        battleList.setLayoutParams(layoutParams);

        battleList.setAdapter(battleAdapter);
    }

    @Override
    public void setView(View convertView) {
        if (convertView != null) {
            rootLayout = (LinearLayout) convertView.findViewById(R.id.ll_root_game_square_new_battle);
            titleText = (TextView) convertView.findViewById(R.id.tv_title_game_square_new_battle);
            battleList = (RecyclerView) convertView.findViewById(R.id.rcv_game_square_new_battle);
            randomButton = (Button) convertView.findViewById(R.id.button_random_game_square_new_battle);
            inviteButton = (Button) convertView.findViewById(R.id.button_invite_game_square_new_battle);
        }
    }

    public void bindModel(final GameSquareNewBattleModel model) {

        // A null model hides the card but leaves the previous images and listeners in place. The
        // next non-null bind shows the card again.
        if (model == null) {
            rootLayout.setVisibility(View.GONE);
            return;
        }

        // The count is joined directly before the resource text, with no separator.
        String title = model.count + manager.context.getString(R.string.game_square_battle_title);
        titleText.setText(title);

        // Cleared and refilled in place because the adapter holds this same list.
        // model.getShowImage() must be non-null for addAll.
        imageUrls.clear();
        imageUrls.addAll(model.getShowImage());
        // Set before notifying so the rebound items attach listeners for the new URL.
        battleAdapter.setClickUrl(model.getUrl());
        battleAdapter.notifyDataSetChanged();

        rootLayout.setVisibility(View.VISIBLE);

        // Both button listeners capture this model, so they open the URLs from the most recent
        // bind.
        randomButton.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_ppbattle_random"));
                GameEngine.openGameByUrl(manager.context, model.getRandomBattleUrl());
            }
        });

        inviteButton.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_ppbattle_friend"));
                GameEngine.openGameByUrl(manager.context, model.getInviteBattleUrl());
            }
        });
    }
}
