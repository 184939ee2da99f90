/*
 * Hosts AlbumFragment in the container and keeps a reference to it so that activity results can be
 * forwarded.
 */
package com.ixdevex.pengpeng.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.v3.base.SwipeBackActivity;
import com.ixdevex.pengpeng.v3.ui.fragment.AlbumFragment;

public class AlbumActivity extends SwipeBackActivity {

    AlbumFragment albumFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        // A fresh start adds a new fragment. After recreation the fragment manager has already
        // restored it, so it is looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            AlbumFragment fragment = new AlbumFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, albumFragment = fragment).commit();
        } else {
            albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public void onContainerShow(ViewGroup rootContainer) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed straight to the album fragment.
        albumFragment.onActivityResult(requestCode, resultCode, data);
    }
}
