/*
 * Holds the views of one feed list row of this kind, filled in by bindViews2 from an already
 * inflated row view. That method stores the root, runs the base class binding, then looks up the
 * inherited fields and this class's own thumbnail, title, count, timer and friendship views by id.
 * This class's own fields stay null until bindViews2 is called with a non-null view.
 */
package com.ixdevex.pengpeng.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.emojiicon.EmojiconTextView;
import com.ixdevex.pengpeng.feed.dc.FeedListBaseHolder;

public class FeedListRTGameHolder extends FeedListBaseHolder
{


    public View rootView;

    public ImageView thumbnail;

    public TextView titleView;
    public TextView countView;
    public TextView timeView;
    public ImageView friendShipImage;

    public void bindViews2(View rootView) {
        // With a null view it returns before any field is set, so rootView and the looked-up
        // fields keep their earlier values.
        if(rootView == null) {
            return;
        }
        this.rootView = rootView;

        bindViews(rootView);

        // These lookups run after bindViews, so any field it also sets ends up with the value
        // found here. findViewById gives null when the layout lacks an id, so a field may be null
        // for layouts that omit it.
        avatarImage = (ImageView) rootView.findViewById(R.id.avatar_imgView);
        timeText = (TextView) rootView.findViewById(R.id.time);
        contentText = (TextView) rootView.findViewById(R.id.contentText);
        emojiContentText = (EmojiconTextView) rootView.findViewById(R.id.emjoicontext);
        locationText = (TextView) rootView.findViewById(R.id.locationTextView);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.image_lay);
        shareCountText = (TextView) rootView.findViewById(R.id.share_count);
        distanceText = (TextView) rootView.findViewById(R.id.distance_text);
        photoImage = (ImageView) rootView.findViewById(R.id.photo_img);
        tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_lay);
        tagText = (TextView) rootView.findViewById(R.id.tagTxt);

        vipIcon = (ImageView) rootView.findViewById(R.id.vip_icon);

        // These fields belong to this class; each cast throws ClassCastException if the view under
        // that id is of another type.
        thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
        titleView = (TextView) rootView.findViewById(R.id.title);
        countView = (TextView) rootView.findViewById(R.id.count);

        // timeView uses R.id.timerView, which is separate from timeText, whose lookup above reads
        // R.id.time.
        timeView = (TextView)rootView.findViewById(R.id.timerView);
        friendShipImage = (ImageView) rootView.findViewById(R.id.friend_ship_image);


    }


}
