/*
 * Renders one pager page, either a game card or the trailing register tip, from a PlayerListModel
 * given to setModel. initView sizes the card from the screen, then setModel picks the view by uid:
 * the sentinel "-10234" shows the tip layout and any other uid binds the game fields. bindGameView
 * fills only the fields that have values, builds the players row, wires the start and profile
 * listeners, and shows the played mask from model.hasPlay. setLeftTime updates the countdown text
 * only on the tip page.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.integralmall.IntegralMallDC;
import com.ixdevex.pengpeng.model.v3.PlayerListModel;
import com.ixdevex.pengpeng.model.v3.UserBasicModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.GameListActivity;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

@NBSInstrumented
public class PlayItemDC extends TitleBaseDC {

    public PlayItemDC(BaseManager manager, LayoutInflater inflater, ViewGroup parentView) {
        super(manager, inflater, parentView, R.layout.v3_dc_show_play_pager_item);
    }

    private RelativeLayout contentLayout;
    private LinearLayout playersLayout;
    private FrameLayout backgroundLayout;
    private Button startButton;
    private Button moreButton;
    private ImageView gameIconView, avatarView;
    private ImageView gameImageView;
    ImageView placeholderView;
    private TextView gameNameText;
    private TextView gameTitleText;
    private TextView gameSubText;
    private FrameLayout playedMask;
    private TextView countText;
    private RelativeLayout emptyLayout;
    private TextView leftTimeText;
    private TextView pageCountText;

    /**
     * Clears the row, then inflates one circular avatar per player, each clickable to that
     * player's profile. A null or empty list leaves the row empty.
     */
    private void setPlayers(LinearLayout layout, List<UserBasicModel> gamePlayers) {
        layout.removeAllViews();
        if (gamePlayers != null && gamePlayers.size() != 0) {
            int count = gamePlayers.size();
            for (int i = 0; i < count; i++) {
                UserBasicModel model = gamePlayers.get(i);
                View itemView = inflateView(R.layout.v3_dc_show_play_pager_item_user);
                ImageView v = (ImageView) itemView.findViewById(R.id.avatar);
                ImageLoaderPP.getInstance().displayCircleImageWithResId(v, model.getAvatar(), R.mipmap.default_avatar_circle);
                v.setOnClickListener(new PlayItemAvatarClickListener(this, model));
                layout.addView(itemView);
            }
        }
    }

    @Override
    public void initView() {
        // The cast requires manager.context to be an Activity.
        int screenWidth = CommonUiUtils.getScreenWidth((Activity) manager.context);
        int screenHeight = CommonUiUtils.getScreenHeight(manager.context);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        playersLayout = (LinearLayout) view.findViewById(R.id.layout_players);
        backgroundLayout = (FrameLayout) view.findViewById(R.id.layout_background);
        startButton = (Button) view.findViewById(R.id.btn_start);
        moreButton = (Button) view.findViewById(R.id.game_more);
        gameIconView = (ImageView) view.findViewById(R.id.iv_game);
        avatarView = (ImageView) view.findViewById(R.id.avatar);
        gameImageView = (ImageView) view.findViewById(R.id.iv_game_image);
        placeholderView = (ImageView) view.findViewById(R.id.placeholder_image);
        gameNameText = (TextView) view.findViewById(R.id.tv_name);
        gameTitleText = (TextView) view.findViewById(R.id.tv_content);
        gameSubText = (TextView) view.findViewById(R.id.tv_game);
        playedMask = (FrameLayout) view.findViewById(R.id.played_mask);
        countText = (TextView) view.findViewById(R.id.tv_game_count);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_wrapper);
        contentLayout = (RelativeLayout) view.findViewById(R.id.layout_content);
        leftTimeText = (TextView) view.findViewById(R.id.tv_left_time);
        pageCountText = (TextView) view.findViewById(R.id.tv_count);
        moreButton.setOnClickListener(this);

        // Worked example: on a 720x1280 screen the card is 576 wide and 355 tall; on 1080x1920 it
        // is 864 by 1920*355/1280 = 532 after integer division.
        itemWidth = (int) (screenWidth * 0.8);
        itemHeight = screenHeight * 355 / 1280;
        LinearLayout.LayoutParams lpLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lpLayoutParams.width = itemWidth;
        contentLayout.setLayoutParams(lpLayoutParams);

        FrameLayout.LayoutParams niLp = (FrameLayout.LayoutParams) gameImageView.getLayoutParams();
        niLp.width = itemWidth;
        niLp.height = itemHeight;
        gameImageView.setLayoutParams(niLp);

        // The same LayoutParams object is shared with gameImageView, so the placeholder always has
        // the game image's size, and any change to one applies to both.
        placeholderView.setLayoutParams(niLp);

        // The played mask covers exactly the image area, so the played state overlays the game
        // picture.
        RelativeLayout.LayoutParams pmLp = (RelativeLayout.LayoutParams) playedMask.getLayoutParams();
        pmLp.width = itemWidth;
        pmLp.height = itemHeight;
        playedMask.setLayoutParams(pmLp);

        LogInfo.log("PlayItemDC", "imgheight " + itemHeight + " niv 实际高度  " + gameImageView.getMeasuredHeight() + " 已看过实际高度 " + playedMask.getMeasuredHeight());
    }

    int itemWidth;
    int itemHeight;

    long startTime = 0;

    PlayerListModel model;

    public int position = 0;

    /**
     * Applies only the fields that are non-empty. Missing values leave whatever the view already
     * shows, or its layout default.
     */
    private void bindGameView() {
        if (model != null) {
            if (!TextUtils.isEmpty(model.getGameIcon()))
                ImageLoaderPP.getInstance().displayImageWithResId(gameIconView, model.getGameIcon(), R.mipmap.bg_default_scale);
            if (!TextUtils.isEmpty(model.getGameName()))
                gameNameText.setText(model.getGameName());
            if (!TextUtils.isEmpty(model.getUsername())) {
            }
            if (!TextUtils.isEmpty(model.getGameImage()))
                ImageLoaderPP.getInstance().displayImageWithListener(gameImageView, model.getGameImage(), R.mipmap.bg_default_scale, new PlayItemImageLoadingListener(this));
            if (!TextUtils.isEmpty(model.getGameCount()))
                countText.setText(String.format(getStringValue(R.string.v3_page_games_count), model.getGameCount()));
            if (!TextUtils.isEmpty(model.getGameTextColor())) {
                gameNameText.setTextColor(IntegralMallDC.parseColor(model.getGameTextColor()));
                gameSubText.setTextColor(IntegralMallDC.parseColor(model.getGameTextColor()));
            }
            if (!TextUtils.isEmpty(model.getGameBackgroundColor()))
                backgroundLayout.setBackgroundColor(IntegralMallDC.parseColor(model.getGameBackgroundColor()));
            // Needs both an avatar URL and a gender. Gender "m", in any case, gets the male
            // placeholder; any other value gets the female one.
            if (!TextUtils.isEmpty(model.getAvatar()) && !TextUtils.isEmpty(model.getGender())) {
                if (model.getGender().equalsIgnoreCase("m")) {
                    ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarView, UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), R.mipmap.dynamic_male);
                } else {
                    ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarView, UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), R.mipmap.dynamic_female);
                }
            }
            if (!TextUtils.isEmpty(model.getUid())) {
                avatarView.setOnClickListener(new PlayItemUidClickListener(this));
            }
            if (!TextUtils.isEmpty(model.getGameTitle()))
                gameTitleText.setText(model.getGameTitle());
            // The start listener reads this.model when clicked, so it always acts on the model
            // most recently bound.
            startButton.setOnClickListener(new PlayItemStartClickListener(this));
            setPlayers(playersLayout, model.getGamePlayers());

            // Runs last so the mask reflects hasPlay for the model just bound.
            updatePlayedMask();
        }
    }

    /**
     * Expects model to be set; hasPlay is set to true by PlayItemStartClickListener.
     */
    public void updatePlayedMask() {
        if (model.hasPlay) {
            playedMask.setVisibility(View.VISIBLE);
        } else {
            playedMask.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the page position and total as given by the caller, with no adjustment.
     */
    public void setPageProgress(int count, int total) {
        pageCountText.setText(count + "/" + total);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        // Only the more-games button is registered with this handler. It logs the same event and
        // opens the same list screen as PlayDC.
        switch (v.getId()) {
            case R.id.game_more:
                countEvent("e_play_list_page_more");
                JumpUtils.startActivity(manager.context, GameListActivity.class);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Tip page view: shows the wrapper layout and hides the game content.
     */
    private void showPlayingView() {
        if (model != null) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private boolean registered = false;

    /**
     * Applies only to the tip entry. It uses the same math as PlayDC.setLeftTime: whole hours,
     * then leftover minutes with 0 shown as 1, so 6000 seconds shows 1 and 40.
     */
    public void setLeftTime(long leftTime) {
        if (model != null) {
            if (model.getUid().equals("-10234")) {
                int h = (int) (leftTime / 3600);
                int m = (int) ((leftTime % 3600) / 60);
                if (m == 0) {
                    m = 1;
                }
                leftTimeText.setText(String.format(manager.context.getString(R.string.v3_page_play_left_minutes), h, m));
            }
        }
    }

    /**
     * A null model is ignored and leaves the previous binding in place. Exceptions during binding
     * are printed and swallowed, which can leave the page partly filled.
     */
    public void setModel(PlayerListModel model) {
        if (model != null) {
            this.model = model;
            try {
                // An empty uid still counts as a game entry; only the sentinel switches to the tip
                // layout.
                if (TextUtils.isEmpty(model.getUid())) {
                    bindGameView();
                } else if ("-10234".equals(model.getUid())) {
                    showPlayingView();
                } else {
                    bindGameView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
