/*
 * Fills a grid of games for the chat screen; each cell has an image, a name and an optional hot or
 * new tag icon. An item whose image is the string "-100" is drawn from a local drawable whose
 * resource id is the item's id. Any other image loads from its URL with a loading placeholder and
 * also gets tag icons. Child views are cached per cell through ViewHolder.findCachedView, not
 * through a holder class.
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
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.common.ui.ViewHolder;
import com.ixdevex.pengpeng.model.game.GameListModel;

import java.util.List;

public class ChatGameListAdapter extends PengBaseAdapter<GameListModel> {

    public ChatGameListAdapter(Context context, List<GameListModel> listData) {
        super(context, listData);
    }

    /**
     * Clears the layout first so a recycled cell drops its old tag, then adds one icon when
     * tagIcon is "hot" or "new". Any other non-empty value leaves the layout empty.
     */
    private void addTagIcon(GameListModel game, LinearLayout layout) {
        if (game != null && layout != null) {
            layout.removeAllViews();
            if (!TextUtils.isEmpty(game.tagIcon)) {
                View view = inflater.inflate(R.layout.item_icon_layout, null);
                ImageView iconView = (ImageView) view.findViewById(R.id.icon_view);
                if (game.tagIcon.equals("hot")) {
                    iconView.setBackgroundResource(R.drawable.icon_game_hot);
                    layout.addView(view);
                } else if (game.tagIcon.equals("new")) {
                    layout.addView(view);
                    iconView.setBackgroundResource(R.drawable.icon_game_new);
                }

            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_v3_game_list_grid, null);

        NetworkImageView imageView = (NetworkImageView) ViewHolder.findCachedView(convertView, R.id.item_img);
        TextView txtView = (TextView) ViewHolder.findCachedView(convertView, R.id.item_txt);
        LinearLayout iconView = (LinearLayout) ViewHolder.findCachedView(convertView, R.id.tag_icon_layout);

        GameListModel item = getItem(position);

        if (!TextUtils.isEmpty(item.getImage())) {

            // For the "-100" marker, the item id is used as a drawable resource for the
            // background, the default image and the error image. Passing a null URL to Volley's
            // setImageUrl makes the view show that default image without loading anything.
            if ("-100".equals(item.getImage())) {

                // Local images carry no tag icons, so any left from a recycled cell are removed.
                if (iconView != null) iconView.removeAllViews();
                imageView.setBackgroundResource(item.getId());
                imageView.setDefaultImageResId(item.getId());
                imageView.setErrorImageResId(item.getId());

                imageView.setImageUrl(null, ImageLoader.ImageType.RECT);

                // A null or empty name shows as blank text.
                txtView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());

            } else {
                // Tag icons are only added for remote images.
                addTagIcon(item, iconView);
                imageView.setDefaultImageResId(R.drawable.chat_image_loading);

                imageView.setImageUrl(item.getImage(), ImageLoader.ImageType.RECT);
                txtView.setText(TextUtils.isEmpty(item.getName()) ? "" : item.getName());
            }
        }

        return convertView;
    }
}
