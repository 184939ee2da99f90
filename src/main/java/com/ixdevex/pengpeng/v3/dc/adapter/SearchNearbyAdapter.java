/*
 * Lists nearby users with avatar, name, gender, age, distance, relationship, VIP badge and an
 * optional city line, and opens a profile when an avatar is tapped. getView uses the holder
 * pattern: it looks views up once per inflated row and rebinds the item at the given position on
 * every call. It then sets the divider through CommonUiUtils from the position and the total
 * count. The city line comes from parseLocation, which reads a JSON location string and falls back
 * from city to province to country.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class SearchNearbyAdapter extends PengBaseAdapter<SearchUserModel> {

    private BaseActivity activity;
    public SearchNearbyAdapter(BaseActivity activity, List<SearchUserModel> datas) {
        super(activity, datas);
        this.activity = activity;

    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        SearchHolder holder;
        if (convertView == null) {
            // Inflated with no parent, as the SuppressLint annotation notes.
            convertView = inflater.inflate(R.layout.item_search_nearby_layout, null);
            holder = new SearchHolder();

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.item_activity_main_nearby_image);
            holder.relationshipImage = (ImageView) convertView.findViewById(R.id.item_activity_main_relationship);
            holder.genderImage = (ImageView) convertView.findViewById(R.id.item_activity_main_nearby_sex);
            holder.ageText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_age);
            holder.distanceText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_location);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_filename);
            holder.cityText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_date);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_search_layout_layout);
            holder.divider = convertView.findViewById(R.id.divider);

            holder.vipImage = (ImageView) convertView.findViewById(R.id.item_activity_main_name_img);

            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        SearchUserModel model = getItem(position);
        if (model != null) {

            // The avatar URL gets the "_100_100" size suffix, and icon_sender is passed as the
            // resource whatever the gender.
            ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage,
                    UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), R.drawable.icon_sender);
            ItemClickListener itemClick = new ItemClickListener(position);
            holder.avatarImage.setOnClickListener(itemClick);
            holder.nameText.setText(model.getAliasOrUsername());
            // For gender values other than "1" and "2" the background is cleared, so a reused row
            // drops the previous user's icon.
            if (model.getGender().equals("1")) {
                holder.genderImage.setBackgroundResource(R.drawable.male);
            } else if (model.getGender().equals("2")) {
                holder.genderImage.setBackgroundResource(R.drawable.female);
            } else {
                holder.genderImage.setBackgroundResource(0);
            }
            if (model.getShowAge() == 1) {
                holder.ageText.setVisibility(View.GONE);
            } else {
                holder.ageText.setVisibility(View.VISIBLE);
                holder.ageText.setText(model.getAge() + activity.getString(R.string.common_unit_age));
            }
            // The distance is concatenated into a string, normalised by Utils.formatNumber and
            // then turned into display text by Utils.formatAmount.
            holder.distanceText.setText(Utils.formatAmount(context, Utils.formatNumber("" + model.getDistance())));
            if (model.getFriendShip() == 1) {
                holder.relationshipImage.setVisibility(View.VISIBLE);
                holder.relationshipImage.setImageResource(R.drawable.v3_icon_relationship_friend);
            } else if (model.getFriendShip() == 2) {
                holder.relationshipImage.setVisibility(View.VISIBLE);
                holder.relationshipImage.setImageResource(R.drawable.v3_icon_relationship_followed);
            } else {
                holder.relationshipImage.setVisibility(View.GONE);
            }

            String cityName = "";
            // The city is parsed only when showLocation is 2. For any other value the line stays
            // empty.
            if (model.showLocation == 2) {
                cityName = parseLocation(model.location);
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            } else if (cityName.length() > 21) {
                cityName = cityName.substring(0, 18) + "...";
            }
            // Always set, even to "", so a recycled row never keeps another user's city.
            holder.cityText.setText(cityName);

            // 是否是VIP
            if (VipStatus.getVipStatus(model.vipId, model.vipExpireTime) == VipStatus.VIP){
                holder.vipImage.setVisibility(View.VISIBLE);
            }else{
                holder.vipImage.setVisibility(View.GONE);
            }
        }

        // Runs for every row, including one whose model is null, and needs getCount() to place the
        // divider relative to the list's end.
        CommonUiUtils.setHolderDivider(context, position, holder, getCount(), false);
        return convertView;
    }

    /**
     * Views found once per inflated row. cityText is the view with the date id, and distanceText
     * the one with the location id.
     */
    static class SearchHolder extends BaseHolder {
        ImageView avatarImage;
        TextView nameText;
        ImageView relationshipImage;
        TextView cityText;
        ImageView genderImage;
        TextView ageText; // age
        TextView distanceText;
        ImageView vipImage; // vip
    }

    // Returns the first usable of city, province and country, or "" if none
    public static String parseLocation(String mLocStr) {
        String cityName = "";
        try {
            // Null or empty input returns "" before any parsing.
            if (TextUtils.isEmpty(mLocStr)) return cityName;
            // A malformed string raises JSONException, which the catch below turns into "".
            JSONObject object = NBSJSONObjectInstrumentation.init(mLocStr);
            // optString yields "" for a missing key. The checks treat that like a literal "null"
            // or "unknown" in any case, so {"city":"Unknown","province":"P"} returns "P".
            cityName = object.optString("city");
            if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName) || "unknown".equalsIgnoreCase(cityName)) {
                cityName = object.optString("province");
                if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName) || "unknown".equalsIgnoreCase(cityName)) {
                    cityName = object.optString("country");
                    if (TextUtils.isEmpty(cityName) || "null".equalsIgnoreCase(cityName) || "unknown".equalsIgnoreCase(cityName)) {
                        cityName = "";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            cityName = "";
        }
        return cityName;
    }

    @NBSInstrumented
    class ItemClickListener implements View.OnClickListener {

        /**
         * Fixed when the row is bound. The item itself is fetched only when the avatar is clicked.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            JumpUtils.jumpToProfileByUserId(activity, getItem(position).getUid());
            NBSEventTraceEngine.onClickEventExit();
        }

    }

}
