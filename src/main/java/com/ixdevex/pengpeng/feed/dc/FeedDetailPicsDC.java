/*
 * Shows a feed's pictures full screen in a swipeable pager with page dots, and lets the user like
 * the feed or save the visible picture to local storage. setFeedInfo is the entry point: it stores
 * the feed and starting index, builds one zoomable page per image from the feed's JSON content,
 * then sets the download and like icons. Page changes update currentPosition and the download
 * icon. The download and like buttons both route through onClicked. A successful like response
 * replaces feedInfo with the server's copy, which later icon and download lookups then read.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.chat.ChatImageDC;
import com.ixdevex.pengpeng.common.ui.PagePointUtil;
import com.ixdevex.pengpeng.feed.FeedUitls;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.v3.base.BaseDC;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.HackyViewPager;
import com.ixdevex.ppim.im.utils.HttpUtils;
import com.ixdevex.pplib.dao.DaoResponse;
import com.ixdevex.pplib.model.dao.StatisticsModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 广场图片浏览详情
 *
 */
public class FeedDetailPicsDC extends BaseDC {

    /**
     * Shows feed_pic_downloaded when the picture's local file exists and feed_pic_downloading
     * otherwise.
     */
    ImageView downloadIcon;

    LinearLayout downloadLayout;

    LinearLayout likeLayout;

    ImageView likeIcon;

    TextView likeCount;


    HackyViewPager viewPager;

    LinearLayout pagePointLayout;

    FeedUitls feedRequest;

    FeedInfoModel feedInfo;

    /**
     * The page to open on, given to setFeedInfo and applied with setCurrentItem once the pages are
     * built.
     */
    private int currentIndex;

    /**
     * One inflated page per image, in image order; onPageChosen and downloadCurrentPicture index
     * it by page position to find that page's image view and progress bar.
     */
    List<View> pageViews;

    // 当前图片索引
    int currentPosition;

    private Map<Integer, Boolean> downloadedStates;

    /**
     * True while a like request is in flight; refreshFeedInfo drops clicks until either callback
     * clears it.
     */
    boolean requesting = false;

    public FeedDetailPicsDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        view = inflater.inflate(R.layout.dc_feed_detail_pics, container, false);
        initViews(view);

