package com.ixdevex.pengpeng.webview;

import android.webkit.WebChromeClient;

import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * The chrome client of the app's web views; the platform's default handling of dialogs and
 * progress.
 */
public class PWebChromeClient extends WebChromeClient {

    BaseManager manager;

    public PWebChromeClient(BaseManager manager) {
        this.manager = manager;
    }
}
