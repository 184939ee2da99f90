/*
 * Shows user search results as coloured cards with avatar, name, update time, action text,
 * location, gender, age, relationship, medals and a VIP badge. getView uses the holder pattern: it
 * looks views up once per inflated row, keeps them in the row's tag, and on every call rebinds the
 * holder to the item at the given position. The chat button builds a ChatUserInfo and opens a
 * chat. The avatar counts a statistics event and opens the profile. Both handlers find their item
 * by position when clicked, so the position bound last decides which user is used.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.chat.ChatUserInfo;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.v3.base.BaseMedalHolder;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.user.VipStatus;
import com.ixdevex.pengpeng.model.v3.SearchNUserModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class SearchNUserAdapter extends PengBaseAdapter<SearchNUserModel> {

    /**
     * Kept as a BaseActivity because the chat and profile jumps and the age unit string need one.
     */
    BaseActivity activity;

    public SearchNUserAdapter(BaseActivity activity, List<SearchNUserModel> datas) {
        super(activity, datas);
        this.activity = activity;
    }

    /**
     * Parses vipId and vipExpireTime from a JSON string and returns true only when VipStatus rates
     * them as VIP. Null or empty input returns false without parsing.
     */
    private boolean isVip(String vipInfo){
        boolean vipFlag = false;
        if (vipInfo!=null&&!vipInfo.equals("")) {
            JSONObject jsonObject = JSON.parseObject(vipInfo);
            VipStatus state = VipStatus.getVipStatus(jsonObject.getInteger("vipId"), jsonObject.getInteger("vipExpireTime"));
            if (state==VipStatus.VIP){
                vipFlag = true;
            }
        }
        return vipFlag;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        SearchHolder holder;
        if (convertView == null) {
            // Inflated with no parent, which the SuppressLint annotation acknowledges.
            convertView = inflater.inflate(R.layout.item_search_nuser_layout, null);
            holder = new SearchHolder();

            holder.avatarImage = (ImageView) convertView.findViewById(R.id.item_activity_main_nearby_image);
            holder.relationshipImage = (ImageView) convertView.findViewById(R.id.item_activity_main_relationship);
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.item_activity_main_nearby_lock_layout);
            holder.genderImage = (ImageView) convertView.findViewById(R.id.item_activity_main_nearby_sex);
            holder.ageText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_age);
            holder.locationText = (TextView) convertView.findViewById(2131362385);
            holder.messageText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_msg);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_filename);
            holder.dateText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_date);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_search_layout_layout);
            holder.actionText = (TextView) convertView.findViewById(R.id.item_activity_main_nearby_msg_player);
            holder.divider = convertView.findViewById(R.id.divider);
            // medalHolder is created together with the holder, so its views can be bound as soon
            // as the holder exists.
            holder.medalHolder.bindMedalView(convertView);
            holder.chatButton = convertView.findViewById(R.id.item_activity_main_nearby_message);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.item_activity_main_name_img);
            // One listener is made per inflated row. It picks the user through the position tag
            // that each bind writes on the button, so a recycled row opens the chat of the user it
            // now shows.
            holder.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    SearchNUserModel model = datas.get((int) v.getTag());

                    ChatUserInfo chatUserInfo = new ChatUserInfo();
                    chatUserInfo.setUid(model.getUid());
                    // "1" or "M" in any case maps to male. Every other value, including "2", maps
                    // to female.
                    chatUserInfo.setProfileGender("1".equals(model.getGender()) || model.getGender().equalsIgnoreCase("M") ? ProfileModel.Gender.MALE : ProfileModel.Gender.FEMALE);

                    chatUserInfo.setUrl(model.avatar);
                    chatUserInfo.setAlias(model.getAliasOrUsername());
                    chatUserInfo.setFrom(ChatUserInfo.FROM.PLAYTOGETHER);

                    JumpUtils.jumpToChat(activity, chatUserInfo);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, and the row is still returned,
        // possibly only partly updated.
        try {
            // The card background cycles through five colours by position
            switch (position % 5) {
                case 0:
                    holder.backgroundLayout.setBackgroundResource(R.drawable.item_activity_main_nearby_pink);
                    break;
                case 1:
                    holder.backgroundLayout.setBackgroundResource(R.drawable.item_activity_main_nearby_orange);
                    break;
                case 2:
                    holder.backgroundLayout.setBackgroundResource(R.drawable.item_activity_main_nearby_blue);
                    break;
                case 3:
                    holder.backgroundLayout.setBackgroundResource(R.drawable.item_activity_main_nearby_yellow);
                    break;
                case 4:
                    holder.backgroundLayout.setBackgroundResource(R.drawable.item_activity_main_nearby_green);
                    break;
                default:
                    break;
            }

            SearchNUserModel model = getItem(position);
            // Must be rewritten on every bind, because the chat listener reads it to choose the
            // item.
            holder.chatButton.setTag(position);

            holder.medalHolder.updateMedalVisibility(model.getMedals(), false);
            if (model != null) {
                holder.dateText.setText(model.getShowUpdateTime());
                // The avatar URL gets the "_100_100" size suffix. The resource passed alongside it
                // is a male icon for gender "1" and a female icon for any other value.
                ImageLoaderPP.getInstance().displayCircleImageWithResId(holder.avatarImage,
                        UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"),
                        "1".equals(model.getGender()) ? R.drawable.icon_male : R.drawable.icon_female);

                // A new listener is made on each bind so that it carries the current position,
                // replacing the one left by the row's previous use.
                ItemClickListener itemClick = new ItemClickListener(position);
                holder.avatarImage.setOnClickListener(itemClick);

                holder.actionText.setText(model.getActionDesc());

                holder.nameText.setText(model.getAliasOrUsername());
                holder.locationText.setText(model.getShowLocation());
                // For gender values other than "1" and "2", the icon is cleared, so a recycled row
                // does not keep another user's icon.
                if (model.getGender().equals("1")) {
                    holder.genderImage.setBackgroundResource(R.drawable.male);
                } else if (model.getGender().equals("2")) {
                    holder.genderImage.setBackgroundResource(R.drawable.female);
                } else {
                    holder.genderImage.setBackgroundResource(0);
                }
                // A showAge of 1 hides the age. Any other value shows the age followed by the
                // localized unit string.
                if (model.getShowAge() == 1) {
                    holder.ageText.setVisibility(View.GONE);
                } else {
                    holder.ageText.setVisibility(View.VISIBLE);
                    holder.ageText.setText(model.getAge() + activity.getString(R.string.common_unit_age));
                }
                // A friendShip of 1 shows the friend icon and 2 the followed icon. Any other value
                // hides the icon, so a reused card shows none.
                if (model.getFriendShip() == 1) {
                    holder.relationshipImage.setVisibility(View.VISIBLE);
                    holder.relationshipImage.setImageResource(R.drawable.v3_icon_relationship_friend);
                } else if (model.getFriendShip() == 2) {
                    holder.relationshipImage.setVisibility(View.VISIBLE);
                    holder.relationshipImage.setImageResource(R.drawable.v3_icon_relationship_followed);
                } else {
                    holder.relationshipImage.setVisibility(View.GONE);
                }

                // Visibility is set in both branches, so a recycled row never keeps the previous
                // user's badge.
                if (isVip(model.getVipInfo())){
                    holder.vipImage.setVisibility(View.VISIBLE);
                }else{
                    holder.vipImage.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Adds the card's views to BaseHolder, whose contentLayout and divider are also filled in
     * getView.
     */
    static class SearchHolder extends BaseHolder {
        ImageView avatarImage;
        TextView nameText;
        ImageView relationshipImage;
        TextView dateText;
        ImageView genderImage;
        TextView ageText; // age
        TextView locationText; // 位置
        TextView messageText;
        TextView actionText;
        RelativeLayout backgroundLayout;
        View chatButton;

        ImageView vipImage;
        BaseMedalHolder medalHolder = new BaseMedalHolder();
    }

    /**
     * Avatar click handler tied to one position. It counts an "e_explore_page_click" event, then
     * opens that user's profile with source "main".
     */
    @NBSInstrumented
    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_explore_page_click"));
            // getItem runs at click time, so the user is whichever item sits at the stored
            // position when tapped.
            JumpUtils.jumpToProfileWithSource(activity, getItem(position).getUid(),
                    "main");
            NBSEventTraceEngine.onClickEventExit();
        }

    }

}
