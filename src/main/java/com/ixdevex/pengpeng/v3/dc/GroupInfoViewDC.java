/*
 * Shows a read-only view of a group's details, including its creator, for the current user. The
 * constructor inflates the layout and calls initView to look up widgets and register listeners.
 * setgroupInfo fills the fields, keeps one member adapter across calls and ends with
 * updateVisibility. updateVisibility chooses between the member block and the invite/remove
 * controls, using whether the current uid is in the member list and the source set through
 * setSource. setSource and setgroupInfo can run in either order, because updateVisibility does
 * nothing until a model is present.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.GroupMemberViewAdapter;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class GroupInfoViewDC extends TitleBaseDC implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ImageView avatarView;
    private TextView groupNameText;
    private TextView createTimeText;
    private TextView memberCountText;
    private TextView groupDescText;
    private ImageView ownerAvatarView;
    private TextView ownerNameText;
    private NoScrollGridView memberGrid;

    private Button quitButton;
    private Button dissolveButton;
    private LinearLayout adminLayout;
    private ViewGroup inviteContainer;
    private ViewGroup removeContainer;
    private TextView tipText;

    /**
     * Stays null until setgroupInfo; updateVisibility and isMember check for null, but
     * updateGroupName and updateGroupDesc do not.
     */
    private GroupInfoModel groupInfo;
    /**
     * Created on the first setgroupInfo and then given new data on later calls, so the grid keeps
     * a single adapter.
     */
    private GroupMemberViewAdapter memberAdapter;

    /**
     * Chooses which controls a non-member sees in updateVisibility; it starts at 0 until setSource
     * is called.
     */
    private int source = 0;

    private GroupInfoCommonHolder commonHolder;

    public GroupInfoViewDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.layout_portal_info_view, null);
        commonHolder = new GroupInfoCommonHolder();
        commonHolder.setManager(manager);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_group_info_settings);
        setPPTitleLeftBack(context.getResources().getString(R.string.back));
        // The shared holder gets the inflated view before any model arrives.
        commonHolder.setView(view);
        avatarView = (ImageView) view.findViewById(R.id.group_info_avatar);
        groupNameText = (TextView) view.findViewById(R.id.group_info_name);
        quitButton = (Button) view.findViewById(R.id.group_info_quit_group);

        adminLayout = (LinearLayout) view.findViewById(R.id.group_info_view_group_admin);
        tipText = (TextView) view.findViewById(R.id.group_info_view_group_tip);
        quitButton.setOnClickListener(this);

        dissolveButton = (Button) view.findViewById(R.id.group_info_dismiss_group);
        dissolveButton.setOnClickListener(this);

        createTimeText = (TextView) view.findViewById(R.id.group_info_create_time);

        memberCountText = (TextView) view.findViewById(R.id.group_info_members_count);
        memberGrid = (NoScrollGridView) view.findViewById(R.id.group_info_members_grid);
        memberGrid.setOnItemClickListener(this);
        memberGrid.setOnItemLongClickListener(this);
        groupDescText = (TextView) view.findViewById(R.id.group_info_group_desc);
        ownerNameText = (TextView) view.findViewById(R.id.group_info_name_owner);
        ownerAvatarView = (ImageView) view.findViewById(R.id.group_info_avatar_owner);
        inviteContainer = (ViewGroup) view.findViewById(R.id.group_info_common_invite);
        inviteContainer.setOnClickListener(this);
        removeContainer = (ViewGroup) view.findViewById(R.id.group_info_common_remove);
        removeContainer.setOnClickListener(this);

        title.setBtnListener(this);
        ownerAvatarView.setOnClickListener(this);
        ownerNameText.setOnClickListener(this);
    }

    /**
     * Members see the admin layout, and the invite and remove containers are hidden. Non-members
     * start with both containers shown. Source -1 keeps remove only when hasCommand is 1. Sources
     * 0, 1 and 2 hide remove and set the join tip. Any other source leaves both containers
     * visible.
     */
    public void updateVisibility() {
        if (groupInfo != null) {
            if (isMember()) {
                adminLayout.setVisibility(View.VISIBLE);
                removeContainer.setVisibility(View.GONE);
                inviteContainer.setVisibility(View.GONE);
            } else {
                adminLayout.setVisibility(View.GONE);
                removeContainer.setVisibility(View.VISIBLE);
                inviteContainer.setVisibility(View.VISIBLE);
                switch (source) {
                    case -1:
                        if (groupInfo.hasCommand == 1) {
                            removeContainer.setVisibility(View.VISIBLE);
                        } else {
                            removeContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                    case 1:
                    case 2:
                        removeContainer.setVisibility(View.GONE);
                        tipText.setText(R.string.v3_group_join_tip);
                        break;
                }
            }
        }
    }

    /**
     * Scans the member list for the current user's uid; it returns false when there is no model or
     * the list is null or empty.
     */
    public boolean isMember() {
        if (groupInfo != null) {
            List<GroupMemberModel> groupMemberModels = groupInfo.getMemberModels();
            if (Utils.isNotEmpty(groupMemberModels)) {
                for (GroupMemberModel m : groupMemberModels) {
                    if (UserConfigs.getUid().equals(m.getUid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void updateGroupName() {
        // Falls back to the "name not set" string when the name is null or empty.
        if (TextUtils.isEmpty(groupInfo.getGroupName())) {
            groupNameText.setText(R.string.group_name_not_set);
        } else {
            groupNameText.setText(groupInfo.getGroupName());
        }
    }

    public void updateGroupDesc() {
        // Unlike the editable screen, an empty description only clears the text and keeps the view
        // visible.
        if (TextUtils.isEmpty(groupInfo.getGroupDesc())) {
            groupDescText.setText("");
        } else {
            groupDescText.setText(groupInfo.getGroupDesc());
        }
    }

    public void onMemberItemClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Both taps and long presses on the grid go to onMemberItemClick, whatever the position.
        onMemberItemClick();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        onMemberItemClick();
        // Returning true consumes the long press so no ordinary click follows.
        return true;
    }

    /**
     * Re-applies visibility at once, which has no effect until a model has been set.
     */
    public void setSource(int source) {
        this.source = source;
        updateVisibility();
    }

    /**
     * A null model is ignored and leaves the screen unchanged.
     */
    public void setgroupInfo(GroupInfoModel groupInfo) {
        if (groupInfo != null) {
            this.groupInfo = groupInfo;
            commonHolder.setGroupInfo(groupInfo);
            if (!TextUtils.isEmpty(groupInfo.getGroupAvatar())) {
                ImageLoaderPP
                        .getInstance()
                        .displayCircleImageWithResId(
                                avatarView,
                                UrlUtils.resizeImageUrl(groupInfo.getGroupAvatar(), "_100_100"),
                                R.drawable.default_user_avatar);
            }

            if (!groupInfo.isNoName()) {
                updateGroupName();
            }

            updateGroupDesc();

            // A value with exactly 10 digits is treated as seconds and multiplied by 1000; any
            // other length is used as milliseconds.
            long createTime = groupInfo.getCreateTime();
            // a 10-digit timestamp is in seconds
            if (String.valueOf(createTime).length() == 10) {
                createTime = createTime * 1000L;
            }

            createTimeText.setText(context.getString(R.string.v3_create_time, DateFormat.format(
                    context.getString(R.string.yyyy_MM_dd), new Date(createTime)).toString()));

            // An empty or missing list is shown as a count of 0, in parentheses like the non-empty
            // case.
            if (Utils.isNotEmpty(groupInfo.getMemberModels())) {
                memberCountText.setText("(" + context.getString(R.string.v3_member_count, groupInfo.getMemberModels().size()) + ")");
            } else {
                memberCountText.setText("(" + context.getString(R.string.v3_member_count, 0) + ")");
            }

            if (memberAdapter == null) {
                memberAdapter = new GroupMemberViewAdapter(context, groupInfo.getMemberModels());
                memberGrid.setAdapter(memberAdapter);
            } else {
                memberAdapter.setDatas(groupInfo.getMemberModels());
            }

            // Finds the first member whose uid matches the creator's and shows that member's
            // avatar and display name. If the creator is not in the list, the owner views keep
            // their earlier content.
            if (Utils.isNotEmpty(groupInfo.getMemberModels())) {
                for (GroupMemberModel m : groupInfo.getMemberModels()) {
                    if (m.getUid().equals(groupInfo.getCreatorUid())) {
                        if (!TextUtils.isEmpty(m.getAvatar())) {
                            ImageLoaderPP
                                    .getInstance()
                                    .displayCircleImageWithResId(
                                            ownerAvatarView,
                                            UrlUtils.resizeImageUrl(m.getAvatar(), "_100_100"),
                                            R.drawable.default_auth_icon);
                        }
                        ownerNameText.setText(m.getShowName());
                        break;
                    }
                }
            }

            // Runs last, so membership is judged against the model that has just been stored.
            updateVisibility();
        }
    }
}
