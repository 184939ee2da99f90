/*
 * Builds the privacy screen with a single location switch. The switch is set from the profile only
 * when setProfileModel gets a non-null model, and each change is sent at once, with no save
 * button.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.widget.PengSwitcher;

/**
 * 隐私: whether others see the user's location. The switch sends the new showLocation to the
 * manager as 403 (2 shows the location, 1 hides it).
 */
public class SetYinsiDC extends TitleBaseDC {

    private PengSwitcher locationSwitcher;

    public SetYinsiDC(BaseManager manager, LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        this.view = inflateView(R.layout.v3_set_yinsi);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.set_yinsi_title);
        initLeftBack();
        locationSwitcher = (PengSwitcher) view.findViewById(R.id.set_yinsi_location);
        locationSwitcher.setOnCheckChangeListener(new PengSwitcher.onCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                // Sends only the new value, boxed as an Integer in obj, not a profile as the
                // message-badge screen's 403 does.
                manager.sendMessage(manager.obtainMessage(403, isChecked ? 2 : 1));
            }
        });
    }

    public void setProfileModel(ProfileModel model) {
        if (model != null) {
            // Any value other than 2, for example 1 or 0, shows the switch off.
            locationSwitcher.setChecked(model.showLocation == 2);
        }
    }
}
