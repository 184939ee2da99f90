/*
 * Script-callable object for a web page. It writes page HTML to a log file and passes share
 * details and page titles to an optional JsCallNative receiver. When the no-argument constructor
 * is used, the share and title calls only log and send nothing on.
 */
package com.ixdevex.pengpeng.webview;

import android.webkit.JavascriptInterface;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.dao.ChatImageTextItemModel;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.LogInfo;

import java.io.IOException;

public class JavaScriptLocalObject {

    private JsCallNative jsCallNative;
    public JavaScriptLocalObject() {

    }

    public JavaScriptLocalObject(JsCallNative neNative) {
        this.jsCallNative = neNative;
    }


    @JavascriptInterface
    public void showHtml(String html) {
        try {
            LogInfo.log("html", html);
            // The file name is fixed, so each call writes to the same path under the log
            // directory.
            FileUtil.writeFile(Configs.clogDir + "html.html", html);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showHtml(String title, String imgurl, String weburl) {
        LogInfo.log("webview", "showhtml");
        ChatImageTextItemModel item = new ChatImageTextItemModel();
        item.setWeburl(weburl);
        if (title != null) {
            item.setTitle(title);
        }
        // An image URL is kept only when it contains "http"; otherwise the item goes out without
        // one. The title is skipped only when it is null.
        if (imgurl != null && (imgurl.contains("http") || imgurl.contains("https"))) {
            item.setImgurl(imgurl);
        }
        // With no receiver, the built item is dropped after logging.
        if (jsCallNative != null) {
            jsCallNative.getImageText(item);
        }
    }

    @JavascriptInterface
    public void showTitle(String title) {
        LogInfo.log("webview", title);
        if (jsCallNative != null) {
            jsCallNative.showTitle(title);
        }
    }
    public interface JsCallNative {

        void getImageText(ChatImageTextItemModel item);//js 传来的分享信息
        void showTitle(String title);

    }
}
