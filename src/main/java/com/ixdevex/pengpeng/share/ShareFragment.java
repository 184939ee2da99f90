/*
 * Shows share targets as a four-column grid inside a screen. Call newInstance and then setup
 * before the fragment's view is created, because onCreateView reads the platforms and the
 * listener. A click goes to the listener given to setup, or else to DirectShareItemListener, which
 * passes the platform code to controller.directShare with no post listener. PostProgressListener
 * has the same progress dialog logic as the dialog version and keeps its RequestDialog in the
 * field dialog.
 */
package com.ixdevex.pengpeng.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixdevex.pengpeng.widget.RequestDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Panel of share targets that ShareController puts into a container of the screen. Each cell is
 * one platform code of the array given to setup, in that order, so a clicked position indexes
 * that array.
 */
public class ShareFragment extends Fragment {
    ShareController controller;
    int[] platforms;
    private AdapterView.OnItemClickListener listener;
    /**
     * 0 by default, so the grid starts at the first cell.
     */
    private int showIndex = 0;
    RequestDialog dialog;

    /**
     * Takes no arguments; setup fills in the fields afterwards.
     */
    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    /**
     * onCreateView reads these fields, so calling setup after the view exists has no effect on the
     * grid already built.
     */
    public void setup(ShareController controller, AdapterView.OnItemClickListener listener, int... platforms) {
        this.controller = controller;
        this.listener = listener;
        this.platforms = platforms;
    }

    /**
     * The cell to show first when the panel is attached.
     */
    public void setShowIndex(int index) {
        this.showIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setAdapter(new ShareGridAdapter(getActivity(), platforms));
        // Without a listener from setup, a cell shares straight to its platform.
        grid.setOnItemClickListener(listener != null ? listener : new DirectShareItemListener(this));
        // Selects and scrolls to the cell at showIndex, which is the value set before the view was
        // created.
        grid.setSelection(showIndex);
        return grid;
    }

    /**
     * Writes to fragment.dialog, so every post that uses this listener shares one progress dialog.
     */
    static class PostProgressListener implements SocializeListeners.SnsPostListener {

        final ShareFragment fragment;
        PostProgressListener(ShareFragment shareFrag){
            fragment = shareFrag;
        }

        @Override
        public void onStart() {

            // A showing dialog is reused; one that is not showing is dismissed and rebuilt.
            if (fragment.dialog == null || !fragment.dialog.isShowing()) {
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }

                // 添加交互，不能点其他地方取消
                fragment.dialog = new RequestDialog(fragment.getActivity(), 2131492947);
                fragment.dialog.setTitle(fragment.getActivity().getString(2131166826));
                fragment.dialog.setCanceledOnTouchOutside(false);
                // Back still cancels it, and the cleared cancel listener means cancelling leaves
                // the post running.
                fragment.dialog.setCancelable(true);
                fragment.dialog.setOnCancelListener(null);
                fragment.dialog.setOnKeyListener(new SearchKeyBlocker(this));

            }
            // A failure in show is ignored and the post goes on without progress.
            try {
                fragment.dialog.show();
            } catch (Exception e) {
                // 忽略
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
            // Dismissed on completion whatever the status code.
            if (fragment.dialog != null) {
                fragment.dialog.dismiss();
            }
        }

        static class SearchKeyBlocker implements DialogInterface.OnKeyListener {

            final PostProgressListener outer;
            SearchKeyBlocker(PostProgressListener shareFragment1){
                outer = shareFragment1;
            }

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the search key is consumed; all other keys return false.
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

        final ShareFragment fragment;
        DirectShareItemListener(ShareFragment shareFrag){
            fragment = shareFrag;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The enter and exit calls bracket the click for the tracing library.
            NBSEventTraceEngine.onItemClickEnter(view, position, this);
            // No listener is passed for any platform, so sharing from here never shows a progress
            // dialog. position indexes platforms directly.
            fragment.controller.directShare(fragment.platforms[position], (SocializeListeners.SnsPostListener) null);
            NBSEventTraceEngine.onItemClickExit();
        }

    }
}
