/*
 * Holds the views of one feed list row so an adapter can fill them without looking them up again.
 * bindViews binds the medal views through the inherited bindMedalView and then looks up every
 * other field by its layout id. Subclasses for special row types call bindViews first and then
 * bind their own extra views. If the parent view is null, nothing is bound and every field keeps
 * its previous value, which is null on a fresh holder.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.v3.base.BaseMedalHolder;

public class FeedListBaseHolder extends BaseMedalHolder {
    protected ImageView avatarImage;
    ImageView levelIcon;
    TextView nameView;
    LinearLayout headerLayout;

    TextView levelText;
    protected TextView timeText;
    protected TextView contentText;
    Button actionButton;

    protected LinearLayout likeLayout;
    protected TextView locationText;

    protected TextView likeCountText;

    ImageView ageIcon;
    protected LinearLayout imageContainer;
    protected RelativeLayout commentLayout;
    protected TextView commentCountText;
    protected ImageView photoImage;

    protected TextView tagText;
    protected TextView distanceText;
    ImageView genderIcon;
    protected LinearLayout tagLayout;
    LinearLayout ageLayout;
    protected ImageView vipIcon;
    protected TextView shareCountText;
    protected RelativeLayout shareLayout;
    /**
     * Bound to its own id, tv_emoji_content, separate from contentText, so a row layout can carry
     * a plain text view, an emoji text view, or both.
     */
    protected EmojiconTextView emojiContentText;

    /**
     * Each lookup casts to the field's type, so the row layout must use matching widget classes
     * for these ids or the cast throws. Ids missing from the layout leave the field null, and row
     * code has to allow for that. Medal views are bound first, before any of this holder's own
     * fields.
     */
    public void bindViews(View parentView) {
        if (parentView == null){
            return;
        }

        bindMedalView(parentView);

        actionButton = (Button) parentView.findViewById(R.id.btn_action);
        avatarImage = (ImageView) parentView.findViewById(R.id.iv_icon);
        levelIcon = (ImageView) parentView.findViewById(R.id.level_icon);
        ageIcon = (ImageView) parentView.findViewById(R.id.age_icon);
        nameView = (TextView) parentView.findViewById(R.id.name);
        headerLayout = (LinearLayout) parentView.findViewById(R.id.lay_header);
        ageLayout = (LinearLayout) parentView.findViewById(R.id.age_layout);
        levelText = (TextView) parentView.findViewById(R.id.level);
        timeText = (TextView) parentView.findViewById(R.id.tv_time);
        contentText = (TextView) parentView.findViewById(R.id.tv_content);
        emojiContentText = (EmojiconTextView) parentView.findViewById(R.id.tv_emoji_content);
        likeLayout = (LinearLayout) parentView.findViewById(R.id.lay_like);
        likeCountText = (TextView) parentView.findViewById(R.id.tv_like_count);
        locationText = (TextView) parentView.findViewById(R.id.location);
        genderIcon = (ImageView) parentView.findViewById(R.id.gender_icon);
        imageContainer = (LinearLayout) parentView.findViewById(R.id.feed_pic_container);
        commentLayout = (RelativeLayout) parentView.findViewById(R.id.comment_layout);
        commentCountText = (TextView) parentView.findViewById(R.id.comment);
        shareLayout = (RelativeLayout) parentView.findViewById(R.id.share_layout);
        shareCountText = (TextView) parentView.findViewById(R.id.share);
        distanceText = (TextView) parentView.findViewById(R.id.distance);
        photoImage = (ImageView) parentView.findViewById(R.id.iv_photo);
        tagLayout = (LinearLayout) parentView.findViewById(R.id.tag_layout);
        tagText = (TextView) parentView.findViewById(R.id.tv_tag);
        vipIcon = (ImageView) parentView.findViewById(R.id.vip_icon);

    }
}
