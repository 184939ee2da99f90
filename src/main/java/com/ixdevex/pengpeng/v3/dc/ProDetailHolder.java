/*
 * Fills a profile's detail section: distance, location and age (each can be hidden by a flag),
 * constellation, blood type, account creation date, and four free-text fields. For industry,
 * occupation, school and hometown, an empty or whitespace-only value shows the unknown text. It
 * also reveals an "ask" link worded by gender, and clicking it opens a profile chat seeded with a
 * random line from a matching string array. Every value is read from this.profile after
 * super.setProfile, with no null check, so a profile must be given. The view must already be set,
 * which the constructor does.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class ProDetailHolder extends BaseProHolder {

    public ProDetailHolder(BaseManager manager, View baseView) {
        super(manager);
        setView(baseView);
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);

        // The distance is turned into a String, formatted by formatNumber, then wrapped by
        // formatAmount with the context.
        TextView txtDistance =   view.findViewById(R.id.txtDistance);
        txtDistance.setText(Utils.formatAmount(manager.context, Utils.formatNumber(String.valueOf(this.profile.getDistance()))));


        // A showLocation of 1 hides the whole address row. Any other value shows the city parsed
        // from the location JSON, or the unknown string when location is empty.
        if (this.profile.showLocation == 1){
                view.findViewById(R.id.rl_address).setVisibility(View.GONE);
        }else {
            TextView txtProLoc = view.findViewById(R.id.txtProLoc);
            txtProLoc.setText(TextUtils.isEmpty(this.profile.location) ? manager.context.getResources().getString(R.string.xyh_unknow) : Utils.getCityFromJson(this.profile.location));
        }
        // Same rule as location: a showAge of 1 hides the age row, otherwise the age is shown
        // followed by the year suffix.
        if (this.profile.getShowAge() == 1){
                view.findViewById(R.id.rl_age).setVisibility(View.GONE);
        }else {
            TextView txtProAgeAll = view.findViewById(R.id.txtProAgeAll);
            txtProAgeAll.setText(this.profile.getAge() + "" + manager.context.getResources().getString(R.string.year));
        }


        this.profile.getRealBirthDate();


        TextView txtBirth = view.findViewById(R.id.txtBirth);
        txtBirth.setText(this.profile.getConstellationName());

        TextView txtBloodType = view.findViewById(R.id.txtBloodType);

        // An empty blood value shows the unknown string; otherwise the value is inserted into the
        // blood_type format.
        txtBloodType.setText(TextUtils.isEmpty(this.profile.getBlood()) ? manager.context.getResources().getString(R.string.blood_unkonw) : String.format(manager.context.getResources().getString(R.string.blood_type), this.profile.getBlood()));

        TextView txtCreTime = view.findViewById(R.id.txtCreTime);

        // The creation time is multiplied by 1000L, so the product is computed as a long:
        // 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        txtCreTime.setText(Utils.formatDate(this.profile.getUserCtime() * 1000L));


        // The value is trimmed before the check, so "  " counts as empty and takes the ask-link
        // branch.
        if (!TextUtils.isEmpty(this.profile.getIndustry().trim())) {
            TextView txtIndustry = view.findViewById(R.id.txtIndustry);
            txtIndustry.setText(this.profile.getIndustry().trim());
        } else {
            TextView txtIndustry = view.findViewById(R.id.txtIndustry);
            txtIndustry.setText(manager.context.getResources().getString(R.string.blood_unkonw));
            view.findViewById(R.id.txtAskIndustry).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txtAskIndustry)).setText(String.format(manager.context.getResources().getString(R.string.ask_his_industry), this.profile.getGender().equals("M") ? "他" : "她"));
            // The listener reads ProDetailHolder.this.profile when clicked, not when bound. After
            // a later setProfile, it opens the chat for the newer profile.
            view.findViewById(R.id.txtAskIndustry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ForwardChat.openProfileAskChat(manager.context, ProDetailHolder.this.profile, Utils.getRandomStringFromArray(manager.context, R.array.inquire_industry));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }


        // Occupation follows the same empty-value rule as industry, with its own prompt array.
        if (!TextUtils.isEmpty(this.profile.getOccupation().trim())) {
            TextView txtOccupation = view.findViewById(R.id.txtOccupation);
            txtOccupation.setText(this.profile.getOccupation().trim());
        } else {
            TextView txtOccupation = view.findViewById(R.id.txtOccupation);
            txtOccupation.setText(manager.context.getResources().getString(R.string.blood_unkonw));
            view.findViewById(R.id.txtAskOccupation).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txtAskOccupation)).setText(String.format(manager.context.getResources().getString(R.string.ask_his_positon), this.profile.getGender().equals("M") ? "他" : "她"));
            view.findViewById(R.id.txtAskOccupation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ForwardChat.openProfileAskChat(manager.context, ProDetailHolder.this.profile, Utils.getRandomStringFromArray(manager.context, R.array.inquire_occupation));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // School follows the same empty-value rule, with its own ask link and prompt array.
        if (!TextUtils.isEmpty(this.profile.getSchool().trim())) {
            TextView txtSchool = view.findViewById(R.id.txtSchool);
            txtSchool.setText(this.profile.getSchool().trim());
        } else {
            TextView txtSchool = view.findViewById(R.id.txtSchool);
            txtSchool.setText(manager.context.getResources().getString(R.string.blood_unkonw));
            view.findViewById(R.id.txtAskSchool).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txtAskSchool)).setText(String.format(manager.context.getResources().getString(R.string.ask_his_school), this.profile.getGender().equals("M") ? "他" : "她"));
            view.findViewById(R.id.txtAskSchool).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ForwardChat.openProfileAskChat(manager.context, ProDetailHolder.this.profile, Utils.getRandomStringFromArray(manager.context, R.array.inquire_school));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }


        String hometown = this.profile.getHometown();
        // Hometown is the only free-text field checked for null before trimming; null, empty and
        // blank all show the unknown text.
        if (hometown != null && !TextUtils.isEmpty(hometown.trim())) {
            TextView txtAddress = view.findViewById(R.id.txtAddress);
            txtAddress.setText(hometown.trim());
        } else {
            TextView txtAddress = view.findViewById(R.id.txtAddress);
            txtAddress.setText(manager.context.getResources().getString(R.string.blood_unkonw));
            view.findViewById(R.id.txtAskAddress).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.txtAskAddress)).setText(String.format(manager.context.getResources().getString(R.string.ask_his_city), this.profile.getGender().equals("M") ? "他" : "她"));

            view.findViewById(R.id.txtAskAddress).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    ForwardChat.openProfileAskChat(manager.context, ProDetailHolder.this.profile, Utils.getRandomStringFromArray(manager.context, R.array.inquire_where));
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }
}
