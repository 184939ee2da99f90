/*
 * Binds the views of a share card from an already inflated root view, fills them with the current
 * user's data, and then lets callers swap the level badge and show an unlock banner. The
 * constructor stores the context and share type before bindViews runs. bindViews ends by calling
 * updateBadge, which reads shareType, so assigning shareType later has no visible effect until
 * updateBadge is called again. showUnlock resolves its colour through the stored context.
 */
package com.ixdevex.pengpeng.personalcustom;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.PerChaRecView;

public class PersonShareDC {

    public Context context;        //上下文

    public PerChaRecView recView;

    public TextView titleText;

    public ImageView levelBadge;

    public ImageView iconLeft;
    public ImageView iconRight;

    public ScrollView scrollView;
    public NetworkImageView avatar;        //头像
    public TextView nameText;
    public TextView infoText;

    public TextView uidText;

    public LinearLayout contentLayout;
    public LinearLayout shareLayout;
    public LinearLayout tagLayout;
    public LinearLayout unlockLayout;
    public TextView unlockTag;             //解锁称号
    public TextView unlockText;            //解锁说明文本

    /**
     * Selects the badge drawable in updateBadge: 0, 1 or 2; any other value leaves the badge as it
     * was.
     */
    public int shareType;                  //分享的等级类型

    public PersonShareDC(Context context, View root, int type) {
        this.context = context;
        this.shareType = type;
        // Must come after shareType is assigned, because bindViews finishes by calling
        // updateBadge.
        bindViews(root);
    }

    private void bindViews(View root) {
        titleText = (TextView) root.findViewById(R.id.front_title);

        levelBadge = (ImageView) root.findViewById(R.id.level_badge);

        iconLeft = (ImageView) root.findViewById(R.id.icon_left);
        iconRight = (ImageView) root.findViewById(R.id.icon_right);
        scrollView = (ScrollView) root.findViewById(R.id.share_scroll);
        avatar = (NetworkImageView) root.findViewById(R.id.avatar);
        recView = (PerChaRecView) root.findViewById(R.id.rec_view);
        nameText = (TextView) root.findViewById(R.id.uname_text);

        infoText = (TextView) root.findViewById(R.id.card_strip_text);

        uidText = (TextView) root.findViewById(R.id.uid_text);
        contentLayout = (LinearLayout) root.findViewById(R.id.mlayout);
        shareLayout = (LinearLayout) root.findViewById(R.id.share_layout);
        tagLayout = (LinearLayout) root.findViewById(R.id.tag_layout);

        unlockLayout = (LinearLayout) root.findViewById(R.id.mtitle_layout_un);
        unlockTag = (TextView) root.findViewById(R.id.unlock_tag);
        unlockText = (TextView) root.findViewById(R.id.text_share);

        // Name and info text both start with whatever Utils.getNowTimeDashed returns; nothing in
        // this class replaces them later.
        nameText.setText(Utils.getNowTimeDashed());
        infoText.setText(Utils.getNowTimeDashed());
        avatar.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);
        uidText.setText(UserConfigs.getUid());

        recView.setTextSize(6);
        recView.setPaintColor(Color.WHITE);

        updateBadge();

    }

    /**
     * 更新分享等级时等级图标的改变
     */
    public void updateBadge() {
        // There is no default branch, so a value outside 0..2 keeps whatever background the badge
        // already had.
        switch (shareType) {
            case 0:
                levelBadge.setBackgroundResource(R.drawable.bk_custom_share_icon_card);
                break;

            case 1:
                levelBadge.setBackgroundResource(R.drawable.bk_custom_share_icon_tod);
                break;

            case 2:
                levelBadge.setBackgroundResource(R.drawable.bk_custom_share_icon_per);
                break;
        }
    }

    /**
     * 显示解锁的提示框
     *
     * @param bgResId       背景图
     * @param tagResId      解锁提示图
     * @param textColor     文本颜色资源
     * @param textContent   显示文本
     */
    public void showUnlock(int bgResId, int tagResId, int textColor, String textContent) {

        unlockLayout.setBackgroundResource(bgResId);

        unlockTag.setBackgroundResource(tagResId);

        // textColor is a colour resource id, not an ARGB value; getColor looks it up and throws
        // Resources.NotFoundException for an id that is not a colour resource.
        unlockText.setTextColor(context.getResources().getColor(textColor));

        // A fixed prefix is prepended here, so callers pass only the name of what was unlocked.
        unlockText.setText("成功解锁我的" + textContent);
    }

}
