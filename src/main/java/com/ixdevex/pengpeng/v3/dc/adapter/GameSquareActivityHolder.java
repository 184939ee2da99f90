/*
 * Shows one activity banner in the game square: a banner image sized from the screen width, either
 * a status label or a live day, hour, minute and second countdown, and a click that logs a
 * statistics event and opens the activity's URL in the game engine. bindModel drives everything.
 * It stops any running timer, then updateStatus chooses between label and countdown, and
 * startCountdown keeps the digits moving until the timer finishes and swaps back to the label. The
 * single countDownTimer field is the shared state, and it is cancelled before a new one starts.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.game.game.GameEngine;
import com.ixdevex.pengpeng.model.v3.GameSquareNewActivityModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.widget.RoundCornerImageView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;

public class GameSquareActivityHolder extends BaseHolder {

    private RelativeLayout rootLayout;
    TextView statusText;
    LinearLayout countdownLayout;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private RoundCornerImageView bannerImage;
    private CountDownTimer countDownTimer;


    /**
     * The banner keeps a 675:225 ratio, which is 3:1, applied in getBannerHeight.
     */
    private int aspectWidth = 675;
    private int aspectHeight = 225;

    public GameSquareActivityHolder(BaseManager manager, View convertView) {
        super(manager);
        setView(convertView);
    }

    /**
     * Splits whole seconds into two-digit fields. For example, 90061 s gives 1 day, 1 hour, 1
     * minute and 1 second, shown as 01 01 01 01. Days are not wrapped, so 100 days prints three
     * digits.
     */
    private void updateCountdown(long countdownSec) {

        long second = countdownSec % 60;
        long minute = (countdownSec / 60) % 60;
        long hour = (countdownSec / 60 / 60) % 24;
        long day = (countdownSec / 60 / 60 / 24);

        dayText.setText(String.format("%02d", day));
        hourText.setText(String.format("%02d", hour));
        minuteText.setText(String.format("%02d", minute));
        secondText.setText(String.format("%02d", second));
    }

    /**
     * Status must be non-null. Status "0" shows the label and no countdown. Any other status
     * requires countdownSec to be a decimal count of seconds, which is shown at once and then
     * counted down.
     */
    private void updateStatus(String status, String countdownSec) {
        if (status.equals("0")) {
            statusText.setVisibility(View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
        } else {
            updateCountdown(Long.parseLong(countdownSec));
            startCountdown(Long.parseLong(countdownSec));
            statusText.setVisibility(View.GONE);
            countdownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Screen width minus a dp48 margin on each side.
     */
    private int getBannerWidth(Activity activity) {
        return CommonUiUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.dp48) * 2;
    }

    /**
     * Ticks every second for countdown seconds. onTick truncates, so 4999 ms left shows as 4 s. On
     * finish the label replaces the countdown, the same state as status "0".
     */
    private void startCountdown(long countdown) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long countdownSec = millisUntilFinished / 1000;
                updateCountdown(countdownSec);
            }

            @Override
            public void onFinish() {
                statusText.setVisibility(View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * For example, a 960 px banner width gives 960 * 225 / 675 = 320 px; integer division drops
     * any fraction.
     */
    public int getBannerHeight(Activity activity) {
        return getBannerWidth(activity) * aspectHeight / aspectWidth;
    }

    @Override
    public void setView(View convertView) {
        if (convertView != null) {
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_root_game_square_new_activity);
            statusText = (TextView) convertView.findViewById(R.id.tv_status_game_square_new_activity);
            countdownLayout = (LinearLayout) convertView.findViewById(R.id.ll_countdown_game_square_new_activity);
            dayText = (TextView) convertView.findViewById(R.id.tv_day_game_square_new_activity);
            hourText = (TextView) convertView.findViewById(R.id.tv_hour_game_square_new_activity);
            minuteText = (TextView) convertView.findViewById(R.id.tv_minute_game_square_new_activity);
            secondText = (TextView) convertView.findViewById(R.id.tv_second_game_square_new_activity);
            bannerImage = (RoundCornerImageView) convertView.findViewById(R.id.iv_banner_game_square_new_activity);
            // The banner's parent must be a RelativeLayout for this cast. The size is fixed once,
            // when the holder is created.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
            layoutParams.width = getBannerWidth(manager.context);
            layoutParams.height = getBannerHeight(manager.context);
            bannerImage.setLayoutParams(layoutParams);
        }
    }

    public void bindModel(final GameSquareNewActivityModel model) {

        // A recycled holder may still be ticking for its previous model, so the old timer is
        // stopped first, even when the new model is null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // A null model hides the whole card, and the next non-null bind makes it visible again.
        if (model == null) {
            rootLayout.setVisibility(View.GONE);
            return;
        }
        ImageLoaderPP.getInstance().displayImageWithResId(bannerImage, model.getShowImage(), R.mipmap.bg_holder_activity);
        updateStatus(model.status, model.deadTime);
        rootLayout.setVisibility(View.VISIBLE);
        // The listener captures the model, so a click opens the URL of the model bound most
        // recently.
        bannerImage.setOnClickListener(new OnFastClickListener() {
            @Override
            public void onClicked(View v) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_gamecenter_banner"));
                String url = model.getUrl();
                GameEngine.openGameByUrl(manager.context, url);
            }
        });
    }
}
