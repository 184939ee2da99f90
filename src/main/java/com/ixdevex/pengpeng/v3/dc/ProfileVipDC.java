/*
 * Builds a member-center screen: a header with the user's name, avatar and membership state sits
 * above an embedded web page, and buttons open the payment screen or the payment history. The
 * constructor inflates the layout, then looks up views, sets up the title and web view, draws the
 * status and starts the page load, in that fixed order. The web client reports page start and
 * finish back here, and those callbacks show and hide the manager's loading indicator. The back
 * key steps through the web history before the screen closes. refreshVipStatus is public and reads
 * UserConfigs again on every call.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.integralmall.payhistory.PayHistoryActivity;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.ui.ProfileVipPayActivity;
import com.ixdevex.pengpeng.webview.BaseWebviewClientListener;
import com.ixdevex.pengpeng.webview.POnCreateContextMenuListener;
import com.ixdevex.pengpeng.webview.PWebChromeClient;
import com.ixdevex.pengpeng.webview.PWebview;
import com.ixdevex.pengpeng.webview.PWebviewClient;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pengpeng.R;

/**
 * 会员中心DC
 */
public class ProfileVipDC extends TitleBaseDC implements BaseWebviewClientListener {
    
    private FrameLayout loadingView;
    private LinearLayout vipLayoutTop;
    private NetworkImageView userHead;
    private TextView userName, userDate;
    private ImageView vipStatus;
    private Button vipBtn;
    PWebview webView;
    private PWebChromeClient chromeClient;
    private Button vipBottomBtn;
    /**
     * Null until the first onPageFinished call, which stores that URL; every later finish is
     * compared against it.
     */
    private String lastUrl;
    
