/*
 * Builds the basic-info part of a profile. The constructor inflates the layout, sets the title and
 * back button, and then wraps the inflated view in a top holder set to edit mode and in a detail
 * holder. setData feeds one ProfileModel to both holders.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;

/**
 * 基本信息Dc
 */
public class ProfileBasicsInfoDC extends TitleBaseDC {

    /**
     * Both holders work on views inside view, so they are built only after view is
     * inflated.
     */
    ProTopHolder topHolder;
    ProDetailHolder detailHolder;

    public ProfileBasicsInfoDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.profile_basics_info_activity, parent, false);
        initView();
        topHolder = new ProTopHolder(manager, view);
        topHolder.setEditMode(true);
        detailHolder=new ProDetailHolder(manager, view);
    }

    @Override
    protected void initView() {
        setCenterTitleRes(R.string.profile_my_bigle_info);
        initLeftBack();
    }

    /**
     * A null model is ignored, so both holders keep what they last showed.
     */
    public void setData(ProfileModel pm) {
        if (pm != null) {
            topHolder.setProfile(pm);
            detailHolder.setProfile(pm);

        }
    }
    /**
     * The view is looked up on every call. A null point resolves to String.valueOf(Object), so the
     * text view shows the word null instead of throwing.
     */
    public void setPoint(Integer point){
        ((TextView)view.findViewById(R.id.tv_proinfo_rank)).setText(String.valueOf(point));
    }

}
