/*
 * Hosts the album picker. It reads the current selection, the selection limit and the
 * original-image flag from the launching intent into an AlbumManager, and returns that manager's
 * view. It also passes back to the manager the selection returned by the screen started with
 * request code 10002.
 */
package com.ixdevex.pengpeng.v3.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.v3.manager.AlbumManager;

import java.util.List;

public class AlbumFragment extends UBaseFragment {

    /**
     * Created in onCreateView, and the other callbacks check it for null before they use it.
     */
    AlbumManager albumManager;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Only request code 10002 is handled; any other code falls through to the empty default.
        switch (requestCode) {
            case 10002: {
                // Both OK and cancel hand the "selected" list back to the manager, and the boolean
                // passed tells it which of the two happened. A missing list means applySelection
                // is not called.
                if (resultCode == Activity.RESULT_OK) {

                    if (albumManager == null) {
                        break;
                    }

                    if (data != null
                            && data.getExtras() != null
                            && data.getExtras().getSerializable("selected") != null) {

                        @SuppressWarnings("unchecked")
                        List selected = (List) data.getExtras().getSerializable("selected");
                        albumManager.applySelection(selected, true);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {

                    if (albumManager == null) {
                        break;
                    }

                    if (data != null
                            && data.getExtras() != null
                            && data.getExtras().getSerializable("selected") != null) {
                        @SuppressWarnings("unchecked")
                        List selected = (List) data.getExtras().getSerializable("selected");
                        albumManager.applySelection(selected, false);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        albumManager = new AlbumManager(this, inflater, container);
        // Read before the checks below, and the same flag is used in both branches.
        boolean isImageOrigin = this.getActivity().getIntent().getBooleanExtra("KEY4", false);

        if (getActivity() != null
                && getActivity().getIntent() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getSerializable("KEY0") != null) {

            @SuppressWarnings("unchecked")
            List selectedItems = (List) getActivity().getIntent().getExtras().getSerializable("KEY0");
            // Without KEY1 the limit defaults to 10, the same value used when no selection is
            // passed.
            int maxCount = getActivity().getIntent().getExtras().getInt("KEY1", 10);
            albumManager.setSelectedItems(selectedItems, maxCount, isImageOrigin);

        } else {
            albumManager.setSelectedItems(null, 10, isImageOrigin);
        }

        // In both branches the selection and limit are set before initData runs.
        albumManager.initData();

        return albumManager.albumDc.getView();
    }

    @Override
    public void onDestroy() {

        if (albumManager != null) {
            // Clears what is still queued on the manager before the fragment is destroyed.
            albumManager.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
