/*
 * Drives a profile screen for another user, and through its isSelf branches for the signed-in
 * user. It binds the title bar, the decoration image and the bottom action bar from the
 * ProfileModel held by the base holder, and routes clicks to new screens, dialogs or numbered
 * manager messages. setProfile stores the profile and calls refreshAll, which redraws the title,
 * user-type icon, overflow menu, decoration and bottom buttons in that order. refreshMenu fills
 * menuItemIds, and handleMenuItem later reads that same list by position, so the menu must be
 * built before its item clicks are handled. Several decisions read UserConfigs and the local
 * profile database for the current user rather than the shown profile.
 */
package com.ixdevex.pengpeng.v3.dc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdevex.event.EventUtils;
import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.R;
import com.ixdevex.pengpeng.base.BaseManager;
import com.ixdevex.pengpeng.chat.ForwardChat;
import com.ixdevex.pengpeng.common.ui.JumpUtils;
import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.config.UserConfigs;
import com.ixdevex.pengpeng.dao.utils.UserUtils;
import com.ixdevex.pengpeng.integralmall.decoration.DecorationActivity;
import com.ixdevex.pengpeng.model.dao.ProfileModel;
import com.ixdevex.pengpeng.model.event.ProfileGameBtnEvent;
import com.ixdevex.pengpeng.model.v3.FriendsUpdateEvent;
import com.ixdevex.pengpeng.profile.ProfileBgSelectActivity;
import com.ixdevex.pengpeng.profile.ProfileFriendPermissionActivity;
import com.ixdevex.pengpeng.statistics.StatisticsManager;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pengpeng.v3.ui.FriApplyActivity;
import com.ixdevex.pengpeng.v3.ui.SetFriendAliasActivity;
import com.ixdevex.pengpeng.v3.utils.UserType;
import com.ixdevex.pengpeng.widget.CommonDialog;
import com.ixdevex.pengpeng.widget.CommonDialog.CommonOnClickListener;
import com.ixdevex.pengpeng.widget.PPTitle;
import com.ixdevex.pengpeng.widget.PPTitle.OnPpbarItemClickListener;
import com.ixdevex.pplib.dao.db.base.DbDaoImpl;
import com.ixdevex.pplib.model.dao.StatisticsModel;
import com.ixdevex.pplib.utils.ImageLoaderPP;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人档案other的View holder
 */
@NBSInstrumented
public class ProOtherHolder extends BaseProHolder {

    /**
     * Title bar whose action list is either the self options from initTitleBar or the
     * per-relationship menu built by refreshMenu.
     */
    private PPTitle titleBar;
    /**
     * Labels for the self menu; position 0 opens background selection and position 1 opens the
     * decoration screen, matching the switch in initTitleBar.
     */
    private List<String> titleBarTexts;
    /**
     * String resource ids of the current overflow menu; each id is both the source of its label
     * and the key handleMenuItem switches on, so the list order decides which action a tapped
     * index runs.
     */
    private List<Integer> menuItemIds;
    /**
     * Labels built from menuItemIds in the same order, so index i here and index i there describe
     * one item.
     */
    private List<String> menuItemTexts;

    private ScrollView scrollView;
    /**
     * Holds the game, add-friend and more buttons; refreshBottomButtons hides it entirely for the
     * user's own profile or a blacklisted one.
     */
    private LinearLayout bottomBar;
    private LinearLayout gameButton;
    private LinearLayout addFriendButton;

    private LinearLayout moreButton;
    /**
     * Overlay shown when a usable decoration string is present and hidden with its bitmap cleared
     * otherwise.
     */
    private ImageView decorationImage;

    private TextView statusText;
    private TextView actionText;

    /**
     * The view must be assigned before initViews, because every lookup there goes through it; no
     * profile exists yet, so nothing is bound until setProfile runs.
     */
    public ProOtherHolder(BaseManager manager, View view) {
        super(manager);
        this.view = view;
        initViews();
    }

    /**
     * Builds the decoration image address by placing the id between a fixed prefix and
     * "/decoration.png"; the id is inserted as given, with no encoding.
     */
    private String buildDecorationUrl(String decorationId) {
        return "http://cdn.decorations.example/mall/product/profiledecoration/"
                + decorationId + "/decoration.png";
    }