        // Only warns when offline; the view is still built, and images load later through
        // setFeedInfo.
        if (!HttpUtils.isNetworkAvailable(context)) {
            showToast(getResources().getString(R.string.http_util_failed));
        }


    }

    /**
     * 网络地址转本地地址
     *
     * @param netUrl 网络图片地址
     * @return 本地存储路径
     */
    private static String toLocalPath(String netUrl) {
        return ImageUtils.getLocalPath(netUrl);
    }

    /**
     * Puts false for each image index; nothing is put when the feed, its fc model or its image
     * list is null or empty.
     */
    private void initDownloadStates() {
        if (null == feedInfo || null == feedInfo.getFc() || null == feedInfo.getFc().getImages()
                || 0 == feedInfo.getFc().getImages().size()) {
            return;
        }

        int size = feedInfo.getFc().getImages().size();
        for (int i = 0; i < size; i++) {
            downloadedStates.put(i, false);
        }

    }

    private void updateDownloadIcon(int position) {
        // position indexes getFc's image list, and a file already at the URL's local path counts
        // as downloaded whatever saved it.
        String netUrl = feedInfo.getFc().getImages().get(position);
        File localFile = new File(toLocalPath(netUrl));

        if (localFile.exists()) {
            downloadIcon.setBackgroundResource(R.drawable.feed_pic_downloaded);
        } else {
            downloadIcon.setBackgroundResource(R.drawable.feed_pic_downloading);
        }

    }

    private void initViews(View thisView) {

        viewPager = (HackyViewPager) thisView.findViewById(R.id.viewPager);
        downloadIcon = (ImageView) thisView.findViewById(R.id.downloadIcon);
        downloadLayout = (LinearLayout) thisView.findViewById(R.id.downloadLayout);

        likeLayout = (LinearLayout) thisView.findViewById(R.id.likeLayout);
        likeIcon = (ImageView) thisView.findViewById(R.id.likeIcon);
        likeCount = (TextView) thisView.findViewById(R.id.likeCount);

        pagePointLayout = (LinearLayout) thisView.findViewById(R.id.pagePointLayout);

        // Both buttons report to this DC, whose onClicked dispatches by view id.
        downloadLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        pageViews = new ArrayList<View>();
        downloadedStates = new HashMap<Integer, Boolean>();
    }

    /**
     * Failures while creating, opening or writing the file reach the caller as an IOException, and
     * a partly written file is deleted. An existing file is overwritten, because
     * createNewFile only returns false for it.
     */
    public static void saveBitmap(String mPath, Bitmap mBitmap) throws IOException {
        File filePic = new File(mPath);
        filePic.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePic);
            // PNG is lossless, so the quality 100 has no effect; a false return becomes an
            // IOException so the catch below deletes the file.
            if (!mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("compress failed");
            }
            if (fos != null) {
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePic.delete();
            // Non-IO failures, such as a null bitmap, are wrapped so callers need only catch
            // IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * With a null feed no pages are built.
     */
    private void loadPicturesIfReady() {
        if (null != feedInfo) {
            loadImages();
        }
    }

    private void loadImages() {
        // Pages come from the JSON in content, parsed on each call; an empty or missing image list
        // returns before the old pages are cleared.
        String contentStr = feedInfo.content;
        FeedInfoContentModel contentModel = JSON.parseObject(contentStr, FeedInfoContentModel.class);
        List<String> images = contentModel.getImages();
        if (null == images || 0 == images.size()) {
            return;
        }
        pageViews.clear();
        int length = images.size();
        for (int i = 0; i < length; i++) {
            View pic = inflate(context, R.layout.v_feed_detail_picture, null);
            final NetworkImageView image = (NetworkImageView) pic.findViewById(R.id.feed_detail_image_view);
            final ProgressBar progress = (ProgressBar) pic.findViewById(R.id.feed_detail_progress);
            // Pinch zoom comes from the attacher; tapping the photo closes the hosting activity.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(image);

            image.setImageUrl(images.get(i), ImageLoader.ImageType.RECT);

            image.setScaleType(ImageView.ScaleType.MATRIX);
            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    manager.context.finish();
                }
            });

            image.setListener(new DaoResponse.Listener<Object>() {
                @Override
                public void onResponse(Object o) {
                    // Once the bitmap arrives the attacher recomputes its layout for the new
                    // drawable, and hiding the progress bar is what marks the page as loaded for
                    // downloadCurrentPicture.
                    attacher.update();
                    progress.setVisibility(View.GONE);
                }
            });
            pageViews.add(pic);
        }
        // PagePointUtil binds the pages to the pager and the dot indicator; its page callback
        // keeps currentPosition and the download icon in step with the visible page.
        new PagePointUtil(context, viewPager, pagePointLayout, pageViews, false, R.drawable.indicator, R.drawable.indicator2).
                setOnPageSelectListener(new PagePointUtil.OnPageSeletListener() {
                    @Override
                    public void onPageChosen(int position) {
                        NetworkImageView picture = (NetworkImageView) pageViews.get(position).findViewById(R.id.feed_detail_image_view);
                        LogInfo.log("personalhaoshi", " image width " + picture.getWidth() + " height " + picture.getHeight());
                        currentPosition = position;
                        updateDownloadIcon(position);
                    }
                });
        // Called after the pages are attached, so the pager can open on the requested picture.
        viewPager.setCurrentItem(currentIndex);
    }


    private void refreshFeedInfo() {
        if (requesting) {
            return;
        }
        // Set before the call, so a second tap during the request is ignored.
        requesting = true;
        feedRequest = new FeedUitls();
        feedRequest.likeFeed(feedInfo, new DaoResponse.Listener<FeedInfoModel>() {
            @Override
            public void onResponse(FeedInfoModel o) {
                requesting = false;
                // A null or unavailable feed leaves the old model and the like view unchanged;
                // only the request flag is cleared.
                if (null != o && !FeedUitls.isFeedUnavailable(manager.context, o)) {
                    feedInfo = o;
                    updateLikeView();
                    playLikeAnimation();
                }
            }
        }, new DaoResponse.ErrorListener() {
            @Override
            public void onError(Object errorCode) {
                requesting = false;
                manager.showToast(R.string.http_util_failed);
            }
        });
    }

    /**
     * getL equal to 1 is treated as liked here and in playLikeAnimation; the count text is the
     * feed's likeNum.
     */
    final void updateLikeView() {
        if (1 == feedInfo.getL()) {
            likeIcon.setBackgroundResource(R.drawable.icn_36_001);
        } else {
            likeIcon.setBackgroundResource(R.drawable.feed_like);
        }
        likeCount.setText(feedInfo.getLikeNum() + "");
    }

    final void playLikeAnimation() {
        // The animation plays only when the returned feed is in the liked state, so an unlike just
        // redraws the icon.
        if (1 == feedInfo.getL()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_feed_like);
            likeIcon.startAnimation(animation);
        }
    }

    private void downloadCurrentPicture() {
        String netUrl = feedInfo.getFc().getImages().get(currentPosition);
        String localUrl = toLocalPath(netUrl);

        // 当前页图片是否在加载
        if (View.VISIBLE == pageViews.get(currentPosition)
                .findViewById(R.id.feed_detail_progress).getVisibility()) {
            return;
        }

        File localfile = new File(localUrl);

        // An existing file blocks a second save and only shows a toast.
        if (localfile.exists()) {
            manager.showToast(R.string.exist);
            return;
        }

        // 下载本地
        NetworkImageView view = (NetworkImageView) pageViews.get(currentPosition).findViewById(R.id.feed_detail_image_view);
        // The saved bitmap is what the view draws, at the view's size and current zoom, not the
        // network image itself.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();

        try {
            saveBitmap(localUrl, bitmap);
            // The media scan lets the gallery see the new file before the success toast.
            ChatImageDC.scanMediaFile(localUrl, context);
            view.setDrawingCacheEnabled(false);
            manager.showToast(R.string.saved_to_photo_album);
            // 刷下载图标
            downloadIcon.setBackgroundResource(R.drawable.feed_pic_downloaded);
        } catch (IOException e) {
            manager.showToast(R.string.download_failed);
            e.printStackTrace();
        }

    }

    /**
     * Pages are built first; then the download icon for currentIndex reads getFc's image list, and
     * updateLikeView needs a non-null feed.
     */
    public void setFeedInfo(FeedInfoModel feedInfo, int currentIndex) {
        this.feedInfo = feedInfo;
        this.currentIndex = currentIndex;
        loadPicturesIfReady();
        updateDownloadIcon(currentIndex);
        updateLikeView();
        initDownloadStates();
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.likeLayout:
                refreshFeedInfo();
                break;
            case R.id.downloadLayout:
                // The event counts every download tap, including taps that end as still loading or
                // already saved.
                StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_pic_dl"));
                downloadCurrentPicture();
                break;
            default:
                break;
        }
    }

}
