package com.ixdevex.pengpeng;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host stand-in for a web view's place on the screen: a web view hands the frame its parent lays
 * out to its engine, which Robolectric's web view lacks, so it stays 0 by 0; this one takes the
 * frame as a device's web view does.
 */
@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

    @RealObject
    private WebView web;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return web.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }
}
