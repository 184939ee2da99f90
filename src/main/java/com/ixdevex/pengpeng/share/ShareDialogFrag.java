/*
 * Builds a share dialog around a ShareController, which does the sharing itself. A click on the
 * grid goes to the caller's listener, or else to DirectShareItemListener, which hands the chosen
 * platform code to controller.directShare. For the platform that gets postListener,
 * PostProgressListener keeps a progress RequestDialog in the field dialog, showing it when the
 * post starts and dismissing it when the post completes. CloseClickListener calls dismissListener
 * and then cancels the dialog, which runs onCancel and so the cancel listener.
 */
package com.ixdevex.pengpeng.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.widget.RequestDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Dialog with a title and a grid of share targets, one cell per platform code in the order
 * given; a clicked position indexes that array. Cancelling it (back key or outside tap) calls
 * the cancel listener.
 */
public class ShareDialogFrag extends DialogFragment {
    /**
     * Does the sharing; only the direct click path calls it.
     */
    ShareController controller;
    /**
     * The varargs array is stored as given, so changes the caller makes to an explicit array show
     * up in both the adapter and the click lookup.
     */
    int[] platforms;
    private String title;
    private AdapterView.OnItemClickListener listener;
    private OnCancelClickListener cancelListener;
    /**
     * The progress dialog of a post, created lazily by PostProgressListener; it is separate from
     * the Dialog that onCreateDialog returns.
     */
    RequestDialog dialog;
    /**
     * Shows a progress dialog while a post is under way.
     */
    SocializeListeners.SnsPostListener postListener = new PostProgressListener(this);
    /**
     * Called by CloseClickListener before it cancels the dialog.
     */
    OnDismissListener dismissListener;

    /**
     * A null listener makes a click share straight to the platform.
     */
    public ShareDialogFrag(ShareController controller, String title, AdapterView.OnItemClickListener listener, int... platforms) {
        this.controller = controller;
        this.title = title;
        this.listener = listener;
        this.platforms = platforms;
    }

    /**
     * Only onCancel calls this listener; closing the dialog after a target is chosen is a dismiss,
     * not a cancel, so it is not called then.
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This local Dialog shadows the field dialog, which is the post progress dialog.
        Dialog dialog = new Dialog(getActivity());
        // With no window title, the TextView added below is the only title.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE); // The views take the activity's dark text: a light ground keeps them readable.
        TextView titleView = new TextView(getActivity());
        titleView.setText(title);
        content.addView(titleView);
        GridView grid = new GridView(getActivity());
        // Four cells per row: six platforms give one full row and a second row of two.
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
                    new DirectShareItemListener(ShareDialogFrag.this).onItemClick(parent, view, position, id);
                }
                // A dismiss, unlike a cancel, does not reach onCancel; allowing state loss lets
                // this run even after the activity has saved its state.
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

    /**
     * Keeps the fragment in a field and writes to fragment.dialog, so every post shares one
     * progress dialog.
     */
    static class PostProgressListener implements SocializeListeners.SnsPostListener {

        final ShareDialogFrag fragment;
        PostProgressListener(ShareDialogFrag frag){
            fragment =frag;
        }

        @Override
        public void onStart() {

            // A dialog that is already showing is reused, so repeated starts don't stack dialogs;
            // one that is not showing is dismissed and replaced.
            if (fragment.dialog == null || !fragment.dialog.isShowing()) {
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }

                // 添加交互，不能点其他地方取消
                fragment.dialog = new RequestDialog(fragment.getActivity(), 2131492947);
                fragment.dialog.setTitle(fragment.getActivity().getString(2131166826));
                fragment.dialog.setCanceledOnTouchOutside(false);
                // The back key can still cancel it.
                fragment.dialog.setCancelable(true);
                // Cancelling runs no further code, so the post itself goes on.
                fragment.dialog.setOnCancelListener(null);
                // Swallows the search key only.
                fragment.dialog.setOnKeyListener(new SearchKeyBlocker(this));

            }
            // An exception from show is ignored, and the post then runs without a visible progress
            // dialog.
            try {
                fragment.dialog.show();
            } catch (Exception e) {
                // 忽略
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // Dismissed whatever stCode the post completed with.
            if (fragment.dialog != null) {
                fragment.dialog.dismiss();
            }
        }

        /**
         * Returning true consumes the search key; every other key returns false and keeps its
         * usual handling.
         */
        static class SearchKeyBlocker implements DialogInterface.OnKeyListener {

            final PostProgressListener outer;
            SearchKeyBlocker(PostProgressListener outerinstance){
                outer = outerinstance;
            }

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                    // 不响应
                    return true;
                }
                return false;
            }

        }
    }

    @NBSInstrumented
    static class DirectShareItemListener implements AdapterView.OnItemClickListener {

        final ShareDialogFrag fragment;
        DirectShareItemListener(ShareDialogFrag shareDialogFrag){
            this.fragment = shareDialogFrag;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The enter and exit calls bracket the click for the tracing library.
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // Only platform 24 gets the post listener, so only that share shows the progress dialog.
            // position indexes platforms directly.
            fragment.controller.directShare(fragment.platforms[position], fragment.platforms[position] == 24 ? fragment.postListener : null);
            NBSEventTraceEngine.onItemClickExit();
        }
    }

    /**
     * Fires dismissListener first and then, through cancel and onCancel, the cancel listener.
     */
    @NBSInstrumented
    static class CloseClickListener implements View.OnClickListener {

        final ShareDialogFrag fragment;
        CloseClickListener(ShareDialogFrag shareDialogFrag){
            this.fragment = shareDialogFrag;
        }

        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            if (fragment.dismissListener != null) {
                fragment.dismissListener.onDismiss();
            }
            Dialog dialog = fragment.getDialog();
            // Only a dialog that exists and is showing is cancelled, so a click before the dialog
            // is created or after it closed only calls dismissListener.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
