/*
 * Builds a dialog in the common_dialog style from the common_dialog layout, with a title, an
 * optional description, an optional icon and a row of left and right buttons. The content setters
 * return the dialog so calls chain. For titles, descriptions and button texts, String variants
 * ignore empty text and int variants ignore -1, so parts left unset keep the defaults applied in
 * init. A click on either button dismisses the dialog first and then calls that side's listener,
 * if one is set, with the dialog.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixdevex.pengpeng.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvDes;
    private Button btnLeft;
    private Button btnright;
    private CommonOnClickListener leftListener;
    private CommonOnClickListener rightListener;
    private NetworkImageView icCommIcon;
    private LinearLayout llDgBtns;

    private void init() {
        // The layout is inflated without a parent, and its views are wired before the defaults are
        // applied.
        View view = getLayoutInflater().inflate(R.layout.common_dialog, null);
        initViews(view);
        setContentView(view);
        // Defaults are a plain title and the default button texts with no listeners, so
        // either button just closes the dialog.
        setTitleStr(R.string.dialog_default_title).setLeftButton(R.string.dg_left_btn_txt, null)
                .setRightButton(R.string.dg_right_btn_txt, null);
    }

    public CommonDialog(Context context) {
        super(context, R.style.common_dialog);
        init();
    }

    public CommonDialog(Context context, int theme) {
        super(context, R.style.common_dialog);
        init();
    }

    private void initViews(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_dg_title);
        tvDes = (TextView) view.findViewById(R.id.tv_dg_des_tip);
        llDgBtns = (LinearLayout) view.findViewById(R.id.ll_dg_btns);
        btnLeft = (Button) view.findViewById(R.id.btn_dg_left);
        btnright = (Button) view.findViewById(R.id.btn_dg_right);
        icCommIcon = (NetworkImageView) view.findViewById(R.id.ic_common_icon);
        // Fallback image for the icon view.
        icCommIcon.setDefaultImageResId(R.drawable.ic_launcher);
        btnLeft.setOnClickListener(this);
        // Both buttons route to this dialog's onClick, which tells them apart by id.
        btnright.setOnClickListener(this);
    }

    public CommonDialog setTitleStr(String title) {
        // Empty or null text keeps whatever title is already set.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        return this;
    }

    public CommonDialog setTitleStr(int title) {
        // -1 means leave it unchanged; any other value is used as a string resource id.
        if (title != -1) {
            tvTitle.setText(title);
        }
        return this;
    }

    public CommonDialog setCommonIcon(int icon) {
        // Only positive ids are used, and the icon is set as the view's background, not its image.
        if (icon > 0) {
            icCommIcon.setVisibility(View.VISIBLE);
            icCommIcon.setBackgroundResource(icon);
        }
        return this;
    }

    public CommonDialog setCommonIcon(String iconUrl) {
        // Unlike the id variant, this shows the icon view for any URL, including an empty or null
        // one.
        icCommIcon.setVisibility(View.VISIBLE);
        icCommIcon.setImageUrl(iconUrl, ImageLoader.ImageType.RECT);
        return this;
    }

    public CommonDialog setDesStr(String des) {
        if (!TextUtils.isEmpty(des)) {
            // The description view is made visible only when text is given.
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(des);
        }
        return this;
    }

    public CommonDialog setDesStr(int des) {
        if (des != -1) {
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(des);
        }
        return this;
    }

    public CommonDialog setLeftButton(String txt, CommonOnClickListener listener) {
        if (!TextUtils.isEmpty(txt)) {
            btnLeft.setText(txt);
        }
        // The listener is replaced even when the text is skipped; with null, the button only
        // dismisses.
        this.leftListener = listener;
        return this;
    }

    public CommonDialog setLeftButton(int txt, CommonOnClickListener listener) {
        if (txt != -1) {
            btnLeft.setText(txt);
        }
        this.leftListener = listener;
        return this;
    }

    public CommonDialog setRightButton(String txt, CommonOnClickListener listener) {
        if (!TextUtils.isEmpty(txt)) {
            btnright.setText(txt);
        }
        this.rightListener = listener;
        return this;
    }

    /**
     * Hides the left button and puts the text and listener on the right one, which remains the
     * single button.
     */
    public CommonDialog setOneButton(String txt, CommonOnClickListener listener) {
        if (!TextUtils.isEmpty(txt)) {
            btnright.setText(txt);
        }
        btnLeft.setVisibility(View.GONE);
        this.rightListener = listener;
        return this;
    }

    public CommonDialog setNoBtns() {
        // Hides the whole button row.
        llDgBtns.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setRightButton(int txt, CommonOnClickListener listener) {
        if (txt != -1) {
            btnright.setText(txt);
        }
        this.rightListener = listener;
        return this;
    }

    public Button getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnright() {
        return btnright;
    }

    public CommonOnClickListener getLeftListener() {
        return leftListener;
    }

    public CommonOnClickListener getRightListener() {
        return rightListener;
    }

    public NetworkImageView getIcCommIcon() {
        return icCommIcon;
    }

    public LinearLayout getLlDgBtns() {
        return llDgBtns;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvDes() {
        return tvDes;
    }

    /**
     * Only swaps the field: the new button gets no click listener from here, and onClick still
     * picks its branch by view id.
     */
    public void setBtnLeft(Button btnLeft) {
        this.btnLeft = btnLeft;
    }

    public void setBtnright(Button btnright) {
        this.btnright = btnright;
    }

    public void setLeftListener(CommonOnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(CommonOnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setIcCommIcon(NetworkImageView icCommIcon) {
        this.icCommIcon = icCommIcon;
    }

    public void setLlDgBtns(LinearLayout llDgBtns) {
        this.llDgBtns = llDgBtns;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public void setTvDes(TextView tvDes) {
        this.tvDes = tvDes;
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls bracket the handling of every click.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.btn_dg_left:
            // dismiss() is called before the listener runs, and the listener still receives this
            // dialog.
            dismiss();
            if (leftListener != null)
                leftListener.onClick(this);
            break;
        case R.id.btn_dg_right:
            dismiss();
            if (rightListener != null)
                rightListener.onClick(this);
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Callback for either button; it receives the dialog whose button was clicked.
     */
    public interface CommonOnClickListener {
        void onClick(CommonDialog dialog);
    }
}
