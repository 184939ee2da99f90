/*
 * Binds one row of the spy voting list: avatar, description, sub text, a status icon and a vote
 * button. setView registers the holder as the button's click listener. bindData stores the row's
 * model in the button tag, so a click can be tied to the player it belongs to.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.widget.CircleLineImageView;
import com.ixdevex.pplib.utils.ImageLoaderPP;

/**
 * 卧底投票
 */
public class SpyVotedItemHolder extends BaseHolder {

    CircleLineImageView avatar;
    TextView subText;
    TextView descText;
    ImageView statusIcon;
    Button actionButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.item_spy_voted, null);
        setView(view);

        return view;

    }

    @Override
    public void setView(View view) {
        avatar = (CircleLineImageView) view.findViewById(R.id.item_head);
        subText = (TextView) view.findViewById(R.id.item_area);
        descText = (TextView) view.findViewById(R.id.item_name);
        actionButton = (Button) view.findViewById(R.id.action_button);
        statusIcon = (ImageView) view.findViewById(R.id.icon_status);
        actionButton.setOnClickListener(this);

        avatar.setImageResource(R.drawable.img_avatar);

    }


    @Override
    public void bindData(ListBaseModel data, int position) {
        super.bindData(data, position);

        if (data != null) {
            SpyVoteResultItemModel spyGameListModel = (SpyVoteResultItemModel) data;
            ImageLoaderPP.getInstance().displayCircleImage(avatar, spyGameListModel.getUrl());
            descText.setText(spyGameListModel.getDesc());
            subText.setText(spyGameListModel.getSub());
            // The button shows only for another player whose status is 0, and UserConfigs.getUid()
            // must not be null here. Example: your own uid with status 0 hides it, as does another
            // uid with status 1; another uid with status 0 shows it.
            if (UserConfigs.getUid().equals(spyGameListModel.getUid()) || spyGameListModel.getStatus() != 0) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }
            // The tag is rewritten on every bind, so a reused row's button always refers to the
            // current model.
            actionButton.setTag(spyGameListModel);
            // 0 hides the status icon; 1 and 2 show it with their own drawables; any other value
            // leaves it as it was.
            switch (spyGameListModel.getStatus()) {
                case 0:
                    statusIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setBackgroundResource(R.drawable.icon_spy_unvoted);
                    break;
                case 2:
                    statusIcon.setBackgroundResource(R.drawable.icon_spy_dead);
                    statusIcon.setVisibility(View.VISIBLE);
                    break;
                default:

                    break;
            }

        }

    }


    @Override
    public void onClicked(View view) {
    }
}
