/*
 * Runs an in-app game page in an ImGameWebView shown inside a PengDialog. The constructor inflates
 * the layout and builds the dialog; loadGamePage points the web view at a page chosen by state,
 * shows the dialog and records the start in seconds. clearGame and playSoundCompleted push JSON
 * messages to the page, and closeGame dismisses the dialog, swaps in a fresh web view and reports
 * the elapsed seconds. The manager must implement ImGameListener, since loadGamePage casts it.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengDialog;
import com.ixdevex.pengpeng.config.APIConfigs;
import com.ixdevex.pengpeng.webview.ImGameListener;
import com.ixdevex.pengpeng.imgame.ImGameWebView;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.ppim.im.utils.Json;

public class FeedLocalGameDC extends BaseDC {
    private RelativeLayout container;
    private ImGameWebView webView;
    private PengDialog dialog;

    public long startTime = 0;

    public FeedLocalGameDC(BaseManager manager, LayoutInflater inflater, ViewGroup vg) {
        super(manager, inflater, vg);
        initView();
    }

    private void initView() {
        view = inflate(manager.context, R.layout.dialog_webview, null);
        container = (RelativeLayout) view.findViewById(R.id.container);
        webView = (ImGameWebView) view.findViewById(R.id.webview);

        dialog = new PengDialog(manager.context);
        dialog.setContentView(view);
        // Back is consumed and passed to the manager as message 1028 instead of closing the
        // dialog; other keys get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    manager.sendEmptyMessage(1028);
                    return true;
                }
                return false;
            }
        });

    }

    public void onResume() {

    }

    public void loadGamePage(int state) {
        webView.setListener((ImGameListener) manager);
        // -1 loads the load page, 1 the pt page, 2 the ra page, and any other state the tod page.
        if (state == -1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/load.html" + APIConfigs.apiHost2);
        } else if (state == 1) {
            webView.loadUrl(APIConfigs.localGameUrl + "pt/pt.html" + APIConfigs.apiHost2);
        } else if (state == 2) {
            webView.loadUrl(APIConfigs.localGameUrl + "ra/ra.html" + APIConfigs.apiHost2);
        } else {
            webView.loadUrl(APIConfigs.localGameUrl + "tod/tod.html" + APIConfigs.apiHost2);
        }
        dialog.show();

        webView.setVisibility(View.VISIBLE);

        // Seconds since the epoch, read back by closeGame to compute play time.
        startTime = System.currentTimeMillis() / 1000;
    }

    public void clearGame(String session) {
        // Nothing is sent when the session is empty; the result field is always "ok".
        if (webView != null && !TextUtils.isEmpty(session)) {
            Json json = new Json();
            json.putObject("action", "clearGame");
            json.putObject("session", session);
            json.putObject("result", "ok");
            webView.sendToWeb(json.toString());
        }
    }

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

    public void closeGame() {
        // The keyboard is hidden with the old web view's window token before that view is
        // released.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
        dialog.dismiss();
        if (webView != null) {
            webView.release();
            // The released view is replaced by a new one in the container, so the next
            // loadGamePage has a working view; removeAllViews also drops the inflated original.
            webView = new ImGameWebView(context);
            container.removeAllViews();
            container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // Reports whole seconds between the last loadGamePage and now.
        StatisticsManager.onEventValue(context, "e_game_imgame_time", null, (int) (System.currentTimeMillis() / 1000 - startTime));
    }
}
