/*
 * Shows an update prompt with a message, a version label, a download button and a close button.
 * The views are built by initViews in every constructor, so the setters work straight after
 * construction. By default the close button dismisses this dialog and opens a confirmation
 * CommonDialog, whose OK button runs the listener given to setCancelModifyListener. When
 * setForce(true) is set, back-key presses are consumed, so the user can leave only through the
 * buttons.
 */
package com.ixdevex.pengpeng.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;

public class UpdateDialog extends Dialog {

    TextView tvMsg;
    TextView tvVersion;
    public Button btnDownload;
    public Button btnCancel;
    boolean isForce = false;
    /**
     * Run by the confirmation dialog's OK button. It is read when the close button is clicked, so
     * setting it any time before that click still takes effect. If it is never set, null is passed
     * on.
     */
    CommonDialog.CommonOnClickListener cancelModifyListener;

    public UpdateDialog(Context context) {
        super(context);
        this.initViews();
    }

    public UpdateDialog(Context context, int style) {
        super(context, style);
        this.initViews();
    }

    public UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.initViews();
    }

    private void initViews() {
        View mView = getLayoutInflater().inflate(R.layout.update_dialog, null);
        this.btnDownload = (Button) mView
                .findViewById(R.id.btn_download);
        this.btnCancel = (Button) mView
                .findViewById(R.id.btn_close);

        this.tvMsg = (TextView) mView.findViewById(R.id.tv_msg);
        this.tvVersion = (TextView) mView.findViewById(R.id.tv_version);

        // This is the default close behaviour. setCancelOnclicklistener replaces it entirely, and
        // then no confirmation dialog appears.
        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The confirmation is built on this dialog's context after dismiss(). Its left
                // button gets no listener, and its right button gets whatever cancelModifyListener
                // holds at this moment.
                CommonDialog cDialog = new CommonDialog(getContext());
                cDialog.setDesStr(R.string.menu_upate_dialog_msg);
                cDialog.setLeftButton(R.string.btn_dialog_cancel, null);
                cDialog.setRightButton(R.string.btn_dialog_OK, cancelModifyListener);
                cDialog.show();
            }
        });

        this.setContentView(mView);
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // 强制更新时拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only events with repeat count 0 are consumed in force mode; auto-repeated
                    // presses go on to return false.
                    if (event.getRepeatCount() == 0) {
                        if (isForce) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setBtnOnclickListener(View.OnClickListener l) {
        this.btnDownload.setOnClickListener(l);
    }

    public void setCancelModifyListener(CommonDialog.CommonOnClickListener cancelModifyListener) {
        this.cancelModifyListener = cancelModifyListener;
    }

    /**
     * Overrides the confirmation flow installed in initViews.
     */
    public void setCancelOnclicklistener(View.OnClickListener listener) {
        this.btnCancel.setOnClickListener(listener);
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public void setMessage(String msg) {
        // A null or empty message keeps the text already in the layout instead of clearing it.
        if (TextUtils.isEmpty(msg) == false) {
            this.tvMsg.setText(msg);
        }
    }

    public void setVersion(String version) {
        if (TextUtils.isEmpty(version) == false) {
            this.tvVersion.setText(version);
        }
    }
}
