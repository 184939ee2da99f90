/*
 * Builds and fills the group settings screen for a group the user belongs to, including extra
 * controls that only the group creator keeps. The constructor inflates the layout and calls
 * initView, which looks up every widget and registers this object as its click, item-click and
 * long-click listener. setgroupInfo is the main entry point: it stores the model, shares it with a
 * GroupInfoCommonHolder, fills every field, builds the member grid, hides creator-only rows for
 * other users and finally sets the check-in state. updateGroupName and updateGroupDesc read the
 * stored model, so they only work after setgroupInfo has run with a non-null model.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.feed.dc.TitleBaseDC;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.base.BaseManager;
import com.ixdevex.pengpeng.v3.dc.adapter.GroupMembAdapter;
import com.ixdevex.pengpeng.v3.ui.GroupMembersActivity;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ViewConstructor")
public class GroupInfoDC extends TitleBaseDC implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * View references looked up once in initView and reused by the setters below; none of them is
     * valid before the constructor has inflated the layout.
     */
    private ImageView avatarView;
    private TextView groupNameText;
    private TextView groupIdText;
    private ImageView checkinIcon;
    private LinearLayout checkinLayout;
    private TextView checkinDaysText;
    private LinearLayout checkinRowLayout;
    private TextView createTimeText;
    private TextView memberCountText;
    private TextView groupDescText;
    private NoScrollGridView memberGrid;
    private View dividerView;
    private TextView aliasText;
    private Button quitButton;
    private PengSwitcher notifySwitch;
    private PengSwitcher forbidSwitch;
    private PengSwitcher muteSwitch;
    private TextView nickNameText;
    private ImageButton chatButton;
    private ImageButton shareButton;
    private TextView forbidStatusText;
    private ViewGroup forbidContainer;
    private View descRow;
    private TextView descLabelText;
    private Button dissolveButton;

    /**
     * Last model passed to setgroupInfo; it stays null until then, and the update and open methods
     * dereference it without a check.
     */
    private GroupInfoModel groupInfo;
    /**
     * Rebuilt on every setgroupInfo call from a fresh copy of the member list, so later changes to
     * the model's list do not reach the grid until it is set again.
     */
    private GroupMembAdapter memberAdapter;

    /**
     * True when the last check-in time falls on today's date; setgroupInfo computes it and
     * setCheckinDays reads it to choose the icon.
     */
    private boolean hasCheckin = false;

    /**
     * Holds the manager, root view and group model for the shared parts of the group info layout;
     * it gets the same view and model as this class.
     */
    private GroupInfoCommonHolder commonHolder;

    /**
     * The layout must be inflated into view before initView runs, because every lookup there goes
     * through view; the holder gets its manager before initView hands it the view.
     */
    public GroupInfoDC(BaseManager manager, LayoutInflater inflater, ViewGroup parent) {
        super(manager, inflater, parent);
        view = inflater.inflate(R.layout.layout_portal_info, null);
        commonHolder = new GroupInfoCommonHolder();
        commonHolder.setManager(manager);
        initView();
    }

    @Override
    public void initView() {
        setCenterTitleRes(R.string.v3_group_info_settings);
        setPPTitleLeftBack(context.getResources().getString(R.string.back));
        title.getCenterBtn().setTextColor(getResources().getColor(R.color.ppT3InverseColor));
        dividerView = view.findViewById(R.id.view_divider);
        // The holder needs the inflated view before the model arrives in setgroupInfo.
        commonHolder.setView(view);
        avatarView = (ImageView) view.findViewById(R.id.group_info_avatar);
        checkinIcon = (ImageView) view.findViewById(R.id.ic_check);
        checkinLayout = (LinearLayout) view.findViewById(R.id.group_info_checkin);
        checkinRowLayout = (LinearLayout) view.findViewById(R.id.group_info_check_left_layout);
        checkinDaysText = (TextView) view.findViewById(R.id.group_info_checkin_days);
        nickNameText = (TextView) view.findViewById(R.id.group_info_nickname);
        forbidStatusText = (TextView) view.findViewById(R.id.group_info_forbid_status);
        groupIdText = (TextView) view.findViewById(R.id.group_info_number);
        checkinLayout.setOnClickListener(this);
        checkinRowLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        dividerView.setOnClickListener(this);
        groupNameText = (TextView) view.findViewById(R.id.group_info_name);
        groupNameText.setOnClickListener(this);
        view.findViewById(R.id.group_info_name_right).setOnClickListener(this);
        view.findViewById(R.id.group_info_name_left).setOnClickListener(this);
        createTimeText = (TextView) view.findViewById(R.id.group_info_create_time);

        memberCountText = (TextView) view.findViewById(R.id.group_info_members_count);
        memberGrid = (NoScrollGridView) view.findViewById(R.id.group_info_members_grid);
        memberGrid.setOnItemClickListener(this);
        memberGrid.setOnItemLongClickListener(this);
        view.findViewById(R.id.group_info_create_members_view_all).setOnClickListener(this);
        descLabelText = (TextView) view.findViewById(R.id.group_info_group_desc_label);
        groupDescText = (TextView) view.findViewById(R.id.group_info_group_desc);
        descRow = view.findViewById(R.id.group_info_group_desc_line);
        groupDescText.setOnClickListener(this);
        descRow.setOnClickListener(this);
        view.findViewById(R.id.other_info_report).setOnClickListener(this);

        aliasText = (TextView) view.findViewById(R.id.group_info_alias);
        aliasText.setOnClickListener(this);
        view.findViewById(R.id.group_info_clear_chat).setOnClickListener(this);
        view.findViewById(R.id.group_info_chat_bg).setOnClickListener(this);
        view.findViewById(R.id.tv_group_encrypted_type).setOnClickListener(this);
        view.findViewById(R.id.group_info_nickname_layout).setOnClickListener(this);
        notifySwitch = (PengSwitcher) view.findViewById(R.id.group_info_drawer_switch_notify);
        notifySwitch.setOnClickListener(this);
        notifySwitch.setCheckResouces(R.drawable.ic_switch_bg, R.drawable.ic_switch_btn);
        notifySwitch.setLeftTxtStr(R.string.open_notify_tip);
        notifySwitch.setRightTxtStr(R.string.close_notify_tip);
        notifySwitch.setRightIconPaintColor(getResources().getColor(R.color.ppT5Color));

        forbidSwitch = (PengSwitcher) view.findViewById(R.id.group_info_chat_forbid_switch);
        forbidSwitch.setOnClickListener(this);
        forbidSwitch.setCheckResouces(R.drawable.ic_switch_bg, R.drawable.ic_switch_btn);
        forbidSwitch.setLeftTxtStr(R.string.open_notify_tip);
        forbidSwitch.setRightTxtStr(R.string.close_notify_tip);
        forbidSwitch.setRightIconPaintColor(getResources().getColor(R.color.ppT5Color));

        muteSwitch = (PengSwitcher) view.findViewById(R.id.group_info_chat_forbid_speech_switch);
        muteSwitch.setOnClickListener(this);
        muteSwitch.setCheckResouces(R.drawable.ic_switch_bg, R.drawable.ic_switch_btn);
        muteSwitch.setLeftTxtStr(R.string.open_notify_tip);
        muteSwitch.setRightTxtStr(R.string.close_notify_tip);
        muteSwitch.setRightIconPaintColor(getResources().getColor(R.color.ppT5Color));

        quitButton = (Button) view.findViewById(R.id.group_info_quit_group);
        quitButton.setOnClickListener(this);

        dissolveButton = (Button) view.findViewById(R.id.group_info_dismiss_group);
        dissolveButton.setOnClickListener(this);
        forbidContainer = (ViewGroup) view.findViewById(R.id.group_info_chat_forbid);

        forbidContainer.setOnClickListener(this);
        title.setBtnListener(this);

        chatButton = (ImageButton) view.findViewById(R.id.chat_btn);
        chatButton.setOnClickListener(this);
        shareButton = (ImageButton) view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        view.findViewById(R.id.ic_check).setOnClickListener(this);
    }

    /**
     * Does nothing for a null or empty string, which leaves the icon and text as they were.
     * Otherwise the icon follows hasCheckin, so setHasCheckin or setgroupInfo must run first for
     * the icon to be correct.
     */
    public void setCheckinDays(String days) {
        if (!TextUtils.isEmpty(days)) {
            if (hasCheckin) {
                checkinIcon.setImageResource(R.drawable.ic_checked);
            } else {
                checkinIcon.setImageResource(R.drawable.ic_uncheck);
            }
            setCheckinDaysText(days);
        }
    }

    public void setNotifyChecked(boolean isChecked) {
        notifySwitch.setChecked(isChecked);
    }

    /**
     * Takes a time in seconds and compares its year, month and day with the current time in the
     * device's default time zone. Example: a time from earlier today gives true, while a value of
     * 0 (the epoch) gives false. The time of day plays no part.
     */
    public boolean isSameDay(long lastTime) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());

        Calendar c = Calendar.getInstance();
        // lastTime is in seconds
        lastTime *= 1000;
        c.setTimeInMillis(lastTime);

        if ((c.get(Calendar.YEAR) == date.get(Calendar.YEAR))
                && (c.get(Calendar.MONTH) == date.get(Calendar.MONTH))
                && (c.get(Calendar.DAY_OF_MONTH) == date.get(Calendar.DAY_OF_MONTH))) {
            return true;
        }
        return false;
    }

    /**
     * Used for users who are not the group creator: it hides the check-in block, the divider, the
     * arrow beside the name and the description row, and removes the name's compound drawables so
     * the name no longer looks editable.
     */
    public void hideAdminViews() {
        checkinLayout.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        view.findViewById(R.id.group_info_name_right).setVisibility(View.GONE);
        groupNameText.setCompoundDrawables(null, null, null, null);

        descRow.setVisibility(View.GONE);

    }

    /**
     * "0" shows the no-check-in string. Any other value must be a decimal integer, since
     * Integer.parseInt throws on other text; counts above 9999 are capped. Example: "12345" is
     * shown as 9999. The formatted string is parsed as HTML, so its markup is rendered.
     */
    public void setCheckinDaysText(String value) {
        if ("0".equals(value)) {
            checkinDaysText.setText(manager.context
                    .getString(R.string.v3_no_checkin));
        } else {
            if (Integer.parseInt(value) > 9999) {
                value = "9999";
            }

            checkinDaysText.setText(Html.fromHtml(String.format(manager.context
                    .getString(R.string.v3_checkin_days), value)));
        }
    }

    public boolean isCheckedIn() {
        return hasCheckin;
    }

    /**
     * Falls back to the "name not set" string when the name is null or empty.
     */
    public void updateGroupName() {
        if (TextUtils.isEmpty(groupInfo.getGroupName())) {
            groupNameText.setText(R.string.group_name_not_set);
        } else {
            groupNameText.setText(groupInfo.getGroupName());
        }
    }

    /**
     * With no description the text view is hidden, and the label gets a minimum height so the row
     * does not shrink; once text is shown that minimum is set back to 0.
     */
    public void updateGroupDesc() {
        if (TextUtils.isEmpty(groupInfo.getGroupDesc())) {
            groupDescText.setText("");
            groupDescText.setVisibility(View.GONE);
            descLabelText.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.pp15_dip));
        } else {
            groupDescText.setText(groupInfo.getGroupDesc());
            groupDescText.setVisibility(View.VISIBLE);
            descLabelText.setMinHeight(0);
        }
    }

    public void notifyMembersChanged() {
        if (memberAdapter != null) memberAdapter.notifyDataSetChanged();
    }

    /**
     * Logs a statistics event, then opens the member list for this group with request code 10004.
     * The result returns to the hosting fragment's onActivityResult.
     */
    public void openMembersPage() {
        StatisticsManager.onEventHappenCount(new StatisticsModel(context, "e_group_setting_members_click"));
        Intent intent = new Intent(context, GroupMembersActivity.class);
        intent.putExtra("KEY0", groupInfo.getGroupId());
        manager.fragment.startActivityForResult(intent, 10004);
    }

    /**
     * Sets result code 2460 on the hosting activity before finishing it, so the caller sees that
     * code in onActivityResult.
     */
    public void finishWithResult() {
        manager.context.setResult(2460);
        manager.context.finishAnimation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openMembersPage();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        openMembersPage();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    /**
     * The forbid switch is checked for every status except 1. For status 0 the mute switch is
     * enabled and checked. For status 1 it is unchecked and disabled, the container is disabled
     * and the status text is dimmed. For status 2 it is unchecked but stays enabled. Any other
     * value changes only the forbid switch.
     */
    public void setForbid(int forbidStatus) {
        forbidSwitch.setChecked(forbidStatus != 1);
        switch (forbidStatus) {
            case 0:
                muteSwitch.setEnabled(true);
                forbidContainer.setEnabled(true);
                forbidStatusText.setTextColor(manager.context.getResources()
                        .getColor(R.color.ppT3Color));
                muteSwitch.setChecked(true);
                break;
            case 1:
                muteSwitch.setChecked(false);
                muteSwitch.setChecked(false);
                muteSwitch.setEnabled(false);
                forbidContainer.setEnabled(false);
                forbidStatusText.setTextColor(manager.context.getResources()
                        .getColor(R.color.ppT5Color));
                break;
            case 2:
                muteSwitch.setChecked(false);
                muteSwitch.setChecked(false);
                muteSwitch.setEnabled(true);
                forbidContainer.setEnabled(true);
                forbidStatusText.setTextColor(manager.context.getResources()
                        .getColor(R.color.ppT3Color));
                break;
        }
    }


    /**
     * A null item is ignored. A non-empty thumbnail path is used first; otherwise the full image
     * path is turned into a file URI, and any exception from that branch is printed instead of
     * thrown.
     */
    public void setGroupAvater(ImageItem item) {
        if (item != null) {
            if (TextUtils.isEmpty(item.thumbnailPath)) {
                try {
                    ImageLoaderPP
                            .getInstance()
                            .displayImageOrTag(avatarView,
                                    ImageLoaderPP.toFileUri(item.imagePath), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoaderPP
                        .getInstance()
                        .displayImageOrTag(avatarView,
                                ImageLoaderPP.toFileUri(item.thumbnailPath), true);
            }
        }
    }

    public void setHasCheckin(boolean hasCheckin) {
        this.hasCheckin = hasCheckin;
    }

    /**
     * A null model is ignored and leaves the screen unchanged.
     */
    public void setgroupInfo(GroupInfoModel groupInfo) {
        if (groupInfo != null) {
            // Assigned first because updateGroupName and updateGroupDesc below read this field.
            this.groupInfo = groupInfo;
            commonHolder.setGroupInfo(groupInfo);
            groupIdText.setText(String.format(manager.context.getString(R.string.v3_group_number), groupInfo.getGroupId()));
            if (!TextUtils.isEmpty(groupInfo.getGroupAvatar())) {
                ImageLoaderPP
                        .getInstance()
                        .displayCircleImageWithResId(
                                avatarView,
                                UrlUtils.resizeImageUrl(groupInfo.getGroupAvatar(), "_100_100"),
                                R.drawable.default_user_avatar);
            }

            // Groups flagged as having no name keep the name text the layout already shows.
            if (!groupInfo.isNoName()) {
                updateGroupName();
            }

            updateGroupDesc();

            // A value with exactly 10 digits is treated as seconds and scaled to milliseconds;
            // longer values are used as milliseconds. Example: 1234567890 becomes 1234567890000,
            // while a 13-digit value is left as is.
            long createTime = groupInfo.getCreateTime();
            // a 10-digit timestamp is in seconds
            if (String.valueOf(createTime).length() == 10) {
                createTime = createTime * 1000L;
            }

            createTimeText.setText(context.getString(R.string.v3_create_time, DateFormat.format(
                    context.getString(R.string.yyyy_MM_dd), new Date(createTime)).toString()));
            memberCountText.setText(context.getString(R.string.v3_member_count, groupInfo.getMemberModels().size()));

            // The adapter gets its own list copied from the model, and an empty list when the
            // model has no members.
            List<GroupMemberModel> groupMemberModels = new ArrayList<GroupMemberModel>();

            if (Utils.isNotEmpty(groupInfo.getMemberModels())) {
                groupMemberModels.addAll(groupInfo.getMemberModels());
            }
            memberAdapter = new GroupMembAdapter(context, groupMemberModels, this);
            // The creator's uid is passed to the adapter, which can use it to mark the owner.
            memberAdapter.setCurrentUid(groupInfo.getCreatorUid());
            memberGrid.setAdapter(memberAdapter);

            // Only the group creator keeps the admin rows; everyone else has them hidden.
            if (!UserConfigs.getUid().equals(groupInfo.getCreatorUid())) {
                hideAdminViews();
            }

            aliasText.setText(TextUtils.isEmpty(groupInfo.getUserAlias()) ? "" : groupInfo.getUserAlias());

            // Must come after the switches are set up in initView; it sets both the forbid and
            // mute switches from the model's status.
            setForbid(groupInfo.getForbidStatus());

            // Also hides the whole forbid block for users who are not the creator, even though
            // setForbid has just set its state.
            if (!UserConfigs.getUid().equals(groupInfo.getCreatorUid())) {
                view.findViewById(R.id.group_info_chat_forbid_switch_layout).setVisibility(View.GONE);
                view.findViewById(R.id.group_info_chat_forbid_switch_view).setVisibility(View.GONE);
                view.findViewById(R.id.group_info_chat_forbid_clear_view).setVisibility(View.GONE);
                view.findViewById(R.id.group_info_delete_all_members).setVisibility(View.GONE);
                view.findViewById(R.id.group_info_chat_forbid).setVisibility(View.GONE);
            }
            // hasCheckin has to be computed before setCheckinDays, which reads it to pick the
            // icon.
            hasCheckin = isSameDay(groupInfo.getCheckinLastTime());
            setCheckinDays(groupInfo.getCheckinDays());
        }
    }
}
