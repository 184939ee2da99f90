/*
 * Shows a web page inside the share screen and passes its events to the manager as messages. The
 * constructor wires the title's two buttons and the friends button, then loads the page with a
 * JavaScript bridge attached. The page reports back through the bridge methods getImageText and
 * showTitle, while initShare opens the platform chooser once the manager asks for it.
 */
package com.ixdevex.pengpeng.chat.share;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.webview.JavaScriptLocalObject;
import com.ixdevex.pengpeng.widget.PPTitle;

/**
 * The page to share, in a web view. The page hands its title, picture and address to
 * JavaScriptLocalObject, which this DC passes on to the manager (message 100). The title's right
 * button starts the share (message -2147483545), the share dialog reports the chosen platform's
 * position (1004), and the friends button shares with PengPeng friends (1001).
 */
public class ImageTextShareDC extends BaseDC implements JavaScriptLocalObject.JsCallNative {
    public WebView webView;
    /**
     * Kept as a BaseActivity because finish and getSupportFragmentManager are needed later.
     */
    BaseActivity activity;

    public ImageTextShareDC(BaseActivity ctx, int layout, ImageTextShareManager manager, String url) {
        super(ctx, layout, manager);
        activity = ctx;
        PPTitle title = (PPTitle) findViewById(R.id.ppTitle);
        title.setLeftText(ctx.getString(R.string.cancel));
        title.getLeftBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole activity without sending anything to the manager.
                activity.finish();
            }
        });
        title.setRightText(ctx.getString(R.string.utils_share));
        title.getRightBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DC only reports the press; the manager decides what sharing does.
                ImageTextShareDC.this.manager.sendEmptyMessage(-2147483545);
            }
        });
        findViewById(R.id.share_to_friends).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageTextShareDC.this.manager.sendEmptyMessage(1001);
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        // Without JavaScript the page could never call the bridge, so no title or share item would
        // arrive.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script reaches the bridge under the name local_obj.
        webView.addJavascriptInterface(new JavaScriptLocalObject(this), "local_obj");
        // A plain WebViewClient keeps link clicks inside this web view instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading comes last, so the bridge and client are in place before the page runs.
        webView.loadUrl(url);
    }

    public void initShare(ShareController shareController, int[] shareTypes) {
        shareController.showShareDialog(activity.getSupportFragmentManager(), activity.getString(R.string.utils_share),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row index travels in arg1; arg2 is always 0.
                        manager.sendMessage(manager.obtainMessage(1004, position, 0));
                    }
                }, shareTypes);
    }

    public void onShareSuccess() {
        showToast(activity.getString(R.string.image_text_shared));
    }

    @Override
    public void getImageText(ChatImageTextItemModel item) {
        // Bridge calls arrive off the main thread, and sending through the manager's handler moves
        // the item onto the manager's thread.
        manager.sendMessage(manager.obtainMessage(100, item));
    }

    @Override
    public void showTitle(final String title) {
        // For the same reason, setTitle touches views and is posted to the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setTitle(title);
            }
        });
    }
}
