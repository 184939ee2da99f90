/*
 * Drives the group profile screen: title, group name and id, the user's alias in the group,
 * avatar, notification switch, invite and exit buttons, and a member grid. Group state lives in a
 * GroupProfileManager, taken from the manager only when it is of that type; most methods return
 * early or fall back to a default when it is absent. The member grid uses a
 * GroupProfileMemberAdapter created lazily in showMembers, and grid taps and long presses are
 * forwarded to the manager as messages carrying the cell position. The alias update methods edit
 * the last member list given to showMembers in place and then refresh the grid.
 */
package com.ixdevex.pengpeng.group.chat.dc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseActivity;
import com.ixdevex.pengpeng.base.BaseDC;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.group.chat.activity.GroupRenameActivity;
import com.ixdevex.pengpeng.group.chat.manager.GroupProfileManager;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pengpeng.model.group.chat.GroupInfoModel;
import com.ixdevex.pengpeng.model.group.chat.GroupMemberModel;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PengSwitcher;
import com.ixdevex.pengpeng.widget.grid.NoScrollGridView;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.ixdevex.pplib.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * Serves as both the click and the item-click listener for its own views.
 */
@SuppressLint("ViewConstructor")
@NBSInstrumented
public class GroupProfileDC extends BaseDC implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Null when the manager passed in is not a GroupProfileManager; every guard in this class
     * checks it.
     */
    GroupProfileManager profileManager;
    private PPTitle titleBar;
    private RelativeLayout memberSection;
    private NoScrollGridView memberGrid;
    private LinearLayout ownerActions;
    private PengSwitcher notifySwitch;
    private Button inviteButton;
    private Button exitButton;
    private GroupProfileMemberAdapter memberAdapter;
    private TextView nameText;
    private RelativeLayout avatarSection;
    private RelativeLayout aliasSection;
    private ImageView avatarImage;
    public TextView nicknameText;
    private TextView groupIdText;
    private ImageView arrowImage;
    /**
     * The last non-null list given to showMembers; the alias updaters search it by uid.
     */
    private List<GroupMemberModel> memberModels;
    /**
     * Set by setgroupInfo; showMembers reads its creator uid to highlight that member.
     */
    private GroupInfoModel groupInfo;

    /**
     * findViews must run before bindListeners, because bindListeners attaches listeners to the
     * views found there.
     */
    public GroupProfileDC(BaseActivity baseActivity, int layoutId, BaseManager manager) {
        super(baseActivity, layoutId, manager);
        bindManager();
        findViews();
        bindListeners();
    }

    private void bindManager() {
        if (manager instanceof GroupProfileManager) {
            profileManager = (GroupProfileManager) manager;
        }
    }

    private void findViews() {
        titleBar = (PPTitle) findViewById(R.id.group_list_title);
        titleBar.setLeftText(context.getResources().getString(R.string.back_text));
        memberGrid = (NoScrollGridView) findViewById(R.id.group_profile_member_gv);
        ownerActions = (LinearLayout) findViewById(R.id.group_profile_llyt_owner);
        memberSection = (RelativeLayout) findViewById(R.id.group_profile_section_members);
        notifySwitch = (PengSwitcher) findViewById(R.id.group_profile_item_notify_switcher);
        inviteButton = (Button) findViewById(R.id.group_profile_btn_invite);
        exitButton = (Button) findViewById(R.id.group_profile_btn_exit);

        nameText = (TextView) findViewById(R.id.group_profile_group_name);
        arrowImage = (ImageView) findViewById(R.id.group_profile_arrow_iv3);

        avatarSection = (RelativeLayout) findViewById(R.id.group_profile_avatar_rltv);
        aliasSection = (RelativeLayout) findViewById(R.id.rltv_own_alias);
        avatarImage = (ImageView) findViewById(R.id.group_profile_head_iv);
        nicknameText = (TextView) findViewById(R.id.group_profile_alias_tv);
        groupIdText = (TextView) findViewById(R.id.group_profile_group_name_tv);

        avatarSection.setOnClickListener(this);
        aliasSection.setOnClickListener(this);

        // Gives the switch its on and off drawables and labels; its checked state comes later from
        // refreshNotifySwitch.
        notifySwitch.setCheckResouces(R.drawable.switch_on, R.drawable.switch_off);
        notifySwitch.setLeftTxtStr(R.string.switch_txt_on);
        notifySwitch.setRightTxtStr(R.string.switch_txt_off);

        exitButton.setOnClickListener(this);
    }

    private void bindListeners() {
        titleBar.setBtnListener(this);
        memberSection.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        memberGrid.setOnItemClickListener(this);
        memberGrid.setOnItemLongClickListener(this);
    }

    /**
     * Passed to the adapter as removeEnabled; false when there is no profile manager.
     */
    private boolean isAdmin() {
        return profileManager != null ? profileManager.isCreator() : false;
    }

    /**
     * Passed to the adapter as managing; false when there is no profile manager.
     */
    private boolean isMemberEditable() {
        return profileManager != null ? profileManager.isDeleteMode() : false;
    }

    public void refreshMemberList() {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For example, 4374 sets the second title and hides owner actions, invite and exit, while an
     * unlisted value also hides the member grid and shows a toast. Without a profile manager the
     * layout keeps its defaults.
     */
    public void applyFromType(int fromType) {
        if (profileManager == null) {
            return;
        }
        switch (fromType) {
            case 4369:
            case 4375:
            case 4379:
                titleBar.setCenterText(context.getResources().getString(R.string.group_chat_title_0));
                ownerActions.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                break;
            case 4374:
                titleBar.setCenterText(context.getResources().getString(R.string.group_chat_title_1));
                ownerActions.setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.GONE);
                break;
            default:
                memberGrid.setVisibility(View.GONE);
                ownerActions.setVisibility(View.GONE);
                inviteButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.GONE);
                showToast("~ UNKOWN FROM_TYPE ~");
                break;
        }
    }

    /**
     * Sets the alias on the first member whose uid, as text, equals the event uid. The grid is
     * refreshed even when no member matches.
     */
    public void updateMemberAlias(FriendsUpdateEvent friendsUpdateEvent) {
        if (Utils.isNotEmpty(memberModels)) {
            for (GroupMemberModel member : memberModels) {
                if (String.valueOf(member.getUid()).equals(friendsUpdateEvent.getUid())) {
                    member.setAlias(friendsUpdateEvent.getAlias());
                    break;
                }
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets userAlias, not alias, on the signed-in user's own member entry; setGroupAlias calls
     * this with a non-empty alias.
     */
    public void updateSelfAlias(String mAlias) {
        if (Utils.isNotEmpty(memberModels)) {
            for (GroupMemberModel member : memberModels) {
                if (String.valueOf(member.getUid()).equals(UserConfigs.getUid())) {
                    member.setUserAlias(mAlias);
                    break;
                }
            }
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list passes through the manager's withSpecialMembers before it is shown.
     */
    public void loadMembers(List<GroupMemberModel> demoList) {
        if (profileManager != null) {
            showMembers(profileManager.withSpecialMembers(demoList));
        }
    }

    public void openGroupPage(String groupUid) {
        JumpUtils.jumpToProfileFromChat(manager.context, groupUid, false);
    }

    /**
     * The adapter is built once from the first items. After that, the rows come from
     * profileManager.getMembers() on every call, while items is only stored in memberModels when
     * it is non-null.
     */
    public void showMembers(List<GroupMemberModel> items) {
        if (profileManager == null) {
            return;
        }
        if (memberAdapter == null) {
            memberAdapter = new GroupProfileMemberAdapter(manager.context, items);
        }
        // The creator is highlighted here only if setgroupInfo already ran; otherwise setgroupInfo
        // sets the highlight itself later.
        if (groupInfo != null) {
            memberAdapter.setHighlightUid(groupInfo.getCreatorUid());
        }
        memberAdapter.setDataWithFlags(profileManager.getMembers(), isAdmin(), isMemberEditable());

        // The first call attaches the adapter to the grid; later calls only notify it.
        if (memberGrid.getAdapter() != null) {
            memberAdapter.notifyDataSetChanged();
        } else {
            memberGrid.setAdapter(memberAdapter);
        }
        if (items != null) {
            this.memberModels = items;
        }
    }

    /**
     * Defaults to true when there is no profile manager.
     */
    public boolean isNotifyEnabled() {
        return profileManager != null ? profileManager.isNotifyOn() : true;
    }

    public void openInvite() {
        if (profileManager == null) {
            return;
        }
        // The friends picker receives the group id, its capacity and the ids of the current
        // members.
        JumpUtils.jumpToFriendsForResult(manager.context, profileManager.getGroupInfo().getGroupId(), profileManager.getGroupInfo().getCapacity(), profileManager.getMemberIdArray());
    }

    /**
     * Sets result code 2460 for the calling screen, then finishes with the animated exit.
     */
    public void exitPage() {
        manager.context.setResult(2460);
        manager.context.finishAnimation();
    }

    /**
     * Opens the rename page with the group id under KEY0; the result returns with request code
     * 10002.
     */
    public void openRenameGroup() {
        Intent intent = new Intent(manager.context, GroupRenameActivity.class);
        intent.putExtra("KEY0", profileManager.getGroupInfo().getGroupId());
        manager.context.startActivityForResultAnimation(intent, 10002);
    }

    public void refreshNotifySwitch() {
        if (profileManager == null) {
            return;
        }
        notifySwitch.setChecked(isNotifyEnabled());
    }

    /**
     * OK hands the exit to the profile manager, and cancel dismisses the dialog if it is showing.
     */
    public void showExitDialog() {
        CommonDialog dialog = new CommonDialog(context, 1);
        dialog.setDesStr(R.string.group_warm_exit_dialog).setRightButton(R.string.dialog_ok, new CommonDialog.CommonOnClickListener() {

            @Override
            public void onClick(CommonDialog dialog) {
                if (profileManager != null) {
                    profileManager.exitGroup();
                }
            }
        }).setLeftButton(R.string.more_cancel, new CommonDialog.CommonOnClickListener() {

            @Override
            public void onClick(CommonDialog dialog) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        manager.context.showDialog(dialog);
    }

    /**
     * Only the cell position travels in arg1; the manager works out which member or placeholder it
     * refers to.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (profileManager != null) {
            Message message = Message.obtain();
            message.what = 2147483540;
            message.arg1 = position;
            manager.sendMessage(message);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Without a profile manager the press is not consumed and the message is not sent.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (profileManager == null) {
            return false;
        }
        Message message = Message.obtain();
        message.what = 2147483541;
        message.arg1 = position;
        manager.sendMessage(message);
        return true;
    }

    /**
     * An empty URL leaves the current image unchanged.
     */
    public void setAvater(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl))
            ImageLoaderPP.getInstance().displayCircleImageWithResId(avatarImage, UrlUtils.resizeImageUrl(avatarUrl, "_100_100"), R.drawable.default_head_middle);
    }

    /**
     * An empty alias shows the user's own name and leaves the member list alone; a non-empty alias
     * is also written into the user's member entry.
     */
    public void setGroupAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            nicknameText.setText(UserConfigs.getUserName());
        } else {
            updateSelfAlias(alias);
            nicknameText.setText(alias);
        }
    }

    /**
     * Shows the local thumbnail when there is one, otherwise the full image path; only that
     * fallback load is wrapped in a try/catch.
     */
    public void setGroupAvater(ImageItem avater) {
        if (avater != null) {
            if (TextUtils.isEmpty(avater.thumbnailPath)) {
                try {
                    ImageLoaderPP.getInstance().displayImageOrTag(avatarImage, ImageLoaderPP.toFileUri(avater.imagePath), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoaderPP.getInstance().displayImageOrTag(avatarImage, ImageLoaderPP.toFileUri(avater.thumbnailPath), true);
            }
        }
    }

    public void setGroupName(String groupName) {
        if (TextUtils.isEmpty(groupName)) {
            nameText.setText(R.string.group_default_nick);
        } else {
            nameText.setText(groupName);
        }
    }

    /**
     * Stores the model, fills the id, highlight, alias and avatar, and shows the edit arrow only
     * when the creator is the signed-in user. Nothing here hides the arrow again.
     */
    public void setgroupInfo(GroupInfoModel model) {
        if (model != null) {
            groupInfo = model;
            if (!TextUtils.isEmpty(model.getGroupId())) {
                groupIdText.setText(model.getGroupId());
            }
            if (memberAdapter != null) {
                memberAdapter.setHighlightUid(model.getCreatorUid());
            }
            setGroupAlias(model.getUserAlias());
            setAvater(model.getGroupAvatar());
            if (model != null && model.getCreatorUid().equals(UserConfigs.getUid())) {
                arrowImage.setVisibility(View.VISIBLE);
            }
        }
    }

}
