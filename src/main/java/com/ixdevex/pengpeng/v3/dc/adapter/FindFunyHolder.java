/*
 * Renders one list row for a FindFunnyModel: createView inflates the row layout and setView caches
 * its child views, then bindData fills avatar, picture, title, content and relative time for a
 * given position. Tapping the avatar opens the poster's profile, while tapping the row body opens
 * the item through GameSquareEngine via openSquare. The holder takes its context from the
 * inherited manager, so manager must be set before bindData runs.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.model.v3.FindFunnyModel;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.base.ListBaseModel;
import com.ixdevex.pengpeng.v3.base.OnFastClickListener;
import com.ixdevex.pengpeng.v3.engine.GameSquareEngine;
import com.ixdevex.pplib.utils.ImageLoaderPP;

public class FindFunyHolder extends BaseHolder {
    private LinearLayout layout;
    private ImageView avatarView;
    private ImageView imageView;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    /**
     * 初始化holder布局
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false so the caller's list decides where the row goes; the
        // returned view is then stored and wired by setView.
        view = inflater.inflate(R.layout.v3_view_findfunny_item, container, false);
        setView(view);
        return view;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        avatarView = (ImageView) view.findViewById(R.id.item_avatar);
        titleView = (TextView) view.findViewById(R.id.inbox_name);
        timeView = (TextView) view.findViewById(R.id.item_time);
        imageView = (ImageView) view.findViewById(R.id.item_image);
        contentView = (TextView) view.findViewById(R.id.item_content);
        layout = (LinearLayout) view.findViewById(R.id.linear_lauout);
        // Registers the holder itself as the row's click handler; bindData later replaces this
        // with a listener that opens the bound item.
        layout.setOnClickListener(this);
    }

    public void openSquare(FindFunnyModel model){
        GameSquareEngine.openFindFunny(manager.context, model);
    }

    /**
     * 通用方式，绑定数据
     */
    @Override
    public void bindData(final ListBaseModel model, int position) {
        LogInfo.log("finfunHolder", " position " + position);
        if (model != null) {
            // The cast assumes every model reaching this holder is a FindFunnyModel; any other
            // ListBaseModel throws ClassCastException here.
            final FindFunnyModel funnyModel = (FindFunnyModel) model;
            // Both images load as circles, with a resource drawable shown as the fallback image.
            ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarView, funnyModel.getAvatar(), R.drawable.default_avatar_male);
            ImageLoaderPP.getInstance().displayCircleImageWithResId(imageView, funnyModel.getImage(), R.drawable.default_general);
            contentView.setText(funnyModel.getContent());
            // The string resource is a format with two slots, filled with the poster's user name
            // and then the item's name.
            titleView.setText(String.format(manager.context.getString(R.string.find_funny_item_name), funnyModel.getUserName(), funnyModel.getName()));
            avatarView.setOnClickListener(new OnFastClickListener() {
                @Override
                public void onClicked(View v) {
                    JumpUtils.jumpToProfileByUserId(manager.context, funnyModel.getUid());
                }
            });
            // The create time is turned into a string by concatenation before formatting, so a
            // numeric timestamp is passed as its decimal text.
            String timeStr = Utils.formatTimeDiff(manager.context, "" + funnyModel.getCreateTime(), null, false);
            timeView.setText(timeStr);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSquare(funnyModel);
                }
            });
        }
    }

}
