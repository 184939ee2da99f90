/*
 * Completes a Renren share once the share image has downloaded. The fields hold the title, link
 * and text that GameUtils.doShare has already chosen. On success the file is loaded as a 100x100
 * bitmap and passed with that text to ShareController.shareRenren, and then directShare runs with
 * the stored post listener.
 */
package com.ixdevex.pengpeng.game.game;

import android.graphics.Bitmap;

import com.ixdevex.pengpeng.share.ShareController;
import com.ixdevex.pengpeng.utils.Downloader;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.umeng.socialize.controller.listener.SocializeListeners;

final class GameShareDownloadListener implements Downloader.DownloaderListener {

    final String title;
    final String url;
    final String text;
    /**
     * This value is appended directly after text, with no separator, to form the share body.
     * doShare passes the same link here as in url.
     */
    final String suffixUrl;
    final ShareController controller;
    final int shareType;
    final SocializeListeners.SnsPostListener listener;

    GameShareDownloadListener(String title, String url, String text, String suffixurl, ShareController controller,
          int shareType, SocializeListeners.SnsPostListener listener) {
        this.title = title;
        this.url = url;
        this.text = text;
        this.suffixUrl = suffixurl;
        this.controller = controller;
        this.shareType = shareType;
        this.listener = listener;
    }

    @Override
    public void onDownloadResult(String filePath, String pic, boolean success) {
        // On a failed download nothing happens, so neither the share nor the post listener fires.
        if (success) {
            Bitmap bitmap = ImageUtils.loadScaledBitmap(filePath, 100, 100);

            LogInfo.log("personalhaoshi", "finOutTitle  " + title + "\n finshortOrOld " + url
                    + " \n  finOutDesc + finshortUrl " + text + suffixUrl);
            controller.shareRenren(title, url,
                    text + suffixUrl, bitmap, null);
            controller.directShare(shareType, listener);
        }
    }
}
