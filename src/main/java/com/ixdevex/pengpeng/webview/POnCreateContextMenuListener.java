/*
 * Adds a "save picture" entry to the long-press menu of a WebView when the press lands on an
 * image. Building the menu stores the image URL in a field. Clicking the entry derives a path
 * under the device's DCIM/Camera folder from that URL. If no file exists at that path, it
 * downloads the image there, asks the media scanner to index it, and shows a toast. Other views
 * and other hit types get no menu entry.
 */
package com.ixdevex.pengpeng.webview;

import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatImageDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;

import java.io.File;

import org.xutils.HttpUtils;
import org.xutils.exception.HttpException;
import org.xutils.http.ResponseInfo;
import org.xutils.http.callback.RequestCallBack;

/**
 * chatImage
 */

public class POnCreateContextMenuListener  implements View.OnCreateContextMenuListener {
    /**
     * Created on the first download and reused for every later one from this listener.
     */
    HttpUtils httpUtils = null;
    /**
     * Overwritten each time an image menu is built; the click handler reads it later, so it holds
     * the URL from the most recent long press.
     */
    String imgurl;
    BaseManager manager;

    public POnCreateContextMenuListener(BaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only WebViews can report what was pressed, so other views get no menu.
        if (v instanceof WebView) {
            WebView.HitTestResult result = ((WebView) v).getHitTestResult();
            if (result != null) {
                int type = result.getType();
                // Both a plain image and an image inside a link count. For these types getExtra
                // holds the image URL.
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 这里可以拦截很多类型，我们只处理图片类型就可以了
                    imgurl = result.getExtra();
                    menu.setHeaderTitle(manager.context.getString(R.string.str_save_pic));
                    menu.add(0, v.getId(), 0, manager.context.getString(R.string.save_pic_path))
                            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                // 保存图片
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    // The click is handled only when the item title equals the
                                    // same string resource used when the item was added; any other
                                    // item returns false and is left to other handlers.
                                    if (manager.context.getString(R.string.save_pic_path).
                                            equals(item.getTitle())) {
                                        // mkdir creates only the last folder level and its result
                                        // is ignored; the download below is tried either way.
                                        String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
                                        if (!new File(cameraDir).exists()) {
                                            new File(cameraDir).mkdir();
                                        }
                                        final String photoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + imgurl.substring(imgurl.lastIndexOf("/"));
                                        // A file already at that path is not downloaded again; the
                                        // user only gets a toast.
                                        if (new File(photoPath).exists()) {
                                            manager.showToast(R.string.pic_already_exists);//本地存在则不请求
                                            return true;
                                        }
                                        if (httpUtils == null) {
                                            httpUtils = new HttpUtils();
                                        }
                                        // The download runs through HttpUtils and reports back
                                        // through the callback below. The click returns before the
                                        // file arrives, so success or failure is shown only later,
                                        // by toast.
                                        httpUtils.download(imgurl,
                                                photoPath, new RequestCallBack<File>() {
                                                    @Override
                                                    public void onSuccess(ResponseInfo<File> responseInfo) {
                                                        // 别忘了告诉图库有新图片来啦，不然可能保存了你还找不到呢
                                                        ChatImageDC.scanMediaFile(photoPath, manager.context);
                                                        manager.showToast(R.string.save_success);
                                                    }

                                                    // A failure tells the user that the picture was not saved.
                                                    @Override
                                                    public void onFailure(HttpException ex, String strMsg) {
                                                        manager.showToast(R.string.photo_save_failed);
                                                    }
                                                });
                                        // Returning true marks the click as consumed, whether a
                                        // download was started or the file already existed.
                                        return true;
                                    }
                                    return false;
                                }
                            });
                }
            }
        }
    }
}
