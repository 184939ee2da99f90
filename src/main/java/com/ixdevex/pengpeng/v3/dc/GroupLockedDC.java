/*
 * Shows the screen for a locked group: its name, its avatar, a QR code built from a URL, and the
 * date when the code expires. initView looks up the views and makes this object the click listener
 * for the back button, share and invite rows. showQrCode renders the code, setGroupInfo fills the
 * header, and the action-button methods show or hide the invite button.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.Date;

public class GroupLockedDC extends TitleBaseDC {

    private TextView groupNameText;
    private ImageView avatarView;
    private ImageView qrCodeView;
    private TextView timeText;

    public GroupLockedDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.v3_layout_group_locked, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.v3_group_locked_title));
        title.setLeftText(context.getString(R.string.back));
        title.getLeftBtn().setOnClickListener(this);
        groupNameText = (TextView) view.findViewById(R.id.group_info_name);
        avatarView = (ImageView) view.findViewById(R.id.group_info_avatar);
        qrCodeView = (ImageView) view.findViewById(R.id.group_code);
        timeText = (TextView) view.findViewById(R.id.group_chat_time);
        view.findViewById(R.id.add_friends).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_add_1).setOnClickListener(this);
        view.findViewById(R.id.group_locked_share).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_add_2).setOnClickListener(this);
        view.findViewById(R.id.group_invite_common_locked).setOnClickListener(this);
        view.findViewById(R.id.group_invite_btn).setOnClickListener(this);
    }

    /**
     * An empty or null URL does nothing, so the code and date keep any earlier state. The bitmap
     * side is the view's measured width, or the pp190_dip dimension when the view has not been
     * laid out yet and its width is still 0.
     */
    public void showQrCode(String url, long expire) {
        if (!TextUtils.isEmpty(url)) {
            qrCodeView.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);

            int len = getResources().getDimensionPixelOffset(R.dimen.pp190_dip);
            if (qrCodeView.getWidth() > 0) {
                len = qrCodeView.getWidth();
            }

            Bitmap bp = Utils.createQrCode(url, len, len);
            qrCodeView.setImageBitmap(bp);

            // A value with exactly 10 digits is treated as seconds and multiplied by 1000; other
            // lengths are used as milliseconds. The result is formatted with the yyyyMMdd pattern
            // string.
            long createTime = expire;
            // a 10-digit timestamp is in seconds
            if (String.valueOf(createTime).length() == 10) {
                createTime = createTime * 1000L;
            }
            timeText.setText(context.getString(R.string.v3_group_code_time, DateFormat.format(
                    context.getString(R.string.yyyyMMdd), new Date(createTime)).toString()));
        }
    }

    public void showActionButton() {
        view.findViewById(R.id.group_invite_btn).setVisibility(View.VISIBLE);
    }

    public void hideActionButton() {
        view.findViewById(R.id.group_invite_btn).setVisibility(View.GONE);
    }

    /**
     * The group name is set as given, with no fallback text for an empty name. The avatar is
     * loaded only when its URL is non-empty, resized with the "_100_100" suffix, with the default
     * avatar as placeholder. The model must not be null.
     */
    public void setGroupInfo(GroupInfoModel groupInfo) {
        groupNameText.setText(groupInfo.getGroupName());
        if (!TextUtils.isEmpty(groupInfo.getGroupAvatar())) {
            ImageLoaderPP
                    .getInstance()
                    .displayCircleImageWithResId(
                            avatarView,
                            UrlUtils.resizeImageUrl(groupInfo.getGroupAvatar(), "_100_100"),
                            R.drawable.default_user_avatar);
        }
    }
}
