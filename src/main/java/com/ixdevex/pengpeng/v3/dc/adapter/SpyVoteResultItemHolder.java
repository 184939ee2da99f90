/*
 * Binds one row of the spy vote result list: the candidate's avatar, sub text and status icon,
 * plus a horizontal strip with one small avatar per uid that voted for them. Voter avatars are
 * looked up by uid through getUrlByUid in the list given to setVoteResults. That list must be set
 * before bindData, or every voter image gets an empty URL. bindData fills the views only when the
 * position field, as left by super.bindData, differs from the position passed in.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.model.v3.SpyVoteResultItemModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.widget.CircleLineImageView;
import com.ixdevex.pplib.utils.ImageLoaderPP;

import java.util.List;

/**
 * 卧底投票结果
 */
public class SpyVoteResultItemHolder extends BaseHolder {

    CircleLineImageView avatar;
    TextView subText;
    ImageView statusIcon;
    LinearLayout voterLayout;

    FrameLayout frameLayout;

    List<SpyVoteResultItemModel> voteResults;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        super.createView(inflater, parent);
        view = inflater.inflate(R.layout.item_spy_voted_result, null);
        setView(view);
        return view;

    }

    @Override
    public void setView(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.layout_frame_layout);
        subText = (TextView) view.findViewById(R.id.item_area);
        avatar = (CircleLineImageView) view.findViewById(R.id.item_head);
        statusIcon = (ImageView) view.findViewById(R.id.icon_status);
        voterLayout = (LinearLayout) view.findViewById(R.id.spy_voter_layout);

    }


    @Override
    public void bindData(ListBaseModel data, int position) {
        super.bindData(data, position);
        if (this.position != position) {
            SpyVoteResultItemModel spyGameListModel = (SpyVoteResultItemModel) data;
            ImageLoaderPP.getInstance().displayCircleImage(avatar, spyGameListModel.getUrl());
            subText.setText(spyGameListModel.getSub());
            // Clears the voter avatars of an earlier bind, so a reused row does not keep or pile
            // up old voters.
            voterLayout.removeAllViews();
            List<String> uids = spyGameListModel.getVoteUidList();
            if (Utils.isNotEmpty(uids)) {
                for (int i = 0; i < uids.size(); i++) {
                    // Each uid gets its own inflated item, and the list order sets the
                    // left-to-right order in the strip.
                    View view = inflater.inflate(R.layout.item_spy_vote_people, null);
                    CircleLineImageView imageView = (CircleLineImageView) view.findViewById(R.id.item_head);
                    imageView.setBackgroundResource(R.drawable.img_vote_avatar);
                    String uid = uids.get(i);

                    ImageLoaderPP.getInstance().displayCircleImage(imageView, getUrlByUid(uid));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every voter avatar, the first included, gets a left margin of
                    // common_margin_L and no other margin.
                    params.setMargins(manager.context.getResources().getDimensionPixelSize(R.dimen.common_margin_L), 0, 0, 0);
                    voterLayout.addView(view, params);
                }
            }
            // Same status mapping as the description row, but without the saturation change: 0
            // hides the icon, 1 and 2 show it with different drawables, and other values leave it
            // as it was.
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


    public void setVoteResults(List<SpyVoteResultItemModel> voteResults) {
        this.voteResults = voteResults;
    }

    /**
     * Scans voteResults in order and returns the URL of the first item whose uid equals the given
     * one. It returns an empty string when Utils.isEmpty reports the list empty or when no item
     * matches. uid must not be null, since equals is called on it. Example: for items with uids
     * "7" and "9", asking for "9" returns the second item's URL.
     */
    public String getUrlByUid(String uid) {
        if (!Utils.isEmpty(voteResults)) {
            String url = "";
            for (int i = 0; i < voteResults.size(); i++) {
                if (uid.equals(voteResults.get(i).getUid())) {
                    url = voteResults.get(i).getUrl();
                    break;
                }
            }

            return url;
        }
        return "";
    }
}
