/*
 * Shows a group's QR code page. The constructor inflates the layout before initView, which binds
 * the title and looks up the child views on it. showQrcode turns a URL into a bitmap and writes
 * the expiry tip. setGroupInfo fills in the group name and avatar. Both fill methods depend on
 * initView having run.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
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

public class GroupQrcodeDC extends TitleBaseDC {

    private TextView groupNameText;
    private ImageView avatarView;
    private ImageView qrcodeView;
    private TextView tipText;

    public GroupQrcodeDC(BaseManager manager, LayoutInflater mInflater, ViewGroup parent) {
        super(manager, mInflater, parent);
        // view must be assigned before initView, because initView calls findViewById on it.
        view = mInflater.inflate(R.layout.view_group_qrcode, null);
        view.setOnTouchListener(this);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitle(context.getString(R.string.group_qrcode));
        title.setLeftText(context.getString(R.string.b_title_left_back));
        title.getLeftBtn().setOnClickListener(this);

        groupNameText = (TextView) view.findViewById(R.id.groupname_text);
        avatarView = (ImageView) view.findViewById(R.id.avatar_view);
        qrcodeView = (ImageView) view.findViewById(R.id.qrcode_view);
        tipText = (TextView) view.findViewById(R.id.tip_text);
    }

    /**
     * With a null or empty URL the image is cleared and an error tip is shown, and invalidAt is
     * not used.
     */
    public void showQrcode(String url, long invalidAt) {
        if (TextUtils.isEmpty(url)) {
            qrcodeView.setImageBitmap(null);
            tipText.setText(R.string.group_qrcode_err_svc_65533);
        } else {
            // Before layout the view's width is 0, so the dimension resource is used. After layout
            // the measured width wins; for example, a width of 600 gives a 600 by 600 bitmap.
            int qrcodeSize = getResources().getDimensionPixelOffset(R.dimen.qrcode_size);
            if (qrcodeView.getWidth() > 0) {
                qrcodeSize = qrcodeView.getWidth();
            }
            Bitmap bm = Utils.createQrCode(url, qrcodeSize, qrcodeSize);
            qrcodeView.setImageBitmap(bm);

            // a 10-digit timestamp is in seconds
            if (String.valueOf(invalidAt).length() == 10) {
                // For example, 1234567890 has ten digits and becomes 1234567890000 milliseconds,
                // while a 13-digit value is passed to Date unchanged.
                invalidAt = invalidAt * 1000;
            }
            tipText.setText(context.getString(R.string.group_qrcode_tip,
                    DateFormat.format(context.getString(R.string.group_qrcode_time_format), new Date(invalidAt)).toString()));

        }
    }

    /**
     * groupInfo must be non-null. The avatar is loaded only when its URL is non-empty; otherwise
     * the image view keeps whatever it already showed.
     */
    public void setGroupInfo(GroupInfoModel groupInfo) {
        groupNameText.setText(groupInfo.getGroupName());
        if (!TextUtils.isEmpty(groupInfo.getGroupAvatar())) {
            ImageLoaderPP
                    .getInstance()
                    .displayCircleImageWithResId(avatarView,
                            UrlUtils.resizeImageUrl(groupInfo.getGroupAvatar(), ""), R.drawable.default_group_avatar);
        }
    }
}
