/*
 * Binds one player row of a spy-game description list. createView inflates the row layout and
 * hands it to setView, which looks up the avatar, name, sub text and status icon. bindData then
 * fills those views from a SpyVoteResultItemModel and picks the icon, avatar saturation and
 * sub-text background from the model's status.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pplib.utils.ImageUtils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.widget.CircleLineImageView;
import com.ixdevex.pplib.utils.ImageLoaderPP;

/**
 * 谁是卧底描述信息
 */
public class SpyDescItemHolder extends BaseHolder {

    CircleLineImageView avatar;
    TextView nameText;
    TextView subText;
    ImageView statusIcon;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflating with a null parent means layout_ attributes on the row's root are not applied.
        // setView must run after this because it reads the children of view.
        view = inflater.inflate(R.layout.item_spy_describ, null);
        setView(view);

        return view;

    }

    @Override
    public void setView(View view) {
        avatar = (CircleLineImageView) view.findViewById(R.id.item_head);
        subText = (TextView) view.findViewById(R.id.item_area);
        nameText = (TextView) view.findViewById(R.id.item_name);
        statusIcon = (ImageView) view.findViewById(R.id.icon_status);

        // Shows the default avatar drawable until bindData asks ImageLoaderPP to display the
        // model's URL.
        avatar.setImageResource(R.drawable.img_avatar);

    }


    @Override
    public void bindData(ListBaseModel data, int position) {
        super.bindData(data, position);

        if (data != null) {
            SpyVoteResultItemModel voteResultItemModel = (SpyVoteResultItemModel) data;
            if (voteResultItemModel != null) {
                ImageLoaderPP.getInstance().displayCircleImage(avatar, voteResultItemModel.getUrl());
                subText.setText(voteResultItemModel.getSub());
                nameText.setText(voteResultItemModel.getName());
                // Status 0 hides the icon and keeps full color (saturation 1.0). Statuses 1 and 2
                // both show the icon, turn the avatar gray (saturation 0.0) and switch the
                // sub-text background; they differ only in the icon drawable. Any other value
                // changes nothing, so the row keeps whatever an earlier bind set.
                switch (voteResultItemModel.getStatus()) {
                    case 0:
                        statusIcon.setVisibility(View.GONE);
                        ImageUtils.setSaturation(avatar, 1.0F);
                        subText.setBackgroundResource(R.drawable.bg_spy_describ_name);
                        break;
                    case 1:
                        statusIcon.setVisibility(View.VISIBLE);
                        statusIcon.setBackgroundResource(R.drawable.icon_spy_unvoted);
                        ImageUtils.setSaturation(avatar, 0.0F);
                        subText.setBackgroundResource(R.drawable.bg_spyed_describ_name);
                        break;
                    case 2:
                        statusIcon.setBackgroundResource(R.drawable.icon_spy_dead);
                        statusIcon.setVisibility(View.VISIBLE);
                        ImageUtils.setSaturation(avatar, 0.0F);
                        subText.setBackgroundResource(R.drawable.bg_spyed_describ_name);
                        break;
                    default:

                        break;
                }

            }
        }

    }


    /**
     * Clicks are not handled for this row.
     */
    @Override
    public void onClicked(View view) {
    }


}
