/*
 * Lays out feed channels two per row, pairing item 2n on the left with item 2n+1 on the right, and
 * opens the tapped channel's page. The adapter is its own click listener, and onClicked passes the
 * clicked view's tag to FeedSingleChannelActivity.
 */
package com.ixdevex.pengpeng.feed.dc;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.feed.ui.FeedSingleChannelActivity;
import com.ixdevex.pengpeng.model.feed.FeedChannelModel;
import com.ixdevex.pengpeng.utils.Utils;

import java.util.List;

public class FeedHomePageAdapter extends PengBaseAdapter<FeedChannelModel> {

    public FeedHomePageAdapter(BaseManager manager, List<FeedChannelModel> data) {
        super(manager, data);
    }


    @Override
    public int getCount() {
        // Rows are the channel count halved and rounded up: 5 channels give 2 + 1 = 3 rows, 4 give
        // 2, and an empty or missing list gives 0.
        return Utils.isEmpty(datas) ? 0 : datas.size() % 2 == 0 ? datas.size() / 2 : datas.size() / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedHomePageHolder holder;
        if (convertView == null) {
            holder = new FeedHomePageHolder();
            convertView = inflater(R.layout.v_feed_home_page_item);
            holder.setView(convertView);
        } else {
            holder = (FeedHomePageHolder) convertView.getTag();
        }

        // The last row of an odd list gets null on the right; with 5 channels, row 2 binds item 4
        // and null.
        holder.bind(getItem(position * 2), position * 2 + 1 >= datas.size() ? null : datas.get(position * 2 + 1), true);

        holder.leftContainer.setOnClickListener(this);
        holder.rightItem.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.left_container:
            case R.id.item_leftchannel_container:
            case R.id.right_item:
            case R.id.item_rightchannel:
            case R.id.pic_container:
                // The tag is cast to FeedChannelModel, so each listed id must carry its channel as
                // its tag.
                JumpUtils.jumpToWithParcelable(adapterManager.context, FeedSingleChannelActivity.class, "key_1", (FeedChannelModel) v.getTag());
                break;
        }

    }


}
