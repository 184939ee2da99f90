/*
 * Full-screen image browser for chat: a ViewPager that pages through image URLs or local paths,
 * tracking the shown page in currentUrl and whether it is remote. A long press offers a menu whose
 * first item saves the current image to the device, and a single tap finishes the hosting
 * activity. Remote images are written from ChatImageManager's cached bitmap. Local ones are copied
 * into the camera folder and announced to the media scanner, with each outcome shown as a toast.
 */
package com.ixdevex.pengpeng.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.utils.FileUtil;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.base.OnLongItemClickListener;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 图片点击浏览的DC
 * </p>
 */
public class ChatImageDC extends BaseDC implements View.OnLongClickListener, ImageViewTouch.OnImageViewTouchSingleTapListener {

    /**
     * True when currentUrl starts with "http"; saveImage uses it to choose between the cached
     * bitmap and a plain file copy.
     */
    boolean remote = true;
    ViewPager pager;
    String currentUrl;
    List<String> imageUrls;

    public ChatImageDC(BaseManager controller, LayoutInflater mInflater,
                       ViewGroup parent) {
        super(controller, mInflater, parent);
        view = mInflater.inflate(R.layout.activity_chat_img, parent, false);
        pager = (ViewPager) view.findViewById(R.id.viewPager);

    }

    /**
     * 本地保存图片
     */
    final void saveImage() {

        if (remote) {//保存网络图片到圖庫
            if (!TextUtils.isEmpty(currentUrl)) {
                Bitmap bmp;
                // An existing file at the save path means the image was saved before, so nothing
                // is written again.
                String path = ImageUtils.getSavePath(currentUrl);
                File file = new File(path);
                if (file.exists()) {
                    showToast(getResources().getString(R.string.photo_already_downloaded));
                } else {
                    // Needs manager to be a ChatImageManager; when the bitmap is not in its cache
                    // yet, the user is told it has not been downloaded.
                    bmp = ((ChatImageManager) manager).getCachedBitmap(currentUrl);
                    if (bmp != null) {
                        if (ImageUtils.saveBitmap(path, bmp, context)) {
                            showToast(String.format(Locale.ROOT, getResources().getString(R.string.photo_downloaded)));
                        } else {
                            showToast(manager.context.getString(R.string.download_photo_fail));
                        }
                    } else {
                        showToast(manager.context.getString(R.string.tips_image_no_downloaded));
                    }
                }
            }
        } else {//保存拍摄照片到圖庫

            File src = new File(currentUrl);
            if (src.exists()) {
                // Keeps the source file name, so a path ending in x.jpg is copied to
                // DCIM/Camera/x.jpg under external storage, and a second save of it is refused.
                String dst = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + new File(currentUrl).getName();
                if (new File(dst).exists()) {
                    showToast(manager.context.getString(R.string.photo_already_downloaded));
                } else {

                    try {

                        FileUtil.copyFile(currentUrl, dst);
                        showToast(manager.context.getString(R.string.photo_saved));

                    } catch (IOException e) {
                        showToast(manager.context.getString(R.string.download_photo_fail));
                        e.printStackTrace();
                    }

                    scanMediaFile(dst, context);
                }
            }

        }
    }


    public static void scanMediaFile(String filePath, Context c) {
        // Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI so the media store indexes the
        // file.
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);

        Uri contentUri = Uri.fromFile(file);
        media.setData(contentUri);
        c.sendBroadcast(media);
    }

    public void showImages(List<String> urls, PagerAdapter adapter, int position) {
        try {
            // Null or empty urls leave the pager untouched; any exception, such as a position
            // outside the list, is swallowed and may leave the pager only partly set up.
            if (urls == null || urls.size() == 0) {
                return;
            }

            imageUrls = urls;
            currentUrl = urls.get(position);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    NBSEventTraceEngine.onPageSelectedEnter(position, this);
                    currentUrl = imageUrls.get(position);
                    // A page counts as remote only if its URL starts with "http", so a local path
                    // like /sdcard/a.jpg sets remote to false.
                    remote = currentUrl != null && currentUrl.startsWith("http");
                    NBSEventTraceEngine.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            pager.setCurrentItem(position);

            // Sets currentUrl and remote for the first page directly instead of relying on
            // onPageSelected; for any other start position, remote keeps its previous value until
            // a page change is reported.
            if (position == 0 && Utils.isNotEmpty(urls)) {
                currentUrl = imageUrls.get(0);
                remote = currentUrl != null && currentUrl.startsWith("http");
            }
        } catch (Exception e) {

        }

    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    @Override
    public boolean onLongClick(View v) {
        // The menu has two items: index 0 saves the current image, while index 1 (cancel) and any
        // other index dismiss the dialog.
        manager.showLongDialog(new String[]{manager.context.getString(R.string.save_phone), manager.context.getString(R.string.common_cancel)}, new OnLongItemClickListener() {
            @Override
            public void onItemLongClick(int position, TextMenuDialog dialog) {
                switch (position) {
                    case 0://保存到圖庫
                        saveImage();
                        break;
                    case 1:
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @Override
    public void onSingleTapConfirmed() {
        // A single tap closes the whole activity hosting the browser.
        manager.context.finish();
    }
}
