/*
 * Hosts an H5 game page under a title bar and links it to its manager. initView wires the back and
 * share buttons and installs a web client whose page-finished event dismisses the loading
 * indicator and whose protocol URLs become manager messages. bindShareModel then picks the URL and
 * loads it. Later calls from the manager push results into the page through nativeCallJs: a named
 * JavaScript function with one string argument, mostly JSON. A photo taken or picked for the page
 * is turned into a file path and handed to Uploader, with the manager as its listener.
 */
package com.ixdevex.pengpeng.game.game.play;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.imgame.ImGameWebView;
import com.ixdevex.pengpeng.model.game.GameShareModel;
import com.ixdevex.pengpeng.utils.Uploader;
import com.ixdevex.pengpeng.v3.ui.MainActivity;
import com.ixdevex.pengpeng.webview.BaseWebviewClientListener;
import com.ixdevex.pengpeng.webview.PWebviewClient;
import com.ixdevex.pengpeng.widget.PPTitle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The play screen of an H5 game: a title bar over the game's page in an ImGameWebView. The page's
 * window.ppgame calls go to PlayGameManager as ImGameListener; the pengpeng:// URLs it opens go to
 * the manager as message 1000. Replies go back to the page as javascript: calls. The title bar's
 * right button asks the manager to share (message 11004).
 */
public class PlayGameDC extends TitleBaseDC {

    ImGameWebView webView;
    /**
     * Kept from bindShareModel; showDefaultShare reads the manager's own shareModel instead.
     */
    GameShareModel shareModel;

    public PlayGameDC(PlayGameManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent, R.layout.dc_play_game);
    }

    @Override
    protected void initView() {
        title = (PPTitle) view.findViewById(R.id.title);
        title.setLeftText(R.string.me_back);
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the main screen's Play tab the page goes back; the game's own screen closes.
                if (!(manager.context instanceof MainActivity)) {
                    manager.context.finishAnimation();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        title.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.sendEmptyMessage(11004);
            }
        });
        webView = (ImGameWebView) view.findViewById(R.id.play_web_view);
        // The constructor only accepts a PlayGameManager, so this cast and the later ones hold.
        webView.setListener((PlayGameManager) manager);
        PWebviewClient client = new PWebviewClient(manager);
        client.setWebviewListener(new BaseWebviewClientListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                manager.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void urlProtocol(String url) {
                manager.sendMessage(manager.obtainMessage(1000, url));
            }
        });
        webView.setWebViewClient(client);
    }

    /**
     * Shows the game's title and loads its page: the origin url, or the short url when only that
     * is given (GameUtils.openUrl).
     */
    public void bindShareModel(GameShareModel shareModel) {
        this.shareModel = shareModel;
        // An empty game title keeps whatever title the bar already shows.
        if (!TextUtils.isEmpty(shareModel.getGameTitle())) {
            title.setCenterText(shareModel.getGameTitle());
        }
        // The origin URL wins when both are set; if both are empty nothing is loaded and the
        // current page stays.
        String url = TextUtils.isEmpty(shareModel.getOriginUrl()) ? shareModel.getShortOriginUrl() : shareModel.getOriginUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        webView.reload();
    }

    public void release() {
        webView.release();
    }

    public void showGameTitle(boolean show, String gameTitle) {
        // Hiding the bar also hides its back and share buttons; the centre text is still updated
        // while hidden.
        title.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(gameTitle)) {
            title.setCenterText(gameTitle);
        }
    }

    public void hideButtons() {
        title.getRightBtn().setVisibility(View.GONE);
    }

    public void showButtons() {
        title.getRightBtn().setVisibility(View.VISIBLE);
    }

    public void showDefaultShare() {
        ((PlayGameManager) manager).engine.showShare(((PlayGameManager) manager).shareModel);
    }

    public void onShareDialogShown() {
        hideInput();
    }

    public void onUrlCopied() {
        manager.showToast(R.string.play_game_url_copied);
    }

    public void showFeedAdded() {
        manager.showToast(R.string.play_game_feed_added);
    }

    public void showAutoReply(String text) {
        if (!TextUtils.isEmpty(text)) {
            manager.showToast(text);
        }
    }

    /**
     * Tells the page the game with this id is over.
     */
    public void closeGame(String gameId) {
        // JSONObject.quote turns the id into a quoted, escaped JavaScript string literal, and a
        // null id is still sent as a string, so the page always gets a string argument.
        webView.nativeCallJs("closeGame", JSONObject.quote(gameId == null ? "" : gameId));
    }

    /**
     * status 1 is success, 0 failure; platform names the share or payment channel.
     */
    public void callbackResult(String jsCallback, int status, String platform) {
        // An empty callback name means the page asked for no reply, so nothing is sent.
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            // org.json drops a key whose value is null, so status 0 with a null platform is sent
            // as {"status":0}.
            json.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.nativeCallJs(jsCallback, json.toString());
    }

    public void callbackJson(String jsCallback, String value) {
        if (!TextUtils.isEmpty(jsCallback)) {
            webView.nativeCallJs(jsCallback, value);
        }
    }

    /**
     * Goes through callbackJson, so an empty callback name is skipped here as well.
     */
    public void callbackStartPlace(String jsCallback, String startPlace) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameStartSite", startPlace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackJson(jsCallback, json.toString());
    }

    public void sendSystemInfo() {
        JSONObject json = new JSONObject();
        try {
            // Sent to the fixed page function getSystemInfo, e.g.
            // {"os":"android","osVersion":<release>,"model":<device model>}.
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.nativeCallJs("getSystemInfo", json.toString());
    }

    public void onSoundComplete(String url, String localPath) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("path", localPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tells the page that a sound has finished, giving both its remote URL and the local file
        // path.
        webView.nativeCallJs("onSoundComplete", json.toString());
    }

    /**
     * A photo taken (301, 303) or picked (302, 304) for the page is uploaded; the manager hears
     * the upload's result and answers the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request codes 301 to 304 goes on; every other result is
        // ignored.
        if (resultCode != Activity.RESULT_OK || requestCode < 301 || requestCode > 304) {
            return;
        }
        // The camera codes read the fixed temporary file the camera wrote; a picked image is read
        // from the returned Uri.
        String path = Configs.cameraTmpFile;
        if ((requestCode == 302 || requestCode == 304) && data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        // A null path means the picked content could not be resolved, so nothing is uploaded.
        if (path == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The image is uploaded with the current uid and module and desc both set to "chat".
        params.put("uid", UserConfigs.getUid());
        params.put("module", "chat");
        params.put("desc", "chat");
        manager.showLoading(manager.context.getString(R.string.bottom_sending));
        Uploader.startUpload(manager.context, Uploader.UploadType.IMAGE, path, params, (PlayGameManager) manager);
    }

    private String pathOf(Uri uri) {
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A content Uri is resolved through the media DATA column of its first row; the result is
        // null if there is no cursor or no row.
        Cursor cursor = manager.context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The finally block closes the cursor even when reading the column throws.
            cursor.close();
        }
    }
}
