/*
 * Shows the blocked-user list as grouped card rows, each with a round avatar and the user's alias
 * or name. How a row looks depends on where it sits. A lone row gets a full card; the first row
 * gets a top-edge card with a larger top margin; the last row gets a bottom-edge card; the rest
 * get middle cards. The arrow shows only on rows after the first. A BlackHolder with the row's
 * child views is kept in each row view's tag.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.UserBaseInfoModel;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.List;

public class BlackListAdapter extends PengBaseAdapter<UserBaseInfoModel> {
    /**
     * Holds the row being bound. It is reassigned on every getView call and is only used within
     * that call.
     */
    BlackHolder holder;
    UserBaseInfoModel currentUser;

    public BlackListAdapter(Context con, List<UserBaseInfoModel> listData) {
        super(con, listData);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mine_friend, null);
            holder = new BlackHolder();
            holder.avatarView = (NetworkImageView) convertView.findViewById(R.id.item_mine_friend_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_title);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_mine_friend);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.item_arraw);
            convertView.setTag(holder);
        } else {
            holder = (BlackHolder) convertView.getTag();
        }

        // The cast requires the item layout's parent to be a LinearLayout. The same params object
        // is changed below and then set back.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
        // 一个item
        if (getCount() == 1) {
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item);
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_26PX);
            holder.arrowView.setVisibility(View.GONE);
            // 第一个item
        } else if (position == 0) {
            params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_49PX);
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item_top);
            holder.arrowView.setVisibility(View.GONE);

        } else if (position == getCount() - 1) {
            params.topMargin = 0;
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item_bottom);
            holder.arrowView.setVisibility(View.VISIBLE);

        } else {
            params.topMargin = 0;
            holder.itemLayout.setBackgroundResource(R.drawable.bg_item_center);
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        holder.itemLayout.setLayoutParams(params);
        currentUser = getItem(position);
        if (currentUser != null) {
            // The avatar URL goes through UrlUtils.resizeImageUrl with "_100_100" before it is
            // loaded as a circle.
            holder.avatarView.setImageUrl(UrlUtils.resizeImageUrl(currentUser.getUrl(), "_100_100"), ImageLoader.ImageType.CIRCLE);
            holder.nameView.setText(currentUser.getAliasOrUsername());

        }
        return convertView;
    }

    static class BlackHolder {
        NetworkImageView avatarView;
        TextView nameView;
        RelativeLayout itemLayout;
        ImageView arrowView;
    }
}