    /**
     * Recreates the label list on every call and installs it with a listener keyed by position.
     * The background screen is started for a result with request code 2467, while the decoration
     * screen is started without one.
     */
    private void initTitleBar() {
        titleBarTexts = new ArrayList<String>();
        titleBarTexts.add(manager.context.getString(R.string.profile_set_bg));
        titleBarTexts.add(manager.context.getString(R.string.dress_text));
        titleBar.setActionBar(0, titleBarTexts,
                new OnPpbarItemClickListener() {

                    @Override
                    public void onItemClick(PPTitle sender, int index) {
                        switch (index) {
                            case 0:
                                StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_self_theme"));
                                Intent bg = new Intent(manager.context, ProfileBgSelectActivity.class);
                                manager.context.startActivityForResultAnimation(bg, 2467);
                                break;
                            case 1:
                                Intent d = new Intent(manager.context, DecorationActivity.class);
                                manager.context.startActivityAnimation(d);
                                break;
                        }
                    }
                });
        titleBar.setRightIconBg(R.drawable.title_bar_more_icon_selector);
    }

    /**
     * Passes the shown profile's uid and gender to the permission screen; reached from
     * showConnectPermission when the current user's connect setting is 1.
     */
    private void openFriendPermission() {
        Intent intent = new Intent(manager.context, ProfileFriendPermissionActivity.class);
        intent.putExtra("uid", profile.getUid());
        intent.putExtra("gender", profile.getGender());
        manager.context.startActivityAnimation(intent);
    }

