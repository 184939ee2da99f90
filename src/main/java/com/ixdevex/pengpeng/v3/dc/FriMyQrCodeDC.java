/*
 * Builds the screen showing the current user's QR code; the constructor inflates the layout and
 * initView fills it in one pass. The user id from UserConfigs feeds both the id label and the QR
 * payload, which is the app web URL string resource with the id appended. The avatar loads as a
 * circular network image. The left title button opens the scanner activity and then closes this
 * screen with its exit animation.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.qrcode.CaptureActivity;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FriMyQrCodeDC extends TitleBaseDC {
    private TextView idText;
    private ImageView qrCodeImage;
    private NetworkImageView avatarImage;

    public FriMyQrCodeDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = this.inflateView(R.layout.activity_v3_fri_my_qr_code);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.my_qrcode);
        title.setLeftText(R.string.card_finish);
        avatarImage = (NetworkImageView) view.findViewById(R.id.avatarImage);
        // The scanner is started before finishAnimation, so it is launched from this screen's
        // context while that context is still open.
        title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                JumpUtils.startActivity((Context) manager.context, CaptureActivity.class);
                manager.context.finishAnimation();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        idText = (TextView) view.findViewById(R.id.idText);
        qrCodeImage = (ImageView) view.findViewById(R.id.qrCodeImage);
        idText.setText(String.format(getStringValue(R.string.pp_id_2), UserConfigs.getUserId()));
        // The payload is plain string concatenation with no separator added: for a base string B
        // and user id 42 the encoded text is B followed directly by 42.
        Bitmap bitmap = Utils.createQrCode(getResources().getString(R.string.app_web_url) + UserConfigs.getUserId());
        qrCodeImage.setImageBitmap(bitmap);
        avatarImage.setImageUrl(UserConfigs.getUserAvatar(), ImageLoader.ImageType.CIRCLE);
    }
}
