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
     * Both holders work on views inside rootView, so they are built only after rootView is
     * inflated.
     */
    ProTopHolder topHolder;
    ProDetailHolder detailHolder;

    public ProfileBasicsInfoDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        rootView = inflater.inflate(R.layout.profile_basics_info_activity, parent, false);
        initView();
        topHolder = new ProTopHolder(manager, rootView);
        ((ProTopHolder) topHolder).setBasicsMode(true);
        detailHolder=new ProDetailHolder(manager, rootView);
    }

    @Override
    protected void initView() {
        setTitleText(R.string.profile_my_bigle_info);
        initTitleBar();
    }

    /**
     * A null profile is ignored and the holders keep whatever they last showed.
     */
    public void setData(ProfileModel pm) {
        if (pm != null) {
            topHolder.updateProfile(pm);
            detailHolder.updateProfile(pm);

        }
    }
    /**
     * String.valueOf turns a null point into the text "null".
     */
    public void setPoint(Integer point){
        ((TextView)rootView.findViewById(R.id.tv_proinfo_rank)).setText(String.valueOf(point));
    }

}
