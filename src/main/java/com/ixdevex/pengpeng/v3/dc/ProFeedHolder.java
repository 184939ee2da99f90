/*
 * Shows a one-line preview of the user's latest feed entry on a profile, and opens that user's
 * feed when tapped. setView finds the views and makes this holder the click listener of the top
 * and bottom layouts. setProfile formats the entry's age from its update and current times. It
 * builds the preview text, and sometimes an image or icon, according to the feed type. Empty text
 * falls back to a placeholder in a lighter gray. onClicked starts UserFeedActivity with the
 * profile's uid, display name, gender and avatar. It counts a statistics event when the profile is
 * not the viewer's own.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.feed.ui.UserFeedActivity;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.feed.FeedInfoModel;
import com.ixdevex.pengpeng.model.feed.feedtype.FeedInfoContentModel;
import com.ixdevex.pengpeng.model.feed.feedtype.WebContent;
import com.ixdevex.pengpeng.model.game.FeedGameModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.ixdevex.pplib.utils.StringEscapeUtils;

import java.util.List;

public class ProFeedHolder extends BaseProHolder {

    private RelativeLayout topLayout;
    private LinearLayout contentLayout;
    private EmojiconTextView contentText;
    private TextView timeText;
    private RelativeLayout bottomLayout;
    private ImageView iconView;

    public ProFeedHolder(BaseManager manager, View baseView) {
        super(manager);
        setView(baseView);
    }


    @Override
    public void onBind() {
        super.onBind();
        // Hides the content area; setProfile calls this when the profile has no feed info, so no
        // earlier preview remains visible.
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        topLayout = (RelativeLayout) view.findViewById(R.id.layoutTopFeed);
        contentLayout = (LinearLayout) view.findViewById(R.id.layoutFeedContent);
        contentText = (EmojiconTextView) view.findViewById(R.id.txtFeedContent);
        timeText = (TextView) view.findViewById(R.id.txtFeedTime);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.layoutBottomFeed);
        iconView = (ImageView) view.findViewById(R.id.imgFeedIcon);
        bottomLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    @Override
    public void onClicked(View view) {
        // Without a profile a click does nothing.
        if (profile != null) {
            if (!isSelf()) {
                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_feed"));
            }

            Intent intent = new Intent(manager.context, UserFeedActivity.class);
            intent.putExtra("uid", profile.getUid());
            String aliasName = null;
            if (profile != null) {
                // A null or empty alias is sent as "", so the activity always receives a non-null
                // name when a profile exists.
                aliasName = TextUtils.isEmpty(profile.getAliasOrUsername()) ? "" : profile.getAliasOrUsername();
                intent.putExtra("avater", profile.getUrl());
            }
            intent.putExtra("uname", aliasName);
            intent.putExtra("gender", profile.getGender());
            intent.putExtra("avater", profile.getUrl());
            manager.context.startActivityAnimation(intent);
        }
    }


    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);

        if (profile == null) {
            return;
        }

        FeedInfoModel feedInfo = profile.getFeedInfo();

        if (feedInfo == null) {
            onBind();
            return;
        }

        // Both times are passed as strings. An empty result leaves timeText with whatever it
        // showed before.
        String time = Utils.formatTimeDiff(manager.context, "" + feedInfo.getUpdTime(), "" + feedInfo.getCurrTime(), false);
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        }

        // Preview text builds up in sb. Image-bearing types set imageUrl, which is shown after the
        // switch.
        StringBuffer sb = new StringBuffer();
        Integer feedType = feedInfo.getFeedType();
        String imageUrl = null;
        // Any exception while reading the content, such as a null feed type, no web content
        // entries or unparsable game JSON, is printed. The method then continues with whatever sb
        // and imageUrl hold so far.
        try {
            FeedInfoContentModel infoContentModel = feedInfo.getFc();
            switch (feedType) {
                // Types 1 and 6 use the first image, resized with the "_200_200" suffix, plus the
                // unescaped post text.
                case 1:
                case 6:
                    List<String> images = infoContentModel.getImages();
                    if (!Utils.isEmptyList(images)) {
                        images.size();
                        imageUrl = UrlUtils.resizeImageUrl(images.get(0), "_200_200");
                    }

                    sb.append(StringEscapeUtils.unescapeJava(infoContentModel.getText()) );

                    break;
                // Type 4 uses the title and image of the first web content entry; a null entry
                // adds nothing.
                case 4:
                    List<WebContent> wcs = infoContentModel.getWebContent();
                    WebContent wc = wcs.get(0);
                    if (wc != null) {
                        sb.append(wc.getTitle());
                        imageUrl = wc.getImage();
                    }
                    break;
                // Type 5 uses the brief title and brief image.
                case 5:
                    String pro = infoContentModel.getBriefTitle();
                    sb.append(pro);
                    imageUrl = infoContentModel.getBriefImage();

                    break;
                // Types 101, 103, 105 and 107 show a fixed drawable and a fixed string; no image
                // URL is set.
                case 101:
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.image_moments_item_changehead);
                    sb.append(manager.context.getString(R.string.changeheard));
                    break;
                case 103:
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.image_moments_item_login);
                    sb.append(manager.context.getString(R.string.loged));
                    break;

                case 105:
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.image_gift_unlocks);
                    sb.append(manager.context.getString(R.string.xyh_feed_unlock));
                    break;

                case 107:
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setBackgroundResource(R.drawable.image_moments_item_vip);
                    sb.append(manager.context.getString(R.string.xyh_be_vip));
                    break;

                // Type 109 parses the raw content as game JSON, loads its icon into iconView and
                // appends its content text. Unlisted types append nothing, so they end up showing
                // the placeholder.
                case 109:
                    iconView.setVisibility(View.VISIBLE);
                    FeedGameModel feedGameModel = JSON.parseObject(feedInfo.content, FeedGameModel.class);
                    ImageLoaderPP.getInstance().displayImage(iconView, feedGameModel.icon);
                    sb.append(feedGameModel.content);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The default drawable stands in while the image loads or if it fails.
        if (!TextUtils.isEmpty(imageUrl)) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoaderPP.getInstance().displayImageWithResId(iconView, imageUrl, R.drawable.icon_supertopic_default);
        }

        // "null" is stripped only for this check, so text that is nothing but appended nulls
        // counts as empty. For example, type 5 with a null title appends "null", which becomes ""
        // here, so the placeholder is shown in gray_9b.
        if (TextUtils.isEmpty((sb.toString().replaceAll("null", "")))) {
            sb = new StringBuffer();
            sb.append(manager.context.getString(R.string.xyh_no_feed));
            contentText.setTextColor(manager.context.getResources().getColor(R.color.color_gray_9b));
        } else {
            contentText.setTextColor(manager.context.getResources().getColor(R.color.color_gray_64));
        }
        contentText.setText(sb.toString());
    }
}
