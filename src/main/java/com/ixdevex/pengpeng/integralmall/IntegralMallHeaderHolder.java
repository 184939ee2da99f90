/*
 * Fills the points mall header with the signed-in user's avatar, nickname, VIP state and point and
 * diamond counts, and turns taps on it into screen jumps. VIP state and user info are read from
 * UserConfigs, while the counts are passed in by callers. The constructor looks the views up first
 * and then fills VIP state and user info, so callers must invoke the count setters once the
 * figures are known. setView registers the holder itself as the click listener of five views, and
 * onClicked switches on the tapped view's id.
 */
package com.ixdevex.pengpeng.integralmall;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.v3.base.BaseHolder;
import com.ixdevex.pengpeng.v3.ui.ProfileVipActivity;
import com.ixdevex.pengpeng.v3.ui.ProfileVipPayActivity;
import com.ixdevex.pengpeng.v3.ui.RechargeDiamondsActivity;

public class IntegralMallHeaderHolder extends BaseHolder {
    private NetworkImageView avatar;
    private TextView nickname, vipDesc, integralCount, diamondCount, vipButton;
    private ImageView vipIcon;
    private LinearLayout diamondLayout, profileLayout;

    /**
     * setView must run first because updateVipState and bindUserInfo use the fields it assigns, so
     * the view passed here must not be null.
     */
    public IntegralMallHeaderHolder(BaseManager manager, View view) {
        super(manager);
        setView(view);
        updateVipState();
        bindUserInfo();
    }


    /**
     * Reads the VIP status on each call, so calling it again after the status changes swaps the
     * icon, text and button label. Only VipStatus.VIP takes the first branch, and every other
     * status gets the non-member look.
     */
    public void updateVipState() {
        if (UserConfigs.getVipStatus() == VipStatus.VIP) {
            vipIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.global_banner_vip_small_youhui));
            vipDesc.setText(manager.context.getResources().getString(R.string.youhuizhichi) + UserConfigs.getVipExpireTimeText() + ",  ");
            vipButton.setText("续费");
        } else {
            vipIcon.setImageDrawable(manager.context.getResources().getDrawable(R.drawable.global_banner_vip_small));
            vipDesc.setText(manager.context.getResources().getString(R.string.huiyuanzhuanxiang));
            vipButton.setText("去开通会员");
        }
    }

    /**
     * Casts the manager's context to Activity to read the screen width, so that context must be an
     * Activity.
     */
    public void setIntegralCount(int count) {
        integralCount.setText(String.valueOf(count));

        // 10000 or more means five or more digits. This cap applies only when the width is
        // exactly 720. Narrower screens keep whatever maximum the nickname already had.
        if (count >= 10000 && CommonUiUtils.getScreenWidth((Activity) manager.context) == 720) {
            nickname.setMaxEms(4);
        }
        // Wider screens always get an eight-em limit, whatever the count. A count of 12345 gives
        // four ems at width 720 and eight at 1080, while a count of 999 at width 720 leaves the
        // limit unchanged.
        if (CommonUiUtils.getScreenWidth((Activity) manager.context) > 720) {
            nickname.setMaxEms(8);
        }
    }

    @Override
    public void setView(View view) {

        if (view != null) {
            avatar = (NetworkImageView) view.findViewById(R.id.avatar);
            nickname = (TextView) view.findViewById(R.id.nickname);
            vipIcon = (ImageView) view.findViewById(R.id.vip_icon);
            integralCount = (TextView) view.findViewById(R.id.integral_count_top);
            diamondCount = (TextView) view.findViewById(R.id.diamond_count);
            vipButton = (TextView) view.findViewById(R.id.vip_button);
            vipDesc = (TextView) view.findViewById(R.id.vip_desc);
            diamondLayout = (LinearLayout) view.findViewById(R.id.diamond_layout);
            profileLayout = (LinearLayout) view.findViewById(R.id.profile_layout);

            // Registers the holder on exactly the five views whose ids onClicked switches on;
            // other header views do not respond to taps.
            vipButton.setOnClickListener(this);
            diamondLayout.setOnClickListener(this);
            avatar.setOnClickListener(this);
            profileLayout.setOnClickListener(this);
            vipIcon.setOnClickListener(this);
        }
    }

    public void bindUserInfo() {

        // A gender of "m" in any letter case picks the boy placeholder, and any other value picks
        // the girl one; the same drawable serves as both the loading default and the error image.
        avatar.setDefaultImageResId(UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.global_default_boy : R.drawable.global_default_girl);
        avatar.setErrorImageResId(UserConfigs.getUserGender().equalsIgnoreCase("m") ? R.drawable.global_default_boy : R.drawable.global_default_girl);
        // The avatar URL is loaded with the CIRCLE image type of this ImageLoader.
        avatar.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);

        nickname.setText(UserConfigs.getUserName());

        // The existing paint flags are kept and underline is added.
        vipButton.getPaint().setFlags(vipButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setDiamondCount(int count) {
        diamondCount.setText(String.valueOf(count));
    }

    @Override
    public void onClicked(View view) {
        // The base handler runs before the id switch, and ids other than the five listed fall
        // through with no action.
        super.onClicked(view);

        switch (view.getId()) {
            case R.id.avatar: {
                JumpUtils.jumpToProfileByUserId(manager.context, UserConfigs.getUserId());
                break;
            }

            case R.id.diamond_layout: {
                // Only the diamond and VIP-button taps record an event, each before starting its
                // activity.
                recordEvent("e_mall_page_diamond_click");
                JumpUtils.startActivity(manager.context, RechargeDiamondsActivity.class);
                break;
            }

            case R.id.vip_button: {
                recordEvent("e_mall_page_vip_click");
                JumpUtils.startActivity(manager.context, ProfileVipPayActivity.class);
                break;
            }

            case R.id.vip_icon: {
                JumpUtils.startActivity(manager.context, ProfileVipActivity.class);
                break;
            }

            // The profile layout opens the help page; it is the avatar that opens the user's own
            // profile.
            case R.id.profile_layout: {
                JumpUtils.jumpToHelpPage(manager.context);
                break;
            }
        }
    }
}
