/*
 * Shows a list of games, each row with an image, a name and, for some entries, a tag icon. Entries
 * with a non-zero game type pass their id as a drawable resource for the background, default and
 * error images, set a null URL and clear the tag layout. Entries with game type 0 load their image
 * URL with a fixed placeholder and get a tag icon through bindTagIcon. Child views are found
 * through ViewHolder.findCachedView on new or recycled rows.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.model.game.GameListModel;

import java.util.List;

public class FeedSendGameAdapter extends PengBaseAdapter<GameListModel> {

    public FeedSendGameAdapter(Context context, List<GameListModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(2130903255, null);
        }

        NetworkImageView gameImage = (NetworkImageView) ViewHolder.findCachedView(convertView, 2131362145);
        TextView nameTV = (TextView) ViewHolder.findCachedView(convertView, 2131362146);
        LinearLayout tagLayout = (LinearLayout) ViewHolder.findCachedView(convertView, 2131362467);
        GameListModel data = getItem(position);

        // Both branches reset the background, image resources and tag layout. This keeps a
        // recycled row from the other kind of entry from showing its old image or tag.
        if (data.getGameType() != 0) {
            gameImage.setBackgroundResource(data.getId());
            gameImage.setDefaultImageResId(data.getId());
            gameImage.setErrorImageResId(data.getId());
            gameImage.setImageUrl(null, ImageLoader.ImageType.RECT);
            if (tagLayout != null) {
                tagLayout.removeAllViews();
            }
            nameTV.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        } else {
            bindTagIcon(data, tagLayout);
            gameImage.setBackgroundResource(0);
            gameImage.setErrorImageResId(0);
            gameImage.setDefaultImageResId(2130837838);
            gameImage.setImageUrl(data.getImage(), ImageLoader.ImageType.RECT);
            nameTV.setText(TextUtils.isEmpty(data.getName()) ? "" : data.getName());
        }

        return convertView;
    }

    /**
     * Clears the tag layout, then adds an inflated tag view only for the "hot" or "new" tag
     * values, each with its own background drawable. Any other value, or an empty one, leaves the
     * layout empty. A null game or a null layout does nothing.
     */
    private void bindTagIcon(GameListModel game, LinearLayout titleTagLayout) {
        if (game != null && titleTagLayout != null) {
            titleTagLayout.removeAllViews();


            if (!TextUtils.isEmpty(game.tagIcon)) {
                View view = inflater.inflate(2130903322,null);
                ImageView tagIcon = (ImageView) view.findViewById(2131362654);
                if (game.tagIcon.equals("hot")) {
                    tagIcon.setBackgroundResource(2130838111);
                    titleTagLayout.addView(view);

                } else if (game.tagIcon.equals("new")) {
                    titleTagLayout.addView(view);
                    tagIcon.setBackgroundResource(2130838113);
                }
            }

        }
    }
}
