/*
 * Runs the photo viewer. The constructor reads the owner's id, the avatar flag and the "urls" list
 * from the Intent, and sets isOwner by comparing that id with UserConfigs.getUserId(). It then
 * builds PhotoViewDC, which takes its pages from getPagerAdapter. Each page loads its URL through
 * ImageCacheManager, using the circle loader for avatars and the rect loader otherwise, and shows
 * a spinner until a bitmap arrives. Message 1 saves the showing page's cached bitmap to a file;
 * message 2 asks PhotoEngine to delete it and, on success, removes the URL and rebuilds the pager.
 * The caller sees result 1 after a deletion and 2 or 3 from the avatar menu.
 */
package com.ixdevex.pengpeng.profile.photo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseEngine;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.base.BaseModel;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.TextMenuDialog;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;
import com.ixdevex.ppim.im.utils.Json;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class PhotoViewManager extends BaseManager {
    PhotoViewDC photoDC;
    /**
     * The adapter, getItemPosition and handleMessage all index into this list, and successful
     * deletions shrink it.
     */
    ArrayList<String> urls;
    PagerAdapter pagerAdapter;
    PhotoEngine photoEngine;
    String userId;
    boolean isOwner;
    boolean isAvatar;

    public PhotoViewManager(BaseActivity activity) {
        super(activity);
        Intent intent = context.getIntent();

        userId = intent.getStringExtra("userId");
        // The "userId" extra is required; a null id would fail on equals.
        isOwner = userId.equals(UserConfigs.getUserId());
        isAvatar = intent.getBooleanExtra("is_avatar", false);

        urls = new ArrayList<String>();
        // The "urls" extra is required, and its entries are copied into a new list that deletions
        // then shrink.
        for (String url : intent.getStringArrayListExtra("urls")) {
            urls.add(url);
        }

        // The flags and urls are set before this line because PhotoViewDC reads isAvatar, isOwner
        // and the adapter in its constructor.
        photoDC = new PhotoViewDC(activity, R.layout.activity_user_photos, this);
        setMainDC(photoDC);
        photoEngine = new PhotoEngine(this);
    }

    /**
     * Item 0 finishes with result code 2 and any other id with 3, and no deletion is made here.
     */
    private void showMoreMenu() {
        Resources res = context.getResources();
        TextMenuDialog menuDialog = new TextMenuDialog(context);
        String[] menuTexts = new String[] {res.getString(R.string.photo_menu_set_item), res.getString(R.string.photo_menu_del_item)};
        menuDialog.setData(menuTexts, new TextMenuDialog.OnItemClickListener() {
            @Override
            public void onClick(int id) {
                int result = id == 0 ? 2 : 3;
                context.setResult(result);
                context.finish();
            }
        });
        menuDialog.show();
    }

    public PagerAdapter getPagerAdapter() {
        // Created once and reused, because the delete handler sets this same adapter back on the
        // pager.
        if (pagerAdapter == null) {
            pagerAdapter = new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View)object);
                }

                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // Matches the page's URL tag against urls, so a page whose URL was removed
                    // gets POSITION_NONE and is dropped; with duplicate URLs, indexOf returns the
                    // first match.
                    int pos = urls.indexOf(((View)object).getTag(R.id.tag_url));
                    return pos == -1 ? POSITION_NONE : pos;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = context.getLayoutInflater().inflate(R.layout.activity_user_photos_item, null);
                    final ImageViewTouch touch = (ImageViewTouch)view.findViewById(R.id.ivt_photo);
                    final ProgressBar bar = (ProgressBar)view.findViewById(R.id.pb_photo);

                    touch.setBackgroundColor(0xFF000000);
                    touch.setSingleTapListener(photoDC);

                    final String url = urls.get(position);
                    // This tag is what getItemPosition later looks up in urls.
                    touch.setTag(R.id.tag_url, url);
                    touch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    // Volley's stock listener shows icon_error on the view; here only its error
                    // path is used.
                    final ImageLoader.ImageListener errorListener = ImageLoader.getImageListener(touch, R.drawable.icon_error, R.drawable.icon_error);

                    final boolean isAvatar = PhotoViewManager.this.isAvatar;
                    ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorListener.onErrorResponse(error);
                            touch.setVisibility(View.VISIBLE);
                            bar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley's ImageLoader can call onResponse with a null bitmap while
                            // the request is still in flight, so the spinner stays until a later
                            // call brings the bitmap.
                            if (response.getBitmap() == null) {
                                touch.setVisibility(View.GONE);
                                bar.setVisibility(View.VISIBLE);
                            } else {
                                // No initial matrix is passed, and zoom is limited to between 1x
                                // and 2.9x.
                                touch.setImageBitmap(response.getBitmap(), null, 1f, 2.9f);
                                touch.setVisibility(View.VISIBLE);
                                bar.setVisibility(View.GONE);
                            }
                        }
                    };

                    // Saving is not offered for avatars, and the save handler reads only the rect
                    // loader.
                    if (isAvatar) {
                        ImageCacheManager.getInstance().getCircleLoader().get(url, listener);
                    } else {
                        ImageCacheManager.getInstance().getRectLoader().get(url, listener);
                    }

                    container.addView(view);

                    return view;
                }

                @Override
                public boolean isViewFromObject(View v, Object obj) {
                    return v == obj;
                }
            };
        }
        return pagerAdapter;
    }
    
    /**
     * Leaves without setting a result, so an earlier result 1 from a deletion still reaches the
     * caller.
     */
    @Override
    public boolean backOnKeyDown() {
        context.finishAnimation();
        return true;
    }
    
    @Override
    public void handleMessage(Message msg) {
        final Resources res = context.getResources();
        final ViewPager pager = photoDC.viewPager;
        // The page is read once, when the message is handled, so url and currentItem stay fixed
        // for the delete callback even if the user swipes in the meantime.
        final int currentItem = pager.getCurrentItem();
        final String url = urls.get(currentItem);
        
        switch (msg.what) {
        case 1:
            // Save (message 1) stops early with a toast when no SD card is available.
            if (!Utils.isSdCardAvailable()) {
                showToast(R.string.sdcard_not_available);
                break;
            }
            
            String filePath = ImageUtils.getSaveFilePath(url);
            
            // A file already at the target path counts as saved and is not overwritten.
            if (new File(filePath).exists()) {
                showToast(R.string.photo_save_phtho_exsits);
            } else {
                // Only the rect loader's cache is checked, so a page whose image has not loaded
                // yields null and the "no photo" toast.
                Bitmap bitmap = ImageCacheManager.getInstance().getRectLoader().getBitmap(url);
                if(bitmap == null){
                    showToast(context.getString(R.string.photo_no_photo_to_save));
                }else{
                    boolean result = ImageUtils.saveBitmap(filePath, bitmap, context);

                    if(result){
                        showToast(String.format(Locale.ROOT, res.getString(R.string.photo_save_success), filePath));
                    }else{
                        showToast(context.getString(R.string.photo_save_failed));
                    }
                }
            }
            break;

        case 2:
            // Delete (message 2): the loading dialog stays up until onResult runs.
            showLoading(R.string.deleting_photo);
            photoEngine.deletePhoto(userId, url, new BaseEngine.HttpEngineListener() {
                @Override
                public String processResponse(String response) {
                    // Only the reply's "code" field is passed on to onResult.
                    Json json = new Json(response);
                    return json.getString("code");
                }
                @Override
                public void onStart() {
                }
                @Override
                public void onResult(String result) {
                    dismissLoading();

                    if (!BaseModel.isCodeOK(result)) {
                        // Toasts go through photoDC.post so that they run on the view's thread.
                        photoDC.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.photo_delete_failed);
                            }
                        });
                    } else {
                        photoDC.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.photo_delete_success);
                            }
                        });

                        // Result 1 tells the caller that the list changed, and it stays set even
                        // if the user leaves afterwards.
                        context.setResult(1);
                        int selectedIndex = pager.getCurrentItem();
                        // The adapter is detached before the URL is removed and then set again; a
                        // PagerAdapter's count must not change under a live pager without a
                        // notifyDataSetChanged call, so this rebuilds the pages against the
                        // shorter list.
                        pager.setAdapter(null);
                        urls.remove(currentItem);
                        pager.setAdapter(pagerAdapter);
                        // Example: deleting page 1 while page 3 shows moves to page 2, which is
                        // the same photo one slot earlier. Deleting the showing page keeps its
                        // index, so the next photo slides in, or the last one if the index now
                        // equals the list size, because ViewPager clamps the index. If the list is
                        // empty, the screen closes.
                        if (currentItem < selectedIndex) {
                            pager.setCurrentItem(selectedIndex - 1);
                        } else if (urls.size() == 0) {
                            context.finishAnimation();
                        } else {
                            pager.setCurrentItem(selectedIndex);
                        }
                        // The pager keeps its page under the new adapter and reports no page change, so the
                        // title is updated here.
                        photoDC.titleBar.setCenterText(photoDC.photoName + "(" + (pager.getCurrentItem() + 1) + "/" + urls.size() + ")");
                    }
                }
            });
            break;
        }
    }
    
    @Override
    public void onClicked(int viewId) {
        switch (viewId) {
        case R.id.leftBtn:
        case R.id.llPpLeft: // the title bar's back, which PhotoViewDC passes on by its id
            context.finishAnimation();
            break;

        // In PhotoViewDC, this view's listener is put on the right button only in the owner's
        // avatar view.
        case R.id.rightBtn:
        case R.id.llPpRight:
            showMoreMenu();
            break;
        }
    }
}
