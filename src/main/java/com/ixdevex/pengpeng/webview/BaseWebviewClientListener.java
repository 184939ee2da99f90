package com.ixdevex.pengpeng.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Callbacks for a web view client's page start and page finish events, and for URLs it passes on
 * for protocol handling.
 */
public interface BaseWebviewClientListener {
    /**
     * When onPageFinished done
     */
    public void onPageFinished(WebView view, String url);

    /**
     * When onPageStarted done
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * Receives a URL for protocol handling.
     */
    public void urlProtocol(String url);
}
