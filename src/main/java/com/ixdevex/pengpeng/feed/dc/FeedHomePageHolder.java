/*
 * Holds the child views of one channel row or banner page and fills them from channel models.
 * setView must run first: it looks up the views and tags the root with the holder. bind then shows
 * or hides the left and right sides, loads their images and tags each clickable item with its
 * channel, so a click listener can read the model back from the view.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pplib.utils.ImageLoaderPP;

public class FeedHomePageHolder extends BaseHolder {

    /**
     * bind passes this to every item it tags; it may be null.
     */
    public View.OnClickListener clickListener;

    public LinearLayout leftItem;
    public LinearLayout rightItem;
    public LinearLayout leftContainer;

    public ImageView logoImage;
    //右标志
    public ImageView rightLogoImage;
    public TextView nameText;
    public TextView descText;

    public ImageView rightImage;
    public TextView rightNameText;

    public TextView rightDescText;

    public FeedHomePageHolder() {

    }

    @Override
    public void setView(View v) {
        // Views missing from the layout come back null; bind null-checks leftItem, leftContainer
        // and, when hiding it, rightItem.
        try {
            leftItem = (LinearLayout) v.findViewById(R.id.item_leftchannel);
            rightItem = (LinearLayout) v.findViewById(R.id.item_rightchannel);
            leftContainer = (LinearLayout) v.findViewById(R.id.item_leftchannel_container);

            logoImage = (ImageView) v.findViewById(R.id.iv_logo);
            rightLogoImage = (ImageView) v.findViewById(R.id.iv_logo2);
            nameText = (TextView) v.findViewById(R.id.name);
            descText = (TextView) v.findViewById(R.id.desc);

            rightImage = (ImageView) v.findViewById(R.id.iv_logo3);
            rightNameText = (TextView) v.findViewById(R.id.name2);
            rightDescText = (TextView) v.findViewById(R.id.desc2);


            // The root tag lets a recycled view give this holder back.
            v.setTag(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showDefaultBg picks the list look (logo, name and description) over the banner look (banner
     * image only); any exception is printed and the rest of the binding is skipped.
     */
    public void bind(FeedChannelModel channel, FeedChannelModel channel2, boolean showDefaultBg) {
        try {
            if (channel != null) {

                if (leftContainer != null) {
                    leftContainer.setVisibility(View.VISIBLE);
                }

                if (showDefaultBg) {
                    logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    //显示默认图片
                    if (!TextUtils.isEmpty(channel.getChannelLogo())) {
                        ImageLoaderPP.getInstance().displayImageWithResId(logoImage, channel.getChannelLogo(), R.drawable.icon_logo);
                    }

                    descText.setText(channel.getChannelDesc());
                    nameText.setText(channel.getChannelName());

                } else {
                    //"-100" 表示使用本地资源图
                    if ("-100".equals(channel.getChannelBanner())) {
                        // For the "-100" marker the model's num holds a drawable resource ID,
                        // drawn as the background; an empty banner loads nothing.
                        logoImage.setBackgroundResource(channel.getNum());
                    } else if (!TextUtils.isEmpty(channel.getChannelBanner())) {
                        ImageLoaderPP.getInstance().displayImageWithResId(logoImage, channel.getChannelBanner(), R.drawable.icon_logo);
                    }
                }


                if (leftItem != null) {
                    leftItem.setTag(channel);
                    leftItem.setOnClickListener(clickListener);
                }
                if (leftContainer != null) {
                    leftContainer.setTag(channel);
                    leftContainer.setOnClickListener(clickListener);
                }

            } else {
                // INVISIBLE keeps the space the left side takes in the layout.
                if (leftContainer != null) {
                    leftContainer.setVisibility(View.INVISIBLE);
                }

            }

            if (channel2 != null) {
                rightItem.setVisibility(View.VISIBLE);


                // The right item always loads its logo, with icon_logo as placeholder.
                ImageLoaderPP.getInstance().displayImageWithResId(rightImage, channel2.getChannelLogo(), R.drawable.icon_logo);

                rightDescText.setText(channel2.getChannelDesc());
                rightNameText.setText(channel2.getChannelName());


                rightItem.setTag(channel2);
                rightItem.setOnClickListener(clickListener);


            } else {

                if (rightItem != null) {
                    rightItem.setVisibility(View.INVISIBLE);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
