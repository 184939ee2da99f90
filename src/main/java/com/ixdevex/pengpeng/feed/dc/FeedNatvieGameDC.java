/*
 * Runs a game page in an ImGameWebView on a full screen with a title bar instead of a dialog. The
 * constructor inflates the web view layout and then calls initView, which sets the back button to
 * finish the activity and finds the web view. loadGamePage builds the URL with the game token
 * between the page name and apiHost2 and sets a title per state; it records no time and shows
 * nothing. releaseWebView releases the view without replacing it.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.imgame.ImGameWebView;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.ppim.im.utils.Json;

public class FeedNatvieGameDC extends TitleBaseDC {
    private ImGameWebView webView;

    public FeedNatvieGameDC(BaseManager manager, LayoutInflater inflater, ViewGroup vg) {
        super(manager, inflater, vg);
        // Inflated before initView, which looks the web view up in this layout.
        view = LayoutInflater.from(manager.context).inflate(R.layout.activity_webview, null);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(0);
        title.setLeftText(R.string.back);
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.context.finishAnimation();
            }
        });
        webView = (ImGameWebView) view.findViewById(R.id.webview);
    }


    public void clearGame(String session) {
        if (webView != null && !TextUtils.isEmpty(session)) {
            Json json = new Json();
            json.putObject("action", "clearGame");
            json.putObject("session", session);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }


    public void loadGamePage(String gameToken, int state) {
        webView.setListener((ImGameListener) manager);
        // States 3, 4 and any other value all load the tod page and differ only in the title; -1,
        // 1 and 2 load the load, pt and ra pages.
        if (state == -1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/load.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.load_friends));

        } else if (state == 1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/pt.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.feed_tag_12));

        } else if (state == 2) {
            webView.loadUrl(APIConfigs.localGameUrl + "ra/ra.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.feed_tag_13));

        } else if (state == 3) {
            webView.loadUrl(APIConfigs.localGameUrl + "tod/tod.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.feed_tag_14));

        } else if (state == 4) {
            webView.loadUrl(APIConfigs.localGameUrl + "tod/tod.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.feed_tag_7));

        } else {
            webView.loadUrl(APIConfigs.localGameUrl + "tod/tod.html" + gameToken + APIConfigs.apiHost2);
            title.setCenterText(manager.context.getString(R.string.feed_tag_11));

        }


    }




    /**
     * Nothing is sent when the path is empty; type is passed as given.
     */
    public void playSoundCompleted(String path, String type) {
        if (webView != null && !TextUtils.isEmpty(path)) {
            Json json = new Json();
            json.putObject("action", "playSoundCompleted");
            json.putObject("path", path);
            json.putObject("type", type);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

    public void releaseWebView() {
        if (webView != null) {
            webView.release();
        }
    }
}
