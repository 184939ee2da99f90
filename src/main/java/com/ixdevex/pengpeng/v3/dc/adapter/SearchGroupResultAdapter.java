/*
 * Renders each group search result as a row with avatar, name, announcement, member count, an
 * optional level and a control that opens the group's info page. When the supplied view was built
 * for a different position, getView inflates a new row instead of rebinding it. The position tag
 * written last is what that reuse check reads.
 */
package com.ixdevex.pengpeng.v3.dc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.common.ui.PengBaseAdapter;
import com.ixdevex.pengpeng.model.group.chat.SearchGroupModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class SearchGroupResultAdapter extends PengBaseAdapter<SearchGroupModel> {


    public SearchGroupResultAdapter(Context context, List<SearchGroupModel> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // The row is rebuilt unless it was already built for this position
        if (view == null || (int) view.getTag() != position) {
            final SearchGroupModel model = getItem(position);
            // Because the row is always freshly inflated, the level view starts visible and only
            // needs hiding in the empty case below.
            view = inflater.inflate(R.layout.item_search_group_result, arg2, false);
            ImageView groupAvatar = (ImageView) view.findViewById(R.id.item_result_group_avatar);
            ImageLoaderPP.getInstance().displayCircleImageWithResId(groupAvatar, model.groupAvatar, R.drawable.icon_font_default);
            TextView name = (TextView) view.findViewById(R.id.item_activity_main_create_group_groupname);
            // An empty or null group name falls back to a generic group-name string, so the title
            // is never blank.
            name.setText(TextUtils.isEmpty(model.groupName) ? context.getString(R.string.group_setting_group_name) : model.groupName);

            TextView announcement = (TextView) view.findViewById(2131363446);
            announcement.setText(model.announcement);

            final TextView gid = (TextView) view.findViewById(R.id.item_activity_main_create_group_groupid);
            // The member count fills this string resource's format argument; despite the variable
            // name, no group id is shown.
            gid.setText(context.getString(R.string.group_intro_group_member_number,model.usersNum));

            TextView groupLevel = (TextView) view.findViewById(R.id.chat_group_item_level);
            if (TextUtils.isEmpty(model.groupLevel)) {
                groupLevel.setVisibility(View.GONE);
            } else {
                groupLevel.setText(model.groupLevel);
            }

            view.findViewById(R.id.item_group_to_join).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The adapter's context is cast to BaseActivity, so the adapter must be built
                    // with such an activity. model is the item captured when this row was built.
                    JumpUtils.jumpToGroupInfoById((BaseActivity) context, model.gid);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            view.setTag(position);
        }
        return view;
    }
}
