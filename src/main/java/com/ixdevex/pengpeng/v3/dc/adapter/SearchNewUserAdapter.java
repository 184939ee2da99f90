/*
 * Binds user search results to list rows, one recycled row per SearchUserModel, showing
 * registration time, a circular avatar, name, gender icon, age, location and a friendship badge.
 * getView inflates a row only when no recycled view is given and caches its child views in a
 * SearchHolder stored as the view's tag, so later calls only rebind. Each icon that one branch
 * sets is reset or hidden by another branch, because a recycled row still shows the previous
 * user's state. Tapping the avatar opens that user's profile through ItemClickListener.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.BaseHolder;
import com.ixdevex.pengpeng.common.ui.CommonUiUtils;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.search.SearchUserModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.utils.UrlUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class SearchNewUserAdapter extends PengBaseAdapter<SearchUserModel> {
    /**
     * Held separately from the inherited context because the age suffix string and the profile
     * jump both take it as a BaseActivity.
     */
    private BaseActivity activity;

    public SearchNewUserAdapter(BaseActivity context, List<SearchUserModel> list) {
        super(context, list);
        this.activity = context;
    }

    /**
     * Inflating with a null parent is what the lint suppression covers, and the row gets default
     * layout params. Any exception during binding is printed, and the row is returned partly bound
     * instead of failing the list.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_new_user, null);
            holder = new SearchHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.friendshipIcon = convertView.findViewById(R.id.friendshipIcon);
            holder.genderIcon = convertView.findViewById(R.id.genderIcon);
            holder.ageText = convertView.findViewById(R.id.ageText);
            holder.locationText = convertView.findViewById(R.id.locationText);
            holder.nameText = convertView.findViewById(R.id.nameText);
            holder.timeText = convertView.findViewById(R.id.timeText);
            holder.rootLayout = convertView.findViewById(R.id.rootLayout);
            // divider is not declared in SearchHolder, so it is inherited from BaseHolder, and it
            // travels with the holder into updateItemLayout.
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        try {
            SearchUserModel model = getItem(position);
            if (model != null) {
                holder.timeText.setText(Utils.formatTime(context, model.getRegistertime(), null, true));
                holder.avatar.setImageUrl(UrlUtils.resizeImageUrl(model.getAvatar(), "_100_100"), ImageLoader.ImageType.CIRCLE);
                // A new click handler is built on every bind, so it refers to this position and
                // not to the one the recycled row showed before.
                ItemClickListener itemClick = new ItemClickListener(position);
                holder.avatar.setOnClickListener(itemClick);

                holder.nameText.setText(model.username);
                //性别
                if(model.getGender().equals("1")){
                    holder.genderIcon.setBackgroundResource(R.drawable.man);
                }else if(model.getGender().equals("2")){
                    holder.genderIcon.setBackgroundResource(R.drawable.woman);
                }else{
                    // A gender other than "1" or "2" clears the icon with resource 0, which
                    // removes the image a recycled row still carries. A null gender throws, and
                    // the code jumps to the catch below, skipping the remaining binding and
                    // updateItemLayout.
                    holder.genderIcon.setBackgroundResource(0);
                }
                // When showAge is 1, the age is hidden by writing a single space. Otherwise the
                // text is the age followed by the localized suffix, for example 23 plus the suffix
                // string.
                if(model.getShowAge()==1){
                    holder.ageText.setText(" ");
                }else{
                    holder.ageText.setText(model.getAge()+this.activity.getString(R.string.login_age));
                }
                holder.locationText.setText(Utils.formatLocation(context,model.location));
                // Friendship 1 and 2 show different badge images. Any other value hides the badge
                // with GONE, so it takes no space in the row.
                if (model.getFriendShip() == 1) {
                    holder.friendshipIcon.setVisibility(View.VISIBLE);
                    holder.friendshipIcon.setImageResource(R.drawable.friend_ship_e);
                } else if (model.getFriendShip() == 2) {
                    holder.friendshipIcon.setVisibility(View.VISIBLE);
                    holder.friendshipIcon.setImageResource(R.drawable.friend_ship_o);
                } else {
                    holder.friendshipIcon.setVisibility(View.GONE);
                }
            }
            // Runs even when getItem returned null, passing this position and the total count so
            // the row layout is still updated.
            CommonUiUtils.updateItemLayout(context, position, holder, getCount(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class SearchHolder extends BaseHolder {
        NetworkImageView avatar;
        ImageView friendshipIcon;
        ImageView genderIcon;
        TextView ageText;
        TextView locationText;
        TextView nameText;
        TextView timeText;
        View rootLayout;
    }

    /**
     * Looks the item up again through getItem(position) when the avatar is tapped, so it opens
     * whatever model is at that position at click time.
     */
    class ItemClickListener implements View.OnClickListener {
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SearchUserModel model = getItem(position);
            JumpUtils.jumpToProfileByUserId(activity, model.getUid());
        }
    }


}
