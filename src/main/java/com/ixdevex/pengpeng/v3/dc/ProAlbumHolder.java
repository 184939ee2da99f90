/*
 * Shows a profile's photos in a non-scrolling grid. The constructor calls setView so the grid is
 * found before any profile arrives. setProfile parses the profile's photo field as a JSON array of
 * strings and appends one empty entry when there are fewer than nine. It then builds a fresh
 * adapter for each profile and gives it this holder, the profile and the self flag.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.dc.adapter.ProPhotosAdapter;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;

import java.util.ArrayList;

public class ProAlbumHolder extends BaseProHolder {

    private NoScrollGridView photoGrid;
    private ProPhotosAdapter photoAdapter;

    public ProAlbumHolder(BaseManager manager, View baseView) {
        super(manager);
        setView(baseView);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        photoGrid = (NoScrollGridView) view.findViewById(R.id.gridAlbum);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);
        // The grid is filled only when a profile is present; otherwise the previous adapter stays.
        if (this.profile != null) {

            ArrayList<String> photos = (ArrayList<String>) JSON.parseArray(profile.getProfilePhotosArr(), String.class);

            // Three photos become four entries with an empty last one; nine or more are left as
            // they are.
            if(photos.size()<9){
                photos.add("");
            }

            photoAdapter = new ProPhotosAdapter(manager, photos);
            photoAdapter.setProHolder(this);
            photoAdapter.setProfile(profile);
            photoAdapter.setIsSelf(isSelf());
            photoGrid.setAdapter(photoAdapter);

        }
    }

}
