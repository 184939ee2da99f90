/*
 * Drives the game overlay inside rootView: a container that hosts one ImGameWebView, a
 * half-transparent minimize bar, and an optional response strip with two buttons. loadGame points
 * the web view at one of the local game pages and makes the current manager its listener. The send
 * methods post JSON messages with action, session or path, and result fields to the page. Time on
 * screen is counted in whole seconds from loadGame or showGame until hideGame and reported as a
 * statistics event.
 */
package com.ixdevex.pengpeng.chat.game;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.imgame.ImGameWebView;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.ppim.im.utils.Json;
import com.ixdevex.pplib.model.dao.StatisticsModel;

public class GamePlayDC extends BaseDC {

    View rootView;

    /**
     * Epoch seconds at the moment the overlay was last shown.
     */
    public long startTime;

    RelativeLayout container;

    ImGameWebView webView;

    View contentView;

    LinearLayout minimizeBar;

    LinearLayout inputLayout;

    Button leftButton;

    Button rightButton;

    /**
     * True while a slide animation on the content is running. While it is true, taps on the
     * minimize bar are ignored.
     */
    boolean animating = false;


    public GamePlayDC(Context context, View rootView) {
        super(context, -1, null);
        this.rootView = rootView;

        container = (RelativeLayout) this.rootView.findViewById(R.id.container);

        contentView = this.rootView.findViewById(R.id.view_game_content);

        minimizeBar = (LinearLayout) this.rootView.findViewById(R.id.view_minimize);
        minimizeBar.setOnTouchListener(this);

        inputLayout = (LinearLayout) this.rootView.findViewById(R.id.view_resonpse_select);

        leftButton = (Button) this.rootView.findViewById(R.id.btn_left);
        rightButton = (Button) this.rootView.findViewById(R.id.btn_right);

        // Alpha 128 of 255 gives roughly 50% transparent black.
        minimizeBar.setBackgroundColor(Color.argb(128, 0, 0, 0));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        // Creates the first web view, so the send methods have a target immediately.
        initWebView();
    }



    /**
     * The content slides in from the bottom while the minimize bar slides out at the top. Only the
     * content animation updates animating.
     */
    public void showAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
        minimizeBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top_fast));
    }

    /**
     * The reverse of showAnimation: the content slides out downward and the bar slides back in
     * from the top.
     */
    public void hideAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animation);
        minimizeBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top_fast));
    }

    public void loadGame(int type) {
        // The manager set through setManager must implement ImGameListener, or this cast throws
        // ClassCastException.
        webView.setListener((ImGameListener) manager);
        startTime = System.currentTimeMillis() / 1000;
        rootView.setVisibility(View.VISIBLE);
        // Type -1 loads the loading page, 1 the pt page, 2 the ra page, and any other type the tod
        // page. APIConfigs.apiHost2 is appended after the page path.
        if (type == -1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/load.html" + APIConfigs.apiHost2);
        } else if (type == 1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/pt.html" + APIConfigs.apiHost2);
        } else if (type == 2) {
            webView.loadUrl(APIConfigs.localGameUrl + "ra/ra.html" + APIConfigs.apiHost2);
        } else {
            webView.loadUrl(APIConfigs.localGameUrl + "tod/tod.html" + APIConfigs.apiHost2);
        }
    }

    public void sendClearGame(String session) {
        // Nothing is sent when there is no web view or the session is null or empty. The other
        // send methods use the same guard, and sendSoundCompleted checks path instead.
        if (webView != null && !TextUtils.isEmpty(session)) {
            Json json = new Json();
            json.putObject("action", "clearGame");
            json.putObject("session", session);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

    public void sendSoundCompleted(String path, String type) {
        if (webView != null && !TextUtils.isEmpty(path)) {
            Json json = new Json();
            json.putObject("action", "playSoundCompleted");
            json.putObject("path", path);
            json.putObject("type", type);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

    public void sendAccepted(String session) {
        if (webView != null && !TextUtils.isEmpty(session)) {
            Json json = new Json();
            json.putObject("action", "accepted");
            json.putObject("session", session);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

    public void hideGame() {
        // Resets animating in case a running animation never reports its end. The reported value
        // is the elapsed seconds, for example 1095 − 1000 = 95.
        animating = false;
        rootView.setVisibility(View.GONE);
        StatisticsManager.onEventValue(context, "e_game_imgame_time", null, (int) (System.currentTimeMillis() / 1000 - startTime));
    }

    public void sendHimCompleted(String session) {
        if (webView != null && !TextUtils.isEmpty(session)) {
            Json json = new Json();
            json.putObject("action", "himCompleted");
            json.putObject("session", session);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

    public void showGame() {
        startTime = System.currentTimeMillis() / 1000;
        rootView.setVisibility(View.VISIBLE);
        showAnimation();
    }

    public void showInputLayout() {
        inputLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
        // The container moves down to the bottom three quarters of the screen. For example, a
        // screenHeight of 1920 gives topMargin 480 and height 1440, which leaves room for the
        // response strip.
        int randomHeight = screenHeight * 3 / 4;
        RelativeLayout.LayoutParams llp2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
        llp2.topMargin = screenHeight / 4;
        llp2.height = randomHeight;
        container.setLayoutParams(llp2);
    }

    public void hideInputLayout() {
        inputLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams llp2 = (RelativeLayout.LayoutParams) container.getLayoutParams();
        llp2.topMargin = 0;
        // Restores full height.
        llp2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(llp2);
    }

    public void initWebView() {
        // Removing first keeps at most one web view in the container. The new view fills the
        // container.
        removeWebView();
        webView = new ImGameWebView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(webView, lp);
    }

    public void removeWebView() {
        // Removes every child of the container, not just the web view, before releasing the old
        // view.
        container.removeAllViews();
        if (webView != null) {
            webView.release();
        }
    }


    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the minimize bar are always consumed, whatever the event action.
        // finishAnimation is called only when no animation is running and a manager is set.
        if (v == minimizeBar) {
            if (!animating && manager != null) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_game_page_minimize"));
                ((GamePlayManager) manager).finishAnimation();
            }
            return true;
        }
        return super.onTouch(v, event);
    }

    public void setManager(BaseManager manager) {
        this.manager = manager;
    }
}
