/*
 * Extends the feed row holder with the views of a game card. The game fields are bound after the
 * common row views, so it needs a layout that has both. The needPadding flag decides whether the
 * footer with the play-status text is shown.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;

public class FeedListH5GameHolder extends FeedListBaseHolder {
    TextView gameTagText;
    LinearLayout gameContainer;
    TextView gameNameText;
    NetworkImageView gameIcon;
    TextView gameSubtitleText;
    NetworkImageView gameBanner;
    TextView gameStatusText;

    LinearLayout gameFooterLayout;

    /**
     * If either the play_game or the action_linear view is absent from this layout, the visibility
     * of both is left unchanged. When both are present, needPadding true shows them together and
     * false hides them together. Errors in this part are caught and logged, so the base and game
     * views stay bound.
     */
    public void bindGameViews(View parentView, boolean needPadding) {
        bindViews(parentView);

        gameTagText = (TextView) parentView.findViewById(R.id.tv_game_tag);
        gameContainer = (LinearLayout) parentView.findViewById(R.id.game_container);
        gameNameText = (TextView) parentView.findViewById(R.id.tv_game_name);
        gameIcon = (NetworkImageView) parentView.findViewById(R.id.iv_game_icon);
        gameSubtitleText = (TextView) parentView.findViewById(R.id.tv_subtitle);
        gameBanner = (NetworkImageView) parentView.findViewById(R.id.iv_banner);
        try {
            gameStatusText = (TextView) parentView.findViewById(R.id.play_game);
            gameFooterLayout = (LinearLayout) parentView.findViewById(R.id.action_linear);
            if (gameFooterLayout != null && gameStatusText != null) {
                if (needPadding) {
                    gameFooterLayout.setVisibility(View.VISIBLE);
                    gameStatusText.setVisibility(View.VISIBLE);

                } else {
                    gameFooterLayout.setVisibility(View.GONE);
                    gameStatusText.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
