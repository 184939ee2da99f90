package com.ixdevex.pengpeng.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.widget.RequestDialog;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Dialog with a title and a grid of share targets, one cell per platform code in the order
 * given; a clicked position indexes that array. Cancelling it (back key or outside tap) calls
 * the cancel listener.
 */
public class ShareDialogFrag extends DialogFragment {
    ShareController controller;
    int[] platforms;
    private String title;
    private AdapterView.OnItemClickListener listener;
    private OnCancelClickListener cancelListener;
    RequestDialog dialog;
    /**
     * Shows a progress dialog while a post is under way.
     */
    SocializeListeners.SnsPostListener postListener = new ShareDialogFrag$1(this);
    OnDismissListener dismissListener;

    public ShareDialogFrag(ShareController controller, String title, AdapterView.OnItemClickListener listener, int... platforms) {
        this.controller = controller;
        this.title = title;
        this.listener = listener;
        this.platforms = platforms;
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE); // The views take the activity's dark text: a light ground keeps them readable.
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        content.addView(titleView);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setAdapter(new ShareGridAdapter(getActivity(), platforms));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes once a target is chosen.
                // Without a listener a cell shares straight to its platform.
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                } else {
                    new ShareDialogFrag$2(ShareDialogFrag.this).onItemClick(parent, view, position, id);
                }
                dismissAllowingStateLoss();
            }
        });
        content.addView(grid);
        dialog.setContentView(content);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancelClick();
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
