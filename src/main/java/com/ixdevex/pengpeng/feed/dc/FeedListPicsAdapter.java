/*
 * Binds the image list of one feed entry to a RecyclerView of square picture cells. The
 * constructor takes the images from the feed's content model, setDisplayMode picks the spacing and
 * rebinds, and each bind sizes the cell through getItemSize, chooses where the picture comes from,
 * and wires a tap only for feeds that were sent and did not fail. itemMargin is static, so a mode
 * change made through one adapter changes the spacing that every instance and every getItemSize
 * caller computes.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.feed.ui.FeedDetailPicsActivity;
import com.ixdevex.pengpeng.model.feed.FeedAddImageTextModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.mutipick.BitmapCache;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class FeedListPicsAdapter extends RecyclerView.Adapter {

    Context context;
    List<String> images;
    /**
     * Spacing between images in pixels, updated by setDisplayMode.
     */
    public static int itemMargin = 8;
    private int displayMode = 0;

    FeedInfoModel feedInfo;
    BitmapCache bitmapCache;

    public FeedListPicsAdapter(Context context, FeedInfoModel feedInfo) {
        this.context = context;
        FeedInfoContentModel contentModel = feedInfo.getFc();
        if (contentModel != null) {
            // images stays null when the feed has no content model.
            images = contentModel.getImages();
        }
        this.feedInfo = feedInfo;
        bitmapCache = new BitmapCache();
    }

    /**
     * Mode 0 fits three and a half cells across the screen less four margins: with a 1080 px
     * screen and margin 8, (1080 - 32) / 3.5 = 299.4, so 299. Mode 1 divides before multiplying in
     * integers: (1080 - 16) / 100 = 10, times 94 = 940. Any other mode uses the mode 0 formula.
     */
    public static int getItemSize(Activity context, int displayMode) {

        int itemSize;
        switch (displayMode) {
            case 0:
                itemSize = (int) ((CommonUiUtils.getScreenWidth(context) - itemMargin * 4) / 3.5);
                break;
            case 1:
                itemSize = (CommonUiUtils.getScreenWidth(context) - itemMargin * 2) / 100 * 94;

                break;
            default:
                itemSize = (int) ((CommonUiUtils.getScreenWidth(context) - itemMargin * 4) / 3.5);

                break;
        }

        return itemSize;
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.view_feed_item_single_pic, null);
        return new ViewHolder(view);
    }

    /**
     * A mode other than 0 or 1 is stored but leaves itemMargin as it was; notifyDataSetChanged
     * rebinds every cell so the new margins and sizes apply.
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        switch (displayMode) {
            case 0:
                itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_dis_small_mode);
                break;
            case 1:
                itemMargin = context.getResources().getDimensionPixelSize(R.dimen.item_dis_big_mode);
                break;
        }

        notifyDataSetChanged();
    }

    public void bindImage(ViewHolder holder, final int position) {
        // The cast requires the image's parent in the item layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        // Mode 0 puts the whole gap on the left, mode 1 splits it on both sides, and other modes
        // keep whatever margins the recycled params already carry.
        switch (displayMode) {
            case 0:
                layoutParams.leftMargin = itemMargin;
                layoutParams.rightMargin = 0;
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                break;
            case 1:
                layoutParams.leftMargin = itemMargin / 2;
                layoutParams.rightMargin = itemMargin / 2;
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                break;
        }

        // The first cell has no leading gap.
        if (position == 0) {
            layoutParams.leftMargin = 0;
        }

        // The context must be an Activity for this cast; width and height use the same value, so
        // cells are square.
        layoutParams.width = getItemSize((Activity) context, displayMode);
        layoutParams.height = getItemSize((Activity) context, displayMode);

        // Any exception here, such as from a null images list, is only printed and the cell keeps
        // its size and listener handling below.
        try {
            if (images.size() > position) {
                if (feedInfo.getFeedID() != null) {
                    // With a positive preSendFid the URL comes from the pending request's content,
                    // cast to FeedAddImageTextModel, at the 200 size; otherwise mode 0 asks for
                    // the 200 size and any other mode for the 600 size.
                    if (feedInfo.preSendFid > 0) {
                        FeedAddImageTextModel obg = (FeedAddImageTextModel) feedInfo.addRequestModel.content;
                        ImageLoaderPP.getInstance().displayImageWithResId(holder.image, UrlUtils.resizeImageUrl(obg.images.get(position), "_200_200"), R.drawable.img_default);

                    } else {

                        if (displayMode == 0) {

                            ImageLoaderPP.getInstance().displayImageWithResId(holder.image, UrlUtils.resizeImageUrl(images.get(position), "_200_200"), R.drawable.img_default);


                        } else {
                            ImageLoaderPP.getInstance().displayImageWithResId(holder.image, UrlUtils.resizeImageUrl(images.get(position), "_600_600"), R.drawable.img_default);
                        }

                    }
                }
                else {
                    // Without a feed ID the entries are treated as local paths and turned into
                    // file URIs, with a different placeholder.
                    try {

                        ImageLoaderPP.getInstance().displayImageWithResId(holder.image, ImageLoaderPP.toFileUri(images.get(position)), R.drawable.chat_default_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every cell ends with CENTER_CROP, whatever the mode switch above chose.
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        holder.image.setLayoutParams(layoutParams);
        // Listeners are cleared in the other cases because holders are recycled and would
        // otherwise keep a previous binding's click.
        if (!feedInfo.isSendFail()) {
            if (feedInfo.isSend) {
                holder.image.setOnClickListener(new OnFastClickListener() {
                    @Override
                    public void onClicked(View v) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_community_page_pic"));
                        FeedDetailPicsActivity.startFeedDetailPics(context, feedInfo, position);

                    }
                });
            } else {
                holder.image.setOnClickListener(null);
            }
        } else {
            holder.image.setOnClickListener(null);

        }


    }

    @Override
    public int getItemCount() {
        // Zero when the list is empty as judged by Utils.isListEmpty, otherwise its size.
        return Utils.isListEmpty(images) ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        bindImage(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Caches the picture view of the single-picture item layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_single_pic_image);
        }
    }
}