    /**
     * Order matters: initView must run first because the title, web view and status steps use the
     * fields it assigns. loadVipInfo runs last so the page starts loading only after the web
     * clients are attached.
     */
    public ProfileVipDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflateView(R.layout.activity_profile_vip);
        initView();
        setupTitle();
        setupWebView();
        refreshVipStatus();
        loadVipInfo();
    }
    
    private void setupTitle() {
        setCenterTitle("会员中心");
        title.setRightText("支付记录");
        title.getRightBtn().setOnClickListener(this);
        initLeftBack();
    }
    
    /**
     * web参数配置
     */
    private void setupWebView() {
        // 设置客户端
        PWebviewClient webClient = new PWebviewClient(manager);
        // Registering this class as the client's listener is what routes onPageStarted and
        // onPageFinished back here.
        webClient.setWebviewListener(this);
        webView.setWebViewClient(webClient);
        
        chromeClient = new PWebChromeClient(manager);
        webView.setWebChromeClient(chromeClient);
        
        // The cache mode is picked once, at setup. Online, pages load normally. Offline, cached
        // copies are used even when stale, and the network is tried only when nothing is cached.
        // The mode does not change if connectivity changes later.
        if (HttpUtils.isNetworkConnected(context)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.setOnCreateContextMenuListener(new POnCreateContextMenuListener(manager));
        // Removes any JavaScript interface registered under this name, so page scripts cannot call
        // it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebChromeClient(chromeClient);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a back-key press with web history is consumed. Returning false in every
                // other case lets the key reach the host, so with no history the normal back
                // handling runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        handleBackPressed();
                        return true;
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * 设置会员信息
     */
    private void loadVipInfo() {
        // The load is asynchronous, so the header fields below are filled without waiting for the
        // page.
        webView.loadUrl("http://vip.app.example/groupshare/vip.html");
        userName.setText(UserConfigs.getUserName());
        // A gender of "m" in any case picks the male placeholder for both the default and the
        // error image; any other value picks the female one. The two ternaries use opposite
        // conditions but give the same pair. For example, "F" gives default_female for both.
        userHead.setDefaultImageResId(UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.default_male : R
                .drawable.default_female);
        userHead.setErrorImageResId(!UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.default_female :
                R.drawable.default_male);
        // Volley draws the avatar as a circle. The default image shows while it loads and the
        // error image shows if the request fails.
        userHead.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);
    }
    
    /**
     * Returns true only when there is no web history, after tearing down the web view and
     * finishing the screen. When there is history, it goes back one page and returns false.
     */
    final boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            destroyWebView();
            manager.context.finishAnimation();
            return true;
        }
        return false;
    }
    
    private void destroyWebView() {
        // The steps run in order: clear the cache, remove child views, detach from the parent,
        // then destroy. Because they share one try block, an exception at any step is printed and
        // the remaining steps are skipped.
        try {
            if (webView != null) {
                webView.clearCache(true);
                webView.removeAllViews();
                if (webView.getParent() != null) {
                    ((LinearLayout) webView.getParent()).removeAllViews();
                }
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void initView() {
        loadingView = (FrameLayout) view.findViewById(R.id.vipLoadingView);
        vipLayoutTop = (LinearLayout) view.findViewById(R.id.vipLayoutTop);
        userHead = (NetworkImageView) view.findViewById(R.id.user_head);
        userName = (TextView) view.findViewById(R.id.user_main_title);
        userDate = (TextView) view.findViewById(R.id.user_main_date);
        vipStatus = (ImageView) view.findViewById(R.id.user_main_img);
        vipBtn = (Button) view.findViewById(R.id.vipStatusBtn);
        webView = (PWebview) view.findViewById(R.id.vipWebview);
        vipBottomBtn = (Button) view.findViewById(R.id.settings_bottom);
        vipBottomBtn.setOnClickListener(this);
        
        vipBtn.setOnClickListener(this);
    }
    
    /**
     * Each call first resets the header to the non-member hint and a default background, so it
     * always starts from the same state. Only the VIP branch then replaces the background and the
     * date text. VIP shows the expiry and "续费". NVIP shows "开通会员". Any other status shows the
     * non-VIP icon but the "续费" label.
     */
    public void refreshVipStatus() {
        userDate.setText(R.string.no_vip_hint);
        vipLayoutTop.setBackgroundResource(2130838548);
        if (UserConfigs.getVipStatus() == VipStatus.VIP) {
            vipLayoutTop.setBackgroundResource(R.drawable.vip_user_buget);
            vipStatus.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.vip_icon_big_vip));
            userDate.setText(getStringValue(R.string.expiration_time) + UserConfigs.getVipExpireTimeText());
            vipBtn.setText("续费");
            vipBottomBtn.setText("续费");
        } else if (UserConfigs.getVipStatus() == VipStatus.NVIP) {
            vipStatus.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.vip_icon_no_vip));
            vipBtn.setText("开通会员");
            vipBottomBtn.setText("开通会员");
        } else {
            vipStatus.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.vip_icon_no_vip));
            vipBtn.setText("续费");
            vipBottomBtn.setText("续费");
        }
    }
    
    @Override
    public void onClicked(View view) {
        super.onClicked(view);
        // Both purchase buttons share one branch: log the click event, then open the payment
        // activity.
        switch (view.getId()) {
            case R.id.vipStatusBtn:
            case R.id.settings_bottom:
                countEvent("e_vip_page_purchase_click");
                JumpUtils.startActivity(context, ProfileVipPayActivity.class);
                break;
            // setupTitle attaches this listener to the title's right button, which is labeled
            // "支付记录". Clicks with this id open the payment history.
            case R.id.llPpRight:
                JumpUtils.startActivity(context, PayHistoryActivity.class);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        // On the first finish, the URL is stored and the web view is hidden if the page title
        // contains "找不到网页". On later finishes, loadingView is hidden for a different URL and shown
        // again when the stored URL finishes once more. The manager's loading indicator is
        // dismissed unless an earlier step throws.
        try {
            if (lastUrl != null) {
                if (!url.equals(lastUrl)) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
            } else {
                lastUrl = url;
                if (view.getTitle() != null && view.getTitle().contains("找不到网页")) {
                    webView.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                }
            }
            
            manager.dismissLoading();
        } catch (Exception e) {
            
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every page start shows the manager's loading indicator; onPageFinished dismisses it.
        manager.showLoading();
    }
    
    @Override
    public void urlProtocol(String url) {
        
    }
}