    /**
     * Looks up the tapped position in menuItemIds, so the index must fall within the list
     * refreshMenu last built; an index past its end throws IndexOutOfBoundsException. Example:
     * when the shown user is a friend and is not blacklisted, and the current user's connect
     * setting is 0, the list is remark, block, friend-off, report, black, so index 2 runs
     * showConnectPermission.
     */
    public void handleMenuItem(int index) {
        switch (menuItemIds.get(index).intValue()) {
            case R.string.profile_set_remark:
                openSetAlias();
                break;
            case R.string.profile_set_block:
                showBlockConfirm();
                break;
            case R.string.profile_set_black:
                // Blacklisting goes ahead only when UserConfigs.isNormalUserId returns false for
                // the uid; when it returns true, the cant_black_system toast is shown instead. The
                // more-button dialog repeats this check.
                if (!UserConfigs.isNormalUserId(profile.getUid())) {
                    StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context, "e_profile_page_other_to_black"));
                    Utils.addToBlackList(manager, profile.getUid());
                } else {
                    manager.showToast(R.string.cant_black_system);
                }
                break;
            case R.string.profile_set_black_cancel:
                // Undoing the blacklist has no confirmation step; the action is handed to the
                // manager as message 2105.
                manager.sendEmptyMessage(2105);
                break;
            // Reporting asks first: only the confirm listener sends message 2102, and null is
            // passed for the cancel listener.
            case R.string.profile_set_report:
                // 举报
                manager.showAlert(
                        manager.context.getString(R.string.profeil_set_report_tip),
                        new CommonOnClickListener() {

                            @Override
                            public void onClick(CommonDialog sender) {
                                manager.sendEmptyMessage(2102);
                            }
                        }, null);
                break;
            case R.string.profile_set_frinedoff:
                showConnectPermission();
                break;
        }
    }

    @Override
    public void setProfile(ProfileModel profile) {
        super.setProfile(profile);
        refreshAll();
    }

    /**
     * Updates only the title text, and only when the event's uid matches the shown profile; a null
     * event or a missing profile is ignored, and the menu and icons are not rebuilt.
     */
    public void onFriendsUpdate(FriendsUpdateEvent event) {
        if (null != event && null != profile) {
            if (event.getUid().equals(profile.getUid())) {
                titleBar.setCenterText(event.getAlias());
            }
        }
    }

    /**
     * Looks up the views once and registers this holder as the click listener for the three bottom
     * buttons; onClicked switches on these same view ids. The menu lists start empty and are
     * refilled in place by refreshMenu.
     */
    public void initViews() {
        titleBar = (PPTitle) view.findViewById(R.id.ppTitle);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        decorationImage = (ImageView) view.findViewById(R.id.icon_decoration);

        bottomBar = (LinearLayout) view.findViewById(R.id.bottomBar);
        gameButton = (LinearLayout) view.findViewById(R.id.gameButton);
        statusText = (TextView) view.findViewById(R.id.statusText);
        addFriendButton = (LinearLayout) view.findViewById(R.id.addFriendButton);
        actionText = (TextView) view.findViewById(R.id.actionText);
        moreButton = (LinearLayout) view.findViewById(R.id.friend_more);

        menuItemIds = new ArrayList<Integer>();
        menuItemTexts = new ArrayList<String>();

        gameButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }

    public void refreshAll() {
        titleBar.setCenterText(profile.getAliasOrUsername());
        refreshUserTypeIcon();
        refreshMenu();
        refreshDecoration();
        refreshBottomButtons();
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.gameButton:
                if (UserType.SYSTEM == profile.getUserType()) {
                    if ("main".equals(jumpProfile.getFrom())) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                "e_explore_page_click_chat"));
                    }
                    if (jumpProfile.isFromChat()) {
                        manager.context.finishAnimation();
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                "e_profile_page_other_pengyipeng"));
                        ForwardChat.openProfileChat(manager.context, profile);
                    }
                } else {
                    recordEvent("e_profile_page_play");
                    if ("main".equals(jumpProfile.getFrom())) {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                "e_explore_page_click_game"));
                    }
                    if (jumpProfile.isFromChat()) {
                        EventUtils.post(new ProfileGameBtnEvent());
                        manager.context.finishAnimation();
                    } else {
                        StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                "e_profile_page_other_pengyipeng"));
                        ForwardChat.openProfileGameChat(manager.context, profile);
                    }
                }
                break;
            // Opens the friend-apply screen, handing over the shown uid under the key "KEY0".
            case R.id.addFriendButton:
                recordEvent("e_profile_page_add_friend");
                JumpUtils.jumpToWithString(manager.context,
                        FriApplyActivity.class, "KEY0", profile.getUid());
                break;
            // Two-item dialog: which 0 reports and which 1 blacklists, mirroring the report and
            // black cases of handleMenuItem, including the isNormalUserId gate.
            case R.id.friend_more:
                new AlertDialog.Builder(manager.context, AlertDialog.THEME_HOLO_DARK)
                        .setTitle(manager.context.getString(R.string.other_profile))
                        .setItems(new String[]{
                                manager.context.getString(R.string.profile_set_report),
                                manager.context.getString(R.string.other_profile_black)
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        manager.showAlert(
                                                manager.context.getString(R.string.profeil_set_report_tip),
                                                new CommonOnClickListener() {
                                                    @Override
                                                    public void onClick(CommonDialog commonDialog) {
                                                        manager.sendEmptyMessage(2102);
                                                    }
                                                },
                                                null
                                        );
                                        break;
                                    case 1:
                                        if (!UserConfigs.isNormalUserId(profile.getUid())) {
                                            StatisticsManager.onEventHappenCount(new StatisticsModel(manager.context,
                                                    "e_profile_page_other_to_black"));
                                            Utils.addToBlackList(manager, profile.getUid());
                                        } else {
                                            manager.showToast(R.string.cant_black_system);
                                        }
                                        break;

                                }
                            }
                        }).setNegativeButton(manager.context.getResources().getString(R.string.cancel), null)
                        .show();
                break;
        }
    }

    /**
     * The self and other branches differ in where the decoration string comes from. For self,
     * perSetting's current decoration wins when perSetting exists and returns non-null, and the
     * profile's value is the fallback. The string is parsed as JSON with decorationId and
     * expireTime, where expireTime is in seconds and is compared with the millisecond clock
     * divided by 1000.
     */
    public void refreshDecoration() {
        if (isSelf()) {
            String decoration = null;
            if (UserConfigs.perSetting != null) {
                decoration = UserConfigs.perSetting.getCurrentProfileDecoration();
            }
            if (null == decoration) {
                decoration = profile.getProfileDecoration();
            }
            // A null string, or one of three characters or fewer, counts as no decoration and
            // hides the image. Example: "{}" has length 2, so the bitmap is cleared and the view
            // is gone.
            if (null != decoration && decoration.length() > 3) {
                // Malformed JSON, a missing key or a non-numeric expireTime throws into the catch,
                // which only prints the trace and leaves the image as it was.
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(decoration);
                    String id = json.getString("decorationId");
                    String time = json.getString("expireTime");
                    long currentTime = System.currentTimeMillis();
                    // Example: a clock of 1,500,000 ms gives 1500 s, so an expireTime of "1500"
                    // takes the first branch and "1499" takes the second. Both branches show the
                    // image for the same id, and the second clears the old bitmap first.
                    if (Long.valueOf(time) >= currentTime/1000) {
                        decorationImage.setVisibility(View.VISIBLE);
                        ImageLoaderPP.getInstance().displayImage(decorationImage,
                                buildDecorationUrl(id));
                    } else {
                        decorationImage.setImageBitmap(null);
                        decorationImage.setVisibility(View.VISIBLE);
                        ImageLoaderPP.getInstance().displayImage(decorationImage,
                                buildDecorationUrl(id));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                decorationImage.setImageBitmap(null);
                decorationImage.setVisibility(View.GONE);
            }
        } else {
            // For other users, only the profile's own decoration string is used; parsing and
            // display follow the self branch.
            String decoration = profile.getProfileDecoration();
            if (null != decoration && decoration.length() > 3) {
                try {
                    JSONObject json = NBSJSONObjectInstrumentation.init(decoration);
                    String id = json.getString("decorationId");
                    String time = json.getString("expireTime");
                    long currentTime = System.currentTimeMillis();
                    if (Long.valueOf(time) >= currentTime/1000) {
                        decorationImage.setVisibility(View.VISIBLE);
                        ImageLoaderPP.getInstance().displayImage(decorationImage,
                                buildDecorationUrl(id));
                    } else {
                        decorationImage.setImageBitmap(null);
                        decorationImage.setVisibility(View.VISIBLE);
                        ImageLoaderPP.getInstance().displayImage(decorationImage,
                                buildDecorationUrl(id));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                decorationImage.setImageBitmap(null);
                decorationImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the title's centre icon by relationship: blacklisted, friend and friend-of-friend
     * each add their own icon, and any other type hides it. With no profile, the icon is left as
     * it was.
     */
    public void refreshUserTypeIcon() {
        if (null != profile) {
            if (profile.getUserType() == UserType.BLACK) {
                titleBar.addBlackIcon();
            } else if (profile.getUserType() == UserType.F) {
                titleBar.addFriendIcon();
            } else if (profile.getUserType() == UserType.FOF) {
                titleBar.addFofIcon();
            } else {
                titleBar.getCenterIcon().setVisibility(View.GONE);
            }
        }
    }

    /**
     * For the user's own profile the bar gets the fixed self options. Otherwise both lists are
     * cleared and rebuilt, so entries from a previous profile do not remain.
     */
    public void refreshMenu() {
        if (null != profile) {
            if (isSelf()) {
                initTitleBar();
            } else {
                menuItemIds.clear();
                menuItemTexts.clear();
                // Remark and block are offered only when the shown user is a friend.
                if (UserUtils.isMyFriend(manager.context, profile.getUid())) {
                    menuItemIds.add(R.string.profile_set_remark);
                    menuItemIds.add(R.string.profile_set_block);
                }
                if (!isSelf()) {
                    // Loads the current user's own ProfileModel from the local database by uid to
                    // read its connect setting. Friend-off is added only when that record exists,
                    // the shown user is a friend and the setting is 0 or 1, the same cases
                    // showConnectPermission acts on.
                    ProfileModel userProfile = new DbDaoImpl(manager.context, Configs.userRootDir)
                            .findByColumn(ProfileModel.class, "uid", UserConfigs.getUserId());
                    if (userProfile != null && UserUtils.isMyFriend(manager.context, profile.getUid())) {
                        int connectSetting = userProfile.getConnectSetting();
                        switch (connectSetting) {
                            case 0:
                            case 1:
                                menuItemIds.add(R.string.profile_set_frinedoff);
                                break;
                        }
                    }
                    // Blacklisted users get only the undo entry and everyone else gets report and
                    // black, so exactly one of these groups always ends the list.
                    if (profile.getUserType() != UserType.BLACK) {
                        menuItemIds.add(R.string.profile_set_report);
                        menuItemIds.add(R.string.profile_set_black);
                    } else {
                        menuItemIds.add(R.string.profile_set_black_cancel);
                    }
                }
                // Labels are resolved in menuItemIds order, which keeps the two lists parallel.
                for (int resid : menuItemIds) {
                    menuItemTexts.add(manager.context.getString(resid));
                }

                // The listener forwards the raw position to handleMenuItem, which maps it back
                // through menuItemIds.
                titleBar.setActionBar(0, menuItemTexts,
                        new OnPpbarItemClickListener() {

                            @Override
                            public void onItemClick(PPTitle sender, int index) {
                                handleMenuItem(index);
                            }
                        });
            }
        }
    }

    // 设置好友备注
    public void openSetAlias() {
        // Hands the friend's uid, username and current alias to the alias screen under the keys it
        // is started with.
        Intent setAlias = new Intent(manager.context, SetFriendAliasActivity.class);
        setAlias.putExtra("frienduid", profile.getUid());
        setAlias.putExtra("f_username", profile.username);
        setAlias.putExtra("f_alias", profile.getAlias());
        manager.context.startActivityAnimation(setAlias);
    }

    // 显示拉黑确认
    public void showBlockConfirm() {
        // Uses the same isNormalUserId gate as blacklisting. The confirm listener dismisses the
        // dialog and then sends message 2101, and the cancel listener only dismisses.
        if (!UserConfigs.isNormalUserId(profile.getUid())) {
            // 拉黑确认弹窗
            manager.showAlert(
                    manager.context.getString(R.string.profile_black_tip),
                    new CommonOnClickListener() {

                        @Override
                        public void onClick(CommonDialog sender) {
                            sender.dismiss();
                            manager.sendEmptyMessage(2101);
                        }
                    }, new CommonOnClickListener() {

                        @Override
                        public void onClick(CommonDialog sender) {
                            sender.dismiss();
                        }
                    });
        } else {
            manager.showToast(R.string.cant_black_system);
        }
    }

    public void showConnectPermission() {
        // Rereads the current user's profile from the database on each call, here with the
        // application context; nothing happens unless that record exists and the shown user is a
        // friend.
        ProfileModel userProfile = new DbDaoImpl(PengpengApplication.getInstance(), Configs.userRootDir)
                .findByColumn(ProfileModel.class, "uid", UserConfigs.getUserId());
        if (userProfile != null && UserUtils.isMyFriend(manager.context, profile.getUid())) {
            int connectSetting = userProfile.getConnectSetting();
            // Setting 0 asks for confirmation and sends message 2103 on confirm; setting 1 opens
            // the permission screen directly; any other value does nothing.
            switch (connectSetting) {
                case 0:
                    manager.showAlert(
                            manager.context.getResources().getString(R.string.request_connect_hit),
                            new CommonOnClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog) {
                                    manager.sendEmptyMessage(2103);
                                }
                            }, new CommonOnClickListener() {

                                @Override
                                public void onClick(CommonDialog dialog) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    break;
                case 1:
                    // 跳界面设置权限
                    openFriendPermission();
                    break;
            }
        }
    }

    /**
     * The bar is hidden for self and for blacklisted users. Friends and system users lose the add
     * and more buttons. For a friend, the action label starts as friend_text and becomes
     * friend_text_no when isNormalUserId returns true; system users always get friend_text_no.
     */
    public void refreshBottomButtons() {
        if (isSelf() || UserType.BLACK == profile.getUserType()) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            if (UserType.F == profile.getUserType()) {
                addFriendButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                actionText.setText(R.string.friend_text);
                if (UserConfigs.isNormalUserId(profile.getUid())) {
                    actionText.setText(R.string.friend_text_no);
                }
            } else if (UserType.SYSTEM == profile.getUserType()) {
                actionText.setText(R.string.friend_text_no);
                addFriendButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            } else {
                // Reported uids are read as boolean flags from a preferences file named after the
                // current user id plus "reportedUsers", opened in private mode (0); the key is the
                // shown uid and the default is false.
                SharedPreferences sp = manager.context.getSharedPreferences(
                        UserConfigs.getUserId() + "reportedUsers", 0);
                if (sp.getBoolean(profile.getUid(), false)) {
                    ((TextView) moreButton.findViewById(R.id.text_more)).setText("已举报");
                    ((TextView) moreButton.findViewById(R.id.text_more)).setTextColor(manager.context.getResources().getColor(R.color.lxwhite));
                    ((ImageView) moreButton.findViewById(R.id.image_more)).setImageResource(R.drawable.more_btn_ypj);
                    // Once a user is reported, the more button is restyled and its listener
                    // removed, so the report dialog cannot be reopened from it.
                    moreButton.setOnClickListener(null);
                }
                actionText.setText(R.string.friend_text);
                statusText.setText(R.string.add_friend);
            }
        }
    }
}
